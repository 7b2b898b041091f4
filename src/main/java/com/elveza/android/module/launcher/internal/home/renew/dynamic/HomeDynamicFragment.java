/*
 * Drives the home "dynamic" tab: a pull-to-refresh, paged feed list with three header segments and
 * a floating copy of the follow header, plus stock quotes for the rows on screen. Each feed load
 * first requests ad placeholders through placeholderModel, gives the result to feedDataManager and
 * then requests the feed; dataCallback turns the outcome into list, tip and status updates. After
 * a load, or when scrolling stops, refreshVisibleQuotes gathers the stock codes around the visible
 * rows and starts up to two quote jobs. Their results come back through applyQuotes, which updates
 * the rows and stockQuoteCache. Scrolling, pausing and refreshing cancel both jobs first, so no
 * stale quote request keeps running.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elveza.android.adv2.AdDataFilter;
import com.elveza.android.adv2.AdRequestCallBuilder;
import com.elveza.android.adv2.AdRequestFailListener;
import com.elveza.android.adv2.AdRequestSuccessListener;
import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdRequest;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.bean.market.MarketAdRequest;
import com.elveza.android.berlin.R;
import com.elveza.android.home.ChildPtrHost;
import com.elveza.android.home.IHomeParentFragment;
import com.elveza.android.module.launcher.internal.home.HomeFragment;
import com.elveza.android.util.CustomURL;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.TopToast;
import com.elveza.android.logevent.launcher.LogEventUtil;
import com.elveza.android.module.launcher.internal.home.HomeLifecycleListener;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendQuoteLoader;
import com.elveza.android.module.launcher.internal.home.renew.AdResultMapper;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.important.ImportantNewsSegment;
import com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend.UserRecommendSegment;
import com.elveza.android.ui.PtrStatusController;
import com.elveza.android.ui.recyclerview.EMRecyclerView;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.config.ADConfig;
import com.elveza.sdk.home.bean.dynamic.HomeFollowEmptyItem;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.service.news.bean.News7x24HQData;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import skin.lib.SkinTheme;

/**
 * Description: 首页动态Tab列表
 *
 */
public class HomeDynamicFragment extends ContentBaseFragment implements ChildPtrHost {

    /**
     * Optional listener that the onHome* methods forward to; every call checks it for null first,
     * so the fragment also works without one.
     */
    @Nullable
    private HomeLifecycleListener homeCallback;

    /**
     * Args key of the last ad-placeholder request that succeeded; isArgsChanged compares against
     * it on resume to decide whether the feed must reload.
     */
    private String adArgsKey;
    /**
     * 动态列表数据
     */
    private HomeDynamicDataList feedDataManager;

    /**
     * Inflated once and kept across view recreation; onCreateView reuses it instead of inflating
     * again.
     */
    private View rootView;

    /**
     * 上次数据刷新时间
     */
    private long lastRefreshTime;
    /**
     * List that holds the header view and the feed rows; load-more and refresh state are driven
     * through it.
     */
    private EMRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FollowItemAdapter adapter;
    /**
     * 顶部提示
     */
    private TopToast msgTipView;
    /**
     * Created in onCreate and bound to the list in initViews; the data callbacks report loaded,
     * failed and page states through it.
     */
    private PtrStatusController statusHelper;
    /**
     * These three segments are built in initViews from one shared header view, registered with the
     * segment manager, and get ads from loadAdvertisements.
     */
    private UserRecommendSegment userRecommendSegment;
    private ImportantNewsSegment importantNewsSegment;
    private MyFollowHeaderSegment followHeaderSegment;
    /**
     * Second follow header, placed in the root layout outside the list; the scroll listener shows
     * it once the in-list header scrolls away.
     */
    private MyFollowHeaderSegment floatHeaderSegment;

    /**
     * 当前加载的数据所在页码
     */
    private int pageIndex;

    /**
     * Current normal-code and index-code quote jobs; each is replaced on every new request and
     * cancelled through cancelJobs.
     */
    private Job quoteJob;
    private Job indexQuoteJob;

    /**
     * Latest quote per market-prefixed code, filled by applyQuotes and handed to the adapter in
     * initViews.
     */
    public HashMap<String, News7x24HQData> stockQuoteCache = new HashMap<>();

