/*
 * Shows a pull-to-refresh feed of flow items and keeps live quote fields (name, change, last
 * price) filled in for the rows near the screen. On create it registers with EventBus, builds the
 * title bar and list, seeds the list with five placeholder rows and sends the first page request
 * through HomeFlowRequester. Page results arrive as a HomeEvent of type 622. They are matched
 * against the stored refresh or load-more request id, then they replace or extend the shared items
 * list and save the paging condition for the next request. After each data change, and whenever
 * scrolling stops, security codes from the visible rows plus a preload margin are split into two
 * quote jobs. Each job's callback writes results back into those rows. Scrolling cancels both
 * jobs.
 */
package com.elveza.android.module.launcher.internal.home.recommend.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.content.activity.ContentBaseActivity;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.module.launcher.internal.home.recommend.DynamicFragment;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendQuoteLoader;
import com.elveza.android.module.launcher.internal.home.recommend.bean.FooterItem;
import com.elveza.android.module.launcher.internal.home.recommend.bean.LoadingItem;
import com.elveza.android.module.launcher.internal.home.recommend.card.CfhUserItem;
import com.elveza.android.module.launcher.internal.home.recommend.card.EmptyCard;
import com.elveza.android.module.launcher.internal.home.recommend.card.FlowItemDelegate;
import com.elveza.android.module.launcher.internal.home.recommend.card.GongGaoViewProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.NewsItemProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.NewsStyleViewProvider;
import com.elveza.android.module.launcher.internal.home.recommend.card.RefreshHolder;
import com.elveza.android.module.launcher.internal.home.recommend.multitype.ItemViewProvider;
import com.elveza.android.module.launcher.internal.home.recommend.multitype.MultiTypeAdapter;
import com.elveza.android.ui.ptrlayout.recycler.PtrRecyclerView;
import com.elveza.android.ui.ptrlayout.recycler.PtrWrapperAdapter;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.FlowResult;
import com.elveza.sdk.home.bean.GongGaoItem;
import com.elveza.sdk.home.bean.News7x24Item;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.bean.YanBaoStyleItem;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.request.HomeFlowRequester;
import com.elveza.service.news.bean.News7x24HQData;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

/**
 * @description: 高频关注页
 */
public class HighAttentionActivity extends ContentBaseActivity {
    /**
     * Log tag; used when a feed response matches neither pending request.
     */
    private static final String TAG = HighAttentionActivity.class.getSimpleName();

    /**
     * Margin of rows around the visible range that also get quotes. For visible rows 10 to 14 the
     * window starts at 10 - 5 = 5 and ends, exclusive, at 14 + 5 = 19.
     */
    private static final int PRELOAD_QUOTE_COUNT = 5;

    private PtrRecyclerView recyclerView;

    private PtrWrapperAdapter adapter;

    private EMTitleBar titleBar;

    /**
     * Backing list passed to the MultiTypeAdapter; refreshes clear and refill it in place rather
     * than assigning a new list.
     */
    private List<BaseFlowItem> items = new ArrayList<>();

    /**
     * One shared placeholder instance, added five times at startup; removeLoadingItem detects the
     * placeholder state with contains on this instance.
     */
    private final LoadingItem loadingItem = new LoadingItem();

    private Map<Class<? extends BaseFlowItem>, ItemViewProvider> viewProviders = new HashMap<>();

    /**
     * Removed by handleNoMore when a refresh returns nothing.
     */
    private final FooterItem footerItem = new FooterItem();

    /**
     * Id of the latest refresh request; each new refresh overwrites it, so onEvent ignores
     * responses to older ones.
     */
    private int refreshRequestId;

    /**
     * Id of the latest load-more request, matched the same way as refreshRequestId.
     */
    private int loadMoreRequestId;

    /**
     * Paging condition taken from the last successful result and sent with every request; reset to
     * empty when event 614 arrives.
     */
    private String condition;

    /**
     * Data from the latest refresh, copied into items by resetItems.
     */
    private List<BaseFlowItem> pendingItems;

    /**
     * 行情请求
     */
    private Job quoteJob;

    /**
     * 带分隔符代码的行情请求
     */
    private Job indexQuoteJob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initRecyclerView sends the first request, so this subscriber is in
        // place before any response event can be posted.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_high_attention);

        //初始化titleBar
        initTitleBar();

