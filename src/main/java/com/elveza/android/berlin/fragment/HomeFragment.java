/*
 * Builds the home screen: a collapsing app bar with the title bar and the trade, index, notice,
 * banner and text-ad segments, above a tab strip and a ViewPager of child feed fragments, all
 * inside a pull-to-refresh layout. Pull-down, tab reselection, HomeEvent messages, RefreshNotifier
 * callbacks, resuming and showing the screen again all start refreshes through the current child
 * fragment. The pullRefreshing and subRefreshing flags and the child's own reset state keep a
 * second refresh from starting while one runs. The app bar offset listener stores verticalOffset,
 * which most methods read to tell whether the bar is fully collapsed. onCreate must run before
 * onCreateView because initTabs fills the static tab arrays that initViewPager reads.
 */
package com.elveza.android.berlin.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.ad.AdHelper;
import com.elveza.android.ad.AdItemInfo;
import com.elveza.android.ad.AdUtil;
import com.elveza.android.ad.ClosableLayout;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.activity.HomeActivity;
import com.elveza.android.berlin.adapter.HomeFragmentPageAdapter;
import com.elveza.android.berlin.notify.RefreshNotifier;
import com.elveza.android.berlin.ui.home.AdRefreshListener;
import com.elveza.android.berlin.ui.home.HomeEvent;
import com.elveza.android.berlin.ui.home.TabSelectHelper;
import com.elveza.android.berlin.ui.home.segment.BannerSegment;
import com.elveza.android.berlin.ui.home.segment.IndexSegment;
import com.elveza.android.berlin.ui.home.segment.NoticeSegment;
import com.elveza.android.berlin.ui.home.segment.TextAdSegment;
import com.elveza.android.berlin.ui.home.segment.TradeSegment;
import com.elveza.android.berlin.ui.view.HomeTitleBar;
import com.elveza.android.berlin.ui.view.behavior.AppBarFlingBehavior;
import com.elveza.android.display.fragment.DsyFragment;
import com.elveza.android.home.ChildFragment;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.lib_image.ImageManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.module.NewsColumns;
import com.elveza.android.news.module.NewsLauncherModule;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.HomeConfig;
import com.elveza.home.config.SplashAdCache;
import com.elveza.state.AdStateStore;
import com.elveza.sdk.home.AdEvent;
import com.elveza.sdk.home.bean.old.MarketAdResponse;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 首页
 */
public class HomeFragment extends DsyFragment implements IHomeParentFragment {

    private static final String LOG_TAG = HomeFragment.class.getSimpleName();
    private static final String COLUMN_KEY = "column";
    /**
     * Static, so every instance shares it, and each onCreate replaces it through initTabs. Array
     * order is pager position: selectTab, initViewPager and createTabFragment all go by these
     * names.
     */
    private static String[] tabNames;
    /**
     * Statistic keys kept parallel to tabNames; both branches of initTabs build arrays of equal
     * length, and the tab listener still checks the index against this length.
     */
    private static String[] tabStatNames;
    private static final String FRESH_TYPE_KEY = "freshType";
    /**
     * freshType values logged with "homepage.list.refresh": 1 for HomeEvent type 754, 2 for tab
     * reselect, 3 for a stale refresh from refreshIfStale, 4 for a pull-down.
     */
    private static final String FRESH_TYPE_1 = "1";
    private static final String FRESH_TYPE_2 = "2"; // 点击 tab 刷新
    private static final String FRESH_TYPE_3 = "3"; // 切回，超时刷新
    private static final String FRESH_TYPE_4 = "4"; // 下拉，刷新区域内刷新

    /**
     * Set by showAdBanner only while the image banner is shown and cleared to null when it is
     * hidden, so reSkin reloads the image only for a visible ad.
     */
    private AdRefreshListener adRefresher;//广告刷新器，在皮肤切换的时候执行，用于图片刷新。