    /**
     * Three-entry list, filled in onCreate, that is given both to placeholderModel and to the
     * market ad request in loadAdvertisements.
     */
    private final List<String> emptyPlaceholders = new ArrayList<>();
    /**
     * Processor for the ad-placeholder request in loadDynamicData; its result is the TreeMap
     * handed to feedDataManager.setAdItems.
     */
    private final AdResultMapper placeholderModel = new AdResultMapper();

    /**
     * Receives the outcome of each feedDataManager request; every branch stops the refresh spinner
     * of both follow headers.
     */
    private ModelCallback dataCallback = new ModelCallback() {
        // No data: shows the no-more tip, turns off load-more, ends the pull as successful and
        // marks the page loaded.
        @Override
        public void onNoData(String msg) {
            // Quotes are refreshed even here, so rows already on screen keep getting prices.
            refreshVisibleQuotes();
            msgTipView.showMessage("没有更多消息,等会再刷新吧");
            recyclerView.notifyLoadMoreEnabled(false);
            recyclerView.completeRefresh(true);
            statusHelper.showStatus(IHomeParentFragment.Status.LOADED);
            followHeaderSegment.stopRefresh();
            floatHeaderSegment.stopRefresh();
        }


        // Pull (isPull) or load-more success; hasMore decides whether load-more stays enabled.
        @Override
        public void onSuccess(boolean isPull, boolean hasMore, boolean isEmpty) {
            // The header segments only change on a pull, since load-more only appends feed rows.
            if (isPull) {
                importantNewsSegment.setNewsData(feedDataManager.getImportantNewsItems());
                userRecommendSegment.setRecommendItems(feedDataManager.getRecommendItems());
            }
            // An empty result only turns off load-more and returns; the status, page and tip
            // updates below run only for a non-empty result.
            if (isEmpty) {
                recyclerView.notifyLoadMoreEnabled(false);
                return;
            }
            refreshVisibleQuotes();
            recyclerView.completeRefresh(true);
            recyclerView.notifyLoadMoreEnabled(hasMore);
            statusHelper.showStatus(IHomeParentFragment.Status.LOADED);
            // A pull starts over at page 0 and stores the refresh time in preferences, so
            // getLastRefreshedTime survives a restart.
            if (isPull) {
                pageIndex = 0;
                lastRefreshTime = System.currentTimeMillis();
                PrefsHelper.putLong("home_dynamic_list_last_refresh", lastRefreshTime);
                // The tip count is forced to 0 when there are no more pages, so buildUpdateTip
                // then shows the no-more text.
                msgTipView.showMessage(buildUpdateTip(hasMore ? feedDataManager.getTipCount() : 0));
            } else {
                // Load-more advances the page before showing it: after a pull (page 0), the first
                // load-more shows page 1.
                statusHelper.showPage(++pageIndex);
                recyclerView.stopScroll();
            }
            followHeaderSegment.stopRefresh();
            floatHeaderSegment.stopRefresh();
        }

        // A failed pull shows a network tip and re-enables load-more; a failed load-more shows an
        // error row at the list's end instead.
        @Override
        public void onError(int code, String msg, boolean isPull) {
            refreshVisibleQuotes();

            recyclerView.completeRefresh(false);
            if (isPull) {
                msgTipView.showMessage(StringResUtil.getString3(R.string.con_tip_network_error));
                recyclerView.notifyLoadMoreEnabled(true);
            } else {
                recyclerView.showLoadMoreError(StringResUtil.getString3(R.string.con_tip_load_more_failed));
            }
            statusHelper.showStatus(IHomeParentFragment.Status.FAILED);
            followHeaderSegment.stopRefresh();
            floatHeaderSegment.stopRefresh();
        }
    };