        //初始化recyclerView
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate so no events are delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    private void initTitleBar() {
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleText("高频关注");
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the list, wires the adapter, refresh, load-more and scroll listeners, then sends the
     * first refresh. Items must be seeded and providers registered before the adapter is created.
     */
    private void initRecyclerView() {
        recyclerView = (PtrRecyclerView) findViewById(R.id.recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Turns off item animations, so the range updates from notifyRangeChanged redraw rows
        // without change animations.
        recyclerView.setItemAnimator(null);

        // Five copies of the same placeholder fill the list until the first refresh result
        // replaces them.
        if (CollectionUtils.isEmpty(items)) {
            for (int i = 0; i < 5; i++) {
                items.add(loadingItem);
            }
        }
        registerViewProviders();

        MultiTypeAdapter realAdapter = new MultiTypeAdapter(items);
        realAdapter.setTag(DynamicFragment.class.getSimpleName());
        // Binds each item class to its provider. Providers that are FlowItemDelegate instances
        // also get a custom view added, but only while the activity is not finishing.
        for (Map.Entry<Class<? extends BaseFlowItem>, ItemViewProvider> entry : viewProviders.entrySet()) {
            realAdapter.register(entry.getKey(), entry.getValue());
            if (!isFinishing()) {
                ItemViewProvider viewProvider = entry.getValue();
                if (viewProvider instanceof FlowItemDelegate) {
                    addCustomView((FlowItemDelegate) viewProvider);
                }
            }
        }

        adapter = new PtrWrapperAdapter(realAdapter);
        adapter.setFooterMode(0);
        ListDividerDecoration listDividerDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        listDividerDecoration.setMargin(ScreenUtils.dpToPx(12.0F), ScreenUtils.dpToPx(12.0F));
        listDividerDecoration.setDividerColor(R.color.em_skin_color_10);
        recyclerView.addItemDecoration(listDividerDecoration);
        // Set after the wrapper exists because the start position depends on its header count.
        // With no headers the divider starts at position 1.
        listDividerDecoration.setStartPosition(adapter.getHeaderCount() + 1);

        recyclerView.setAdapter(adapter);

        recyclerView.setOnRefreshListener(new PtrRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.setOnLoadMoreListener(new PtrRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        recyclerView.setLastUpdateTimeKey(getClass().getName());
        recyclerView.setRefreshHeaderBackground(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_6));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Quotes are fetched only once the list comes to rest. Any other scroll state
                // cancels pending jobs, so no requests are made for rows that are moving past.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    requestVisibleQuotes();
                } else {
                    cancelQuoteJob();
                    cancelIndexQuoteJob();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Initial load, sent once the listeners are in place so its result can be shown.
        refresh();
    }

    /**
     * Maps the placeholder and footer classes and four content classes to their view providers;
     * the map is registered into the adapter in initRecyclerView.
     */
    private void registerViewProviders() {
        viewProviders.put(LoadingItem.class, new EmptyCard());
        viewProviders.put(FooterItem.class, new RefreshHolder());
        viewProviders.put(GongGaoItem.class, new GongGaoViewProvider(null));
        viewProviders.put(NewsStyleItem.class, new NewsStyleViewProvider(null));
        viewProviders.put(YanBaoStyleItem.class, new NewsItemProvider(null));
        viewProviders.put(CFHStyleItem.class, new CfhUserItem(null, null, null));
    }

    /**
     * Sends a request with the refresh flag set and the current condition. The returned requestId
     * is kept so only the matching response is handled.
     */
    public void refresh() {
        refreshRequestId = HomeFlowRequester.getInstance()
                .getHffInfo(AccountManager.accountInfo.getUID(), true, condition, 10).requestId;
    }

    /**
     * Same request with the flag cleared, for the next page after the saved condition.
     */
    public void loadMore() {
        loadMoreRequestId = HomeFlowRequester.getInstance()
                .getHffInfo(AccountManager.accountInfo.getUID(), false, condition, 10).requestId;
    }

    /**
     * @description 取消最近的行情请求
     */
    public void cancelQuoteJob() {
        // Only the last started job is cancelled. The field is not cleared, so later calls cancel
        // the same job again.
        if (quoteJob != null) {
            quoteJob.cancel();
        }
    }

    /**
     * @description 取消最近的带分隔符代码的行情请求
     */
    public void cancelIndexQuoteJob() {
        if (indexQuoteJob != null) {
            indexQuoteJob.cancel();
        }
    }

    /**
     * Collects codes for the window from clampStartIndex to clampEndIndex and starts up to two
     * quote jobs. Codes with a separator go to the index request; all others go to the plain
     * request. It does nothing before the list exists or while items is empty.
     */
    public void requestVisibleQuotes() {
        if (recyclerView == null || CollectionUtils.isEmpty(items)) {
            return;
        }

        // Earlier jobs are cancelled first, so at most the newest pair of requests runs.
        cancelQuoteJob();
        cancelIndexQuoteJob();

        LinearLayoutManager linearLayoutManager;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) layoutManager;
            //最前的查询预加载
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            // Example: visible rows 2 to 6 in a 9-item list give start max(2 - 5, 0) = 0 and end
            // min(6 + 5, 9) = 9.
            int startIndex = clampStartIndex(firstVisibleItemPosition);
            int endIndex = clampEndIndex(items, lastVisibleItemPosition);

            List<String> marketWithCodes = new ArrayList<>();
            List<String> indexMarketWithCodes = new ArrayList<>();
            BaseFlowItem baseFlowItem;
            for (int i = startIndex; i < endIndex; i++) {
                baseFlowItem = items.get(i);
                String marketWithCode = "";

                // 24h文字特殊处理
                if (baseFlowItem.getInfoType() == 2204) {
                    News7x24Item news7x24Item = (News7x24Item) baseFlowItem;
                    List<News7x24Item.SecurityListBean> securityList = news7x24Item.getSecurityList();
                    if (!CollectionUtils.isEmpty(securityList)) {
                        for (int j = 0; j < securityList.size(); j++) {
                            News7x24Item.SecurityListBean securityListBean = securityList.get(j);
                            if (securityListBean != null && !StringUtil.isBlank(securityListBean.getSecurityCode())) {
                                marketWithCode = buildMarketCode(securityListBean.getMarket(),
                                        securityListBean.getSecurityCode());
                                collectCode(marketWithCodes, indexMarketWithCodes, marketWithCode);
                            }
                        }
                    }
                    continue;
                }

                // Rows without a security code get no quote.
                if (StringUtil.isBlank(baseFlowItem.getSecurityCode())) {
                    continue;
                }

                marketWithCode = buildMarketCode(baseFlowItem.getMarket(), baseFlowItem.getSecurityCode());
                collectCode(marketWithCodes, indexMarketWithCodes, marketWithCode);
            }
            if (indexMarketWithCodes.size() > 0) {
                // The helper assigns indexQuoteJob, and start is called only after that. The size
                // check ensures the helper does not return early and leave a stale or null job
                // here.
                startIndexQuoteRequest(indexMarketWithCodes);
                indexQuoteJob.start();
            }
            if (marketWithCodes.size() > 0) {
                startQuoteRequest(marketWithCodes);
                quoteJob.start();
            }
        }
    }

    /**
     * Skips blank keys and routes each key by StockMarketUtil.hasSeparator. The contains check
     * means a code that appears in several rows is requested only once.
     */
    private void collectCode(List<String> marketWithCodes, List<String> indexMarketWithCodes, String marketWithCode) {
        if (StringUtil.isBlank(marketWithCode)) {
            return;
        }
        if (StockMarketUtil.hasSeparator(marketWithCode)) {
            if (!indexMarketWithCodes.contains(marketWithCode)) {
                indexMarketWithCodes.add(marketWithCode);
            }
        } else {
            if (!marketWithCodes.contains(marketWithCode)) {
                marketWithCodes.add(marketWithCode);
            }
        }
    }

    private String buildMarketCode(int market, String securityCode) {
        return StockMarketUtil.buildCodeWithMarket(market, securityCode);
    }

    /**
     * A last position of -1, meaning no visible row, still gives an end of 5. The end is capped at
     * the list size, so a 3-item list with last visible row 1 gives min(6, 3) = 3.
     */
    private int clampEndIndex(@NonNull List<BaseFlowItem> items, int lastVisibleItemPosition) {
        int endIndex = lastVisibleItemPosition == -1 ? PRELOAD_QUOTE_COUNT : lastVisibleItemPosition + PRELOAD_QUOTE_COUNT;
        return endIndex > items.size() ? items.size() : endIndex;
    }

    /**
     * 行情请求
     */
    private void startQuoteRequest(List<String> marketWithCodes) {
        if (CollectionUtils.isEmpty(marketWithCodes)) {
            return;
        }

        // Stores the plain-code job so scrolling or the next request can cancel it. Its results go
        // to applyQuotes.
        quoteJob = RecommendQuoteLoader.queryActivityQuotes5068(this,
                marketWithCodes, new RecommendQuoteLoader.QuoteCallback() {
                    @Override
                    public void onQuotesLoaded(Map<String, News7x24HQData> data) {
                        applyQuotes(data);
                    }
                });


    }

    /**
     * 带分隔符代码的行情请求
     */
    private void startIndexQuoteRequest(List<String> marketWithCodes) {
        if (CollectionUtils.isEmpty(marketWithCodes)) {
            return;
        }

        // Same flow for codes with a separator, through queryActivityQuotes5502, stored in
        // indexQuoteJob.
        indexQuoteJob = RecommendQuoteLoader.queryActivityQuotes5502(this,
                marketWithCodes, new RecommendQuoteLoader.QuoteCallback() {
                    @Override
                    public void onQuotesLoaded(Map<String, News7x24HQData> data) {
                        applyQuotes(data);
                    }
                });
    }

    /**
     * Both quote callbacks end here. The window is recomputed at response time, so rows that moved
     * into it since the request also get a lookup. The whole window is then redrawn.
     */
    private void applyQuotes(Map<String, News7x24HQData> data) {
        if (recyclerView == null || adapter == null || CollectionUtils.isEmpty(items)) {
            return;
        }
        LinearLayoutManager linearLayoutManager;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

            int startIndex = clampStartIndex(firstVisibleItemPosition);
            int endIndex = clampEndIndex(items, lastVisibleItemPosition);
            for (int i = startIndex; i < endIndex; i++) {
                BaseFlowItem baseFlowItem = items.get(i);
                if (baseFlowItem == null) {
                    continue;
                }
                // Null rows are skipped, and the rest are looked up by the same key rules used
                // when the codes were collected.
                applyQuoteAt(data, i);
            }
            // The whole window is redrawn even when no row in it received new data.
            notifyRangeChanged(startIndex, endIndex);
        }
    }

