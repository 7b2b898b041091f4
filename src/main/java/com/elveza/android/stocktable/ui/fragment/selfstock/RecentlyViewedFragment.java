/*
 * Shows the user's recently viewed stocks in a table with a fixed left column and horizontally
 * scrollable price columns that can be sorted by three header columns. On each resume the list is
 * rebuilt from RecentlyViewedManager, the header and column widths are laid out, and the current
 * list is pushed to the adapter. refreshData splits the codes into two socket requests, a P5059
 * stock-list request and a P5502 quote request, which reuse two parameter maps whose base keys
 * requestAllData fills first. Results from both are merged through SelfStockHelper and come back
 * through postStockUpdate, either applied at once or posted to handler3 on the main thread. Header
 * taps change sortKeyConfig, which sets the sort field, direction and request flag of the next
 * requests, while the scroll callbacks keep the header's horizontal offset in step with the rows.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.stocklist.StockListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.crypto.HkSymbolConverter;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.StockTableAdapter;
import com.elveza.android.stocktable.cache.SelfStockCache;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.table.ScrollHelper;
import com.elveza.android.stocktable.ui.view.table.ScrollSnapController;
import com.elveza.android.stocktable.ui.view.table.TableAdapter;
import com.elveza.android.stocktable.ui.view.table.TableTitleView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.config.TestConfig;
import com.elveza.launcher.spi.WebViewCallback;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.manager.RecentlyViewedManager;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * State shared by all callbacks: stockCodes and stockInfos mirror the recently viewed list,
 * sortKeyConfig is the active header sort, and adapter.fixed decides whether a non-immediate
 * update is queued for the main thread.
 */
public class RecentlyViewedFragment extends BaseStockTableFragment {

    /**
     * Also used as the prefix of the job names, followed by "-P5059" or "-P5502".
     */
    public static String TAG = "RecentlyViewedFragment";

    private TableTitleView titleView;
    private RecyclerView recyclerView;

    private EMPtrLayout refreshLayout;
    private TextView noStockView;

    /**
     * Number of right-hand columns laid out across the screen; getMaxOffset turns horizontal
     * scrolling off when the adapter has no more columns than this.
     */
    private int maxColumns = 3;
    /**
     * 48dp converted to pixels when the fragment is created; passed to the adapter and used as the
     * divisor when visibleCount is estimated.
     */
    private int columnWidth = ScreenUtils.dpToPx(48.0F);
    private LinearLayoutManager layoutManager;
    private StockTableAdapter adapter;
    /**
     * Estimated number of rows that fit on screen plus two, set by updateSortHeads; refreshData
     * adds it to scrollPosition to decide how many rows to request.
     */
    private int visibleCount;
    /**
     * Adapter position of the first visible row when vertical scrolling last stopped; reset to 0
     * whenever the header is laid out again or the list is sent back to the top.
     */
    private int scrollPosition;

    /**
     * The three sort columns built by updateSortHeads, with key ids 1, 2 and 3.
     */
    private List<SelfDisplayKeyConfigPo> sortKeyConfigs;
    /**
     * Active sort column, or null when the list keeps its recently viewed order.
     */
    private SelfDisplayKeyConfigPo sortKeyConfig;
    /**
     * Replaced by a new list in loadSelfStocks and applySortKey, so code that holds on to an old
     * reference will not see later changes.
     */
    private ArrayList<StockInfo> stockInfos;
    private ScrollHelper scrollHelper;
    /**
     * Last started quote job; cancelled when a refresh has no codes for the quote request.
     */
    Job quoteJob;
    /**
     * Last started stock-list job; cancelled when a refresh has no codes for that request.
     */
    Job selfStockJob;
    private SelfStockHelper presenter;
    /**
     * Codes in recently viewed order, index-aligned with stockInfos right after loadSelfStocks;
     * used to restore the unsorted order and as the source for every request.
     */
    private List<String> stockCodes;