    /**
     * Restores the last refresh time and registers the feed model with the request manager before
     * any view exists, so feedDataManager can be used by initViews and the resume logic.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogEventUtil.logStart();
        super.onCreate(savedInstanceState);
        statusHelper = new PtrStatusController(this);

        lastRefreshTime = PrefsHelper.getLong("home_dynamic_list_last_refresh", 0L);
        feedDataManager = new HomeDynamicDataList(true, dataCallback);
        getReqModelManager().add(feedDataManager);

        // Three placeholder entries; the same list object is later sent with the market ad
        // request.
        emptyPlaceholders.add("");
        emptyPlaceholders.add("");
        emptyPlaceholders.add("");
        placeholderModel.setBlockedPositionCodes(emptyPlaceholders);
        LogEventUtil.logEnd("home_dynamic_fragment_on_create");
    }

    /**
     * Returns the cached root view; it must be detached from its previous parent first, because
     * Android rejects adding a view that still has a parent.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogEventUtil.logStart();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_dynamic_fragment, container, false);
            initViews();
        }
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        LogEventUtil.logEnd("home_dynamic_fragment_on_create_view");
        return rootView;
    }

    /**
     * Builds the list, its listeners, the header segments and the floating header; runs once per
     * fragment because onCreateView caches rootView.
     */
    private void initViews() {
        msgTipView = TopToast.create(rootView.findViewById(R.id.fl_msg));
        recyclerView = rootView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // A 1px divider with 15dp padding on both sides, drawn from position 2 on.
        ListDividerDecoration itemDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        itemDecoration.setDividerColorRes(R.color.em_skin_color_10);
        itemDecoration.setDividerSize(1);
        itemDecoration.setStartPosition(2);
        itemDecoration.setPadding(ScreenUtils.dpToPx(15.0F), ScreenUtils.dpToPx(15.0F));
        recyclerView.addItemDecoration(itemDecoration);
        // Touch pulling is off; refreshes come through the ChildPtrHost methods and doRefresh.
        recyclerView.setPullToRefreshEnabledInTouchMode(false);

        recyclerView.setLoadMoreTriggerPosition(-2);
        adapter = new FollowItemAdapter();
        adapter.setData(feedDataManager.getDataList());
        recyclerView.setAdapter(adapter);
        adapter.setNews7x24Map(stockQuoteCache);
        // Pull refresh: reload the feed with request type 1 and the refreshing status, drop
        // running quote jobs and reload the segment ads.
        recyclerView.setOnRefreshListener(new EMRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDynamicData(1, true);
                cancelJobs();
                loadAdvertisements();
            }
        });
        // Load-more switches the model to request type 4 and asks for the next page; the results
        // arrive in dataCallback.onSuccess with isPull false.
        recyclerView.setOnLoadMoreListener(new EMRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                feedDataManager.setRequestType(4);
                feedDataManager.requestMore();
                cancelJobs();
            }
        });
        // Shows or hides the floating follow header from the scroll position, and ties quote
        // requests to the scroll state.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Without a second child there is no layout to measure yet, so nothing changes.
                View secondView = layoutManager.getChildAt(1);
                if (secondView == null) {
                    return;
                }

                // True when the second child's top is below the follow header height minus 6dp, or
                // when the first fully visible position is neither 2 nor -1. Example: header
                // 120px, 6dp = 18px, second child top 150 → 102 < 150 → true.
                boolean isSecondViewVisible = followHeaderSegment.getView2().getHeight() - ScreenUtils.dpToPx(6.0F) < secondView.getTop()
                        || (
                        firstVisibleItemPosition != 2 && firstVisibleItemPosition != -1
                );
                // Still near the top with the in-list header showing: hide the floating copy,
                // refreshing the recommend quotes if the floating header was visible before.
                if (firstVisibleItemPosition <= 2 && isSecondViewVisible) {
                    if (floatHeaderSegment.isVisible()) {
                        userRecommendSegment.refreshQuotes();
                    }
                    floatHeaderSegment.hide2();
                } else {
                    // Start the refresh animation and the tracking event only on the switch from
                    // hidden to visible, not on every scroll frame.
                    if (floatHeaderSegment.getView2().getVisibility() != View.VISIBLE) {
                        userRecommendSegment.startRefreshAnimation();
                        Tracking.trackEventWithType("", "enter");
                    }
                    floatHeaderSegment.show4();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Quotes are requested only when the list is at rest; any drag or fling cancels
                // the running jobs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshVisibleQuotes();
                } else {
                    cancelJobs();
                }
            }
        });
        // A single inflated header view holds the three in-list segments and is added to the list
        // as its header.
        View headerView = View.inflate(getContext(), R.layout.item_home_dynamic_header_view, null);
        importantNewsSegment = new ImportantNewsSegment(this, headerView.findViewById(R.id.important_news_segment), getReqModelManager());
        getSegmentManager().add(importantNewsSegment);
        userRecommendSegment = new UserRecommendSegment(this, headerView.findViewById(R.id.user_recommend_segment), getReqModelManager());
        getSegmentManager().add(userRecommendSegment);
        followHeaderSegment = new MyFollowHeaderSegment(this, headerView.findViewById(R.id.my_follow_header_segment), getReqModelManager(), false);
        getSegmentManager().add(followHeaderSegment);
        recyclerView.addHeaderView(headerView);

        FrameLayout flImgTip = headerView.findViewById(R.id.fl_img_tip);
        ImageView ivTip = headerView.findViewById(R.id.ic_tip);
        // The tip image stays visible until it is tapped once; the preference keeps it hidden from
        // then on.
        flImgTip.setVisibility(PrefsHelper.getBoolean("home_dynamic_info_data_show_tip", true) ? View.VISIBLE : View.GONE);
        ivTip.setOnClickListener(v -> {
            flImgTip.setVisibility(View.GONE);
            PrefsHelper.putBoolean("home_dynamic_info_data_show_tip", false);
        });
        // The floating header starts hidden; the scroll listener and onHomeRefresh show it.
        floatHeaderSegment = new MyFollowHeaderSegment(this, rootView.findViewById(R.id.float_header), getReqModelManager(), true);
        floatHeaderSegment.setHidden(true);
        getSegmentManager().add(floatHeaderSegment);

        statusHelper.init(null, recyclerView);
    }


    public void onHomeShow() {
        if (null != homeCallback) {
            homeCallback.onHomeShow();
        }
    }

    public void onHomeHide() {
        if (null != homeCallback) {
            homeCallback.onHomeHide();
        }
    }

    /**
     * Home refresh: cancel quotes, scroll the feed up under the follow header if it isn't already
     * there, spin both headers and reload with request type 3 without the refreshing status.
     */
    public void onHomeRefresh() {
        if (null != homeCallback) {
            homeCallback.onHomeRefresh();
        }
        cancelJobs();

        View view = recyclerView.getChildAt(1);
        // Child 1 at a top equal to the header height counts as already in place, so no scroll
        // happens and the float header stays as it is.
        if (view != null && view.getTop() != (followHeaderSegment.getView2().getHeight())) {
            layoutManager.scrollToPositionWithOffset(2, followHeaderSegment.getView2().getHeight() - ScreenUtils.dpToPx(6.0F));
            if (floatHeaderSegment.getView2().getVisibility() != View.VISIBLE) {
                Tracking.trackEventWithType("", "click");
            }
            floatHeaderSegment.show4();
        }
        followHeaderSegment.startRefresh();
        floatHeaderSegment.startRefresh();
        loadDynamicData(3, false);
    }

    /**
     * 要闻"更多": opens the news home on its important-news (要闻) page.
     */
    public void onShow() {
        CustomURL.handle(CustomURL.NewsInfoMajor.getUrlPattern());
    }

    /**
     * 为你推荐"更多": shows the home page's 推荐 tab.
     */
    public void onHide() {
        // Does nothing unless the parent fragment is a HomeFragment.
        if (getParentFragment() instanceof HomeFragment) {
            ((HomeFragment) getParentFragment()).selectTab("推荐");
        }
    }

    /**
     * 我的关注"刷新": brings the followed list to the top and reloads it, as a home refresh does.
     */
    public void scrollToTop() {
        // Delegates entirely to onHomeRefresh, so it scrolls to position 2 under the floating
        // header, not to position 0.
        onHomeRefresh();
    }

    public void setHomeLifecycleListener(HomeLifecycleListener callback) {
        this.homeCallback = callback;
    }

    /**
     * Redraws the rows after a configuration change; adapter is null until the views exist.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (adapter != null) {
           adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPermissionChanged() {

    }

    /**
     * On resume: full refresh if the feed is empty or the ad args changed, reload if the list
     * holds only the empty-state item, otherwise just refresh quotes. Ads, status and highlights
     * load in every case.
     */
    @Override
    public void onCustomResumed() {
        super.onCustomResumed();

        if (feedDataManager.isEmpty() || isArgsChanged()) {
            refreshData();
        } else if (feedDataManager.getDataList().size() == 1 && feedDataManager.getDataList().get(0) instanceof HomeFollowEmptyItem) {
            cancelJobs();
            loadDynamicData(3, false);
        } else {
            refreshVisibleQuotes();
        }
        loadAdvertisements();


        statusHelper.resume();

        // When the highlights arrive, the feed and both list segments redraw; the null checks
        // cover a resume before the views exist.
        StockHighlightHelper.loadHighlights(new StockHighlightHelper.LoadCallback() {
            @Override
            public void onHighlightsLoaded() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (importantNewsSegment != null) {
                    importantNewsSegment.refreshAdapter();
                }
                if (userRecommendSegment != null) {
                    userRecommendSegment.refreshAdapter();
                }

            }
        });
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        cancelJobs();
    }

    /**
     * 加载广告数据
     */
    private void loadAdvertisements() {
        // Asks for market ads using the three-entry placeholder list and hands the resulting lists
        // to the four segments.
        MarketAdRequest request = MarketAdRequest.create("index_dynamic_9.0", emptyPlaceholders);
        AdRequestCallBuilder.call(this)
                .setProcessor(AdDataFilter.getInstance())
                .setSuccessCallback(new AdRequestSuccessListener() {
                    @Override
                    public void onSuccess(AdRequest request, @Nullable AdResponse response, Object results) {
                        // Unchecked cast: results are expected as a map of item lists for the
                        // AdDataFilter processor.
                        handleAds(request, response, (Map<String, List<AdItem>>) results);
                    }

                    public void handleAds(AdRequest<?> request, @Nullable AdResponse response, Map<String, List<AdItem>> data) {
                        importantNewsSegment.bindAd(data.get(""));
                        userRecommendSegment.bindAd(data.get(""));
                        followHeaderSegment.bindAdItems(data.get(""));
                        floatHeaderSegment.bindAdItems(data.get(""));
                    }
                })
                .build().execute(request);
    }


    /**
     * 加载数据
     *
     * @param requestType 请求类型
     * @param showStatus  是否显示状态
     */
    private void loadDynamicData(final int requestType, boolean showStatus) {
        // Chains two requests: the ad-placeholder request runs first, and the feed request starts
        // only in its success or failure callback, so ads are known before feed rows are built.
        AdRequestCallBuilder.call(this)
                .setProcessor(placeholderModel)
                .setSuccessCallback(new AdRequestSuccessListener() {
                    @Override
                    public void onSuccess(AdRequest request, @Nullable AdResponse response, Object results) {
                        // Unchecked cast to the TreeMap that placeholderModel produces.
                        handleAds(request, response, (TreeMap<Integer, Object>) results);
                    }

                    public void handleAds(AdRequest<?> request, @Nullable AdResponse response, TreeMap<Integer, Object> data) {
                        feedDataManager.setAdItems(data);
                        feedDataManager.setRequestType(requestType);
                        feedDataManager.request();
                        // Stored only on success, so a failed placeholder request leaves the old
                        // key and isArgsChanged may trigger another reload on the next resume.
                        adArgsKey = request.getArgsKey();
                        if (showStatus) {
                            statusHelper.showStatus(IHomeParentFragment.Status.SUB_REFRESHING);
                        }
                    }
                })
                .setFailureCallback(new AdRequestFailListener() {
                    // On failure the feed still loads, with no new ad items set.
                    @Override
                    public void onFailed(AdRequest<?> request, Exception e) {
                        feedDataManager.setRequestType(requestType);
                        feedDataManager.request();
                        if (showStatus) {
                            statusHelper.showStatus(IHomeParentFragment.Status.SUB_REFRESHING);
                        }
                    }
                })
                .build().execute(MarketAdRequest.create("index_dynamic_9.0", null, ADConfig.adSwitchTime.get().intValue()));
    }

    /**
     * Builds the same request as loadDynamicData, using the current ad switch time, and compares
     * its args key. Until a placeholder request succeeds, adArgsKey is null, so any non-null key
     * counts as changed.
     */
    private boolean isArgsChanged() {
        String equalArgsKey = MarketAdRequest.create("index_dynamic_9.0", null, ADConfig.adSwitchTime.get().intValue()).getArgsKey();
        return !TextUtils.equals(equalArgsKey, adArgsKey);
    }

    /**
     * Shows the cached follow data first, then starts a refresh of the list.
     */
    private void refreshData() {
        cancelJobs();
        feedDataManager.loadCachedFollowData();
        recyclerView.doRefresh(true);
    }

    /**
     * Parent-driven refresh: always jumps to the top; a scroll-triggered one runs the list's
     * refresh, any other reloads the feed (type 1, no status) and the ads directly.
     */
    @Override
    public void onChildRefresh(boolean isTriggeredByScroll) {
        cancelJobs();
        recyclerView.scrollToPosition(0);
        if (isTriggeredByScroll) {
            recyclerView.doRefresh(true);
        } else {
            loadDynamicData(1, false);
            loadAdvertisements();
        }
    }

    @Override
    public void setChildPtrStatus(boolean fast, boolean isPtrDown) {
        statusHelper.setStatus(null, fast, isPtrDown);
    }

    @Override
    public long getLastRefreshedTime() {
        return lastRefreshTime;
    }

    @Override
    public boolean isChildPtrReset() {
        return recyclerView.isRefreshHeaderIdle();
    }


    /**
     * 更新提示
     *
     * @param count 数量
     * @return 提示文本
     */
    private String buildUpdateTip(int count) {
        if (count == 0) {
            return "没有更多消息,等会再刷新吧";
        }
        return String.format("已更新%s条消息", count >= 99 ? "99+" : String.valueOf(count));
    }


    @Override
    public void reSkin(SkinTheme sourceTheme) {
        super.reSkin(sourceTheme);
        if (importantNewsSegment != null) {
            importantNewsSegment.reSkin(sourceTheme);
        }
        if (userRecommendSegment != null) {
            userRecommendSegment.reSkin(sourceTheme);
        }
        if (followHeaderSegment != null) {
            followHeaderSegment.reSkin(sourceTheme);
        }
        if (floatHeaderSegment != null) {
            floatHeaderSegment.reSkin(sourceTheme);
        }
    }

    //取消所有行情请求
    public void cancelJobs() {
        cancelQuoteJob();
        cancelIndexQuoteJob();
    }

    //页面刷新时只刷新可视数据
    public void refreshVisibleQuotes() {

        // Returns when the views don't exist yet or there is no data; the old jobs stay cancelled
        // only when this check passes.
        if (recyclerView == null || adapter == null || feedDataManager.isEmpty()) return;
        cancelQuoteJob();
        cancelIndexQuoteJob();

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        int start = getPrefetchStart(firstVisible);
        int end = clampLastVisible(lastVisible);
        List<String> normalStockCodes = new ArrayList<>();
        List<String> specialStockCodes = new ArrayList<>();
        // Indices from the layout manager are used directly as data-list indices. Example: first
        // 5, last 9 → rows 3..9; first -1, last -1 → start 0, end -1, so the loop doesn't run.
        for (int i = start; i <= end; i++) {
            HomeFollowItem item = feedDataManager.getDataList().get(i);
            // Rows with null itemData request no quote.
            if (item.itemData != null) {

                String stockCode = item.getStockCode();
                String code2 = NewsItemLayoutHelper.getSecurityCode2(item);

                if (TextUtils.isEmpty(stockCode)) {
                    if (!TextUtils.isEmpty(code2)) {
                        int market = NewsItemLayoutHelper.getMarket2(item);
                        String stockCodeWithMarket = StockMarketUtil.buildCodeWithMarket(market, code2);
                        item.setStockMarket(market);
                        item.setStockCode(code2);
                        item.setStockCodeWithMarket(stockCodeWithMarket);
                    } else {
                        // A row with neither code is skipped.
                        continue;
                    }
                }
                classifyStockCode(normalStockCodes, specialStockCodes, item.getStockCodeWithMarket());
            }

        }
        // Index-style codes and normal codes go out as two separate jobs; a job starts only for a
        // non-empty list, so it never starts a job left from an earlier call.
        if (specialStockCodes.size() > 0) {
            requestIndexQuotes(specialStockCodes);
            indexQuoteJob.start();
        }
        if (normalStockCodes.size() > 0) {
            requestQuotes(normalStockCodes);
            quoteJob.start();
        }

    }

    //将股票代码分类
    private void classifyStockCode(List<String> normalStockCodeList, List<String> specialStockCodeList, String str) {

        if (StringUtil.isBlank(str)) {
            return;
        }

        if (StockMarketUtil.hasSeparator(str)) {
            if (!specialStockCodeList.contains(str)) {
                specialStockCodeList.add(str);
            }
        } else {
            if (!normalStockCodeList.contains(str)) {
                normalStockCodeList.add(str);
            }
        }
    }

    /**
     * Caps the last index to the final data row. Example: 10 rows, last 12 → 9.
     */
    private int clampLastVisible(int last) {
        if (last > feedDataManager.getDataList().size() - 1) { // 边界保护
            last = feedDataManager.getDataList().size() - 1;
        }
        return last;
    }


    //取消普通代码行情请求
    public void cancelQuoteJob() {
        if (quoteJob != null) {
            quoteJob.cancel();
        }
    }

    //取消特殊代码行情请求
    public void cancelIndexQuoteJob() {
        if (indexQuoteJob != null) {
            indexQuoteJob.cancel();
        }
    }

    /**
     * Loads quotes for normal codes; the result is handled on the UI thread, since applyQuotes
     * touches rows and the adapter.
     */
    private void requestQuotes(List<String> stockCodes) {
        if (CollectionUtils.isEmpty(stockCodes)) {
            return;
        }
        quoteJob = RecommendQuoteLoader.queryFragmentQuotes5068(this, stockCodes, new RecommendQuoteLoader.QuoteCallback() {
            @Override
            public void onQuotesLoaded(Map<String, News7x24HQData> quoteDataMap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyQuotes(quoteDataMap);
                    }
                });
            }
        });
    }

    /**
     * Same flow as requestQuotes, but for separator (index) codes and through indexQuoteJob.
     */
    private void requestIndexQuotes(List<String> indexCodes) {
        if (CollectionUtils.isEmpty(indexCodes)) {
            return;
        }
        indexQuoteJob = RecommendQuoteLoader.queryFragmentQuotes5502(this, indexCodes, new RecommendQuoteLoader.QuoteCallback() {
            @Override
            public void onQuotesLoaded(Map<String, News7x24HQData> quoteDataMap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyQuotes(quoteDataMap);
                    }
                });
            }
        });
    }

    //刷新可视数据回调处理
    private void applyQuotes(Map<String, News7x24HQData> quoteDataMap) {
        if (recyclerView == null || adapter == null || feedDataManager.isEmpty()) return;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        int start = getPrefetchStart(firstVisible);
        int end = clampLastVisible(lastVisible);
        for (int i = start; i <= end; i++) {
            HomeFollowItem item = feedDataManager.getDataList().get(i);
            String marketWithCode = item.getStockCodeWithMarket();
            if (TextUtils.isEmpty(marketWithCode)) {
                continue;
            }
            News7x24HQData data = quoteDataMap.get(marketWithCode);
            if (data == null) {
                // A row whose code is missing from this response is logged and skipped; the other
                // job's response may carry it.
                Logger2.e("HomeHQREQUtil", "marketWithCode = " + marketWithCode + " onResponse data is null");
                continue;
            }
            String stockName = data.getName();
            // A blank name keeps the current one, while the change and the last price are always
            // overwritten.
            if (StringUtil.isNotBlank(stockName)) {
                item.setStockName(stockName);
            }
            item.setParentChg(data.getParentChg());
            item.setLastPrice(data.getLastPrice());
            stockQuoteCache.put(marketWithCode, data);
            // Refreshes only this row, with a payload so the adapter can update just the changed
            // part.
            adapter.notifyItemChanged(i, "home_new_dynamic");
        }
    }

    /**
     * Starts two rows above the first visible one, clamped at 0. Example: 5 → 3; 1 → 0; -1 → 0.
     */
    private int getPrefetchStart(int firstVisible) {
        final int PREFETCH_OFFSET = 2;
        int start = firstVisible - PREFETCH_OFFSET;
        if (start < 0) {
            start = 0;
        }
        return start;
    }
}