    /**
     * Config minutes turned into milliseconds, read once when the class loads; a value of 30 gives
     * 30 * 60 * 1000 = 1,800,000 ms. The long interval is used on resume, the short one when the
     * screen is shown again, on RefreshNotifier requests and on a child switch.
     */
    private static final long LONG_REFRESH_INTERVAL = HomeConfig.refreshIntervalLong.get() * 60L * 1000L;
    private static final long SHORT_REFRESH_INTERVAL = HomeConfig.refreshIntervalShort.get() * 60L * 1000L;
    /**
     * 动态
     */
    private static final String TAB_DYNAMIC = "动态";
    /**
     * 要闻
     */
    private static final String TAB_NEWS = "要闻";
    /**
     * 推荐
     */
    private static final String TAB_RECOMMEND = "推荐";
    /**
     * 自选
     */
    private static final String TAB_WATCHLIST = "自选";
    /**
     * 快讯
     */
    public static final String CAT_FLASH = "快讯";

    /**
     * One PageInfo per tab name, built in initViewPager and handed to the adapter.
     */
    private List<HomeFragmentPageAdapter.PageInfo> tabItems;

    /**
     * Created with the fragment and bound to that thread's looper; it runs scrollSettleTask and
     * refreshDoneTask.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before onCreateView, which builds the pager pages from the arrays filled here.
        initTabs();
        // Registers both onEvent methods; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        // 记录权限状态
        this.permissionState = AdStateStore.getState();
        RefreshNotifier.getInstance().addListener(refreshCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.app_fragment_home, container, false);
        initViews();
        return rootView;
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // Collapsed means the absolute offset has reached the total scroll range; with a range of
        // 400 px an offset of -400 reports true and -399 reports false.
        notifyHostState(Math.abs(verticalOffset) >= appBar.getTotalScrollRange());
        // 判断权限是否变更，如果变更则刷新，恢复以前的状态
        if (AdStateStore.isChanged(this.permissionState)) {
            this.permissionState = AdStateStore.getState();
            tradeSegment.refresh();
            if (this.currentChild != null) {
                this.currentChild.onPermissionChanged();
            }
            requestStartupAds();
        }
        // Runs on every resume, after any permission refresh above; if that refresh left the child
        // busy, this check does nothing.
        refreshIfStale(LONG_REFRESH_INTERVAL);
    }

    /**
     * 通知首页 Activity
     */
    private void notifyHostState(boolean atTop) {
        // Only a HomeActivity host is notified, and only while this fragment is attached and not
        // being removed.
        if (!isDetached() && !isRemoving() && getContext() != null && getContext() instanceof HomeActivity) {
            ((HomeActivity) getContext()).onAppBarCollapsed(atTop);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Only the short interval applies when the screen is shown again; whether a refresh
            // started feeds the logged state below.
            boolean isTrigger = refreshIfStale(SHORT_REFRESH_INTERVAL);
            int type;
            boolean isTop = Math.abs(verticalOffset) >= appBar.getTotalScrollRange();
            // Logged state: collapsed and refreshed gives 2, not collapsed and refreshed gives 1,
            // no refresh gives 3.
            if (isTop && isTrigger) {
                // 首页已滚动到 顶部 并且 执行下拉刷新
                type = 2;
            } else if (!isTop && isTrigger) {
                // 首页未滚动到顶部，继续执行下拉刷新
                type = 1;
            } else {
                type = 3;
            }
            // The column is the 1-based pager index, so the first tab logs "1".
            EMLogEvent.logWithKeyValue(getView(), "tab.jgg", COLUMN_KEY, String.valueOf(pager.getCurrentItem() + 1), "state", String.valueOf(type));
        }
    }