    /**
     * Repeats the key building from requestVisibleQuotes so that lookups use exactly the keys that
     * were requested. Type 2204 items update each security entry; other items update themselves.
     */
    private void applyQuoteAt(Map<String, News7x24HQData> data, int index) {
        BaseFlowItem baseFlowItem = items.get(index);
        String marketWithCode;
        //24h文字特殊处理
        if (baseFlowItem.getInfoType() == 2204) {
            News7x24Item news7x24Item = (News7x24Item) baseFlowItem;
            List<News7x24Item.SecurityListBean> securityList = news7x24Item.getSecurityList();
            if (CollectionUtils.isEmpty(securityList)) {
                return;
            }
            marketWithCode = "";
            for (News7x24Item.SecurityListBean securityListBean : securityList) {
                if (StringUtil.isBlank(securityListBean.getSecurityCode())) {
                    continue;
                }

                marketWithCode = buildMarketCode(securityListBean.getMarket(), securityListBean.getSecurityCode());
                if (StringUtil.isBlank(marketWithCode)) {
                    continue;
                }
                applyQuoteToBean(data, securityListBean, marketWithCode);
            }
            return;
        }

        if (StringUtil.isBlank(baseFlowItem.getSecurityCode())) {
            return;
        }

        marketWithCode = buildMarketCode(baseFlowItem.getMarket(), baseFlowItem.getSecurityCode());
        if (StringUtil.isBlank(marketWithCode)) {
            return;
        }

        applyQuoteToItem(data, baseFlowItem, marketWithCode);
    }