    private TableAdapter.ItemClickListener itemClickListener = new TableAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, Object data) {
            onStockLongClick(view, (StockInfo) data);
        }

        @Override
        public void onItemLongClick(View view, Object data) {
            onStockClick(view, (StockInfo) data);
        }

        public void onStockLongClick(View view, StockInfo data) {
        }

        // Builds a NearStockManager from the whole current list in display order, so the detail
        // screen can page through the neighbours of the tapped stock.
        public void onStockClick(View view, StockInfo stockInfo) {
            if (stockInfo == null) {
                return;
            }
            int cnt = stockInfos.size();
            NearStockManager manager = NearStockManager.newInstance();
            for (int i = 0; i < cnt; i++) {
                StockInfo info = stockInfos.get(i);
                manager.add(info.getStock());
            }

            // The tapped stock's index becomes the current position; a negative result is clamped
            // to 0, the first entry.
            int p = manager.getPosition(stockInfo.getCodeWithMarket());
            if (p <= 0) {
                p = 0;
            }
            manager.setCurrentPosition(p);

            com.elveza.android.stocktable.category.SelfStockHelper.startStockActivity(mActivity, manager, stockInfo.getStock());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recently_viewed_layout, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The helper and both lists are created before initViews, because the listeners registered
        // there and the later onResume read them.
        super.onActivityCreated(savedInstanceState);
        presenter = new SelfStockHelper();
        stockInfos = new ArrayList<>();
        stockCodes = new ArrayList<>();
        initViews();
        initLauncherModule();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the inherited active flag while the fragment is paused.
        active = false;
    }

    /**
     * Reused for every P5502 request: buildQuoteParams sets the fixed keys, and each
     * requestSortedQuotes call overwrites the sort, count and code keys.
     */
    private TypedDataMap quoteParams = new TypedDataMap();
    /**
     * Reused for every P5059 request in the same way: buildSelfStockParams sets the fixed keys,
     * and requestSortedSelfStocks overwrites the per-request ones.
     */
    private TypedDataMap selfStockParams = new TypedDataMap();
    /**
     * Runs on the main looper; message 1 carries a deferred list update from postStockUpdate, and
     * the same handler delays the close of pull-to-refresh.
     */
    private Handler handler3 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity is gone or finishing are dropped.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            if (msg.what == 1 && msg.getData() != null) {
                if (adapter != null) {
                    // With an empty list there is nothing to merge the received rows into, so the
                    // message is ignored.
                    if (stockInfos == null || stockInfos.size() == 0) {
                        return;
                    }
                    Bundle bundle = msg.getData();
                    Serializable obj = bundle.getSerializable("updateList");
                    ArrayList<StockInfo> updateList = null;
                    if (obj != null) {
                        updateList = (ArrayList<StockInfo>) obj;
                    }
                    // Merges the received rows into stockInfos, passing the current sort key id
                    // and direction so the merged list follows the active sort.
                    SelfStockHelper.refreshStocks(updateList, stockInfos
                            , hasSortKey(), getSortKeyId(), getSortClickState());
                    // Lets a deferred update chain into another refreshData call through
                    // applyStockList.
                    boolean isSendHQRequest = bundle.getBoolean("isSendHQRequest", false);
                    // false here keeps the current scroll position instead of jumping back to the
                    // top.
                    applyStockList(stockInfos, false, isSendHQRequest);
                    requestRightCtvHide();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded from RecentlyViewedManager on every resume.
        loadSelfStocks();
        // With no stocks only the empty view is shown: no header layout, no list update and no
        // request.
        if (stockCodes.size() == 0) {
            noStockView.setVisibility(View.VISIBLE);
        } else {
            noStockView.setVisibility(View.GONE);
            // Only fills the base keys of both parameter maps; it must come before any refreshData
            // call, which adds only the per-request keys.
            requestAllData();
            // false rebuilds the three sort configs and header beans from scratch, then lays out
            // widths.
            updateSortHeads(false);
            // Applies stockInfos at once and scrolls to the top, without starting a network
            // request.
            postStockUpdate(true, null, true, false);
            // Replays the current sort onto the header; the first argument is true when no sort
            // column is active.
            titleView.performTitleItemClicked(!hasSortKey(), getSortKeyId(), getSortClickState());
        }
    }

    public void initViews() {
        titleBar = (EMTitleBar) (getView().findViewById(R.id.recently_titlebar));
        setupTitleBar(titleBar, "最近浏览");

        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
        // The refresh button in the title bar sends both requests again through refreshData.
        titleBar.setRightSecondaryDrawable(SkinColors.getSkinDrawable(R.drawable.shape_stock_refresh))
                .getRightSecondaryCtv().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshData();

                    }
                });

        noStockView = (TextView) getView().findViewById(R.id.recently_no_stock_view);
        titleView = (TableTitleView) getView().findViewById(R.id.table_title_v);
        titleView.setOnTitleItemClickListener(new TableTitleView.OnTitleItemClickListener() {
            @Override
            public void onTitleClicked() {
                // A tap on the title area outside the columns passes null, which clears the sort.
                onTitleSortClicked(null);
            }

            @Override
            public void onItemClicked(TableTitleView.HeaderBean self) {
                onTitleSortClicked(self);
            }
        });

        refreshLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // Pull-to-refresh sends the requests again.
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
                // The indicator is closed after a fixed 300 ms, not when the responses arrive, and
                // only while the activity is still alive.
                handler3.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity == null || mActivity.isFinishing()) {
                            return;
                        }
                        refreshLayout.refreshComplete();
                    }
                }, 300);
            }
        });

        recyclerView = (RecyclerView) getView().findViewById(R.id.table_rv);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is RecyclerView's idle state, so the block below runs only when vertical
                // scrolling has stopped.
                boolean scrolling = newState != 0;
                if (!scrolling) {
                    LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // The first attached child is the top visible row; it is null when the list is
                    // empty.
                    View view = recyclerView.getChildAt(0);
                    if (view == null) {
                        return;
                    }
                    // Recorded for refreshData: with the list scrolled to row 30 and visibleCount
                    // 14, the next refresh asks for 44 rows, subject to the sortMode cap.
                    scrollPosition = layout.getPosition(view);
                    adapter.setFixed(false);
                    // Applies the list at once without scrolling to the top and without a request.
                    postStockUpdate(true, null, false, true);
                }
            }
        });

        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(SelfStockHelper.createDividerDecoration(new Paint()));

        adapter = new StockTableAdapter(mActivity, itemClickListener, columnWidth);
        recyclerView.setAdapter(adapter);

        // Shared by the header's snap controller and scrollHelper, so a horizontal drag on either
        // the header or the rows moves both by the same offset.
        ScrollSnapController.ScrollCallback scrollCallback = new ScrollSnapController.ScrollCallback() {

            @Override
            public void onOffsetChanged(int offset, boolean flingFromUser) {
                titleView.scrollTo(offset, 0);
            }

            @Override
            public void onScrollStateChanged(boolean scrolling) {
                if (scrolling) {
                    // While a horizontal scroll runs the adapter is marked fixed, and
                    // postStockUpdate queues background results through handler3 instead of
                    // dropping them.
                    adapter.setFixed(true);
                } else {
                    titleView.resetFadeVisible();

                    // When scrolling ends, the list is reapplied only if fixed was already cleared
                    // in the meantime, for example by the vertical idle listener.
                    if (!adapter.fixed) {
                        adapter.setFixed(false);
                        postStockUpdate(true, null, false, false);
                    }
                }
            }

            @Override
            public int getMaxOffset() {
                // With 3 columns and maxColumns 3 the offset limit is 0 and nothing scrolls; with
                // 5 columns the adapter's scrollable width is the limit.
                int cols = adapter.count;
                int maxColumns = RecentlyViewedFragment.this.maxColumns;
                if (cols <= maxColumns) {
                    return 0;
                }

                return adapter.getScrollableWidth();
            }

            @Override
            public boolean isSnapping() {
                // Snapping to whole columns is switched on by a TestConfig flag; each snap step is
                // one adapter item width.
                return TestConfig.isTableViewScrollingAlignToColumn.get().booleanValue();
            }

            @Override
            public int getSnapSize() {
                return adapter.itemWidth;
            }
        };

        // The header gets its own controller so drags that start on the header also scroll; its
        // touch target is always the header view.
        titleView.setTableEventHelper(new ScrollSnapController(true, mActivity, scrollCallback) {

            @Override
            public View findTouchTarget(float x, float y) {
                return titleView;
            }

            @Override
            protected void updateOffset() {
                super.updateOffset();
                // After the controller moves its own offset, the header is scrolled to match.
                titleView.scrollTo(this.scrollOffset, 0);
            }

            @Override
            public boolean canScrollInDirection(int d) {
                // An empty table refuses horizontal scrolling in both directions.
                if (adapter.getSize() <= 0) {
                    return false;
                }
                return super.canScrollInDirection(d);
            }
        });

        // Drags over the rows go through scrollHelper with the same callback, inside refreshLayout
        // as its parent view.
        scrollHelper = new ScrollHelper(mActivity, scrollCallback);
        scrollHelper.attachToRecyclerView(recyclerView);
        scrollHelper.setParentView(refreshLayout);

    }

    private void initLauncherModule() {
        ModuleRouter.getService(WebViewCallback.class).loadUrl("zull");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // true keeps the header beans already on the title view and only recomputes widths for the
        // new screen; before the first resume sortKeyConfigs is null and nothing happens.
        updateSortHeads(true);
        titleView.performTitleItemClicked(!hasSortKey(), getSortKeyId(), getSortClickState());
    }

    /**
     * header false rebuilds the configs and beans; header true reuses both. Either way widths are
     * recomputed and the horizontal scroll and scrollPosition are reset.
     */
    private void updateSortHeads(boolean header) {
        List<TableTitleView.HeaderBean> heads = titleView.getRightHeadBeans();
        if (!header) {
            // New config objects carry no click state, so any sort direction kept in the previous
            // list's objects is not carried over.
            sortKeyConfigs = new ArrayList<>(3);
            sortKeyConfigs.add(createSortKeyConfig(1, "最新", 0));
            sortKeyConfigs.add(createSortKeyConfig(2, "涨幅", 1));
            sortKeyConfigs.add(createSortKeyConfig(3, "涨跌", 2));
            heads = new ArrayList<>(3);
            for (int i = 0; i < 3; i++) {
                SelfDisplayKeyConfigPo config = this.sortKeyConfigs.get(i);
                heads.add(new TableTitleView.HeaderBean(config.getKeyId(),
                        config.getKeyName()));
            }
        }

        // Reached with header true before any false call, when there are no configs to lay out
        // yet.
        if (sortKeyConfigs == null) {
            return;
        }

        int maxColumns = this.maxColumns;
        // Clamped to 3 because exactly three sort columns are built here.
        if (3 < maxColumns) {
            maxColumns = 3;
        }

        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // The shorter screen side is used as the width and the longer as the height, so 1080x1920
        // and 1920x1080 both give 1080 and 1920 and the layout does not change with orientation.
        int landScreenWidth = screenWidth > screenHeight ? screenHeight : screenWidth;
        int landScreenHeight = screenWidth > screenHeight ? screenWidth : screenHeight;

        int rightDividerPaddingLeft = this.titleView.getRightItemRightPadding();
        int rightItemSpace = rightDividerPaddingLeft / 2;
        int leftWidth = this.adapter.getMinLeftWidth();
        int headLeftPadding = leftWidth + rightItemSpace;
        int leftTableWidth = headLeftPadding + this.titleView.getLeftViewWidth();
        // Width left after the fixed left part, split across the visible columns: with 1080 px and
        // a left part of 360 px, each column gets 720 / 3 = 240 px.
        int rightTableWidth = (landScreenWidth - leftTableWidth) / maxColumns;
        // Old horizontal offsets and row positions no longer match the new widths, so both go back
        // to the start.
        scrollHelper.reset();
        this.scrollPosition = 0;
        titleView.setContentParams(landScreenWidth, "初始", headLeftPadding, leftTableWidth, heads, rightTableWidth);
        adapter.setup(landScreenWidth, leftTableWidth, headLeftPadding, sortKeyConfigs, rightTableWidth, rightDividerPaddingLeft);
        // Setting the adapter again makes the RecyclerView drop its current rows and bind them
        // again with the new widths.
        recyclerView.setAdapter(adapter);
        int visibleWidth = landScreenHeight - ScreenUtils.dpToPx(73.0F);
        // Rows that fit, plus two: at 3x density the column width is 144 px and 73dp is 219 px, so
        // (1920 - 219) / 144 = 11.8, rounded up to 12, plus 2 gives 14.
        this.visibleCount = (int) Math.ceil(visibleWidth * 1.0 / this.columnWidth) + 2;
    }

    private void requestAllData() {
        buildQuoteParams();
        buildSelfStockParams();
    }

    private void buildQuoteParams() {
        // Fixed P5502 keys: request type, the seven quote fields below and a start position of 0.
        quoteParams.put2(Protocol5502Keys.RequestType, RequestType.T1_ZI_XUAN);
        quoteParams.put2(Protocol5502Keys.FieldList, quoteFields());
        quoteParams.put2(Protocol5502Keys.StartPosition2, 0);
    }

    private SocketField<?, ?>[] quoteFields() {
        return new SocketField[]{Protocol5501Keys.CodeField, Protocol5501Keys.NameField, Protocol5501Keys.LastPriceField,
                Protocol5501Keys.ChangePercentField, Protocol5501Keys.ChangeField, Protocol5501Keys.SpeedField,
                Protocol5501Keys.VolumeField};
    }

    private void buildSelfStockParams() {
        // Fixed P5059 keys: stock type, a one-off request push type, the seven fields below and a
        // start position of 0.
        this.selfStockParams.put2(StockListProtocol.stockType, com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType.T3_SELF_STOCK);
        this.selfStockParams.put2(NatureProtocol.pushType, PushType.REQUEST);
        this.selfStockParams.put2(StockListProtocol.fieldIdList, selfStockFields());
        this.selfStockParams.put2(StockListProtocol.startPosition, 0);
    }

    private SocketField<?, ?>[] selfStockFields() {
        return new SocketField[]{StockListProtocol.priceLast, StockListProtocol.preClose,
                StockListProtocol.marketCode, StockListProtocol.stockName, StockListProtocol.decimalNum,
                StockListProtocol.stockStatus, StockListProtocol.rongFlag};
    }

    private void loadSelfStocks() {
        RecentlyViewedManager manager = RecentlyViewedManager.getInstance();
        List<Stock> stocks = manager.getRecentStocks();
        synchronized (stockInfos) {
            // stockCodes is cleared first so it is empty whenever stockInfos is cleared below.
            stockCodes.clear();
            if (stocks != null) {
                int cnt = stocks.size();
                if (cnt != 0) {
                    ArrayList<StockInfo> data = new ArrayList<>(cnt);
                    for (int i = 0; i < cnt; i++) {
                        Stock e = stocks.get(i);
                        if (e == null) {
                            continue;
                        }
                        String code = e.getStockCodeWithMarket();
                        // Stocks for which the cache gives no StockInfo are skipped together with
                        // their code, which keeps the two lists index-aligned; null entries are
                        // skipped the same way.
                        StockInfo stockInfo = SelfStockCache.getInstance().getOrCreateByStock(e);
                        if (stockInfo != null) {
                            data.add(stockInfo);
                            stockCodes.add(code);
                        }
                    }
                    this.stockInfos = data;
                    return;
                }
            }
            // A null or empty recently viewed list leaves both lists empty.
            stockInfos.clear();
        }

    }

    private boolean hasSortKey() {
        return sortKeyConfig != null;
    }

    private int getSortKeyId() {
        // -1 when unsorted, which makes refreshData use 9 as its request key.
        return this.sortKeyConfig != null ? this.sortKeyConfig.getKeyId() : -1;
    }

    private int getSortClickState() {
        // 0 when unsorted, which the sort-parameter methods treat as ascending.
        return this.sortKeyConfig != null ? this.sortKeyConfig.getClickState() : 0;
    }

    public void onTitleSortClicked(TableTitleView.HeaderBean self) {
        // A tap on the title area while already unsorted only refreshes.
        if (self == null && this.sortKeyConfig == null) {
            refreshData();
            return;
        }

        if (self != null && this.sortKeyConfig != null) {
            // Tapping the active column again with the same direction also only refreshes, without
            // touching the list order.
            if (self.type == this.sortKeyConfig.getKeyId() && self.getSortState() == this.sortKeyConfig.getClickState()) {
                refreshData();
                return;
            }
        }

        if (this.sortKeyConfig != null) {
            // The previous column is reset to NONE before the switch, so only the newly chosen
            // column keeps a click state.
            this.sortKeyConfig.setClickState(TableTitleView.HeaderBean.NONE);
        }

        if (self != null) {
            int size = sortKeyConfigs.size();
            for (int i = 0; i < size; i++) {
                SelfDisplayKeyConfigPo po = sortKeyConfigs.get(i);
                // Matched by key id; if no config matches, sortKeyConfig stays the previous one,
                // now in state NONE.
                if (po.getKeyId() == self.type) {
                    sortKeyConfig = po;
                    sortKeyConfig.setClickState(self.getSortState());
                    break;
                }
            }
        } else {
            this.sortKeyConfig = null;
        }
        // Reorders or keeps the list, scrolls to the top and sends both requests with the new
        // sort.
        applySortKey(hasSortKey());
    }

    private void refreshData() {
        // With no codes there is nothing to ask for and the title bar indicator is not requested.
        if (stockCodes.isEmpty()) {
            return;
        }
        requestRightCtvShow();
        // Request key sent with both requests and echoed back in their results: unsorted gives 10
        // + (-1) = 9, sorting by column 2 gives 12.
        int refreshKeyId = 10 + getSortKeyId();
        // Rows needed to cover what has been scrolled into view, capped at sortMode; the request
        // methods use it only when it is positive and smaller than their code list.
        int position = scrollPosition + visibleCount;
        if (position > sortMode) {
            position = sortMode;
        }

        // One subscription lifecycle, derived from the whole code list, is shared by both jobs.
        LoopJob.Life life = SelfStockHelper.resolveSubscribeLife(stockCodes);
        // The codes are split by two SelfStockHelper filters: one list goes to the P5059 request,
        // the other to the P5502 request.
        List<String> quoteStocks = SelfStockHelper.findPortfolioList(this.stockCodes);
        requestSortedSelfStocks(refreshKeyId, getSortClickState(), getSortKeyId(), position, quoteStocks, life);
        ArrayList<String> marketStocks = SelfStockHelper.removeNet(this.stockCodes);
        requestSortedQuotes(refreshKeyId, getSortClickState(), getSortKeyId(), position, marketStocks, life);
    }

    private void requestSortedSelfStocks(int keyCode, int clickState, int sortKeyId, int requestCount, List<String> codes, LoopJob.Life life) {
        // With no codes for this request, useCache is cleared on the presenter and the previous
        // job is cancelled instead of sending anything.
        if (codes == null || codes.size() == 0) {
            presenter.useCache = false;
            Job job = selfStockJob;
            if (job != null) {
                job.cancel();
            }
            return;
        }
        int size = codes.size();
        presenter.useCache = true;
        // The key is echoed back and read again in the callback, where it is handed to the merge.
        selfStockParams.put2(StockListProtocol.requestFlag, keyCode);
        selfStockParams.put2(StockListProtocol.selfStockCodeArray, codes.toArray(new String[size]));
        int count = size;
        // With 20 codes and a requestCount of 14 the request asks for 14 rows; with a requestCount
        // of 0 or 25 it asks for all 20. The code array always holds all codes.
        if (requestCount > 0 && requestCount < size) {
            count = requestCount;
        }
        selfStockParams.put2(StockListProtocol.requestCount, count);
        setSelfStockSortParams(sortKeyId, clickState);
        selfStockJob = SocketRequestBuilder.create(new StockListProtocol(), TAG + "-P5059")
                .params(selfStockParams)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult();
                        // The package attribute is read as a flag and passed to translate2 along
                        // with the table rows.
                        boolean isHide = result.get(PackageCodec.attr).asBoolean();
                        int keyCode = result.get(StockListProtocol.requestFlag).intValue();
                        List<TypedDataMap> tables = result.get(StockListProtocol.tableData);
                        onSelfStockResult(tables, isHide, keyCode);
                    }
                })
                .owner(this)
                .lifecycle(life)
                .build()
                .toJob();
        selfStockJob.start();
    }

    private void setSelfStockSortParams(int keyId, int clickState) {
        // Key ids 1 to 3 map to last price, percent change and change; any other id, such as -1
        // when unsorted, leaves the sort field code at 0.
        short code = 0;
        switch (keyId) {
            case 1:
                code = StockListProtocol.fieldRegistry.getCode(StockListProtocol.priceLast).shortValue();
                break;
            case 2:
                code = StockListProtocol.fieldRegistry.getCode(StockListProtocol.upPercent).shortValue();
                break;
            case 3:
                code = StockListProtocol.fieldRegistry.getCode(StockListProtocol.upDown).shortValue();
                break;
        }
        selfStockParams.put2(StockListProtocol.sortFieldId, code);
        // Click state 1 sorts descending; every other state, including 0 when unsorted, sorts
        // ascending.
        SortType sortType = clickState == 1 ? SortType.DESC : SortType.ASC;
        selfStockParams.put2(StockListProtocol.sortType, sortType);
    }

    private void requestSortedQuotes(int keyCode, int clickState, int sortKeyId, int requestCount, List<String> codes, LoopJob.Life life) {
        // Same empty rule as the stock-list request: cacheValid is cleared and the previous quote
        // job is cancelled.
        if (codes == null || codes.size() == 0) {
            presenter.cacheValid = false;
            Job job = quoteJob;
            if (job != null) {
                job.cancel();
            }
            return;
        }
        int size = codes.size();
        presenter.cacheValid = true;
        String codeArray[] = new String[size];
        // The key is narrowed to a short, for example 12, and the callback reads it back the same
        // way.
        quoteParams.put2(Protocol5502Keys.RequestKey, (short) keyCode);
        setQuoteSortParams(sortKeyId, clickState);
        // Permission is checked once per request; without it every code gets the delayed suffix
        // from HkSymbolConverter before it is sent.
        boolean hasPermissionHk = PermissionManager.hasHkPermission();
        for (int i = 0; i < size; i++) {
            String code = codes.get(i);
            if (!hasPermissionHk) {
                code = HkSymbolConverter.addDelayedSuffix(code);
            }
            codeArray[i] = code;
        }
        // Only the row count is limited; CodeArray below still holds every code.
        if (requestCount > 0 && requestCount < size) {
            size = requestCount;
        }
        this.quoteParams.put2(com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys.requestCount, size);
        this.quoteParams.put2(Protocol5502Keys.CodeArray, codeArray);
        quoteJob = SocketRequestBuilder.create(new Protocol5502Keys(), TAG + "-P5502")
                .params(quoteParams)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult();
                        short keyCode = result.get(Protocol5502Keys.RequestKey).shortValue();
                        List<TypedDataMap> tables = result.get(Protocol5502Keys.TableData);
                        onQuoteResult(tables, keyCode);
                    }
                })
                .owner(this)
                .lifecycle(life)
                .build()
                .toJob();
        quoteJob.start();
    }

    private void setQuoteSortParams(int keyId, int clickState) {
        // Same mapping as the stock-list sort, using the P5502 field registry; unknown ids send 0.
        short code = 0;
        switch (keyId) {
            case 1:
                code = Protocol5501Keys.fieldRegistry.getCode(Protocol5501Keys.LastPriceField).shortValue();
                break;
            case 2:
                code = Protocol5501Keys.fieldRegistry.getCode(Protocol5501Keys.ChangePercentField).shortValue();
                break;
            case 3:
                code = Protocol5501Keys.fieldRegistry.getCode(Protocol5501Keys.ChangeField).shortValue();
                break;
        }
        // This key takes an Integer, so the short code is boxed here.
        quoteParams.put2(Protocol5502Keys.SortFieldId2, Integer.valueOf(code));
        com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType sortType = clickState == 1
                ? com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC
                : com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.ASC;
        quoteParams.put2(Protocol5502Keys.SortType2, sortType);
    }

    private void onQuoteResult(List<TypedDataMap> tables, int keyCode) {
        // Quote rows are merged with no stock-list part; an empty or null merge result leaves the
        // table as it is.
        List<StockInfo> quotes = SelfStockHelper.translate(tables);
        List<StockInfo> oldStocks = null;
        ArrayList<StockInfo> mergedStocks = this.presenter.getMergedStocks(oldStocks, quotes, keyCode, hasSortKey());
        if (mergedStocks == null || mergedStocks.size() == 0) {
            return;
        }
        // Sent as a non-immediate update, so it is queued only while the adapter is marked fixed.
        postStockUpdate(false, mergedStocks, false, false);
    }

    private void onSelfStockResult(List<TypedDataMap> tables, boolean isHide, int keyCode) {

        // Mirror of onQuoteResult for the stock-list response, with the quote part passed as null.
        List<StockInfo> selfStocks = SelfStockHelper.translate2(tables, isHide);
        List<StockInfo> quoteStocks = null;
        ArrayList<StockInfo> mergedStocks = this.presenter.getMergedStocks(selfStocks, quoteStocks, keyCode, hasSortKey());
        if (mergedStocks == null || mergedStocks.size() == 0) {
            return;
        }
        postStockUpdate(false, mergedStocks, false, false);
    }

    /**
     * Immediate updates clear fixed and apply stockInfos at once, ignoring updateList. Other
     * updates are queued to handler3 only while adapter.fixed is set and the list is not empty;
     * otherwise they are dropped.
     */
    public void postStockUpdate(boolean immediately, ArrayList<StockInfo> updateList, boolean isSendRequest, boolean isSendHQRequest) {
        if (immediately) {
            adapter.setFixed(false);
            applyStockList(stockInfos, isSendRequest, isSendHQRequest);
            return;
        }

        if (adapter.fixed) {
            if (stockInfos.size() == 0) {
                return;
            }

            // obtainMessage targets handler3, so the merge and list update run in its
            // handleMessage on the main thread.
            Message msg = handler3.obtainMessage(1);
            Bundle dataApplyResult = msg.getData();
            if (dataApplyResult == null) {
                dataApplyResult = new Bundle();
            }

            if (updateList != null) {
                dataApplyResult.putSerializable("updateList", updateList);
            }

            dataApplyResult.putBoolean("isSendHQRequest", isSendHQRequest);
            msg.setData(dataApplyResult);
            msg.sendToTarget();
        }
    }

    private void applyStockList(List<StockInfo> stocks, boolean isSendRequest, boolean isSendHQRequest) {
        // The adapter always receives the full list; the layout manager is passed along with it.
        this.adapter.updateItems(stocks, layoutManager);
        if (isSendRequest) {
            // A far scroll, such as row 30 with visibleCount 14, jumps straight to the top; a near
            // one scrolls there smoothly.
            if (this.scrollPosition > this.visibleCount) {
                this.recyclerView.scrollToPosition(0);
            } else {
                this.recyclerView.smoothScrollToPosition(0);
            }
            this.scrollPosition = 0;
        }
        if (isSendHQRequest) {
            // Sends both requests after the list has been applied, using the reset scrollPosition
            // when the list was just sent to the top.
            refreshData();
        }

        // Pairs with requestRightCtvShow in refreshData.
        requestRightCtvHide();
    }

    private void applySortKey(boolean hasSortKey) {
        if (this.stockInfos == null) {
            return;
        }

        // Counted from stockCodes, so a fragment with no recently viewed stocks never applies a
        // sort.
        int count = stockCodes.size();
        if (count < 1) {
            return;
        }
        if (!hasSortKey) {
            // Unsorted mode restores the recently viewed order by looking each code up in the
            // current list; codes with no match are dropped.
            ArrayList<StockInfo> newStocks = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                String code = stockCodes.get(i);
                StockInfo stockInfo = SelfStockHelper.findStockByCode(stockInfos, code);
                if (stockInfo != null) {
                    newStocks.add(stockInfo);
                }
            }
            stockInfos = newStocks;
        }
        // Applies at once, scrolls to the top and sends new requests with the current sort.
        postStockUpdate(true, null, true, true);
    }

    /**
     * Builds one header config under a fixed id string with the given key id, name and list order
     * index.
     */
    public static SelfDisplayKeyConfigPo createSortKeyConfig(int keyId, String keyName, int sortIndex) {

        SelfDisplayKeyConfigPo sortKeyConfig = new SelfDisplayKeyConfigPo("self_stock_table_ps_id",
                keyId, keyName, 1);
        sortKeyConfig.setSortIndex(sortIndex);
        return sortKeyConfig;
    }

}