    /**
     * Returns true only when it started a refresh. Nothing happens while a refresh is busy, with
     * no current child, or when the child's last refresh time is 0 or less. The interval is first
     * scaled by the config factor: 600,000 ms at scale 0.5 becomes 300,000 ms, so a child last
     * refreshed 400,000 ms ago is refreshed.
     */
    private boolean refreshIfStale(long refreshInterval) {
        if (isRefreshBusy()) {
            return false;
        }
        float defVal = HomeConfig.switchRefreshTimeoutScale.get();
        // A scale of exactly 1 leaves the interval as is; any other scale is multiplied and
        // truncated to whole milliseconds.
        if (defVal != 1f) {
            refreshInterval = (long) (defVal * refreshInterval);
        }
        if (currentChild != null) {
            long lastUpdateTime = currentChild.getLastRefreshedTime();
            long now = System.currentTimeMillis();
            if (lastUpdateTime > 0 && now - lastUpdateTime > refreshInterval) {
                EMLogEvent.logWithKeyValue(getView(),
                        "homepage.list.refresh", COLUMN_KEY, getColumnKey(), FRESH_TYPE_KEY, FRESH_TYPE_3);
                refreshChild();
                return true;
            }
        }
        return false;
    }

    /**
     * Shared by stale refreshes, tab reselection and HomeEvent. The child's pull-to-refresh status
     * is set before it is asked to refresh with true; the pull-down path calls
     * onChildRefresh(false) and drives the outer layout instead.
     */
    private void refreshChild() {
        if (!isRefreshBusy()) {
            if (currentChild != null) {
                currentChild.setChildPtrStatus(true, false);
                currentChild.onChildRefresh(true);
            }
        }
    }