    /**
     * A name is copied only if it is not blank, while change and last price are always overwritten
     * from the response.
     */
    private void applyQuoteToItem(Map<String, News7x24HQData> data, BaseFlowItem baseFlowItem, String marketWithCode) {
        News7x24HQData responseData = data.get(marketWithCode);
        if (responseData != null) {
            String name = responseData.getName();
            if (StringUtil.isNotBlank(name)) {
                baseFlowItem.setSecurityName(name);
            }

            baseFlowItem.setParentChg(responseData.getParentChg());
            baseFlowItem.setLastPrice(responseData.getLastPrice());
        } else {
            // Each response holds only its own group of codes. Rows whose code went to the other
            // request also reach this branch and are logged.
            Logger2.e("HomeHQREQUtil", "marketWithCode = " + marketWithCode + " onResponse data is null");
        }
    }

    /**
     * Same update as applyQuoteToItem, applied to one security entry of a type 2204 item.
     */
    private void applyQuoteToBean(Map<String, News7x24HQData> data, News7x24Item.SecurityListBean securityListBean,
                                  String marketWithCode) {
        //24h文字特殊处理
        News7x24HQData responseData = data.get(marketWithCode);
        if (responseData != null) {
            String name = responseData.getName();
            if (StringUtil.isNotBlank(name)) {
                securityListBean.setSecurityName(name);
            }

            securityListBean.setParentChg(responseData.getParentChg());
            securityListBean.setLastPrice(responseData.getLastPrice());
        } else {
            Logger2.e("HomeHQREQUtil", "marketWithCode = " + marketWithCode + " onResponse data is null");
        }
    }

