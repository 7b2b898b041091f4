/*
 * Hosts a three-page ViewPager under a custom title bar and routes incoming Uris to the right
 * page, with page 0 built directly and pages 1 and 2 loaded by class name. parseTab maps a Uri
 * path to a tab. A tab-0 Uri waits in pendingUri until the self stock page is current, then is
 * handed over once and cleared. onPageSelected records currentTab, syncs the bar, reports tracking
 * and runs per-tab work, and it also replays an index parked by switchTab.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.message.MessageCounter;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.cache.SelfStockCache;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.ui.view.SelfHomeTitleBar;
import com.elveza.android.ui.FixedViewPager;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.launcher.spi.LauncherFactory;
import com.elveza.launcher.spi.PopupCallback;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.home.config.AppConfigManager;
import com.elveza.launcher.spi.WebViewCallback;

import java.lang.reflect.Method;

/**
 * 自选的父Fragment
 */
public class SelfHomeFragment extends AbsFragment {

    private FixedViewPager viewPager;
    private SelfHomeTitleBar titleBar;
    /**
     * Popup for the plus button on tab 2, created lazily on first use and reused afterward.
     */
    private PopupCallback plusMenu;

    private SelfStockGroupFragment selfStockFragment;
    private Fragment portfolioFragment;
    private Fragment friendFragment;

    /**
     * Uri waiting for the self stock page; set from the arguments or by applyUri, and cleared
     * after delivery.
     */
    private Uri pendingUri;
    /**
     * Index for the page-1 fragment's jumpToIndex, held until page 1 is selected; -1 means nothing
     * is pending.
     */
    private int pendingIndex = -1;

    /**
     * Selected page, -1 until the first selection; most click handlers branch on it.
     */
    private int currentTab = -1;

