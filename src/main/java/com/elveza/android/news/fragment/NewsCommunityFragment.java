/*
 * Hosts four pages in a ViewPager that is driven by a tab toolbar: an H5 web page whose URL comes
 * from QAConfig, the live page, and two pages created by class name through reflection. Tab taps
 * and swipes go through the same bookkeeping, so currentIndex, the pager and the toolbar selection
 * stay in step. When the user moves to index 1, the index being left is saved. A NewsEvent of type
 * 420 received over EventBus then puts the toolbar back on that saved tab if the user is still on
 * index 1. The fragment registers on EventBus in onActivityCreated and unregisters in onDestroy.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.module.H5WebActivity;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.news.R;
import com.elveza.android.ui.HToolbarView;
import com.elveza.android.ui.TabSelectListener;
import com.elveza.config.QAConfig;
import com.elveza.service.mynews.event.NewsEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NewsCommunityFragment extends NewsBaseFragment implements TabSelectListener {

    public static final String TAG = NewsCommunityFragment.class.getSimpleName();

    private EastmoenyBaseH5Fragment h5Fragment=null;
    private NewsLiveFragment liveFragment=null;
    private Fragment postFragment = null;//社区话题框
    private Fragment selfStockFragment = null;

    private ViewPager viewPager;
    private HToolbarView toolbar;

    private ArrayList<Fragment> fragments;

    private int currentIndex = 0; // 当前页
    private int savedIndex = 0; //切到实时页前所在的页
    private boolean pendingSwitch=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_community_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);

        setupViews();
        // currentIndex starts at 0, so a fresh fragment opens with the H5 page selected.
        toolbar.setSelectedIndex(currentIndex);
    }

    /**
     * tab选中
     *
     * @param view
     * @param selectedIndex
     * @return 切换了页面则返回true,否则返回false
     */
    @Override
    public boolean onTabSelected(View view, int selectedIndex) {
        boolean isTabChanged = false;
        // Reselecting the active tab does nothing and returns false. The save step runs before
        // currentIndex is overwritten so that it can still read the tab being left.
        if (currentIndex != selectedIndex) {
            rememberTabIndex(selectedIndex);//记录之前实时界面
            currentIndex = selectedIndex;
            viewPager.setCurrentItem(currentIndex);
            isTabChanged = true;
        }
        return isTabChanged;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only event type 420 is acted on; every other NewsEvent type is ignored.
     */
    public void onEvent(NewsEvent event) {
        switch (event.type) {
            case 420:
                // 实时页的刷新事件
                restoreSavedTab();
                break;
            default:
                break;
        }
    }

    private void setupViews() {
        // getView() is non-null only after onCreateView has returned, which is why this lookup
        // runs from onActivityCreated.
        toolbar = (HToolbarView) getView().findViewById(R.id.community_toolbar);
        toolbar.getSelectedView().setBackgroundResource(R.color.color_2f5895);
        toolbar.setDelegate(NewsCommunityFragment.this::onTabSelected);

        viewPager = (ViewPager) getView().findViewById(R.id.container);

        h5Fragment = ModuleRouter.getModule(H5WebActivity.class).getH5Fragment();
        Bundle h5Bundle=new Bundle();

        // Arguments read by the H5 fragment: the page URL from QAConfig, the title bar hidden, and
        // the isData flag set.
        h5Bundle.putString("url", QAConfig.qaHomeH5BaseUrl.get());
        h5Bundle.putBoolean("isShowTitle",false);
        h5Bundle.putBoolean("isData",true);
        h5Fragment.setArguments(h5Bundle);

        liveFragment = new NewsLiveFragment();

        try {
            // If the class cannot be found or instantiated, an empty Fragment takes its slot. The
            // pager then still has four pages and the page indices stay fixed.
            Class<?> c = Class.forName("com.elveza.android.gubainfo.fragment.GubaSocialPostContainerFragment");
            postFragment = (Fragment)c.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            postFragment = new Fragment();
        }

        try {
            Class<?> c = Class.forName("com.elveza.android.gubainfo.fragment.SelfStockFriendFragment");
            selfStockFragment = (Fragment)c.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            selfStockFragment = new Fragment();
        }


        // This order fixes the page indices used everywhere: 0 web page, 1 live page, 2 post page,
        // 3 self-stock page. rememberTabIndex and restoreSavedTab rely on the live page being at
        // index 1.
        fragments=new ArrayList<>();
        fragments.add(h5Fragment);
        fragments.add(liveFragment);
        fragments.add(postFragment);
        fragments.add(selfStockFragment);

        viewPager.setAdapter(new CommunityPagerAdapter(getChildFragmentManager(),fragments));
        viewPager.setOnPageChangeListener(pageChangeListener);
        // With four pages, a limit of 3 keeps every page alive once created, so switching pages
        // never recreates them.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * A pending return is consumed only once. If the user is still on the live page, the toolbar
     * selection goes back to the saved tab. The flag is cleared even if the user has already left,
     * so a later 420 event does nothing.
     */
    private void restoreSavedTab() {
        if (pendingSwitch==true){
            if (currentIndex==1){
                toolbar.setSelectedIndex(savedIndex);
            }
            pendingSwitch=false;
        }
    }

    /**
     * Example: moving from tab 2 to tab 1 stores savedIndex = 2 and sets pendingSwitch. Moves
     * between other tabs leave both values untouched.
     */
    private void rememberTabIndex(int selectedIndex) {
        if (selectedIndex == 1) {
            savedIndex = currentIndex;
            pendingSwitch=true;
        }
    }

    /**
     * Hands out the prebuilt instances by position. FragmentPagerAdapter calls getItem only when
     * the child fragment manager holds no fragment for that position.
     */
    private class CommunityPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragments;

        public CommunityPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments=fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int index) {
            return fragments.get(index);
        }

    }

    /**
     * Mirrors swipes back to the toolbar, using the same save-then-update order as onTabSelected.
     * A tab tap sets currentIndex before calling setCurrentItem, so the equality check skips pages
     * the tap has already recorded.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (currentIndex != position) {
                rememberTabIndex(position);
                currentIndex = position;
                toolbar.setSelectedIndex(currentIndex);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
}
