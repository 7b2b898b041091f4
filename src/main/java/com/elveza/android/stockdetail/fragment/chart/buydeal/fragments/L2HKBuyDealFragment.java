/*
 * Shows a Hong Kong stock's ten bid and ten ask levels plus its recent trades in two switchable
 * views: a RecyclerView list of 20 levels with a small trade chart under it, or a ChartView layer
 * that draws the quote, an arrow and trade rows. Depth data comes from a socket job or from
 * broadcast price-board maps passed to onDataReceived, and trade data comes from a second socket
 * job. Full snapshots replace the stored state and incremental packets are merged into it.
 * onBindStock needs the views from onCreateView, and onActivate then restores the shared view mode
 * and starts the requests.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5514.FuturesTradeListCodec;
import com.elveza.android.sdk.net.socket.protocol.p5514.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealSeatViewHolder;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.RecyclerItemClickListener;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;

/**
 * @desc 港股 Level-2 买卖盘十档&成交明细
 */
public class L2HKBuyDealFragment extends AbsBuyDealFragment {

    /**
     * Fixed part of the list container's height, used by the layout listener to work out how much
     * height is left for the trade chart.
     */
    public static final int BASE_HEIGHT = ScreenUtils.dpToPx(103 + 220);

    /**
     * Full-size chart that draws buySellLayer; shown when chartVisibility is 1 and hidden while
     * the list container is shown.
     */
    private ChartView chartView;
    private BuySellLayer buySellLayer;
    private DealDetailLayer dealDetailLayer;
    /**
     * Holds the level list and the small trade chart; its visibility is always the opposite of
     * chartView's.
     */
    private ViewGroup layerContainer;
    /**
     * Kept so bindLayers can remove the previous listener before adding a new one when a stock is
     * bound again.
     */
    private RecyclerItemClickListener recyclerItemClickListener;
    /**
     * Kept so setupLayoutListener can unregister the old listener and avoid stacking one per bind.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private BuySellAdapter buySellAdapter;
    private RecyclerView recyclerView;
    private ChartView dealDetailChartView;
    /**
     * Trade-list scaling values from the last full trade snapshot; -1, -1 and 0 mean none has
     * arrived yet, and both layers pass them to drawDealDetail.
     */
    private int decNum = -1;
    private int oriNum = -1;
    private long lastClose = 0;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Static, so the chosen view (0 = list container, 1 = chart) is shared by all instances and
     * survives recreation of this fragment.
     */
    private static byte chartVisibility = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buysell_dealdetail, container, false);
        chartView = (ChartView) view.findViewById(R.id.chart_view);
        layerContainer = (ViewGroup) view.findViewById(R.id.layer_l2_buysell);
        return view;
    }

    /**
     * True only once a stock is bound and bindLayers has created the list, the chart layer and the
     * adapter.
     */
    @Override
    protected boolean isReady() {
        return stock != null && recyclerView != null && buySellLayer != null && buySellAdapter != null;
    }

    @Override
    protected void onDataReceived(final TypedDataMap dataMap) {
        // Broadcast data is dropped while the fragment is hidden, so the list is not rebuilt for a
        // page the user cannot see.
        if (!getUserVisibleHint()) {
            Logger2.d("L2HKBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
            return;
        }

        // Depth data nested as broadcastPriceBoard → entrustQueue5512; if either level is absent
        // the map is ignored.
        final TypedDataMap priceBroad = dataMap.get(DataKeys.broadcastPriceBoard);
        if (null != priceBroad) {
            final TypedDataMap entrust5512 = priceBroad.get(DataKeys.entrustQueue5512);
            if (null != entrust5512) {
                // Rows are rebuilt on a background thread; handleBuySellData then moves the result
                // to the UI thread.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because visibility can change between posting the task and
                        // running it.
                        if (!getUserVisibleHint()) {
                            Logger2.d("L2HKBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
                            return;
                        }
                        handleBuySellData(entrust5512);
                    }
                });
            }
        }
    }

    /**
     * Returns to the empty state: stops both jobs, restores the "no trade snapshot" values and
     * removes the layers, which bindLayers adds back.
     */
    @Override
    protected void onReset() {
        super.onReset();
        cancelJobs();
        decNum = -1;
        oriNum = -1;
        lastClose = 0;
        if (null != chartView) {
            chartView.removeAllLayer();
        }
        if (null != dealDetailChartView) {
            dealDetailChartView.removeAllLayer();
        }
    }

    @Override
    protected void onModeChanged(ChartFragment.ChartMode oldMode, ChartFragment.ChartMode newMode) {
        super.onModeChanged(oldMode, newMode);
        if (recyclerView != null && buySellAdapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Row 10 is the first bid row, so an offset of half the list's height puts
                        // the ask/bid boundary at the vertical centre.
                        linearLayoutManager.scrollToPositionWithOffset(10, recyclerView.getHeight() / 2);
                    } catch (Exception e) {
                        Logger3.logException(e);
                    }
                }
            });
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        bindLayers();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (stock != null && stock.isGangGu()) {
            // Restores whichever view was last picked in any instance before data starts arriving.
            setViewMode(chartVisibility);
            requestData();
        }
    }

    private void requestData() {
        requestDepthQuote();
        requestDealDetail();
    }

    private void requestDepthQuote() {
        // Only COMPARE_CHART_NO2 asks for a one-time reply; every other mode subscribes to pushes.
        boolean isSubscribe = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        // Only these two modes start their own depth job; in other modes depth data is expected to
        // come through onDataReceived from the broadcast price board.
        if (getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2 || getMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART) {
            quoteJob = createDepthQuoteJob(stock, isSubscribe);
            quoteJob.start();
        }
        // Runs in every mode, even when no depth job was started.
        postEmptyState();
    }

    private void requestDealDetail() {
        boolean isSubscribe = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        dealJob = createDealDetailJob(stock, isSubscribe);
        dealJob.start();
    }

    /**
     * Dispatches a map whose only entry is resendOuterPriceBoardRequest with an empty map value.
     */
    private void postEmptyState() {
        TypedDataMap data = new TypedDataMap();
        data.put2(DataKeys.resendOuterPriceBoardRequest, new TypedDataMap());
        dispatchData(data);
    }

    private void setViewMode(byte visibility) {
        if (layerContainer == null) {
            return;
        }
        // 0 shows the list container; any other value shows the chart.
        if (visibility == 0) {
            chartView.setVisibility(View.INVISIBLE);
            layerContainer.setVisibility(View.VISIBLE);
        } else {
            chartView.setVisibility(View.VISIBLE);
            layerContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Flips the two views, records the new state in the shared chartVisibility so later instances
     * open the same way, and reports the switch to the tracker.
     */
    private void toggleChartMode() {
        if (chartView.getVisibility() == View.VISIBLE) {
            chartView.setVisibility(View.INVISIBLE);
            layerContainer.setVisibility(View.VISIBLE);
            chartVisibility = 0;
            StockTableTracker.trackSwitchMode(true);
        } else {
            chartView.setVisibility(View.VISIBLE);
            layerContainer.setVisibility(View.INVISIBLE);
            chartVisibility = 1;
            StockTableTracker.trackSwitchMode(false);
        }
    }

    private void setupLayoutListener() {
        if (layerContainer == null) {
            return;
        }
        // Removes any previous listener first, so binding several times leaves just one active.
        layerContainer.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
        layerContainer.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // 成交明细图的最小高度
            final int minH = ScreenUtils.dpToPx(70);
            // Threshold above which the trade chart may grow past its minimum. In dp terms: a
            // 450dp container gives 450 − 323 = 127dp, while a 380dp container is below 393 and
            // gets the 70dp minimum.
            final int magicV = minH + BASE_HEIGHT;
            int lastContainerHeight = 0;

            @Override
            public void onGlobalLayout() {
                if (layerContainer == null || dealDetailChartView == null) {
                    return;
                }
                // Heights that did not change are skipped, so setLayoutParams, which triggers
                // another layout pass, does not loop.
                int height = layerContainer.getMeasuredHeight();
                if (lastContainerHeight == height) {
                    return;
                } else {
                    lastContainerHeight = height;
                }
                ViewGroup.LayoutParams layoutParams = dealDetailChartView.getLayoutParams();
                if (height > magicV) {
                    layoutParams.height = height - BASE_HEIGHT;
                } else {
                    layoutParams.height = minH;
                }
                dealDetailChartView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Wires up both views for a newly bound stock. It returns early before onCreateView has run or
     * when the fragment has no context, and then isReady stays false.
     */
    private void bindLayers() {
        if (layerContainer == null) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }

        // Tapping the container (outside the list rows) switches to the chart view.
        layerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChartMode();
            }
        });

        recyclerView = (RecyclerView) layerContainer.findViewById(R.id.rv_level2);

        dealDetailChartView = (ChartView) layerContainer.findViewById(R.id.chart_view_dealdetail);

        setupLayoutListener();

        dealDetailLayer = new DealDetailLayer();
        dealDetailChartView.drawLayer(dealDetailLayer);

        buySellLayer = new BuySellLayer();
        chartView.drawLayer(buySellLayer);

        recyclerView.setLayoutManager(linearLayoutManager = new LinearLayoutManager(context));

        // The adapter is attached only when the first depth data arrives, so until then a null
        // adapter means "no data yet" to the touch handlers.
        recyclerView.setAdapter(null);
        recyclerView.clearOnScrollListeners();

        layerContainer.findViewById(R.id.tv_lookup_thousand_buysell).setVisibility(View.GONE);
        layerContainer.findViewById(R.id.separator_line).setVisibility(View.GONE);

        buySellAdapter = new BuySellAdapter(context);
        // Stable ids (the position) together with no item animator let notifyDataSetChanged
        // refresh rows in place without flicker.
        buySellAdapter.setHasStableIds(true);
        recyclerView.setItemAnimator(null);
        recyclerView.removeOnItemTouchListener(recyclerItemClickListener);

        // Handles scrolling inside a parent that also scrolls. On down, the list claims the
        // gesture once it has data. The first move past the touch slop that is more horizontal
        // than vertical hands the gesture back to the parent. A vertical drag is also handed back
        // once the list cannot scroll further up.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

            float downY, downX;
            boolean firstMove;
            boolean turnHorizontal;

            // Reports every single tap as handled, so onTouch can see a tap on the still-empty
            // list.
            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the list before it has an adapter switches views, since there are no
                // rows to click.
                if (gestureDetector.onTouchEvent(event)) {
                    // 列表尚未加载数据时，单击切换显示模式
                    if (recyclerView.getAdapter() == null) {
                        toggleChartMode();
                        return true;
                    }
                }

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        firstMove = true;
                        turnHorizontal = false;

                        if (recyclerView.getAdapter() == null) {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float rX = event.getX() - downX;
                        float rY = event.getY() - downY;
                        rX = Math.abs(rX);
                        rY = Math.abs(rY);
                        if (rX < touchSlop && rY < touchSlop) {
                            break;
                        }

                        // The direction is settled only on the first move past the slop; later
                        // moves keep that choice.
                        if (firstMove) {
                            if (rX > rY) {
                                turnHorizontal = true;
                                recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            firstMove = false;
                        }
                        if (!turnHorizontal) {
                            // Direction -1 checks scrolling toward the top; at the top, dragging
                            // down goes to the parent.
                            if (!ViewCompat.canScrollVertically(recyclerView, -1)) {
                                recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        // Each move is measured from the previous one instead of from the first
                        // down, so the slop test applies to each step.
                        downY = event.getY();
                        downX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        recyclerView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returns false so the RecyclerView still handles the event and scrolls as usual.
                return false;
            }
        });

        // Clicking a row opens trading at that row's price in activity layout; elsewhere a click
        // switches views.
        recyclerView.addOnItemTouchListener(recyclerItemClickListener = new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (shouldUseActivityLayout()) {
                    TypedDataMap dataMap = buySellAdapter.getRow(position);
                    String price = DataFormatter.SYMBOL_DASH;
                    DataKey<String> priceKey = buySellAdapter.getPriceKey();
                    if (null != dataMap) {
                        price = dataMap.get(priceKey);
                    }
                    // Dash rows are levels with no price, so they do not open trading.
                    if (!DataFormatter.SYMBOL_DASH.equals(price)) {
                        ((StockActivity) activityRef.get()).forwardToTradeFragment(price);
                    }
                } else {
                    toggleChartMode();
                }
            }

            @Override
            public void onItemLongPress(View view, int position) {
            }
        }));
    }

    /**
     * Builds a depth-quote request for the stock's market-qualified code and the six fields the
     * rows and quote need. It runs in the HK market session and hands each result to
     * handleBuySellData.
     */
    private Job createDepthQuoteJob(Stock stock, boolean isSubscribe) {
        TypedDataMap requestDataMap = new TypedDataMap();
        // Without pushType the request is treated as a subscription; REQUEST asks for a single
        // reply.
        if (!isSubscribe) {
            requestDataMap.put2(NatureProtocol.pushType, PushType.REQUEST);
        }
        SocketField[] adapterField = new SocketField[]{DepthQuoteProtocol.askBid10Array, DepthQuoteProtocol.preClosePrice
                , DepthQuoteProtocol.lastPrice, DepthQuoteProtocol.priceScale, DepthQuoteProtocol.displayDecimal, DepthQuoteProtocol.weiSellRatio};
        requestDataMap.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        requestDataMap.put2(DepthQuoteProtocol.fieldIdList, adapterField);
        return SocketRequestBuilder.of(new DepthQuoteProtocol(), "BuySellAndDealDetailChartFragment-P5512" + requestTagSuffix)
                .request(requestDataMap)
                .bind(this)
                .session(MarketSessionLife.HK)
                .build()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap dataMap = job.getResult();
                        handleBuySellData(dataMap);
                        return;
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.e("onFail p5512");
                    }
                })
                .build();
    }

    /**
     * The adapter's current data is copied and changed, then swapped in, so the copy the list is
     * drawing is never edited in place. A full packet replaces the snapshot and an incremental one
     * merges into it. The chart layer is updated the same way. Failures are logged and the old
     * rows stay.
     */
    private void handleBuySellData(TypedDataMap dataMap) {
        try {
            final BuySellAdapter.BuySellData buyData = buySellAdapter.getSellData().copy();

            // PackageCodec.attr must be present; if it is missing, the catch below logs the
            // exception and nothing changes.
            if (dataMap.get(PackageCodec.attr).isIncremental()) {
                buySellLayer.updateQuote(dataMap.get(DepthQuoteProtocol.fieldValues));
                buyData.applyUpdate(dataMap.get(DepthQuoteProtocol.fieldValues));
            } else {
                buySellLayer.setQuote(dataMap.get(DepthQuoteProtocol.fieldValues));
                buyData.setSnapshot(dataMap.get(DepthQuoteProtocol.fieldValues));
            }

            // Stored here at once so the next packet copies the newest state even before the UI
            // runnable has run.
            buySellAdapter.setSellData(buyData);
            chartView.drawLayer(buySellLayer);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    buySellAdapter.setBuyData(buyData);
                    // The first data attaches the adapter and centres the ask/bid boundary; later
                    // packets only refresh the rows.
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(buySellAdapter);
                        linearLayoutManager.scrollToPositionWithOffset(10, recyclerView.getHeight() / 2);
                    } else {
                        buySellAdapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception e) {
            Logger3.e("L2SHBuyDealFragment", "Exception handlerHKBuySellData " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds a trade-list request for time, price, volume, trade number, trade flag and date. The
     * flag is COUNT and extPara1Field is 20, the same number of rows the layers keep when
     * appending.
     */
    private Job createDealDetailJob(Stock stock, boolean isSubscribe) {
        TypedDataMap codePara = new TypedDataMap();
        if (!isSubscribe) {
            codePara.put2(NatureProtocol.pushType, PushType.REQUEST);
        }
        codePara.put2(FuturesTradeListCodec.codeField, stock.getStockCodeWithMarket());
        codePara.put2(FuturesTradeListCodec.fieldIdList, new SocketField[]{FuturesTradeListCodec.liTimeField,
                FuturesTradeListCodec.liPriceField, FuturesTradeListCodec.liVolumeField, FuturesTradeListCodec.liTradeNumField, FuturesTradeListCodec.tradeFlagField,
                FuturesTradeListCodec.liDateField});
        codePara.put2(FuturesTradeListCodec.flagField, RequestType.COUNT);
        codePara.put2(FuturesTradeListCodec.extPara1Field, 20);
        return SocketRequestBuilder.of(new FuturesTradeListCodec(), "BuySellAndDealDetailChartFragment-P5514" + requestTagSuffix)
                .request(codePara)
                .bind(this)
                .session(MarketSessionLife.HK)
                .build()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap dataMap = job.getResult();
                        handleDealDetailData(dataMap);
                        return;
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.e("onFail p5514");
                    }
                })
                .build();
    }

    /**
     * A full reply sets the scaling values and replaces both layers' trade lists. An incremental
     * reply is appended, and each layer keeps only its last 20 trades. Both charts are redrawn
     * either way.
     */
    private void handleDealDetailData(TypedDataMap dataMap) {
        // Incremental packets depend on a full reply having arrived earlier, because the append
        // methods merge into the stored table.
        if (!dataMap.get(PackageCodec.attr).isIncremental()) {
            decNum = dataMap.get(FuturesTradeListCodec.decNumField).shortValue();
            oriNum = dataMap.get(FuturesTradeListCodec.oriNumField).shortValue();
            lastClose = dataMap.get(FuturesTradeListCodec.lastCloseField).intValue();
            buySellLayer.setDealDetail(dataMap);
            dealDetailLayer.setData(dataMap);
        } else {
            buySellLayer.appendDeals(dataMap);
            dealDetailLayer.appendDetails(dataMap);
        }
        chartView.drawLayer(buySellLayer);
        dealDetailChartView.drawLayer(dealDetailLayer);
    }

    /**
     * Uses the superclass's portrait flag; the "more trades" strip is drawn only in portrait and
     * outside the landscape self-stock chart mode.
     */
    private boolean shouldShowStall() {
        return portrait && getMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }

    /**
     * Always shows 20 rows: ten ask levels above ten bid levels. Rows are rebuilt as a whole from
     * the depth snapshot, not edited one at a time.
     */
    private static class BuySellAdapter extends RecyclerView.Adapter<BuyDealSeatViewHolder> {
        LayoutInflater inflater;
        BuySellData buyData;
        BuySellData sellData;

        BuySellAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
            buyData = new BuySellData();
            sellData = new BuySellData();
        }

        public void setBuyData(BuySellData data) {
            buyData = data;
        }

        public void setSellData(BuySellData data) {
            sellData = data;
        }

        public BuySellData getSellData() {
            return sellData;
        }

        /**
         * Holds one depth snapshot, the 20 formatted rows built from it, and the ratio value.
         * Methods that change it are synchronized, and copy() deep-copies it so the UI and
         * background threads can each hold their own instance.
         */
        static class BuySellData implements Cloneable {
            static DataKey<String> priceKey = DataKey.of("price");
            static DataKey<String> noKey = DataKey.of("no");
            static DataKey<Integer> priceColorKey = DataKey.of("priceColor");
            static DataKey<String> volumeKey = DataKey.of("volume");
            static DataKey<String> seatKey = DataKey.of("seat");
            TypedDataMap snapshot;
            /**
             * Starts as 20 placeholder rows with dashes and "(0)", so the list can bind before any
             * data arrives.
             */
            TypedDataMap[] rows = buildRows(null);

            /**
             * Taken from the weiSellRatio field; onBindViewHolder passes 10000 minus this value to
             * the ratio bar.
             */
            private Long weiBuyRatio;

            @Override
            protected Object clone() throws CloneNotSupportedException {
                return copy();
            }

            /**
             * Clones the full packet so later merges do not change the caller's map.
             */
            public synchronized void setSnapshot(TypedDataMap d1) {
                snapshot = (TypedDataMap) d1.clone();
                rows = buildRows(snapshot);
                weiBuyRatio = d1.get(DepthQuoteProtocol.weiSellRatio);
            }

            /**
             * Incremental fields are merged into the stored askBid10Array and all 20 rows are
             * rebuilt. Without an earlier full snapshot the update is logged and dropped.
             */
            public synchronized void applyUpdate(TypedDataMap d1) {
                if (null == snapshot || null == d1) {
                    Logger2.e("L2HKBuyDealFragment", "updateBuySellData error!");
                    return;
                }
                TypedDataMap ab = snapshot.get(DepthQuoteProtocol.askBid10Array);
                if (null != ab) {
                    ab.putAll(d1);
                }
                rows = buildRows(snapshot);
                // A packet without the ratio field keeps the previous ratio.
                Long bs = d1.get(DepthQuoteProtocol.weiSellRatio);
                if (null != bs) {
                    weiBuyRatio = bs;
                }
            }

            /**
             * Row i maps to a level label: i = 0 gives "卖10", i = 9 gives "卖1", i = 10 gives "买1"
             * and i = 19 gives "买10". With a null map every row keeps its dash placeholders.
             */
            private TypedDataMap[] buildRows(TypedDataMap d1) {
                TypedDataMap[] rows = new TypedDataMap[20];
                for (int i = 0; i < 20; i++) {
                    TypedDataMap dataMap = new TypedDataMap();
                    // The label is built the same way whether or not data is present, so
                    // placeholder rows are still labelled.
                    String no = i < 10 ? "卖" + (10 - i) : "买" + (i - 9);

                    dataMap.put2(noKey, no);

                    String price = DataFormatter.SYMBOL_DASH;
                    String volume = DataFormatter.SYMBOL_DASH;
                    String seat = "(0)";
                    Integer color = SkinColors.getSkinColor(R.color.equal_white);

                    if (null != d1) {
                        short precision = d1.get(DepthQuoteProtocol.priceScale).shortValue();
                        short decision = d1.get(DepthQuoteProtocol.displayDecimal).shortValue();
                        long preclose = d1.get(DepthQuoteProtocol.preClosePrice).longValue();
                        long[] buy10Array = BuyDealDrawUtil.getLevelValues(d1.get(DepthQuoteProtocol.askBid10Array), i);
                        price = DataFormatter.formatOuterPrice(buy10Array[0], precision, decision);
                        // As used here, level values hold price at index 0, seat count at 1 and
                        // volume at 2. Volume shows a dash only when both price and volume are
                        // zero.
                        volume = (0 == buy10Array[0] && 0 == buy10Array[2]) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatMoneyOuter2(buy10Array[2]);
                        seat = "(" + String.valueOf(buy10Array[1]) + ")";
                        color = BuyDealDrawUtil.toDisplayColor(DataFormatter.getColor(buy10Array[0], preclose));
                    }

                    dataMap.put2(priceColorKey, color);
                    dataMap.put2(priceKey, price);
                    dataMap.put2(volumeKey, volume);
                    dataMap.put2(seatKey, seat);
                    rows[i] = dataMap;
                }
                return rows;
            }

            /**
             * super.clone gives a shallow copy; the snapshot, the rows array and every row map are
             * then cloned so edits to the copy leave the original alone. weiBuyRatio is shared,
             * which is harmless because it is an immutable Long.
             */
            protected BuySellData copy() throws CloneNotSupportedException {
                BuySellData res = (BuySellData) super.clone();
                if (snapshot != null) {
                    res.snapshot = (TypedDataMap) snapshot.clone();
                }
                if (rows != null) {
                    res.rows = rows.clone();
                    for (int i = 0; i < rows.length; i++) {
                        res.rows[i] = (TypedDataMap) rows[i].clone();
                    }
                }
                return res;
            }
        }

        public DataKey<String> getPriceKey() {
            return BuySellData.priceKey;
        }

        /**
         * Reads the bid-side instance, which the UI thread sets in handleBuySellData, so clicks
         * and binding see what is on screen.
         */
        public TypedDataMap getRow(int position) {
            return buyData.rows[position];
        }

        @Override
        public BuyDealSeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.list_item_hk_buysell, parent, false);
            return new BuyDealSeatViewHolder(view);

        }

        @Override
        public void onBindViewHolder(BuyDealSeatViewHolder holder, int position) {
            TypedDataMap data = getRow(position);
            // Position 9 is the last ask row ("卖1"), just above the bids, so the ratio bar sits on
            // the boundary. For a stored ratio of 3000, the bar gets 7000.
            if (position == 9) {
                holder.ratioBar.setVisibility(View.VISIBLE);
                // Without a ratio the bar stays visible but is not updated.
                if (buyData.weiBuyRatio != null) {
                    holder.ratioBar.setWeiBuyRatio(10000L - buyData.weiBuyRatio);
                }
            } else {
                holder.ratioBar.setVisibility(View.GONE);
            }
            try {
                String price = data.get(BuySellData.priceKey);
                String volume = data.get(BuySellData.volumeKey);
                holder.noText.setText(data.get(BuySellData.noKey));
                holder.priceText.setTextColor(data.get(BuySellData.priceColorKey).intValue());
                holder.priceText.setText(price);
                holder.amountText.setText(volume);
                String seatCount = data.get(BuySellData.seatKey);
                holder.seatText.setText(seatCount);
            } catch (Exception e) {
                Logger3.logException(e);
            }
        }

        @Override
        public int getItemCount() {
            return 20;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Draws the chart view: the quote band at the top, an arrow band, then as many trade rows as
     * fit. The "more trades" strip sits at the bottom when shouldShowStall allows it. Its state is
     * set from background threads and read in draw, so every method that touches it is
     * synchronized.
     */
    private class BuySellLayer extends ChartView.Layer {

        TypedDataMap dealDetail;
        TypedDataMap quote;
        final int rowHeight = ScreenUtils.dpToPx(16);
        final int fixedHeight = 22;
        /**
         * Starting value only; drawWithSize recomputes it on every draw, and getTouchAreas uses
         * whatever value the last draw left.
         */
        int stallHeight = shouldShowStall() ? ScreenUtils.dpToPx(fixedHeight) : 0;
        Paint paint = new Paint();
        Bitmap arrowIcon;

        /**
         * Scales the down-arrow bitmap to the text height (descent − top); if decoding fails
         * arrowIcon stays null.
         */
        BuySellLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12));
            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            Paint.FontMetrics fm = paint.getFontMetrics();
            int arrowHeight = (int) Math.ceil(fm.descent - fm.top);
            Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_down_buysell);
            if (null != bitmap) {
                arrowIcon = Bitmap.createScaledBitmap(bitmap, arrowHeight, arrowHeight, false);
            }
        }

        /**
         * The clone keeps later appends from changing the job's result map.
         */
        public synchronized void setDealDetail(TypedDataMap d1) {
            dealDetail = (TypedDataMap) d1.clone();
        }

        /**
         * Appends new trades after the stored ones and keeps the newest 20. With 18 stored and 5
         * new, the 23-long array is cut to indices 3 to 22. Expects setDealDetail to have stored a
         * table first; an empty or missing new table is logged and ignored.
         */
        public synchronized void appendDeals(TypedDataMap d1) {
            TypedDataMap[] newDeals = d1.get(FuturesTradeListCodec.tableData);
            if (null == newDeals || newDeals.length == 0) {
                Logger2.e("L2HKBuyDealFragment", "appendDealDetail error!");
                return;
            }
            TypedDataMap[] originDeals = dealDetail.get(FuturesTradeListCodec.tableData);

            TypedDataMap[] result = new TypedDataMap[newDeals.length + originDeals.length];
            System.arraycopy(originDeals, 0, result, 0, originDeals.length);
            System.arraycopy(newDeals, 0, result, originDeals.length, newDeals.length);
            if (result.length > 20) {
                result = Arrays.copyOfRange(result, result.length - 20, result.length);
            }
            dealDetail.put2(FuturesTradeListCodec.tableData, result);
        }

        /**
         * Clones the packet and copies its top-level weiSellRatio into the cloned askBid10Array,
         * so the level map held in quote carries that value alongside the levels.
         */
        public synchronized void setQuote(TypedDataMap d1) {
            quote = (TypedDataMap) d1.clone();
            TypedDataMap ab = quote.get(DepthQuoteProtocol.askBid10Array);
            if (ab != null) {
                ab.put2(DepthQuoteProtocol.weiSellRatio, d1.get(DepthQuoteProtocol.weiSellRatio));
            }
        }

        /**
         * Merges incremental level fields into the stored askBid10Array; ignored if no full quote
         * has been set yet.
         */
        public synchronized void updateQuote(TypedDataMap d1) {
            if (null == quote || null == d1) {
                Logger2.e("L2HKBuyDealFragment", "updateBuySellData error!");
                return;
            }
            quote.get(DepthQuoteProtocol.askBid10Array).putAll(d1);
        }

        /**
         * Splits the layer into the area above the strip (switches views) and the strip itself
         * (opens more trades); when the strip height is 0, the second area is empty.
         */
        @Override
        public ChartView.Layer.TouchArea[] getTouchAreas() {
            Rect r1 = new Rect(0, 0, getWidth(), getHeight() - stallHeight);
            Rect r2 = new Rect(0, getHeight() - stallHeight, getWidth(), getHeight());

            return new ChartView.Layer.TouchArea[]{new TouchArea("按钮上方区域", r1), new TouchArea("更多成交", r2)};
        }

        @Override
        public void onTargetTouched(ChartView.Layer.TouchArea area) {
            if (area.name.equals("更多成交")) {
                openMoreActivity();
            } else {
                toggleChartMode();
            }
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            drawWithSize(canvas);
        }

        /**
         * In dp terms: the quote band is 2 × 16 + 10 = 42dp and the arrow band ends at 42 + 16 + 3
         * = 61dp. On a 300dp canvas with the 22dp strip, 300 − 22 − 61 = 217dp remains, so 13
         * trade rows are drawn.
         */
        private void drawWithSize(Canvas canvas) {
            int height = canvas.getHeight();
            int width = canvas.getWidth();
            // Recomputed on each draw because the orientation or mode may have changed since the
            // layer was built.
            if (shouldShowStall()) {
                stallHeight = ScreenUtils.dpToPx(fixedHeight);
                Rect btnRect = new Rect(0, height - stallHeight, width, height);
                BuyDealDrawUtil.drawMoreButton(canvas, btnRect, paint);
            } else {
                stallHeight = 0;
            }

            height -= stallHeight;

            float topHeight = rowHeight * 2 + ScreenUtils.dpToPx(10);
            RectF rect1 = new RectF(0, 0, width, topHeight);
            float separator = rowHeight + topHeight + ScreenUtils.dpToPx(3);
            RectF rect2 = new RectF(0, topHeight, width, separator);

            RectF rect3 = new RectF(0, separator, width, height);

            // Only whole rows are counted, and never more than the 20 trades kept by appendDeals.
            int rowsCount = Math.min((int) (rect3.height() / rowHeight), 20);

            BuyDealDrawUtil.drawQuote(canvas, rect1, paint, quote);// draw quote
            BuyDealDrawUtil.drawArrow(canvas, rect2, paint, arrowIcon);// draw arrow
            BuyDealDrawUtil.drawDealDetail(canvas, rect3, paint, dealDetail, rowsCount, decNum, oriNum, lastClose);// draw deal detail
        }

    }

    /**
     * Draws the small trade chart under the list: an up-arrow band of one row plus 3dp, then as
     * many of the stored trades as fit, up to 20. It shares decNum, oriNum and lastClose with
     * BuySellLayer.
     */
    private class DealDetailLayer extends ChartView.Layer {
        TypedDataMap data;
        final int rowHeight = ScreenUtils.dpToPx(16);
        Bitmap arrowIcon;
        Paint paint = new Paint();

        DealDetailLayer() {
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12));
            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            Paint.FontMetrics fm = paint.getFontMetrics();
            int arrowHeight = (int) Math.ceil(fm.descent - fm.top);
            Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_up_buysell);
            if (null != bitmap) {
                arrowIcon = Bitmap.createScaledBitmap(bitmap, arrowHeight, arrowHeight, false);
            }
        }

        public synchronized void setData(TypedDataMap d1) {
            data = (TypedDataMap) d1.clone();
        }

        /**
         * Same append-and-trim-to-20 rule as BuySellLayer.appendDeals, and it likewise needs
         * setData to have stored a table first.
         */
        public synchronized void appendDetails(TypedDataMap d1) {
            TypedDataMap[] newDetails = d1.get(FuturesTradeListCodec.tableData);
            if (null == newDetails || newDetails.length == 0) {
                Logger2.e("L2HKBuyDealFragment", "appendDealDetail error!");
                return;
            }
            TypedDataMap[] originDetails = data.get(FuturesTradeListCodec.tableData);

            TypedDataMap[] result = new TypedDataMap[originDetails.length + newDetails.length];
            System.arraycopy(originDetails, 0, result, 0, originDetails.length);
            System.arraycopy(newDetails, 0, result, originDetails.length, newDetails.length);
            if (result.length > 20) {
                result = Arrays.copyOfRange(result, result.length - 20, result.length);
            }
            data.put2(FuturesTradeListCodec.tableData, result);
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            RectF rect1 = new RectF(0, 0, width, rowHeight + ScreenUtils.dpToPx(3));
            RectF rect2 = new RectF(0, rect1.bottom, width, height);

            // For example, a 127dp-tall view leaves 127 − 19 = 108dp under the arrow band, which
            // fits 6 rows of 16dp.
            int rowsCount = Math.min((int) (rect2.height() / rowHeight), 20);

            BuyDealDrawUtil.drawArrow(canvas, rect1, paint, arrowIcon);
            BuyDealDrawUtil.drawDealDetail(canvas, rect2, paint, data, rowsCount, decNum, oriNum, lastClose);
        }
    }
}