    /**
     * Example: first visible row 3 gives 3 - 5 = -2, clamped to 0; -1 gives -6, also clamped to 0.
     */
    private int clampStartIndex(int firstVisibleItemPosition) {
        int startIndex = firstVisibleItemPosition - PRELOAD_QUOTE_COUNT;
        return startIndex < 0 ? 0 : startIndex;
    }

    /**
     * @desc 调用notifyItemRangeChanged更新动态列表
     */
    private void notifyRangeChanged(final int start, final int end) {
        // Posted to the UI thread, so the adapter is notified on the main thread whatever thread
        // delivers the quote callback. The state check runs again when the task executes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null || adapter == null || CollectionUtils.isEmpty(items)) {
                    return;
                }
                // The count is end - start; a window of 5 to 19 notifies 14 rows. The "dynamic"
                // payload is passed through to the row bind calls.
                adapter.notifyItemRangeChanged(start, end - start, "dynamic");
            }
        });
    }

    /**
     * Handles feed events on the main thread, so items and the adapter are changed only there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeEvent event) {
        switch (event.type) {

            // Event 614 drops the paging condition and reloads from the start.
            case 614:
                condition = "";
                refresh();
                break;
            case 622: {
                // A response can match neither id when a newer request of the same kind has
                // replaced the stored id.
                boolean isRefresh = refreshRequestId == event.requestId;
                boolean isLoadMore = loadMoreRequestId == event.requestId;

                if (!isRefresh && !isLoadMore) {
                    Logger2.info(TAG, "request recommendList return");
                    return;
                }

                // Stops the refresh indicator before branching, so it ends on success, error and
                // no-more alike.
                if (recyclerView != null) {
                    recyclerView.refreshComplete();
                }
                FlowResult flowResult = (FlowResult) event.data;
                if (!event.success || flowResult == null) {
                    showLoadError(isRefresh);
                } else {
                    // A count of zero with no fixed items means no more data. Empty data with no
                    // replace-fixed flag counts as a failure. Otherwise the new condition is saved
                    // and the result replaces or extends the list.
                    if (flowResult.getCount() == 0 && flowResult.getFixedItemCount() == 0) {
                        handleNoMore(isRefresh);
                    } else if (CollectionUtils.isEmpty(flowResult.data) && !flowResult.isReplaceFixedOldData()) {
                        showLoadError(isRefresh);
                    } else {
                        condition = flowResult.getCondition();
                        if (isRefresh) {
                            replaceItems(flowResult.data, flowResult.getTipCount());
                        } else {
                            appendItems(flowResult.data);
                        }
                    }
                }
            }
            break;

        }
    }

    /**
     * On refresh the footer row is removed if present. On load-more the list shows a no-more
     * message instead.
     */
    public void handleNoMore(boolean isRefresh) {
        if (isRefresh) {
            if (items.contains(footerItem)) {
                items.remove(footerItem);
                adapter.notifyDataSetChanged();
            }
        } else {
            //没有更多加载提示
            recyclerView.setLoadFailed("没有更多消息,等会再刷新吧");
        }
    }

    /**
     * Always toasts a page error chosen by network state. For load-more it also puts a retry
     * message, again chosen by network state, on the list footer.
     */
    public void showLoadError(boolean isRefresh) {
        boolean isNetOnline = NetworkUtil.isConnectedWithAppContext();
        String pageError = isNetOnline ? "数据加载失败" : "网络丢失了,请检查网络设置";
        if (!isRefresh) {
            //加载更多失败提示
            String loadMoreError = isNetOnline ? "获取失败,点击重新加载" : "网络丢失了,请点击重试";
            recyclerView.setLoadFailed(loadMoreError);
        }

        //页面错误提示
        EMToast.show(pageError);
    }

    /**
     * New rows are appended, then quotes are requested for the current window, which may include
     * the new rows.
     */
    public void appendItems(@NonNull List<BaseFlowItem> data) {
        items.addAll(data);
        adapter.notifyDataSetChanged();
        requestVisibleQuotes();
    }

    public void replaceItems(@NonNull List<BaseFlowItem> data, int tipCount) {
        // Locks on the activity so that setting pendingItems and copying it into items happen as
        // one step.
        synchronized (this) {
            pendingItems = data;
            resetItems();
            requestVisibleQuotes();
        }
    }

    /**
     * The first call drops the placeholders. Items are then always cleared and refilled from
     * pendingItems before the adapter is told to redraw everything.
     */
    private void resetItems() {
        removeLoadingItem();
        items.clear();
        items.addAll(pendingItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the list only while a placeholder is present, which at startup means the list holds
     * nothing but placeholders.
     */
    private void removeLoadingItem() { //删除loading item
        if (items.contains(loadingItem)) {
            items.clear();
        }
    }

}
