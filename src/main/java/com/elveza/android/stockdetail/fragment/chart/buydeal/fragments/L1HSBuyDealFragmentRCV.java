/*
 * Shows a stock's Level-1 order book and recent trades in two switchable views: a scrolling list
 * of bid and ask levels plus a small trade chart, or one canvas-drawn chart with the levels, an
 * arrow row and the trades. Binding a stock builds the views and layers; activation requests the
 * quote snapshot and the trade list over socket jobs. Quote data (from those jobs or from
 * onDataReceived) goes through applyDealDetail into the adapter rows and BuyDealLayer. Trade data
 * goes through deliverData into both layers. Shared state such as priceDigits and yesterdaySettle
 * is cleared in onReset and filled again from the next full quote snapshot.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.ADBeanStockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.activity.BuySellQueueDetailActivity;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealViewHolder;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.RecyclerItemClickListener;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stocktable.category.StockTablePrefs;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Arrays;

public class L1HSBuyDealFragmentRCV extends AbsBuyDealFragment {

    private View rootView;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ChartView buyChart;
    private ViewGroup buySellLayout;
    private RecyclerView dealRecycler;
    private BuyDealLayer buyLayer;
    private SellDealLayer sellLayer;
    private ChartView dealChart;
    private TextView adView;
    private LinearLayoutManager layoutManager;
    private DealDetailAdapter adapter;
    private RecyclerItemClickListener touchListener;

    /**
     * Number of decimals for prices, taken from a full quote snapshot; -1 means none received yet,
     * and buildRows then shows dashes for every price and volume.
     */
    private int priceDigits = -1;
    /**
     * Reference price for colouring prices: either the previous settlement or the previous close,
     * picked in applyDealDetail by stock.isUseYesterdaySettle().
     */
    private long yesterdaySettle = 0;
    /**
     * Key under which buildRows stores each row's level number and which the long-press handler
     * reads back.
     */
    private DataKey<String> rowIndexKey = DataKey.of("");

    /**
     * 当前视图模式：买卖五档/盘口
     */
    private static byte viewMode = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_buysell_dealdetail_lv1, container, false);
        buyChart = (ChartView) rootView.findViewById(R.id.chart_view);
        buySellLayout = (ViewGroup) rootView.findViewById(R.id.layer_l1_buysell);

        return rootView;
    }

    @Override
    protected boolean isReady() {
        // All four fields are set by onBindStock through initViews, so this stays false until a
        // stock is bound and the views are inflated.
        return stock != null && dealRecycler != null && buyLayer != null && adapter != null;
    }

    @Override
    protected void onDataReceived(TypedDataMap d) {
        super.onDataReceived(d);

        /*
         * 可见性
         */
        if (!getUserVisibleHint()) {
            Logger2.d("L1HSBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
            return;
        }

        TypedDataMap r = d.get(DataKeys.QUOTE);

        if (r != null) {
            final TypedDataMap initData = r.get(DataKeys.STOCK_INFO);
            if (initData != null) {
                // applyDealDetail runs on a background job; it goes back to the UI thread itself
                // for the adapter work.
                new Job("L1HSBuyDealFragment") {
                    {
                        setTag("L1HSBuyDealFragment");
                    }

                    @Override
                    protected State execute() {
                        /*
                         * 可见性
                         */
                        if (!getUserVisibleHint()) {
                            Logger2.d("L1HSBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
                        } else {
                            applyDealDetail(initData);
                        }

                        return State.done();
                    }
                }.start();
            }
        }
    }

    // 模式改变
    @Override
    protected void onModeChanged(ChartFragment.ChartMode oldMode, ChartFragment.ChartMode newMode) {
        super.onModeChanged(oldMode, newMode);

        // Order matters: onReset cancels jobs and clears layers, onBindStock builds new layers and
        // views for the new mode, and onActivate starts fresh requests with them.
        onReset();
        onBindStock(stock);
        onActivate();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Jobs are cancelled first so that a late response cannot draw into layers that are about
        // to be removed.
        cancelJobs();

        priceDigits = -1;
        yesterdaySettle = 0;

        if (buyChart != null) {
            buyChart.removeAllLayer();
        }

        if (dealChart != null) {
            dealChart.removeAllLayer();
        }

        if (dealRecycler != null) {
            // Detaching the adapter lets applyDealDetail attach it again and scroll to the middle
            // row once the next snapshot comes in.
            dealRecycler.setAdapter(null);
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);

        initViews();

        // Needs initViews to have run first, because the listeners resize dealChart.
        updateLayoutListeners();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (stock == null)
            return;
        // Restores the view chosen by the static viewMode before any data arrives.
        applyViewMode(viewMode);
        loadStockData();
        loadAd();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void loadStockData() {
        requestStockInfo(stock);
        requestDealDetail(stock);
    }

    /*
     * 监听layer大小改变
     */
    private void updateLayoutListeners() {
        // When hosted by BuySellQueueDetailActivity, dealChart is sized once from the root height
        // and the four border lines are shown; otherwise it follows the height of buySellLayout.
        if (isFromQueueActivity()) {
            if (rootView == null) return;
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (rootView == null) return;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself on its first call, so the resize and the
                        // trade request below run only once per registration.
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    int rootViewHeight = rootView.getMeasuredHeight();

                    if (null != dealChart) {
                        ViewGroup.LayoutParams layoutParams = dealChart.getLayoutParams();
                        // dealChart gets the root height minus 163dp, the part left over once the
                        // fixed content above and below it is taken out.
                        layoutParams.height = rootViewHeight - ScreenUtils.dpToPx(136 + 27);
                        dealChart.setLayoutParams(layoutParams);

                        // The trade request is started here, after the resize, always as push and
                        // limited to 20 rows.
                        dealJob = buildDealDetailJob(stock, 20, true);
                        dealJob.start();
                    }
                }
            });

            rootView.findViewById(R.id.line_left).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_top).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_right).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.line_bottom).setVisibility(View.VISIBLE);
        } else {
            if (buySellLayout == null) return;
            // Any earlier listener is removed first, so repeated onBindStock calls do not add
            // listeners that pile up.
            buySellLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            buySellLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                final int minHeight = ScreenUtils.dpToPx(70);
                final int threshold = minHeight + L2HKBuyDealFragment.BASE_HEIGHT;
                int lastHeight = 0;

                @Override
                public void onGlobalLayout() {
                    if (buySellLayout == null || dealChart == null) return;

                    int buySellHeight = buySellLayout.getMeasuredHeight();
                    // lastHeight skips the many layout passes where the height stays the same, so
                    // setLayoutParams, which requests a new layout, is not called on each pass.
                    if (buySellHeight == lastHeight) {
                        return;
                    }
                    lastHeight = buySellHeight;

                    ViewGroup.LayoutParams layoutParams = dealChart.getLayoutParams();
                    // dealChart height is buySellHeight minus BASE_HEIGHT, but never less than
                    // 70dp. For example, where 70dp is 210px and BASE_HEIGHT is 300px, a 600px
                    // layout gives 300px and a 400px layout (at or below 510px) gives 210px.
                    if (buySellHeight > threshold) {
                        layoutParams.height = buySellHeight - L2HKBuyDealFragment.BASE_HEIGHT;
                    } else {
                        layoutParams.height = minHeight;
                    }
                    dealChart.setLayoutParams(layoutParams);
                }
            });
        }
    }

    private void requestDealDetail(Stock stock) {
        // Only COMPARE_CHART_NO2 asks for a one-shot answer; every other mode subscribes to pushed
        // updates.
        boolean isPush = (getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2);

        dealJob = buildDealDetailJob(stock, 20, isPush);
        dealJob.start();
    }

    /*
     * 成交明细
     */
    private Job buildDealDetailJob(Stock stock, int dealLimit, boolean isPush) {
        TypedDataMap request = new TypedDataMap();
        // Without PUSH_TYPE set, the request keeps the builder's default behaviour; REQUEST is
        // added only for one-shot answers.
        if (!isPush) {
            request.put2(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        }

        request.put2(TradeDataProtocol.code, stock.getStockCodeWithMarket()); // 代码
        // SB stocks also ask for cSBTradeType; the other six fields are the same for all stocks.
        if (stock.isSBStock()) {
            request.put2(
                    TradeDataProtocol.fieldIdList,
                    new SocketField[]{TradeDataProtocol.iTime, TradeDataProtocol.liPrice, TradeDataProtocol.liVolume,
                            TradeDataProtocol.liTradeNum, TradeDataProtocol.cTradeFlag, TradeDataProtocol.cBigFlag,
                            TradeDataProtocol.cSBTradeType}); // 字段
        } else {
            request.put2(
                    TradeDataProtocol.fieldIdList,
                    new SocketField[]{TradeDataProtocol.iTime, TradeDataProtocol.liPrice, TradeDataProtocol.liVolume,
                            TradeDataProtocol.liTradeNum, TradeDataProtocol.cTradeFlag, TradeDataProtocol.cBigFlag}); // 字段
        }

        // COUNT together with extPara1 asks for the latest dealLimit trades, not a range of times.
        request.put2(TradeDataProtocol.flag, RequestType.COUNT); // 按条数取数据
        request.put2(TradeDataProtocol.extPara1, dealLimit); // 条数

        JobCallback2 doNextHandler = new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap response = job.getResult();

                deliverData(response);
            }
        };

        // requestTagSuffix keeps the tags of several fragment instances apart.
        String tag = "BuySellAndDealDetailChartFragment-P5058" + requestTagSuffix;

        return SocketRequestBuilder.create(new TradeDataProtocol(), tag).withRequest(request).bindTo(this)
                .withSession(MarketSessionLife.COMM).withDefaults()
                .onSuccess(doNextHandler).onFailure(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        Logger3.error("");

                    }
                }).build();

    }

    private void deliverData(TypedDataMap response) {
        // A non-incremental package is a full list that replaces the stored trades; an incremental
        // one holds only new trades that get appended.
        boolean incremental = response.get(PackageCodec.attr).isIncremental();
        if (!incremental) {
            buyLayer.setSnapshot(response);
            sellLayer.setSnapshot(response);
        } else {
            buyLayer.appendDealList(response);
            sellLayer.appendDealList(response);
        }

        // Both layers get the same trade data, so the two views always show the same trades.
        buyChart.drawLayer(buyLayer);
        dealChart.drawLayer(sellLayer);
    }

    private void requestStockInfo(Stock stock) {
        boolean isPush = (getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2);
        // The quote job is started here only for options, COMPARE_CHART_NO2 and
        // SELF_STOCK_LAND_CHART; for other stocks quote data reaches applyDealDetail only through
        // onDataReceived.
        if (stock.isStockOptions() || getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2
                || getMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART) {
            quoteJob = buildStockInfoJob(stock, isPush);
            quoteJob.start();
        }

        if (isFromQueueActivity()) {
            // The queue activity always gets its own push quote job; it replaces any job started
            // just above in quoteJob.
            quoteJob = buildStockInfoJob(stock, true);
            quoteJob.start();
        }

        // 首先发送一个空的数据进行界面初始化
        sendEmptyStockInfo();
    }

    private Job buildStockInfoJob(final Stock stock, boolean isPush) {
        TypedDataMap request = new TypedDataMap();
        if (!isPush) {
            request.put2(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
        }
        request.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket()); // 代码
        // 字段
        SocketField[] sf;
        // decimalNum and the two reference prices are needed before any row can be formatted;
        // reqAskBid5 gives the levels and weiBuyPer the ratio bar value.
        sf = new SocketField[]{StockQuoteProtocol.prePrice, // 昨收
                StockQuoteProtocol.preSettlementPrice, // 结算价
                StockQuoteProtocol.decimalNum, // 小数点位数
                StockQuoteProtocol.reqAskBid5, // 5档数据
                StockQuoteProtocol.weiBuyPer // 委比
        };
        request.put2(StockQuoteProtocol.fieldIdList, sf);

        String tag = "BuySellAndDealDetailChartFragment-P5056-requestStockBasicInfo" + requestTagSuffix;
        return SocketRequestBuilder.create(new StockQuoteProtocol(), tag).withRequest(request).withDefaults()
                .bindTo(this).withSession(MarketSessionLife.COMM)
                .onSuccess(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        // The result is first passed on to other listeners, wrapped in the
                        // QUOTE/STOCK_INFO shape that onDataReceived reads, and then applied here
                        // as well.
                        forwardDealDetail(job.getResult());
                        applyDealDetail(job.getResult());
                    }
                }).onFailure(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        Logger3.info("");
                    }
                }).build();
    }

    private void applyDealDetail(TypedDataMap response) {
        try {
            boolean incremental = response.get(PackageCodec.attr).isIncremental();

            TypedDataMap dealDetailData = response.get(StockQuoteProtocol.fieldValues);
            if (!incremental) {
                // priceDigits is taken only from full snapshots; incremental packages are
                // formatted with the value kept from the last full one.
                priceDigits = dealDetailData.get(StockQuoteProtocol.decimalNum).shortValue();
            }
            // The rows are built on a copy, so the DealRow that the adapter is showing on the UI
            // thread is not changed while this background work runs.
            final DealDetailAdapter.DealRow snapshot = adapter.getSellData().copy();
            if (!incremental) {
                if (stock.isUseYesterdaySettle()) {
                    yesterdaySettle = dealDetailData.get(StockQuoteProtocol.preSettlementPrice);

                } else {
                    yesterdaySettle = dealDetailData.get(StockQuoteProtocol.prePrice);
                }
                snapshot.setData(dealDetailData);
                buyLayer.setSnapshotWithBuy(dealDetailData);
            } else {
                snapshot.updateData(dealDetailData);
                buyLayer.updateBuySellData(dealDetailData);
            }

            // The copy goes into sellData here, so the next call copies from the newest state;
            // setBuyData, on the UI thread, is what the list actually renders from.
            adapter.setSellData(snapshot);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setBuyData(snapshot);
                    // The adapter is attached on the first snapshot after a reset, then scrolled
                    // so that row 10 sits near the vertical middle; later snapshots only refresh
                    // it.
                    if (dealRecycler.getAdapter() == null) {
                        dealRecycler.setAdapter(adapter);
                        layoutManager.scrollToPositionWithOffset(10, dealRecycler.getHeight() / 2);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            buyChart.drawLayer(buyLayer);
            dealChart.drawLayer(sellLayer);

        } catch (Exception e) {
            Logger3.exception(e);
            e.printStackTrace();
        }
    }

    private void forwardDealDetail(TypedDataMap response) {
        TypedDataMap data = new TypedDataMap();
        data.put2(DataKeys.STOCK_INFO, response);

        TypedDataMap response2 = new TypedDataMap();
        response2.put2(DataKeys.QUOTE, data);

        dispatchData(response2);
    }

    private void sendEmptyStockInfo() {
        TypedDataMap data = new TypedDataMap();
        data.put2(DataKeys.INIT, new TypedDataMap());

        // An INIT entry holding an empty map is sent to listeners before any quote comes back.
        dispatchData(data);
    }

    private boolean isFromQueueActivity() {
        if (getArguments() != null) {
            // The caller marks itself by putting the simple class name of
            // BuySellQueueDetailActivity under this argument key.
            String from = getArguments().getString("BuySellQueueDetailActivity");
            if (BuySellQueueDetailActivity.class.getSimpleName().equals(from)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Both checks return early and leave the views unset, so isReady stays false if the layout
        // or context is missing.
        if (buySellLayout == null) return;
        final Context context = getContext();
        if (context == null) return;

        dealRecycler = (RecyclerView) buySellLayout.findViewById(R.id.rv_level1);
        dealChart = (ChartView) buySellLayout.findViewById(R.id.chart_view_dealdetail);
        adView = (TextView) buySellLayout.findViewById(R.id.tv_ad);

        buyLayer = new BuyDealLayer();
        // drawLayer is called once with empty layers, so the charts are bound to them before any
        // data comes in.
        buyChart.drawLayer(buyLayer);

        sellLayer = new SellDealLayer();
        dealChart.drawLayer(sellLayer);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setRecycleChildrenOnDetach(true);
        dealRecycler.setLayoutManager(layoutManager);
        dealRecycler.setAdapter(null);
        adapter = new DealDetailAdapter(context);
        // Stable ids are the row positions from getItemId, which stay valid because the row count
        // depends only on the mode.
        adapter.setHasStableIds(true);
        dealRecycler.setItemAnimator(null);
        if (dealRecycler.getAdapter() == null) {
            dealRecycler.setAdapter(adapter);
            layoutManager.scrollToPositionWithOffset(10, dealRecycler.getHeight() / 2);
        }
        // Scroll listeners from an earlier binding are removed, since the same RecyclerView is
        // reused across rebinds.
        dealRecycler.clearOnScrollListeners();

        buySellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleViewMode();
            }
        });

        // The old item listener is removed before a new one is added, so each tap is handled once
        // after a rebind.
        dealRecycler.removeOnItemTouchListener(touchListener);
        dealRecycler.addOnItemTouchListener(touchListener = new RecyclerItemClickListener(context, dealRecycler,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // In activity layout a tap passes the row's price string (a dash if the
                        // row is missing) to the trade fragment; otherwise the tap just switches
                        // views.
                        if (shouldUseActivityLayout()) {
                            TypedDataMap data = adapter.getRow(position);
                            String rowKeyField = DataFormatter.SYMBOL_DASH;
                            DataKey<String> rowKey = adapter.getRowKeyField();
                            if (null != data) {
                                rowKeyField = data.get(rowKey);
                            }
                            if (isStockActivityAlive()) ((StockActivity) activityRef.get()).forwardToTradeFragment(rowKeyField);
                        } else {
                            toggleViewMode();
                        }
                    }

                    @Override
                    public void onItemLongPress(View view, int position) {
                        // A long press opens the trade dialog with the row's price, or a dash if
                        // the row has no price value.
                        if (shouldShowThunderStall()) {
                            TypedDataMap data = adapter.getRow(position);
                            String rowKeyField = DataFormatter.SYMBOL_DASH;
                            if (null != data) {
                                if (null != data.get(adapter.getRowKeyField())) {
                                    rowKeyField = data.get(adapter.getRowKeyField());
                                }
                                boolean startsWith = data.get(rowIndexKey).startsWith("");
                                int buy = startsWith ? 1 : 0;
                                if (isStockActivityAlive()) ((StockActivity) activityRef.get()).showTradeDialog(buy, rowKeyField);
                            }
                        }
                    }
                }));
        dealRecycler.setOnTouchListener(new View.OnTouchListener() {

            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            float downX;
            float downY;
            boolean isFirstMove;
            boolean isHorizontal;
            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // 单击切换视图
                if (gestureDetector.onTouchEvent(ev)) {

                    // 仅在 adapter 为空时切换
                    if (dealRecycler.getAdapter() == null) {
                        toggleViewMode();
                        return true;
                    }
                }

                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getX();
                        downY = ev.getY();

                        isFirstMove = true;
                        isHorizontal = false;
                        // With rows shown, the list keeps the gesture for itself from the start;
                        // without them the parent may take it.
                        if (dealRecycler.getAdapter() == null) {
                            // 允许父组件拦截触摸事件
                            dealRecycler.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            // 父组件不拦截本组件的触摸事件
                            dealRecycler.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float moveLength = ev.getX() - downX;
                        float moveLengthY = ev.getY() - downY;
                        if (Math.abs(moveLength) < touchSlop && Math.abs(moveLengthY) < touchSlop)
                            break;
                        if (isFirstMove) {
                            // The first move past the touch slop fixes the gesture's direction; a
                            // mostly horizontal gesture is handed to the parent, for example for
                            // paging.
                            if (Math.abs(moveLength) > Math.abs(moveLengthY)) {
                                isHorizontal = true;
                                // 第一次水平移动，放开父组件的拦截
                                dealRecycler.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            isFirstMove = false;
                        }

                        if (!isHorizontal) {
                            // For a vertical drag, once the list is already at its top the parent
                            // is allowed to intercept, so a further downward pull can scroll the
                            // outer container.
                            boolean canScrollUp = ViewCompat.canScrollVertically(dealRecycler, -1);
                            if (!canScrollUp) {
                                // 已滑动到顶部，释放拦截
                                dealRecycler.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }

                        // 重置数据
                        downY = ev.getY();
                        downX = ev.getX();

                        break;

                    case MotionEvent.ACTION_UP:
                        dealRecycler.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // 不消费触摸事件
                return false;
            }
        });
    }

    /**
     * @param mode 视图模式
     */
    private void applyViewMode(byte mode) {
        if (this.buySellLayout == null) return;
        if (mode == 0) {
            this.buyChart.setVisibility(View.INVISIBLE);
            this.buySellLayout.setVisibility(View.VISIBLE);
        } else {
            this.buyChart.setVisibility(View.VISIBLE);
            this.buySellLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 切换视图模式，买卖五档<-->盘口
     */
    private void toggleViewMode() {
        // The new state comes from buyChart's visibility rather than viewMode, so the two cannot
        // get out of step.
        if (buyChart.getVisibility() == View.VISIBLE) {
            this.buyChart.setVisibility(View.INVISIBLE);
            this.buySellLayout.setVisibility(View.VISIBLE);

            viewMode = 0;

            StockTableTracker.trackSwitchMode(true);
        } else {
            this.buyChart.setVisibility(View.VISIBLE);
            this.buySellLayout.setVisibility(View.INVISIBLE);

            viewMode = 1;

            StockTableTracker.trackSwitchMode(false);
        }
    }

    /**
     * 是否显示广告位
     *
     * @return true:显示; false:不显示
     */
    private boolean canShowAd() {
        // The footer ad shows only in portrait and never in the self-stock landscape chart.
        return portrait && (getMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART);
    }

    /**
     * 加载买卖五档广告位
     */
    private void loadAd() {
        try {
            if (stock == null || adView == null) return;

            String code = stock.getStockCodeWithMarket();
            StockDataBaseHelper db = StockDataBaseHelper.getInstance();
            // Stocks with no local database record get no ad, because the ad request needs market
            // and type.
            StockDataBaseHelper.StockRecord sr = db.queryStockByCode(code);

            if (sr == null) {
                adView.setVisibility(View.GONE);
                return;
            }
            int market = sr.market;
            int type = sr.type;
            ADBeanStockActivity.Args args = new ADBeanStockActivity.Args(code, market, type);
            ADRequest req = ADRequest.make(args);

            String pos = "askbidbelow";
            final ADItem item = AdManager.findItem(AdManager.getPositions(req), pos);

            if (item == null || TextUtils.isEmpty(item.title) || !canShowAd()) {
                adView.setVisibility(View.GONE);
                return;
            }

            adView.setVisibility(View.VISIBLE);
            adView.setText(item.title);

            if (!TextUtils.isEmpty(item.jumpurl)) {
                adView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openUrl(getContext(), item.jumpurl);
                        // The first-use preference is cleared on the first click on an ad that has
                        // a link.
                        if (StockTablePrefs.isL1BuyDealFirstUse()) {
                            StockTablePrefs.clearL1BuyDealFirstUse();
                        }
                    }
                });
            } else {
                adView.setOnClickListener(null);
            }

        } catch (Exception e) {
            Logger3.logError("", e.getMessage(), e);
        }
    }

    private boolean isCompareMode() {
        return getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1
                || getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2;
    }

    /**
     * 五档、成交明细及底部栏
     */
    private class BuyDealLayer extends ChartView.Layer {

        // 成交明细数据
        TypedDataMap dealList;

        /**
         * 16dp does two jobs: the height of each trade row and the padding used to place the split
         * lines.
         */
        final int padding = ScreenUtils.dpToPx(16);

        final int rowHeight = 22; // dp

        /**
         * Only a starting value for touch areas; drawWithSize computes it again on each draw, as
         * the ad state can change.
         */
        int footerHeight = canShowAd() ? ScreenUtils.dpToPx(rowHeight) : 0;

        Paint paint = new Paint();

        Bitmap arrowBitmap;

        /**
         * 行情快照（五档及委比）
         */
        TypedDataMap snapshot;

        BuyDealLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12));
            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The arrow is scaled to a square as tall as the text (top to descent), so it lines up
            // with 12dp text; if decoding fails, arrowBitmap stays null.
            int bitmapWidth = (int) Math.ceil(fm.descent - fm.top);
            Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.get().getResources(), R.drawable.arrow_down_buysell);
            if (bitmap != null) {
                arrowBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapWidth, false);
            }
        }

        public synchronized void setSnapshot(TypedDataMap snapshot) {
            // 首次请求
            dealList = (TypedDataMap) snapshot.clone();
        }

        public synchronized void appendDealList(TypedDataMap response) {

            final TypedDataMap[] dealDetails = response.get(TradeDataProtocol.tableData);
            if (null == dealDetails || dealDetails.length == 0) {
                Logger2.e("L1HSBuyDealFragment", "appendDealDetail error!");
                return;
            }

            final TypedDataMap[] dealDetailBase = dealList.get(TradeDataProtocol.tableData);

            TypedDataMap[] newDealDetailBase = new TypedDataMap[dealDetailBase.length + dealDetails.length];
            System.arraycopy(dealDetailBase, 0, newDealDetailBase, 0, dealDetailBase.length);
            System.arraycopy(dealDetails, 0, newDealDetailBase, dealDetailBase.length, dealDetails.length);

            // Only the last 20 entries are kept. For example, 18 stored plus 5 new gives 23, and
            // copyOfRange(3, 23) drops the first three.
            if (newDealDetailBase.length > 20) {
                // 截断
                newDealDetailBase = Arrays.copyOfRange(newDealDetailBase, (newDealDetailBase.length - 20),
                        newDealDetailBase.length);
            }

            dealList.put2(TradeDataProtocol.tableData, newDealDetailBase);
        }

        public synchronized void setSnapshotWithBuy(TypedDataMap snapshot) {

            // Cloned so that later incremental merges change this copy and not the response map.
            this.snapshot = (TypedDataMap) snapshot.clone();

            // 非三板、非期权时，将委比存入五档数据
            if (stock != null && !stock.isSBStock() && !stock.isStockOptions()) {
                TypedDataMap sellData = this.snapshot.get(StockQuoteProtocol.reqAskBid5);
                Long weiBuyValue = snapshot.get(StockQuoteProtocol.weiBuyPer);
                if (null != sellData && weiBuyValue != null) {
                    sellData.put2(StockQuoteProtocol.weiBuyPer, weiBuyValue);
                }
            }
        }

        // 更新买卖盘
        public synchronized void updateBuySellData(TypedDataMap buysellData) {

            if (null == snapshot || null == buysellData) {
                Logger2.e("L1HSBuyDealFragment", "updateBuySellData error!");
                return;
            }

            TypedDataMap sellData = this.snapshot.get(StockQuoteProtocol.reqAskBid5);
            // Incremental fields are merged into the stored level map, overwriting keys that are
            // present and keeping the rest.
            sellData.putAll(buysellData);
        }

        @Override
        public TouchArea[] getTouchAreas() {
            // The upper area covers the content and the lower one the footer; with no footer the
            // lower rectangle has zero height and cannot be hit.
            final Rect a0 = new Rect(0, 0, getWidth(), getHeight() - footerHeight);
            final Rect a1 = new Rect(0, getHeight() - footerHeight, getWidth(), getHeight());

            return new TouchArea[]{new TouchArea("按钮上方区域", a0), new TouchArea("", a1),};
        }

        @Override
        public void onTargetTouched(TouchArea target) {
            if (target.name.equals("")) {
                openMoreActivity();
            } else {
                toggleViewMode();
            }
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            drawWithSize(canvas);
        }

        private void drawWithSize(Canvas canvas) {

            final int height = canvas.getHeight();
            final int width = canvas.getWidth();

            if (canShowAd()) {
                footerHeight = ScreenUtils.dpToPx(rowHeight);
                int top = height - footerHeight;
                Rect bounds1 = new Rect(0, top, width, height);
                BuyDealDrawUtil.drawBottomBar(canvas, bounds1, paint);
            } else {
                footerHeight = 0;
            }

            int contentHeight = height - footerHeight;

            final float dp_10 = ScreenUtils.dpToPx(10);

            // The header band is 2×16dp + 10dp = 42dp tall and the arrow band runs from 42dp to
            // 61dp (16dp + 3dp); trades fill from there to the footer.
            float split1 = (padding * 2) + dp_10;

            float split2 = split1 + padding + ScreenUtils.dpToPx(3);

            RectF bounds1 = new RectF(0, 0, width, split1);
            RectF bounds2 = new RectF(0, split1, width, split2);
            RectF bounds3 = new RectF(0, split2, width, contentHeight);

            // Rows fit in 16dp steps, at most 20. For example, 400dp of content leaves 339dp,
            // 339/16 = 21.2, so 21, which is capped at 20.
            int availableCount = Math.min((int) (bounds3.height() / padding), 20);

            BuyDealDrawUtil.drawHeaderRow(canvas, bounds1, paint, null != snapshot ? snapshot.get(StockQuoteProtocol.reqAskBid5) : null,
                    1, priceDigits, yesterdaySettle, getStock());
            BuyDealDrawUtil.drawArrowRow(canvas, bounds2, paint, arrowBitmap);
            BuyDealDrawUtil.drawDealRows(canvas, bounds3, paint, dealList, availableCount, priceDigits, yesterdaySettle, getStock());

        }
    }

    /**
     * The trade-only layer on dealChart: an arrow row 19dp tall, then as many 16dp trade rows as
     * fit, up to 20. It has no touch areas, so the empty onTargetTouched is never called.
     */
    private class SellDealLayer extends ChartView.Layer {

        // 成交明细数据
        TypedDataMap dealList;

        final int padding = ScreenUtils.dpToPx(16);

        Paint paint = new Paint();

        Bitmap arrowBitmap;

        SellDealLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12));
            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            Paint.FontMetrics fm = paint.getFontMetrics();
            int bitmapWidth = (int) Math.ceil(fm.descent - fm.top);
            Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.get().getResources(), R.drawable.arrow_up_buysell);
            if (bitmap != null) {
                arrowBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapWidth, false);
            }
        }

        public synchronized void setSnapshot(TypedDataMap snapshot) {
            dealList = (TypedDataMap) snapshot.clone();
        }

        public synchronized void appendDealList(TypedDataMap response) {

            final TypedDataMap[] dealDetails = response.get(TradeDataProtocol.tableData);
            if (null == dealDetails || dealDetails.length == 0) {
                Logger2.e("L1HSBuyDealFragment", "appendDealDetail error!");
                return;
            }

            final TypedDataMap[] dealDetailBase = dealList.get(TradeDataProtocol.tableData);

            TypedDataMap[] newDealDetailBase = new TypedDataMap[dealDetailBase.length + dealDetails.length];
            System.arraycopy(dealDetailBase, 0, newDealDetailBase, 0, dealDetailBase.length);
            System.arraycopy(dealDetails, 0, newDealDetailBase, dealDetailBase.length, dealDetails.length);

            if (newDealDetailBase.length > 20) {
                // 截断
                newDealDetailBase = Arrays.copyOfRange(newDealDetailBase, (newDealDetailBase.length - 20),
                        newDealDetailBase.length);
            }

            dealList.put2(TradeDataProtocol.tableData, newDealDetailBase);
        }

        @Override
        public TouchArea[] getTouchAreas() {

            return new TouchArea[]{

            };
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            final int width = canvas.getWidth();
            final int height = canvas.getHeight();

            float split1 = padding + ScreenUtils.dpToPx(3);

            RectF bounds1 = new RectF(0, 0, width, split1);

            RectF bounds2 = new RectF(0, split1, width, height);

            BuyDealDrawUtil.drawArrowRow(canvas, bounds1, paint, arrowBitmap);

            // Same 16dp row height and cap of 20 as the combined layer, so both show the same
            // trades.
            int availableCount = (int) Math.min((bounds2.height() / padding), 20);

            BuyDealDrawUtil.drawDealRows(canvas, bounds2, paint, dealList, availableCount, priceDigits, yesterdaySettle, getStock());
        }

        @Override
        public void onTargetTouched(TouchArea target) {
        }
    }

    /**
     * 买卖五档/盘口适配器
     */
    private class DealDetailAdapter extends RecyclerView.Adapter<BuyDealViewHolder> {

        LayoutInflater inflater;

        /**
         * sellData is the working copy updated off the UI thread; buyData is what the list binds,
         * counts and returns rows from.
         */
        DealRow sellData;
        DealRow buyData;

        DealDetailAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            buyData = new DealRow();
            sellData = new DealRow();
        }

        /**
         * Taps and long presses read a row's price with this key.
         */
        public DataKey<String> getRowKeyField() {
            return buyData.priceKey;
        }


        public void setBuyData(DealRow buyData) {
            this.buyData = buyData;
        }

        public void setSellData(DealRow sellData) {
            this.sellData = sellData;
        }

        public DealRow getSellData() {
            return sellData;
        }

        @Override
        public BuyDealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRowHolder(parent, viewType);
        }

        public BuyDealViewHolder createRowHolder(ViewGroup parent, int viewType) {

            View v;

            v = inflater.inflate(R.layout.list_item_hs_buysell_highlight_red, parent, false);

            BuyDealViewHolder vh = new BuyDealViewHolder(v);

            return vh;
        }

        @Override
        public void onBindViewHolder(BuyDealViewHolder holder, int position) {
            bindRow(holder, position);
        }

        public void bindRow(BuyDealViewHolder holder, int position) {
            // 委比条所在行：对比模式第 2 行，否则第 4 行

            int horizontalLineFactor = isCompareMode() ? 2 : 4;

            TypedDataMap data = getRow(position);

            if (position == horizontalLineFactor) {
                holder.ratioBar.setVisibility(View.VISIBLE);
                // latestPrice holds the weiBuyPer value from the snapshot, not a trade price.
                holder.ratioBar.setWeiBuyRatio(buyData.latestPrice);
            } else {
                holder.ratioBar.setVisibility(View.GONE);
            }

            try {
                String price = data.get(buyData.priceKey);
                String volume = data.get(buyData.volumeKey);


                holder.noText.setText(data.get(buyData.labelKey));
                holder.priceText.setTextColor(data.get(buyData.colorKey));
                holder.priceText.setText(price);
                DataFormatter.DecimalTextDrawer.setDecimalText(holder.amountText, volume);
            } catch (Exception e) {
                Logger3.exception(e);
            }

            if (shouldShowThunderStall()) {
                holder.priceAmountLayout.setClickable(true);
            } else {
                holder.priceAmountLayout.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
                holder.priceAmountLayout.setClickable(false);
            }
        }

        @Override
        public int getItemCount() {
            // 10 rows normally or 6 in compare mode, fixed by buildRows.
            return buyData.rows.length;
        }

        public TypedDataMap getRow(int position) {
            return buyData.rows[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class DealRow implements Cloneable {

            /**
             * 行情快照
             */
            TypedDataMap rowSnapshot;

            /**
             * Keeps the last non-null weiBuyPer; updateData ignores packages that do not carry it.
             */
            Long latestPrice;

            TypedDataMap[] rows;

            DataKey<String> priceKey = DataKey.of("price");
            DataKey<String> labelKey = DataKey.of("");
            DataKey<Integer> colorKey = DataKey.of("priceColor");
            DataKey<String> volumeKey = DataKey.of("volume");

            DealRow() {
                rows = buildRows(null);
            }

            public synchronized void setData(TypedDataMap snapshot) {
                // 首次请求
                rowSnapshot = (TypedDataMap) snapshot.clone();
                rows = buildRows(rowSnapshot);

                latestPrice = snapshot.get(StockQuoteProtocol.weiBuyPer);
            }

            // 更新买卖盘
            public synchronized void updateData(TypedDataMap buysellData) {

                if (null == rowSnapshot || null == buysellData) {
                    Logger2.e("L1HSBuyDealFragment", "updateBuySellData error!");
                    return;
                }

                TypedDataMap sellData = this.rowSnapshot.get(StockQuoteProtocol.reqAskBid5);
                if (null != sellData)
                    sellData.putAll(buysellData);

                // All rows are built again from the merged snapshot, since an incremental package
                // may change any level.
                rows = buildRows(rowSnapshot);

                Long latestPrice = buysellData.get(StockQuoteProtocol.weiBuyPer);
                if (latestPrice != null) {
                    this.latestPrice = latestPrice;
                }
            }

            /**
             * 对比模式买卖各三档，否则各五档
             */
            private TypedDataMap[] buildRows(TypedDataMap rowSnapshot) {

                int factor;
                int splitPrices;

                if (L1HSBuyDealFragmentRCV.this.isCompareMode()) {
                    factor = 3;
                    splitPrices = 7;
                } else {
                    factor = 5;
                    splitPrices = 5;
                }

                TypedDataMap[] rows = new TypedDataMap[factor * 2];

                for (int i = 0; i < rows.length; i++) {

                    String activeIndex;
                    TypedDataMap row = new TypedDataMap();
                    // The top half counts down to the middle and the bottom half counts up: with
                    // factor 5 the labels are 5,4,3,2,1,1,2,3,4,5.
                    if (i < factor) {
                        activeIndex = String.valueOf(factor - i);
                        row.put2(rowIndexKey, "" + activeIndex);
                    } else {
                        activeIndex = String.valueOf(i - factor + 1);
                        row.put2(rowIndexKey, "" + activeIndex);
                    }
                    row.put2(labelKey, activeIndex);

                    String price = DataFormatter.SYMBOL_DASH;
                    String amount = DataFormatter.SYMBOL_DASH;
                    Integer color = SkinColors.getSkinColor(R.color.equal_white);

                    if (rowSnapshot != null && priceDigits != -1) {
                        long[] priceVolumeLevel = BuyDealDrawUtil.getPriceVolumeLevel(
                                rowSnapshot.get(StockQuoteProtocol.reqAskBid5), i + splitPrices);

                        price = DataFormatter.formatPrice(priceVolumeLevel[0], priceDigits);
                        // A level whose price and volume are both zero shows a dash for volume;
                        // its price is still formatted.
                        amount = (priceVolumeLevel[0] == 0 && priceVolumeLevel[1] == 0) ? DataFormatter.SYMBOL_DASH
                                : DataFormatter.formatVolume2Hand(
                                priceVolumeLevel[1],
                                StockMarketUtil.isPlainCodeAType23(getStock().getStockCodeWithMarket(),
                                        getStock().getStockType()), DataFormatter.FormatType.FORMAT_MONEYOUTER2);

                        // Colour comes from comparing the level price with yesterdaySettle.
                        color = BuyDealDrawUtil.toColorValue(DataFormatter.getColor(priceVolumeLevel[0], yesterdaySettle));
                    }

                    row.put2(colorKey, color);
                    row.put2(priceKey, price);
                    row.put2(volumeKey, amount);

                    rows[i] = row;
                }

                return rows;
            }

            @Override
            protected Object clone() throws CloneNotSupportedException {
                return copy();
            }

            protected DealRow copy() throws CloneNotSupportedException {
                // The shallow clone shares the key objects; the snapshot, the row array and each
                // row map are cloned so that building on the copy leaves the source's maps alone.
                DealRow copy = (DealRow) super.clone();

                if (null != rowSnapshot) {
                    copy.rowSnapshot = (TypedDataMap) rowSnapshot.clone();
                }

                if (null != rows) {
                    copy.rows = rows.clone();
                    for (int i = 0; i < rows.length; i++) {
                        copy.rows[i] = (TypedDataMap) rows[i].clone();
                    }
                }

                return copy;
            }
        }

    }


}
