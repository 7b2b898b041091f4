/*
 * Builds the opinion screen: up to eight configured shortcut tiles over two grid rows, three
 * opinion-list pages under a tab strip, a pull-to-refresh layout and a post button.
 * Pull-to-refresh is on only while the app bar is fully expanded and the current page's scrollable
 * view is at its top; the app bar offset listener, page changes, onResume and onOpinionStatus each
 * re-evaluate this through updateRefreshEnabled. Starting a refresh calls
 * setProgressVisible(false) on the page and schedules refreshComplete five seconds later, while
 * onOpinionStatus ends it at once. Reselecting a tab calls setProgressVisible(true) on the current
 * page.
 */
package com.elveza.android.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.FragmentAdapter;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.tab.scroll.DsyTabLayout;
import com.elveza.android.lib.ui.tab.scroll.Tab;
import com.elveza.android.news.activity.OpinionLanMuDataListActivity;
import com.elveza.android.news.interfaces.INewsOpinionListParent;
import com.elveza.android.news.interfaces.ProgressListener;
import com.elveza.android.news.ui.LeftTextTabView;
import com.elveza.android.news.ui.TabIndicatorDrawable;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.ImageUtil;
import com.elveza.home.bean.OpinionConfigure;
import com.elveza.home.config.HomePageConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewsOpinionFragment extends ContentBaseFragment implements INewsOpinionListParent {

    private AppBarLayout appBarLayout;
    private ViewPager viewPager;
    private FragmentAdapter pagerAdapter;

    private List<Fragment> fragments;

    /**
     * 标识AppBarLayout是否处于顶部
     */
    private boolean atTop = true;

    private EMPtrLayout refreshLayout;

    private Handler handler = new Handler();

    /**
     * Fallback that ends a refresh after the delay set in postStopRefresh.
     */
    private Runnable stopRefreshTask = new Runnable() {
        @Override
        public void run() {
            refreshLayout.refreshComplete(true);
        }
    };

    private Context context;

    /**
     * First visible NestedScrollingChild in the current page; its canScrollVertically(-1) decides
     * whether pull-to-refresh may start.
     */
    private View currentView;

    private OpinionConfigure opinionConfig;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_opinion,container,false);
        context = getContext();
        initViews(view);
        return view;
    }

    /**
     * Fills the grid from the home page opinion config, then sets up tabs, pages, refresh and post
     * handling, and finally opens on the second page.
     */
    public void initViews(View view) {

        LinearLayout gridLineOne = (LinearLayout) view.findViewById(R.id.grid_line_one);
        LinearLayout gridLineTwo = (LinearLayout) view.findViewById(R.id.grid_line_two);
        this.opinionConfig = HomePageConfigManager.getInstance().getOpinionConfig();
        List<OpinionConfigure.GongGeConfig> hotListConfig = opinionConfig!=null ? opinionConfig.getHotListConfig() : null;
        // Row one is hidden with no entries, row two when row one holds all entries.
        if (hotListConfig==null || hotListConfig.size() == 0){
            gridLineOne.setVisibility(View.GONE);
        }
        // Row two is also hidden when every entry fits in row one, and both rows are hidden
        // without config.
        if (hotListConfig==null || hotListConfig.size() <= gridLineOne.getChildCount()){
            gridLineTwo.setVisibility(View.GONE);
        }
        if (opinionConfig!=null && hotListConfig!=null) {
            // At most eight entries are bound. Example: with four tiles in row one and six
            // entries, entries 0-3 go to row one and 4-5 to row two's tiles 0-1.
            for (int i = 0; i < hotListConfig.size() && i<8; i++) {
                if (i < gridLineOne.getChildCount()) {
                    bindGridItem(gridLineOne.getChildAt(i), hotListConfig.get(i));
                } else {
                    bindGridItem(gridLineTwo.getChildAt(i - gridLineOne.getChildCount()), hotListConfig.get(i));
                }
            }
        }


        DsyTabLayout tabLayout = (DsyTabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setTabViewFactory(new LeftTextTabView.LeftTextTabViewFactory());
        tabLayout.setIndicator(new TabIndicatorDrawable());
        // Title order matches the pages added below: the wrapper page first, then list types 3 and
        // 4.
        String[] titles = {"关注", "热榜", "最新"};
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        fragments = new ArrayList<>();
        fragments.add(new OpinionListWrapperFragment());
        fragments.add(createListFragment(3));
        fragments.add(createListFragment(4));

        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // With three pages a limit of 2 keeps both neighbours of any page attached, so no page is
        // torn down while switching.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, Arrays.asList(titles));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new DsyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {

            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {
                Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                if (fragment != null && fragment instanceof ProgressListener) {
                    ((ProgressListener) fragment).setProgressVisible(true);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Fragment fragment = pagerAdapter.getItem(position);
                // A page whose view is not yet created yields null, which leaves the refresh state
                // unchanged until onOpinionStatus looks again.
                currentView = findScrollableChild(fragment.getView());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        refreshLayout = (EMPtrLayout) view.findViewById(R.id.opinion_refresh_layout);

        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means fully expanded; any scroll of the app bar blocks pull-to-refresh.
                atTop = verticalOffset == 0;
                updateRefreshEnabled();
            }
        });
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                if (fragment != null && fragment instanceof ProgressListener) {
                    ((ProgressListener) fragment).setProgressVisible(false);
                }
                // The fallback runs even if the page never reports back.
                postStopRefresh();
            }
        });
        // Initial lookup; if the first page's view is not yet available, currentView stays null
        // until a later page change or onOpinionStatus.
        currentView = findScrollableChild(pagerAdapter.getItem(viewPager.getCurrentItem()).getView());

        view.findViewById(R.id.iv_dynamic_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each page position has its own tracking key; other positions are not tracked.
                switch (viewPager.getCurrentItem()){
                    case 0:
                        Tracking.trackViewWithType(v, "zx.gd.gz.fwz", "click");
                        break;
                    case 1:
                        Tracking.trackViewWithType(v, "zx.gd.rb.fwz", "click");
                        break;
                    case 2:
                        Tracking.trackViewWithType(v, "zx.gd.zx.fwz", "click");
                        break;
                }

                // Logged-out users are routed to login instead of the post screen.
                if(!AccountManager.isLoggedIn()){
                    Router.newBuilder("account", "login").navigate(getActivity());
                } else {
                    StartActivityUtils.startPostArticle(getContext());
                }
            }
        });

        // With the three pages above this always opens on the second page.
        if (pagerAdapter.getCount() > 2) {
            viewPager.setCurrentItem(1);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        updateRefreshEnabled();
    }

    /** 创建列表页面 */
    private Fragment createListFragment(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("OPINION_TYPE_KEY", type);
        OpinionListFragment fragment = new OpinionListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * Removing first keeps a single pending task, so the five-second deadline restarts from the
     * latest refresh.
     */
    private void postStopRefresh() {
        handler.removeCallbacks(stopRefreshTask);
        handler.postDelayed(stopRefreshTask, 5000);
    }

    /**
     * When disabled, the layout also asks its parents not to intercept touches, leaving vertical
     * drags to the inner list.
     */
    private void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
        refreshLayout.requestDisallowInterceptTouchEvent(!enabled);
    }

    /**
     * Example: a list scrolled down reports canScrollVertically(-1) true, so refresh is disabled
     * even at the top of the app bar. A null currentView leaves the state as it was.
     */
    private void updateRefreshEnabled() {
        if (currentView != null) {
            boolean canScrollUp = currentView.canScrollVertically(-1);
            setRefreshEnabled(!canScrollUp && atTop);
        }
    }

    /**
     * Null image URL or title keep the tile's layout defaults; a tap opens the data list with the
     * config's id and title only when its level is non-null.
     */
    public void bindGridItem(View item,final OpinionConfigure.GongGeConfig config ){
        if (config.getImageurl() != null){
            ImageView imageView = (ImageView) item.findViewById(R.id.grid_img);
            String imageUrl = config.getImageurl();
            ImageUtil.loadImageWithPlaceholder(imageUrl,imageView,com.elveza.android.base.R.color.transparent);
        }

        if (config.getTitle() != null){
            TextView textView = (TextView) item.findViewById(R.id.grid_text);
            textView.setText(config.getTitle());
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.getLevel()!=null){
                    Intent intent = new Intent(getActivity(),OpinionLanMuDataListActivity.class);
                    intent.putExtra("TOPIC_ID_KEY",config.getId());
                    intent.putExtra("TOPIC_TITLE",config.getTitle());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Depth-first search returning the first shown NestedScrollingChild; only ViewGroups are
     * examined, so a non-ViewGroup view is never returned.
     */
    private View findScrollableChild(@Nullable View view) {
        if (view == null || !(view instanceof ViewGroup)) {
            return null;
        }
        if (view instanceof NestedScrollingChild && view.isShown()) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View scrollChild = findScrollableChild(group.getChildAt(i));
            if (scrollChild != null) {
                return scrollChild;
            }
        }
        return null;
    }

    /**
     * Re-finds the scrollable view if needed, re-evaluates refresh permission and ends any running
     * refresh without waiting for the fallback.
     */
    @Override
    public void onOpinionStatus(ProgressListener listener, Status status) {
        if (currentView == null) {
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            currentView = findScrollableChild(fragment.getView());
        }
        updateRefreshEnabled();

        refreshLayout.refreshComplete(true);
    }

}