    /**
     * Both requests run on a new background thread; onEvent(AdEvent) handles results for these
     * same two keys.
     */
    private void requestStartupAds() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                AdUtil.requestAd("app_newhomepage", 0);
                AdUtil.requestAd("app_startup", 0);
            }
        });
    }

    /**
     * 换肤
     *
     * @param theme
     */
    @Override
    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        titleBar.reSkin();
        // After a skin change the title bar look is recomputed for the current offset so it
        // matches the new colours at the present scroll position.
        if (appBar != null && tradeSegment != null) {
            titleBar.changeTitleBarOnScroll(verticalOffset, tradeSegment.getScrollThreshold());
        }
        applyTabColors();
        if (adRefresher != null) {
            adRefresher.refresh();
        }
    }

    private void applyTabColors() {
        // Called from initViews and from reSkin, so the tab strip takes the colours of the current
        // skin in both cases.
        tabLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_6_2));
        tabLayout.setSelectedTabIndicatorColor(SkinManager.getInstance().getColor(R.color.em_skin_color_3));
        tabLayout.setTabTextColors(SkinManager.getInstance().getColor(R.color.em_skin_color_16),
                SkinManager.getInstance().getColor(R.color.em_skin_color_3));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending posted tasks are dropped so they cannot touch the views after destruction.
        tabLayout.removeCallbacks(tabPaddingTask);
        handler.removeCallbacks(scrollSettleTask);
        EventBus.getDefault().unregister(this);
        // Pairs with addListener in onCreate.
        RefreshNotifier.getInstance().removeListener(refreshCallback);
    }

    private View rootView;
    private HomeTitleBar titleBar;
    private ClosableLayout gifContainer;
    private ImageView gifView;
    private AppBarLayout appBar;
    private AppBarFlingBehavior appBarBehavior;
    private ViewPager pager;
    private TabLayout tabLayout;
    private EMPtrLayout refreshLayout;
    /**
     * Same busy and staleness rules as onHiddenChanged, with the short interval.
     */
    private final RefreshNotifier.Listener refreshCallback = new RefreshNotifier.SimpleListener() {
        @Override
        public void onRefreshRequested() {
            refreshIfStale(SHORT_REFRESH_INTERVAL);
        }
    };
    private HomeFragmentPageAdapter pageAdapter;
    private TradeSegment tradeSegment;
    private View tradeSegmentView;

    /**
     * Permission map from AdStateStore, replaced only when a change is detected.
     */
    private Map<String, Boolean> permissionState;

    private void initViews() {
        titleBar = findViewSafe(R.id.titlebar);
        // The placeholder is sized to the title bar height including the status bar.
        findViewSafe(R.id.titlebar_holder).getLayoutParams().height = HomeTitleBar
                .getTitleHeightWithStatusBar(getActivity());
        gifView = (ImageView) rootView.findViewById(R.id.gif_view);
        gifContainer = (ClosableLayout) rootView.findViewById(R.id.gif_group);

        appBar = findViewSafe(R.id.home_appbar);
        // The cast expects the app bar's layout params to carry an AppBarFlingBehavior; any other
        // behavior throws here.
        appBarBehavior = (AppBarFlingBehavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        pager = findViewSafe(R.id.fragment_container);

        tabLayout = findViewSafe(R.id.tab_layout);
        // Posted rather than run now so the tab views are measured before tabPaddingTask reads
        // their widths.
        postTabPadding();
        applyTabColors();
        refreshLayout = findViewSafe(R.id.home_refresh_layout);
        // Last-update time of the refresh header is stored under this class's name.
        refreshLayout.setLastUpdateTimeKey(getClass().getName());

        refreshLayout.addHeaderUIHandler(titleBar);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLoadMoreEnabled(false);
        // Pull-down requests the home ad with mode 2 and refreshes the child with false.
        // pullRefreshing is set only when a child exists, and the 5-second timeout ends the pull
        // even if the child never reports back.
        refreshLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //刷新首页普通广告
                AdUtil.requestAd("app_newhomepage", 2);
                if (currentChild != null) {
                    pullRefreshing = true;
                    currentChild.onChildRefresh(false);
                }
                postRefreshTimeout();
                EMLogEvent.viewClick(frame, "jgg.syqj.sx");
                EMLogEvent.logWithKeyValue(frame,
                        "homepage.list.refresh", COLUMN_KEY, getColumnKey(), FRESH_TYPE_KEY, FRESH_TYPE_4);
            }
        });
        // Each segment is added to the segment manager, starting with the title bar's head icon
        // segment.
        getSegmentManager().addSegment(new HomeTitleBar.HeadIconResumeSegment(this, titleBar));
        tradeSegmentView = rootView.findViewById(R.id.trade_segment);
        // Kept in a field because the offset listener, scrollSettleTask, the scroll listener and
        // reSkin all use it.
        tradeSegment = new TradeSegment(this, tradeSegmentView);
        getSegmentManager().addSegment(tradeSegment);
        IndexSegment indexSegment = new IndexSegment(this, rootView.findViewById(R.id.index_segment));
        getSegmentManager().addSegment(indexSegment);
        NoticeSegment noticeSegment = new NoticeSegment(this, (ViewStub) rootView.findViewById(R.id.notice_segment));
        getSegmentManager().addSegment(noticeSegment);

        bannerSegment = new BannerSegment(this, (ViewStub) rootView.findViewById(R.id.banner_segment));
        getSegmentManager().addSegment(bannerSegment);
        TextAdSegment textAdSegment = new TextAdSegment(this, (ViewStub) rootView.findViewById(R.id.text_ad_segment));
        getSegmentManager().addSegment(textAdSegment);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Lets "homepage.list.columntop" be logged once per move into the collapsed state, not
            // on every offset change while collapsed.
            private boolean wasAtTop;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                HomeFragment.this.verticalOffset = verticalOffset;
                boolean atTop = Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange();
                // Title changes are blocked once the offset passes the title height including the
                // status bar.
                titleBar.setPreventTitleChanged(Math.abs(verticalOffset) > HomeTitleBar
                        .getTitleHeightWithStatusBar(getActivity()));
                titleBar.changeTitleBarOnScroll(verticalOffset, tradeSegment.getScrollThreshold());
                // Pull-to-refresh is allowed only when the app bar is fully expanded (offset 0),
                // no child sub-refresh runs and the behavior reports the nested child cannot
                // scroll.
                setRefreshEnabled(!subRefreshing && !appBarBehavior.canScrollNestedChild() && verticalOffset == 0);
                notifyHostState(atTop);
                // The trade segment goes inactive during scrolling; each offset change re-posts
                // the settle task, so it runs 200 ms after the last change.
                tradeSegment.setActive(false);
                handler.removeCallbacks(scrollSettleTask);
                handler.postDelayed(scrollSettleTask, 200);
                if (atTop && !wasAtTop) {
                    wasAtTop = true;
                    EMLogEvent.logWithKeyValue(getView(), "homepage.list.columntop", COLUMN_KEY, getColumnKey());
                } else if (!atTop) {
                    wasAtTop = false;
                }
            }
        });
        initViewPager();
    }

    /**
     * Reactivates the trade segment once scrolling settles, unless the app bar is fully collapsed.
     */
    private Runnable scrollSettleTask = new Runnable() {
        @Override
        public void run() {
            boolean atTop = Math.abs(verticalOffset) >= appBar.getTotalScrollRange();
            tradeSegment.setActive(!atTop);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Ads are requested here once and again on a permission change in onCustomResumed.
        requestStartupAds();
    }

    /**
     * A null code leaves the page as it is; a code matching no tab name selects position 0.
     */
    public void selectTab(String catCode) {
        if (catCode == null) {
            return;
        }
        int index = 0;
        for (int i = 0; i < tabNames.length; i++) {
            if (catCode.equals(tabNames[i])) {
                index = i;
                break;
            }
        }
        pager.setCurrentItem(index);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewSafe(int viewId) {
        return (T) rootView.findViewById(viewId);
    }

    private void initTabs() {
        // The flag picks between two tabs and five tabs; the statistic names follow the same
        // order.
        if (!HomeConfig.isShowFlowEndpoint.get()) {
            tabNames = new String[]{TAB_NEWS, CAT_FLASH};
            tabStatNames = new String[]{"homepage.column.cjyw", "homepage.column.7*24"};
        } else {
            tabNames = new String[]{TAB_DYNAMIC, TAB_NEWS, TAB_RECOMMEND, TAB_WATCHLIST, CAT_FLASH};
            tabStatNames = new String[]{"homepage.column.trend", "homepage.column.cjyw", "homepage.column.rec", "homepage.column.self", "homepage.column.7*24"};
        }
    }

    private void initViewPager() {
        pageAdapter = new HomeFragmentPageAdapter(getChildFragmentManager(), this);
        tabItems = new ArrayList<HomeFragmentPageAdapter.PageInfo>();
        for (int i = 0; i < tabNames.length; i++) {
            tabItems.add(new HomeFragmentPageAdapter.PageInfo(tabNames[i]));
        }
        pageAdapter.setPages(tabItems);
        pager.setAdapter(pageAdapter);
        // setupWithViewPager builds the tabs from the adapter's pages.
        tabLayout.setupWithViewPager(pager);

        TabSelectHelper.OnTabSelectListener listener = new TabSelectHelper.OnTabSelectListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab, Object payload) {
                int pos = tab.getPosition();
                // Guards against a tab position with no statistic name.
                if (tabStatNames != null && pos < tabStatNames.length) {
                    EMLogEvent.legacyClick(getContext(), tabStatNames[pos]);
                }
            }
        };
        // Reselecting the current tab refreshes its child (skipped while busy) and logs freshType
        // 2.
        tabLayout.addOnTabSelectedListener(new TabSelectHelper(listener) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                refreshChild();
                EMLogEvent.logWithKeyValue(getView(),
                        "homepage.list.refresh", COLUMN_KEY, getColumnKey(), FRESH_TYPE_KEY, FRESH_TYPE_2);
            }
        });

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Changing page ends any outer refresh and clears the flags, so the new child is
                // not blocked by the old one's refresh.
                refreshLayout.refreshComplete();
                onRefreshFinished();
                titleBar.setPreventTitleChanged(true);

                // With springback on, a partly scrolled app bar is collapsed on page change; a
                // fully collapsed one stays as is.
                if (HomeConfig.isSpringbackOn.get() && Math.abs(verticalOffset) < appBar.getTotalScrollRange()) {
                    appBar.setExpanded(false);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Life cycle callback
     *
     * @param child
     * @param status
     */
    @Override
    public void onChildStatusChanged(ChildFragment child, Status status) {
        // LOADED or FAILED ends a refresh: a sub-refresh is closed by the child, otherwise a
        // pull-down completes the outer layout, and flags are cleared either way. SUB_REFRESHING
        // blocks the outer pull-to-refresh until then.
        if (status == Status.LOADED || status == Status.FAILED) {
            if (subRefreshing && currentChild != null) {
                currentChild.setChildPtrStatus(false, true);
            } else if (pullRefreshing) {
                refreshLayout.refreshComplete(true);
            }
            onRefreshFinished();
        } else if (status == Status.SUB_REFRESHING) {
            subRefreshing = true;
            setRefreshEnabled(false);
        }

    }

    @Override
    public void logPageDown(int index) {
        // Logs the page number together with the current column key.
        EMLogEvent.logWithKeyValue(getView(), "homepage.list.pagedown", "pageNum", String.valueOf(index), COLUMN_KEY,
                getColumnKey());
    }

    /**
     * Maps a tab name to a new fragment; a null or unknown name returns null.
     */
    public Fragment createTabFragment(String name) {
        Fragment f = null;
        if (name != null) {
            switch (name) {
                case TAB_DYNAMIC:
                    f = new DynamicFragment();
                    break;
                case TAB_NEWS:
                    f = ModuleLoader.get(NewsLauncherModule.class).getNewsFragment();
                    break;
                case TAB_RECOMMEND:
                    f = new RecommendFragment();
                    break;
                case TAB_WATCHLIST:
                    f = ModuleLoader.get(NewsLauncherModule.class).getFragment(2);
                    break;
                case CAT_FLASH:
                    f = ModuleLoader.get(NewsLauncherModule.class).getFlashFragment();
                    break;
                default:
                    break;
            }
        }
        return f;
    }

    @Override
    public void onChildRemoved(ChildFragment fragment) {
    }

    private ChildFragment currentChild;

    @Override
    public void setChildFragment(ChildFragment fragment) {
        // Reference comparison: only a different child re-points the app bar behavior to its view
        // and runs the short staleness check.
        boolean changed = this.currentChild != fragment;
        this.currentChild = fragment;
        if (changed) {
            appBarBehavior.resetNestedScrollChild(((Fragment) currentChild).getView());
            refreshIfStale(SHORT_REFRESH_INTERVAL);
        }
    }

    @Override
    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Idle: image loading resumes, the trade segment is active unless collapsed, and a list
     * scrolled to its top enables the outer refresh only at offset 0. Scrolling: images pause and
     * the trade segment goes inactive.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!ViewCompat.canScrollVertically(recyclerView, -1)) {
                    refreshLayout.setEnabled(verticalOffset == 0);
                }
                boolean atTop = Math.abs(verticalOffset) >= appBar.getTotalScrollRange();
                tradeSegment.setActive(!atTop);
                ImageManager.with(AppContextHolder.getContext()).resumeRequests();
            } else {
                tradeSegment.setActive(false);
                ImageManager.with(AppContextHolder.getContext()).pauseRequests();
            }
        }
    };

    private void setRefreshEnabled(boolean enabled) {
        // Touch interception is allowed exactly when refresh is enabled, so a disabled layout also
        // leaves touches to its children.
        refreshLayout.setEnabled(enabled);
        refreshLayout.requestDisallowInterceptTouchEvent(!enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeEvent msg) {
        // Type 754 logs freshType 1 and then falls through into 755, so both refresh the child;
        // 755 refreshes without logging.
        switch (msg.type) {
            case 754:
                EMLogEvent.logWithKeyValue(getView(),
                        "homepage.list.refresh", COLUMN_KEY, getColumnKey(), FRESH_TYPE_KEY, FRESH_TYPE_1);
            case 755:
                if (!isRefreshBusy()) {
                    if (currentChild != null) {
                        refreshChild();
                    }
                }
                break;
            default:
                break;
        }
    }

    private boolean isRefreshBusy() {
        // && binds tighter than ||: busy when either flag is set, or when a child exists and its
        // pull-to-refresh state is not reset.
        return pullRefreshing || subRefreshing || currentChild != null && !currentChild.isChildPtrReset();
    }

    private boolean pullRefreshing;
    private boolean subRefreshing;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdEvent event) {
        switch (event.type) {
            case 609: {
                boolean isNHPAds = "app_newhomepage".equals(event.requestKey);
                boolean isStartUpAds = "app_startup".equals(event.requestKey);
                // Only type 609 events for these two keys that succeeded and carry data are
                // handled.
                if ((isNHPAds || isStartUpAds) && event.success && event.data != null) {
                    MarketAdResponse response = (MarketAdResponse) event.data;
                    if (isNHPAds) {
                        MarketAdResponse.AdPosition pos = response.getAdPosition("nhp_activity_ad");
                        // Takes the first ad item, or null when the position or its list is
                        // missing or empty; showAdBanner then hides the banner.
                        MarketAdResponse.AdItem adItem = pos == null || CollectionUtil.isEmpty(pos.getAdlist()) ? null
                                : (MarketAdResponse.AdItem) pos.getAdlist().get(0);
                        showAdBanner(pos, AdHelper.buildItemInfo(pos, adItem));
                    } else {
                        MarketAdResponse.AdPosition pos = response.getAdPosition("app_startup_ad");
                        if (pos != null && !CollectionUtil.isEmpty(pos.getAdlist())) {
                            MarketAdResponse.AdItem adItem = (MarketAdResponse.AdItem) pos.getAdlist().get(0);
                            String imgUrl = AdUtil.getImageUrl(AdHelper.buildItemInfo(pos, adItem));
                            // The cache path depends only on the image URL, so a download is
                            // attempted once per URL until it is cached.
                            String path = SplashAdCache.getInstance().getCachePath(imgUrl, 0);
                            // The splash image is downloaded only when no cached file exists. GIF
                            // images are downloaded only when NetworkUtil.isWifi() returns true.
                            if (!SplashAdCache.getInstance().isCached(path)) {
                                Logger.info(LOG_TAG, "splash ad not download : " + imgUrl);
                                if (imgUrl != null && (!imgUrl.endsWith(".gif") || NetworkUtil.isWifi())) {
                                    SplashAdCache.getInstance().download(imgUrl, 0);
                                }
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Restarts the 5-second timer, so a new pull-down drops the pending timeout of an earlier one.
     */
    private void postRefreshTimeout() {
        handler.removeCallbacks(refreshDoneTask);
        handler.postDelayed(refreshDoneTask, 5000);
    }

    private Runnable refreshDoneTask = new Runnable() {
        @Override
        public void run() {
            // Ends the pull-down after the timeout whether or not the child has reported.
            refreshLayout.refreshComplete(true);
            onRefreshFinished();
        }
    };

    public HomeTitleBar getTitleBar() {
        return titleBar;
    }

    private BannerSegment bannerSegment;

    /**
     * Clears both flags, then applies the same enable rule as the offset listener without the
     * subRefreshing term, which is now false.
     */
    private void onRefreshFinished() {
        pullRefreshing = false;
        subRefreshing = false;
        setRefreshEnabled(!appBarBehavior.canScrollNestedChild() && verticalOffset == 0);
    }

    private void showAdBanner(@Nullable final MarketAdResponse.AdPosition position, @Nullable
    final AdItemInfo adItem) {
        try {
            // Shown only with an item, a position and a position not closed; otherwise the banner
            // is hidden and the skin refresher dropped.
            if (adItem != null && position != null && !position.isClose()) {
                gifContainer.setVisibility(View.VISIBLE);
                ImageLoader.load(AdUtil.getImageUrl(adItem), gifView);
                gifContainer.setCloseVisible(position.canClose());
                gifView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adItem != null) {
                            AppJumpHelper.jump(getContext(), adItem.getJumpUrl());
                        }
                    }
                });
                // Closing marks the position closed, so a later response for the same position
                // hides the banner.
                gifContainer.setOnCloseListener(new ClosableLayout.OnCloseListener() {
                    @Override
                    public void onClose() {
                        if (position != null) {
                            position.close();
                        }
                        gifContainer.setVisibility(View.GONE);
                    }
                });
                adRefresher = new AdRefreshListener() {
                    @Override
                    public void refresh() {
                        if (adItem != null) {
                            ImageLoader.load(AdUtil.getImageUrl(adItem), gifView);
                        }
                    }
                };
            } else {
                gifContainer.setVisibility(View.GONE);
                adRefresher = null;
            }
        } catch (Exception e) {
            // An exception leaves the banner in whatever state it reached before the failure.
            e.printStackTrace();
        }
    }

    /**
     * AppBarLayout offset: 0 when fully expanded, negative while collapsing, down to minus the
     * total scroll range.
     */
    private int verticalOffset;

    private Runnable tabPaddingTask = new Runnable() {
        @Override
        public void run() {
            // center each tab's text by replacing the tab padding with equal margins
            try {
                // Expects the tab strip as the first child of the TabLayout, each tab a
                // LinearLayout with its text at child index 1; any other layout is caught and
                // printed.
                LinearLayout group = (LinearLayout) tabLayout.getChildAt(0);
                for (int i = 0; i < group.getChildCount(); i++) {
                    LinearLayout tab = (LinearLayout) group.getChildAt(i);
                    TextView textView = (TextView) tab.getChildAt(1);
                    tab.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                    // Margin is half the free width less 1 dp: a 120 px tab with 80 px text at 3
                    // px per dp gives (120 - 80) / 2 - 3 = 17 px each side.
                    params.rightMargin = params.leftMargin = (tab.getWidth() - textView.getWidth()) / 2 - DensityUtil
                            .dpToPx(1.0F);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void postTabPadding() {
        // Public so callers can re-run the padding once tab widths change.
        tabLayout.post(tabPaddingTask);
    }

    /**
     * The key is the 1-based selected tab, plus "-n" when the child's tag, or its parent's tag if
     * it has none, equals NewsColumns.TAGS at index n-1. With tab 2 selected and a tag equal to
     * TAGS[0] the result is "2-1"; with no match it stays "2".
     */
    private String getColumnKey() {
        String colunmKey = String.valueOf(tabLayout.getSelectedTabPosition() + 1);
        if (currentChild != null) {
            String columnName = null;
            Fragment fragment = (Fragment) this.currentChild;
            String tag = fragment.getTag();
            if (tag != null) {
                columnName = tag;
            } else if (fragment.getParentFragment() != null) {
                columnName = fragment.getParentFragment().getTag();
            }
            if (columnName != null) {
                String[] columnNames = NewsColumns.TAGS;
                for (int i = 0; i < columnNames.length; i++) {
                    if (columnNames[i].equals(columnName)) {
                        colunmKey = colunmKey + "-" + (i + 1);
                        break;
                    }
                }
            }
        }
        return colunmKey;
    }
}