    /**
     * Arguments are attached only when non-null, so onCreate's getArguments check can see null.
     */
    public static SelfHomeFragment newInstance2(Bundle bundle) {
        SelfHomeFragment fragment = new SelfHomeFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read before the view exists so that the applyUri call in initViews can route it.
            pendingUri = getArguments().getParcelable("selfUri");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self_home_layout, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // The placeholder is sized to the status bar height only when the host activity supports a
        // translucent status bar.
        if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isTranslucentSupport()){
            view.findViewById(R.id.status_bar_holder).getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getContext());
        }
        titleBar = view.findViewById(R.id.self_title_bar);
        titleBar.setOnButtonClickListener(buttonListener);

        viewPager = view.findViewById(R.id.container_vp);

        // The three page fragments are built once here, and getItem returns these same instances.
        selfStockFragment = new SelfStockGroupFragment();
        portfolioFragment = createPortfolioFragment();
        friendFragment = createFriendFragment();

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()){
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                // Positions 1 and 2 map to the fragments loaded by class name; 0 and any other
                // position return the self stock page.
                if (position == 1){
                    return portfolioFragment;
                }else if (position == 2){
                    return friendFragment;
                }
                return selfStockFragment;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Lets the title bar scale its tab labels during a drag, using the fractional page
                // offset.
                titleBar.changeTextSize(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                titleBar.middleButtonClicked(position);
                trackClick(ActionEvent.navBtnIds[currentTab]);

                // A Uri parked while another tab was showing is delivered once the self stock page
                // becomes current.
                if (currentTab == 0 && pendingUri != null){
                    selfStockFragment.applyUri(pendingUri);
                    pendingUri = null;
                }
                if (currentTab == 1){
                    WebViewCallback service = ModuleRouter.getService(WebViewCallback.class);
                    service.openUrl("A000014");

                    // Replays a switchTab request that arrived while page 1 was not showing.
                    if (pendingIndex >= 0) {
                        jumpFragmentToIndex(pendingIndex);
                        pendingIndex = -1;
                    }
                }
                if (currentTab == 2){
                    //刷新好友列表
                    Intent intent = new Intent("com.action.gubainfo.NEEDREFRESHING");
                    intent.putExtra("iscomplete", 1);
                    LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setInterceptCallback(new FixedViewPager.InterceptCallback() {
            @Override
            public boolean intercept(float downX, float downY, float moveX, float moveY) {
                // The pager consults the self stock page only while tab 0 is current; on other
                // tabs this always returns false.
                if (currentTab != 0){
                    return false;
                }
                return selfStockFragment != null && selfStockFragment.interceptTouch(downX, downY, moveX, moveY);
            }
        });

        // currentTab is still -1 here, so applyUri takes its else branch and asks the title bar to
        // select the parsed tab, which is tab 0 when there is no Uri.
        applyUri(pendingUri);

        titleBar.initGuide(view);
    }

    /**
     * Loads the page class by name, so no compile-time reference to it is needed; any failure is
     * printed and an empty Fragment is returned, so the pager always has three pages.
     */
    private Fragment createPortfolioFragment(){
        Class<?> clz = null;
        Fragment f = null;
        try {
            clz = Class.forName("com.elveza.android.porfolio.app.fragment.SelfSelectedPfFragment");
            f = (Fragment) clz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (f == null){
            f = new Fragment();
        }
        return f;
    }

    /**
     * Same pattern as createPortfolioFragment, for the page at index 2.
     */
    private Fragment createFriendFragment(){
        Class<?> clz = null;
        Fragment f = null;
        try {
            clz = Class.forName("com.elveza.android.gubainfo.fragment.SelfStockFriendFragment");
            f = (Fragment) clz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (f == null){
            f = new Fragment();
        }
        return f;
    }


    @Override
    public void onResume() {
        super.onResume();
        MessageCounter.refresh(this);
    }

    /**
     * Forwards the visibility hint only while tab 0 is current; on other tabs the call is ignored.
     */
    public void setStockFragmentVisible(boolean visible){
        if (currentTab == 0){
            if (selfStockFragment != null){
                selfStockFragment.setUserVisibleHint(visible);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Persists the self stock cache each time the fragment stops.
        SelfStockCache.getInstance().save();
    }

    /**
     * Null is ignored here, whereas applyUri itself would treat a null Uri as tab 0.
     */
    public void handleUri(Uri uri){
        if (uri == null){
            return;
        }
        applyUri(uri);
    }

    /**
     * If the parsed tab is already current, tab 0 receives the Uri at once and tab 2 refreshes,
     * while tab 1 does nothing more. Otherwise the title bar is asked to select that tab. Example:
     * path /self/guyou while tab 0 shows gives which = 2, so setWhichButtonClicked(2) runs.
     */
    private void applyUri(Uri uri){
        int which = parseTab(uri);
        if (which == 0){
            // Only tab-0 Uris are kept; a Uri for another tab leaves pendingUri untouched.
            pendingUri = uri;
        }
        if (currentTab == which && currentTab != -1){
            //刷新数据
            if (which == 0){
                if (pendingUri != null){
                    selfStockFragment.applyUri(pendingUri);
                    pendingUri = null;
                }
            }else if (which == 2){
                //刷新
                refreshFriends();
            }
        }else {
            titleBar.setWhichButtonClicked(which);
        }
    }

    /**
     * If page 1 is showing, the index goes straight to its fragment; otherwise it is stored for
     * onPageSelected and the title bar is told to select tab 1.
     */
    public void switchTab(int which){
        if (currentTab == 1){
            jumpFragmentToIndex(which);
        }else {
            pendingIndex = which;
            titleBar.setWhichButtonClicked(1);
        }
    }

    /**
     * getDeclaredMethod searches only the fragment's own class, so an empty Fragment has no
     * jumpToIndex; that exception, and any thrown by the call, is swallowed and nothing happens.
     */
    private void jumpFragmentToIndex(int which){
        Class<?> clz = portfolioFragment.getClass();
        try {
            Method method = clz.getDeclaredMethod("jumpToIndex", int.class);
            method.invoke(portfolioFragment, which);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the refresh broadcast only when tab 2 is current; otherwise it only asks the title bar
     * to select tab 2.
     */
    public void refreshFriends(){
        if (currentTab == 2){
            Intent intent = new Intent("com.action.gubainfo.NEEDREFRESHING");
            intent.putExtra("iscomplete", 1);
            LocalBroadcastUtil.sendBroadcastWithoutContext(intent);
        }else {
            titleBar.setWhichButtonClicked(2);
        }
    }

    /**
     * Example: path /self/zuhe/list gives 1 and /self/guyou gives 2, while a null Uri, a blank
     * path or any other path gives 0.
     */
    private static int parseTab(Uri uri){
        int which = 0; //默认打开自选
        if (uri == null){
            return which;
        }
        String url = uri.getPath();
        if (StringUtil.isNotBlank(url)){
            if (url.startsWith("/self/zuhe")){
                which = 1;  //自选组合
            }else if (url.startsWith("/self/guyou")){
                which = 2;  //自选股友
            }
        }
        return which;
    }

    public void showLeftButton(){
        titleBar.setLeftButtonVisible(View.VISIBLE);
    }

    private SelfHomeTitleBar.OnButtonClickListener buttonListener = new SelfHomeTitleBar.OnButtonClickListener() {
        @Override
        public void onMiddleItemClick(int position) {
            // Clicking the tab that is already current does nothing.
            if (currentTab == position){
                return;
            }
            viewPager.setCurrentItem(position, false);
            // ViewPager's setCurrentItem reports no selection when the pager already sits on that
            // item. So on the first pick of position 0, the bar state, currentTab and pendingUri
            // delivery are done here by hand.
            if (currentTab == -1){
                if (position == 0){
                    titleBar.middleButtonClicked(position);
                    currentTab = position;
                    if (pendingUri != null){
                        selfStockFragment.applyUri(pendingUri);
                        pendingUri = null;
                    }
                }
            }
        }

        @Override
        public void onManagerClick() {
            if (currentTab == 0){
                trackClick("zx.guanli");
                SelfStockHelper.openSelfStockManager(mActivity, 0);
            }else if (currentTab == 1){
                SelfStockHelper.openPortfolioManage(mActivity);
                trackClick("zxzh.guanli");
            }else if (currentTab == 2){
                SelfStockHelper.openSelfStockPage(mActivity, 2);
            }
        }

        @Override
        public void onSearchOrPlusClick() {
            // Tabs 0 and 1 open the same helper page with their own tab index; tab 2 shows a popup
            // anchored to the plus icon.
            if (currentTab == 0){
                trackClick("zx.nav.search");
                SelfStockHelper.openSelfStockPage(mActivity, 0);
            }else if (currentTab == 1){
                trackClick("zx.nav.search");
                SelfStockHelper.openSelfStockPage(mActivity, 1);
            }else if (currentTab == 2){
                Tracking.newEvent("guyou.nav.plus", (View) null).report();
                // The popup is built and filled only once, then re-anchored on each later click.
                if (plusMenu == null) {
                    plusMenu = ModuleRouter.getService(LauncherFactory.class).createPopup(getActivity());
                    plusMenu.setItems(AppConfigManager.getInstance().getPlusPopWindowItems());
                    plusMenu.showMessage("");
                    plusMenu.onItemShow("guyou.nav.plus");
                }
                plusMenu.attachView(titleBar.getRPlusIV());
            }
        }

        @Override
        public void onShareClick() {
            // Share acts only while the title bar shows its share area; the bottom tab view is
            // looked up by resource name in the host activity's package.
            if (titleBar.isShareRlVisible()){
                View root = getActivity().findViewById(getActivity().getResources().getIdentifier("tab_main_bottom", "id", getActivity().getPackageName()));
                selfStockFragment.showShareDialog(titleBar, root);
            }
        }
    };

    /**
     * Reports a tracking event with no source view.
     */
    private void trackClick(String id){
        Tracking.newEvent(id, (View) null).report();
    }
}
