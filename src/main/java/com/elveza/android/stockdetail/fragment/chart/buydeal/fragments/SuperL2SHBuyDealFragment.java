/*
 * Shows a stock's order book as a 20-row list and its recent trades as two chart layers. The data
 * comes from two socket jobs: P5056 returns quotes (book levels, decimal count, reference prices)
 * and P5058 returns trade detail tables. onBindStock builds the list, adapter and layers.
 * onActivate restores the list-or-chart mode and starts both jobs, so the views must be bound
 * before any response arrives. Each quote response rebuilds a BookSnapshot, hands it to the
 * adapter on the UI thread and redraws both charts. Each trade response replaces or extends the
 * detail table held by both layers. priceScale and yesterdaySettle are set only from full quote
 * packets and are read by row building and drawing.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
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

import com.elveza.android.activity.HorizontalSuperLv2Activity;
import com.elveza.android.activity.SuperLv2Activity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentStrictLife;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealViewHolder;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.RecyclerItemClickListener;
import com.elveza.android.ui.StockSuperL2Item;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Arrays;

/**
 * Holds the widgets, the two chart layers and the quote state shared between the job callbacks,
 * the adapter and the layers; the layers read priceScale, yesterdaySettle and depthLevels straight
 * from this instance.
 */
public class SuperL2SHBuyDealFragment extends AbsBuyDealFragment {

    private View rootView;
    private RecyclerView listView;
    private ChartView buyChart;
    private ChartView sellChart;

    private DealAdapter adapter;
    private RecyclerItemClickListener touchListener;
    private LinearLayoutManager layoutManager;
    private ViewGroup chartContainer;
    private BuyLayer buyLayer;
    private SellLayer sellLayer;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Caps how many trade detail rows are requested, kept after merging and drawn by either layer.
     */
    private int depthLevels = 20;
    /**
     * -1 means the decimal count is unknown; while it is -1, buildRows leaves every price and
     * volume as a dash.
     */
    private int priceScale = -1;
    /**
     * Reference price that prices are compared against to pick their colour; filled from the
     * settlement price or the previous price of a full quote packet.
     */
    private long yesterdaySettle = 0;
    /**
     * Quote merged across packets: a full packet replaces it and an incremental packet is merged
     * into it. A clone is broadcast after each response.
     */
    private TypedDataMap lastData = new TypedDataMap();

    // 0: 显示买卖盘列表，1: 显示图表
    private static byte chartVisibleMode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the buy chart and the container are looked up here; the list and the sell chart are
        // found inside the container by initViews.
        rootView = inflater.inflate(R.layout.fragment_buysell_dealdetail, container, false);
        buyChart = (ChartView) rootView.findViewById(R.id.chart_view);
        chartContainer = (ViewGroup) rootView.findViewById(R.id.layer_l2_buysell);
        return rootView;
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelJobs();
        priceScale = -1;
        yesterdaySettle = 0;
        if (buyChart != null) {
            buyChart.removeAllLayer();
        }
        if (sellChart != null) {
            sellChart.removeAllLayer();
        }
        Logger3.debug("SuperL2SHBuyDealFragment", "onReset");
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        // initViews creates the adapter and both layers that the P5056 and P5058 callbacks use
        // directly, so it must run before sendRequest fires in onActivate.
        initViews();
        updateLayoutListener();
        Logger3.debug("SuperL2SHBuyDealFragment", "onBindStock:" + stock.getStockCodeWithMarket());
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        // chartVisibleMode is static, so the mode last chosen by any instance is reapplied on each
        // activation.
        applyChartVisibility(chartVisibleMode);
        sendRequest();
        Logger3.debug("SuperL2SHBuyDealFragment", "onActivate");
    }

    private void sendRequest() {
        Logger3.debug("SuperL2SHBuyDealFragment", "sendRequest");
        // Both jobs start together; their responses arrive independently, and P5058 drawing uses
        // whatever priceScale the quote has set by then.
        requestP5056(stock);
        requestP5058(stock);
    }

    private void updateLayoutListener() {
        if (chartContainer == null) {
            return;
        }
        // Drops the listener from a previous bind before installing a new one, so rebinding does
        // not stack listeners on the same observer.
        chartContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            int lastHeight = 0;
            final int minHeightPx = ScreenUtils.dpToPx(70);
            // When the container is exactly thresholdPx tall, both branches give minHeightPx
            // (thresholdPx − BASE_HEIGHT), so the sell chart height is continuous across the
            // threshold.
            final int thresholdPx = minHeightPx + L2HKBuyDealFragment.BASE_HEIGHT;

            @Override
            public void onGlobalLayout() {
                if (chartContainer == null || sellChart == null) {
                    return;
                }
                int currentHeight = chartContainer.getMeasuredHeight();
                // Returning early when the height is unchanged matters because setLayoutParams
                // triggers another layout pass, which would call this listener again.
                if (currentHeight == lastHeight) {
                    return;
                }
                lastHeight = currentHeight;
                ViewGroup.LayoutParams layoutParams = sellChart.getLayoutParams();
                if (currentHeight > thresholdPx) {
                    layoutParams.height = currentHeight - L2HKBuyDealFragment.BASE_HEIGHT;
                } else {
                    layoutParams.height = minHeightPx;
                }
                sellChart.setLayoutParams(layoutParams);
            }
        };
        chartContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void requestP5058(Stock stock) {
        // Passing true leaves out the pushType entry; the detail count requested is depthLevels.
        dealJob = buildP5058Job(stock, depthLevels, true);
        dealJob.start();
    }

    /**
     * 构建5058请求
     */
    private Job buildP5058Job(Stock stock, int limit, boolean isExpand) {
        TypedDataMap params = new TypedDataMap();
        // Every call site in this class passes true, so this REQUEST entry is only added by
        // callers that pass false.
        if (!isExpand) {
            params.put2(NatureProtocol.pushTypeKey, PushType.REQUEST);
        }
        params.put2(TradeDataProtocol.code, stock.getStockCodeWithMarket());
        params.put2(TradeDataProtocol.fieldIdList, new SocketField[]{
                TradeDataProtocol.iTime, TradeDataProtocol.liPrice, TradeDataProtocol.liVolume,
                TradeDataProtocol.liTradeNum, TradeDataProtocol.cTradeFlag
        });
        // COUNT with extPara1 asks for a number of trade rows, here limit, for the five listed
        // fields.
        params.put2(TradeDataProtocol.flag, RequestType.COUNT);
        params.put2(TradeDataProtocol.extPara1, limit);

        // The tag carries requestTagSuffix, and bindTo ties the job to this fragment; success
        // hands the packet to deliverData and failure is only logged.
        return SocketRequestBuilder.create(new TradeDataProtocol(), "SuperL2SHBuyDealFragment-P5058" + requestTagSuffix)
                .params(params)
                .bindTo(this)
                .session(MarketSessionLife.COMM)
                .buildRequest()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getData();
                        deliverData(data);
                    }
                }).onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.error("onFail p5058");
                    }
                })
                .submit();
    }

    /**
     * The attr flag separates full packets (false) from incremental ones (true). A full packet
     * replaces each layer's detail table; an incremental one is appended and trimmed to
     * depthLevels. Both layers get the same data and both charts redraw.
     */
    private void deliverData(TypedDataMap data) {
        if (!data.get(PackageCodec.attr).asBoolean()) { // 全量包
            buyLayer.setDetailSnapshot(data);
            sellLayer.setDetailSnapshot(data);
        } else { // 增量包
            buyLayer.appendDealDetails(data);
            sellLayer.appendDealDetails(data);
        }
        buyChart.drawLayer(new ChartView.Layer[]{buyLayer});
        sellChart.drawLayer(new ChartView.Layer[]{sellLayer});
    }

    private void requestP5056(Stock stock) {
        quoteJob = buildP5056Job(stock, true);
        quoteJob.start();
    }

    /**
     * Requests the previous price, settlement price, decimal count, the bid/ask table and
     * weiBuyPer, the value that feeds the ratio bar.
     */
    private Job buildP5056Job(Stock stock, boolean isExpand) {
        final TypedDataMap params = new TypedDataMap();

        if (!isExpand) {
            params.put2(NatureProtocol.pushTypeKey, PushType.REQUEST);
        }

        params.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());

        SocketField[] p5056FieldBT = new SocketField[]{StockQuoteProtocol.prePrice, StockQuoteProtocol.preSettlementPrice, StockQuoteProtocol.decimalNum, StockQuoteProtocol.reqAskBid5, StockQuoteProtocol.weiBuyPer};
        params.put2(StockQuoteProtocol.fieldIdList, p5056FieldBT);

        return SocketRequestBuilder.create(new StockQuoteProtocol(), "SuperL2SHBuyDealFragment-P5056" + requestTagSuffix)
                .params(params)
                .buildRequest()
                .lifecycle(new FragmentStrictLife(this))
                .session(MarketSessionLife.COMM)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The book and charts are updated from the raw packet before lastData is
                        // merged, so handleBuySellData never sees the merged map.
                        handleBuySellData(job.getData());

                        TypedDataMap data = job.getData();
                        if (data.get(PackageCodec.attr).asBoolean()) { // 增量包
                            StockQuoteProtocol.mergeQuote(lastData, data);
                        } else { // 全量包
                            lastData = data;
                        }
                        // lastData is cloned because later increments merge into it in place, and
                        // receivers of the broadcast should not see those changes.
                        broadcastDealData((TypedDataMap) lastData.clone());
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.warn("onFail P5056");
                    }
                })
                .submit();
    }

    /**
     * 发送当前股票的行情数据
     *
     * @param data 行情数据
     */
    private void broadcastDealData(TypedDataMap data) {
        // Wraps the quote under the StockSuperL2Item broadcast key before dispatching it.
        TypedDataMap params = new TypedDataMap();
        params.put2(StockSuperL2Item.ACTION_BROADCAST_BUY_DEAL_DATA, data);
        dispatchData(params);
    }

    /**
     * Builds the next book snapshot from the latest previous snapshot, stores it as previous at
     * once, publishes it as current on the UI thread, then redraws both charts. Any exception, for
     * example from an update arriving before initViews, is logged and the packet is dropped.
     */
    private void handleBuySellData(TypedDataMap data) {
        try {
            boolean isIncremental = data.get(PackageCodec.attr).asBoolean();
            TypedDataMap values = data.get(StockQuoteProtocol.fieldValues);
            if (!isIncremental) {
                // The decimal count is only read from full packets; incremental packets keep the
                // value from the last full one.
                priceScale = values.get(StockQuoteProtocol.decimalNum).shortValue();
            }
            // Works on a deep copy so the snapshot the list is binding from on the UI thread is
            // never changed under it.
            DealAdapter.BookSnapshot snapshot = adapter.getPreviousBook().copy();
            if (!isIncremental) {
                // Stocks flagged to use yesterday's settlement price compare against
                // preSettlementPrice; all others compare against prePrice.
                if (stock.isUseYesterdaySettle()) {
                    yesterdaySettle = values.get(StockQuoteProtocol.preSettlementPrice);
                } else {
                    yesterdaySettle = values.get(StockQuoteProtocol.prePrice);
                }
                snapshot.setQuote(values);
                buyLayer.setQuoteSnapshot(values);
            } else {
                snapshot.applyUpdate(values);
                buyLayer.updateBuySellData(values);
            }
            // previousBook is replaced right away on the calling thread, so the next packet builds
            // on this one even if the UI runnable has not yet run.
            adapter.setPreviousBook(snapshot);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setCurrentBook(snapshot);
                    // A missing adapter marks the first quote. The adapter is attached and item 10
                    // (buy level 1) is scrolled to half the list height, which puts the sell/buy
                    // boundary in the middle.
                    if (listView.getAdapter() == null) {
                        listView.setAdapter(adapter);
                        layoutManager.scrollToPositionWithOffset(10, listView.getHeight() / 2);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // Quote packets update buyLayer's title data, so both charts are redrawn here as well
            // as after trade packets.
            buyChart.drawLayer(new ChartView.Layer[]{buyLayer});
            sellChart.drawLayer(new ChartView.Layer[]{sellLayer});
        } catch (Exception e) {
            Logger3.error("L2SHBuyDealFragment", "exception handleBuySellData:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns without doing anything when there is no container or no context; otherwise it
     * rebuilds the layers, layout manager and adapter on every bind.
     */
    private void initViews() {
        if (chartContainer == null) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }

        listView = (RecyclerView) chartContainer.findViewById(R.id.rv_level2);
        sellChart = (ChartView) chartContainer.findViewById(R.id.chart_view_dealdetail);
        // The lookup label and separator from the shared layout are hidden for this market.
        chartContainer.findViewById(R.id.tv_lookup_thousand_buysell).setVisibility(View.GONE);
        chartContainer.findViewById(R.id.separator_line).setVisibility(View.GONE);

        // Fresh layers replace any from a previous bind, so earlier trade and quote data is
        // discarded.
        buyLayer = new BuyLayer();
        buyChart.drawLayer(new ChartView.Layer[]{buyLayer});
        sellLayer = new SellLayer();
        sellChart.drawLayer(new ChartView.Layer[]{sellLayer});

        layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        // The adapter stays detached until the first quote arrives; the touch handling below uses
        // a null adapter to mean the list has no data yet.
        listView.setAdapter(null);
        adapter = new DealAdapter(context);

        listView.clearOnScrollListeners();

        //点击事件
        chartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChartVisibility();
            }
        });
        // Removes the listener from a previous bind before adding the new one, so taps are not
        // handled twice.
        listView.removeOnItemTouchListener(touchListener);
        listView.addOnItemTouchListener(touchListener = new RecyclerItemClickListener(context, listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In landscape, a tapped row's price goes to the hosting activity's trade screen
                // or trade code; in portrait, the tap only toggles the view.
                if (isActivityLandscape()) {
                    TypedDataMap dataMap = adapter.getRow(position);
                    String price = DataFormatter.SYMBOL_DASH;
                    if (dataMap != null) {
                        price = dataMap.get(adapter.getPriceKey());
                    }

                    // Rows still showing a dash have no price yet and are ignored.
                    if (!DataFormatter.SYMBOL_DASH.equals(price)) {
                        if (activityRef.get() instanceof SuperLv2Activity) {
                            ((SuperLv2Activity) activityRef.get()).forwardToTradeFragment(price);
                        } else if (activityRef.get() instanceof HorizontalSuperLv2Activity) {
                            ((HorizontalSuperLv2Activity) activityRef.get()).updateTradeCode(price);
                        }
                    }
                } else {
                    toggleChartVisibility();
                }
            }

            @Override
            public void onItemLongPress(View view, int position) {
            }
        }));
        // Decides, per gesture, whether the list or its parent handles the drag. It always returns
        // false so the RecyclerView still gets every event.
        listView.setOnTouchListener(new View.OnTouchListener() {
            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            boolean isFirstMove;
            float startX, startY;
            boolean isHorizontal;

            private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // While no adapter is attached there are no rows to receive item clicks, so a
                // single tap on the empty list toggles the view here.
                if (gestureDetector.onTouchEvent(ev)) {
                    if (listView.getAdapter() == null) {
                        toggleChartVisibility();
                        return true;
                    }
                }

                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = ev.getX();
                        startY = ev.getY();
                        isFirstMove = true;
                        isHorizontal = false;

                        // With data present, the parent is stopped from stealing the gesture so
                        // the list can scroll; without data, the parent may take it.
                        if (listView.getAdapter() == null) {
                            listView.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            listView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float distanceX = ev.getX() - startX;
                        float distanceY = ev.getY() - startY;
                        float absX = Math.abs(distanceX);
                        float absY = Math.abs(distanceY);

                        // Moves inside the touch slop decide nothing yet.
                        if (absX < touchSlop && absY < touchSlop) {
                            return false;
                        }

                        // The first move beyond the slop fixes the direction: a mostly horizontal
                        // move, for example dx 30 and dy 10, hands the gesture back to the parent.
                        if (isFirstMove) {
                            if (absX > absY) {
                                isHorizontal = true;
                                listView.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            isFirstMove = false;
                        }

                        // During a vertical drag, once the list cannot scroll further up
                        // (canScrollVertically with −1), the parent is allowed to intercept again.
                        if (!isHorizontal && !ViewCompat.canScrollVertically(listView, -1)) {
                            listView.getParent().requestDisallowInterceptTouchEvent(false);
                        }

                        // Resetting the start point makes later moves measure from the previous
                        // event, so the slop check applies to each step rather than to the total
                        // drag.
                        startY = ev.getY();
                        startX = ev.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        listView.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Mode 0 shows the list container and hides the buy chart; any other value does the opposite.
     */
    private void applyChartVisibility(byte chartVisibleMode) {
        if (chartContainer == null) {
            return;
        }

        if (chartVisibleMode == 0) {
            buyChart.setVisibility(View.INVISIBLE);
            chartContainer.setVisibility(View.VISIBLE);
        } else {
            buyChart.setVisibility(View.VISIBLE);
            chartContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Flips the view based on whether the buy chart is currently visible, stores the new mode in
     * the static field for later activations and reports the list state to StockTableTracker.
     */
    private void toggleChartVisibility() {
        if (buyChart.getVisibility() == View.VISIBLE) {
            buyChart.setVisibility(View.INVISIBLE);
            chartContainer.setVisibility(View.VISIBLE);
            chartVisibleMode = 0;
            StockTableTracker.setBuySellListShown(true);
        } else {
            buyChart.setVisibility(View.VISIBLE);
            chartContainer.setVisibility(View.INVISIBLE);
            chartVisibleMode = 1;
            StockTableTracker.setBuySellListShown(false);
        }
    }

    /**
     * The list always has 20 rows, 10 sell levels then 10 buy levels. currentBook is what is
     * drawn; previousBook is the base that the next packet is applied to.
     */
    private class DealAdapter extends RecyclerView.Adapter<BuyDealViewHolder> {
        LayoutInflater inflater;
        BookSnapshot currentBook;
        BookSnapshot previousBook;

        DealAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            currentBook = new BookSnapshot();
            previousBook = new BookSnapshot();
        }

        @Override
        public BuyDealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(BuyDealViewHolder holder, int position) {
            bindRow(holder, position);
        }

        @Override
        public int getItemCount() {
            return 20;
        }

        public BuyDealViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.list_item_hs_buysell, parent, false);
            return new BuyDealViewHolder(view);
        }

        public void bindRow(final BuyDealViewHolder viewHolder, int position) {
            final TypedDataMap row = getRow(position);
            // Position 9 is the last sell row (sell level 1), so the ratio bar sits just above the
            // buy side and shows the snapshot's weiBuyRatio.
            if (position == 9) {
                viewHolder.ratioBar.setVisibility(View.VISIBLE);
                viewHolder.ratioBar.setWeiBuyRatio(currentBook.weiBuyRatio);
            } else {
                viewHolder.ratioBar.setVisibility(View.GONE);
            }
            // A failure while filling one row is logged and leaves that row's views as they were.
            try {
                String price = row.get(currentBook.priceKey);
                String amount = row.get(currentBook.volumeKey);

                viewHolder.noText.setText(row.get(currentBook.noKey));
                viewHolder.priceText.setTextColor(row.get(currentBook.priceColorKey));
                viewHolder.priceText.setText(price);
                DataFormatter.DecimalTextDrawer.setDecimalText(viewHolder.amountText, amount);
            } catch (Exception e) {
                Logger3.logException(e);
            }
        }

        /**
         * There is no bounds check; callers pass list positions, which range from 0 to 19.
         */
        public TypedDataMap getRow(int position) {
            return currentBook.rows[position];
        }

        public DataKey<String> getPriceKey() {
            return currentBook.priceKey;
        }

        public void setCurrentBook(BookSnapshot snapshot) {
            currentBook = snapshot;
        }

        public void setPreviousBook(BookSnapshot snapshot) {
            previousBook = snapshot;
        }

        public BookSnapshot getPreviousBook() {
            return previousBook;
        }

        /**
         * An immutable-by-convention copy of the book: the quote, 20 prebuilt display rows and the
         * ratio. It is replaced rather than edited once the adapter holds it.
         */
        class BookSnapshot implements Cloneable {
            TypedDataMap quote;
            TypedDataMap[] rows = new TypedDataMap[20];
            Long weiBuyRatio;
            DataKey<String> priceKey = DataKey.of("price");
            DataKey<String> noKey = DataKey.of("no");
            DataKey<Integer> priceColorKey = DataKey.of("priceColor");
            DataKey<String> volumeKey = DataKey.of("volume");

            @Override
            protected Object clone() throws CloneNotSupportedException {
                return this.copy();
            }

            BookSnapshot() {
                // Starts with placeholder rows: labels set, prices and volumes as dashes, and the
                // neutral colour.
                rows = buildRows(null);
            }

            /**
             * Keeps its own clone of the quote and builds the rows from it; the ratio is read from
             * the packet passed in.
             */
            public synchronized void setQuote(TypedDataMap quote) {
                this.quote = (TypedDataMap) quote.clone();
                this.rows = buildRows(this.quote);
                this.weiBuyRatio = quote.get(StockQuoteProtocol.weiBuyPer);
            }

            /**
             * Incremental values are merged into the stored quote's reqAskBid5 table, and all 20
             * rows are rebuilt. Without a prior full quote the update is logged and ignored; a
             * missing weiBuyPer keeps the old ratio.
             */
            public synchronized void applyUpdate(TypedDataMap update) {
                if (this.quote == null || update == null) {
                    Logger2.error("SuperL2SHBuyDealFragment", "updateBuySellData error!");
                    return;
                }
                TypedDataMap t = this.quote.get(StockQuoteProtocol.reqAskBid5);
                if (t != null) {
                    t.putAll(update);
                }
                this.rows = buildRows(this.quote);
                Long ratio = update.get(StockQuoteProtocol.weiBuyPer);
                if (ratio != null) {
                    this.weiBuyRatio = ratio;
                }
            }

            /**
             * Builds the 20 display rows. Each row gets its price and volume from BuyDealDrawUtil,
             * and its colour from comparing the price with yesterdaySettle; all values stay as
             * dashes until both a quote and priceScale are known.
             */
            private TypedDataMap[] buildRows(TypedDataMap quote) {
                TypedDataMap[] rows = new TypedDataMap[20];
                for (int i = 0; i < 20; i++) {
                    TypedDataMap row = new TypedDataMap();
                    // Row labels run from the top down: i=0 gives 卖10, i=9 gives 卖1, i=10 gives 买1
                    // and i=19 gives 买10.
                    String noText = i < 10 ? "卖" + (10 - i) : "买" + (i - 9);
                    row.put2(noKey, noText);
                    String price = DataFormatter.SYMBOL_DASH;
                    String volume = DataFormatter.SYMBOL_DASH;
                    Integer priceColor = SkinColors.getSkinColor(R.color.equal_white);
                    if (quote != null && priceScale != -1) {
                        long[] priceVol = BuyDealDrawUtil.getLevelPriceVolume(quote.get(StockQuoteProtocol.reqAskBid5), i);
                        price = DataFormatter.formatPrice(priceVol[0], priceScale);
                        // A level whose price and volume are both 0 keeps a dashed volume, but its
                        // price is still formatted from 0.
                        if (priceVol[0] != 0 || priceVol[1] != 0) {
                            volume = DataFormatter.formatVolume2Hand(priceVol[1], StockMarketUtil.getVolumeUnit(getStock().getStockCodeWithMarket(), getStock().getStockType()), DataFormatter.FormatType.FORMAT_MONEYOUTER2);
                        }
                        priceColor = BuyDealDrawUtil.toColor(DataFormatter.getColor(priceVol[0], yesterdaySettle));
                    }
                    row.put2(priceColorKey, priceColor);
                    row.put2(priceKey, price);
                    row.put2(volumeKey, volume);
                    rows[i] = row;
                }
                return rows;
            }

            protected BookSnapshot copy() throws CloneNotSupportedException {
                // super.clone copies the fields shallowly; the quote and each row map are then
                // cloned so the copy can be changed without touching this snapshot, while the
                // DataKey objects stay shared.
                BookSnapshot snapshot = (BookSnapshot) super.clone();
                if (quote != null) {
                    snapshot.quote = (TypedDataMap) quote.clone();
                }
                if (rows != null) {
                    snapshot.rows = rows.clone();
                    for (int i = 0; i < rows.length; i++) {
                        snapshot.rows[i] = (TypedDataMap) rows[i].clone();
                    }
                }
                return snapshot;
            }
        }
    }

    /**
     * The "more trades" label strip is shown only in portrait and outside the self-stock landscape
     * chart mode.
     */
    private boolean isChartLayoutAllowed() {
        return portrait && getMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }

    /**
     * Draws the buy chart: a title row built from the quote's bid/ask table, an arrow row, then
     * trade detail rows. In portrait chart layouts, a tappable label strip at the bottom opens the
     * full trade list.
     */
    private class BuyLayer extends ChartView.Layer {
        final int rowHeight = ScreenUtils.dpToPx(16);
        final int labelHeight = 22;
        /**
         * Only an initial value; drawWithSize recomputes it on every draw, and getTouchAreas uses
         * the latest value.
         */
        int bottomPadding = isChartLayoutAllowed() ? ScreenUtils.dpToPx(labelHeight) : 0;
        TypedDataMap detailData;
        TypedDataMap quoteData;
        Paint paint;
        Bitmap arrowIcon;

        BuyLayer() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12));
            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));

            Paint.FontMetrics fm = paint.getFontMetrics();
            // The arrow icon is scaled to the text height (descent minus top), so it lines up with
            // 12dp text.
            int bitmapSize = (int) Math.ceil(fm.descent - fm.top);
            Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_down_buysell);
            if (bitmap != null) {
                arrowIcon = Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, false);
            }
        }

        public synchronized void setDetailSnapshot(TypedDataMap data) {
            this.detailData = (TypedDataMap) data.clone();
        }

        /**
         * Appends an incremental trade table and keeps only the newest depthLevels rows; for
         * example, 20 stored plus 3 new gives 23, and copyOfRange(3, 23) keeps the last 20. It
         * relies on setDetailSnapshot having stored a full packet first, since detailData is read
         * directly.
         */
        public synchronized void appendDealDetails(TypedDataMap data) {
            TypedDataMap[] tableData = data.get(TradeDataProtocol.tableData);
            if (tableData == null || tableData.length == 0) {
                Logger2.error("SuperL2SHBuyDealFragment", "appendDealDetail error!");
                return;
            }
            TypedDataMap[] dataTable1 = detailData.get(TradeDataProtocol.tableData);
            TypedDataMap[] mergedTable = new TypedDataMap[dataTable1.length + tableData.length];
            // 合并成一个新的full table
            System.arraycopy(dataTable1, 0, mergedTable, 0, dataTable1.length);
            System.arraycopy(tableData, 0, mergedTable, dataTable1.length, tableData.length);
            if (mergedTable.length > depthLevels) {
                mergedTable = Arrays.copyOfRange(mergedTable, mergedTable.length - depthLevels, mergedTable.length);
            }
            detailData.put2(TradeDataProtocol.tableData, mergedTable);
        }

        /**
         * Copies weiBuyPer into the stored reqAskBid5 table so that drawing, which only receives
         * that table, can read it.
         */
        public synchronized void setQuoteSnapshot(TypedDataMap data) {
            quoteData = (TypedDataMap) data.clone();
            TypedDataMap table = quoteData.get(StockQuoteProtocol.reqAskBid5);
            if (table != null) {
                table.put2(StockQuoteProtocol.weiBuyPer, data.get(StockQuoteProtocol.weiBuyPer));
            }
        }

        /**
         * Incremental quote values go into the reqAskBid5 table that the title row draws from.
         */
        public synchronized void updateBuySellData(TypedDataMap data) {
            if (quoteData == null || data == null) {
                Logger2.error("SuperL2SHBuyDealFragment", "updateBuySellData error!");
                return;
            }
            TypedDataMap table = quoteData.get(StockQuoteProtocol.reqAskBid5);
            table.putAll(data);
        }

        @Override
        public TouchArea[] getTouchAreas() {
            // The split line is at height minus bottomPadding; when the strip is hidden, the
            // second area has zero height and every tap toggles the view.
            return new TouchArea[]{
                    new TouchArea("按钮上方区域", new Rect(0, 0, getWidth(), getHeight() - bottomPadding)),
                    new TouchArea("更多成交", new Rect(0, getHeight() - bottomPadding, getWidth(), getHeight()))
            };
        }

        @Override
        public void onTargetTouched(TouchArea touchArea) {
            if (touchArea.name.equals("更多成交")) {
                openMoreActivity();
            } else {
                toggleChartVisibility();
            }
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            drawWithSize(canvas);
        }

        /**
         * The height minus the strip is divided into a title row (2 rows + 10dp), an arrow row (1
         * row + 3dp) and a body. The number of body rows is the body height divided by rowHeight,
         * rounded down and capped at depthLevels; for example, with a 48px row and a 200px body, 4
         * rows are drawn.
         */
        private void drawWithSize(Canvas canvas) {
            int canvasHeight = canvas.getHeight();
            int canvasWidth = canvas.getWidth();

            if (isChartLayoutAllowed()) {
                bottomPadding = ScreenUtils.dpToPx(labelHeight);
                BuyDealDrawUtil.drawLabelBackground(canvas, new Rect(0, canvasHeight - bottomPadding, canvasWidth, canvasHeight), paint);
            } else {
                bottomPadding = 0;
            }

            canvasHeight = canvasHeight - bottomPadding;
            int titleRowHeight = 2 * rowHeight + ScreenUtils.dpToPx(10);
            int arrowRowHeight = rowHeight + ScreenUtils.dpToPx(3);
            RectF titleRowRect = new RectF(0, 0, canvasWidth, titleRowHeight);
            RectF upArrowRowRect = new RectF(0, titleRowHeight, canvasWidth, titleRowHeight + arrowRowHeight);
            RectF bodyRect = new RectF(0, titleRowHeight + arrowRowHeight, canvasWidth, canvasHeight);

            int numOfRows = Math.min((int) (bodyRect.height() / rowHeight), depthLevels);

            BuyDealDrawUtil.drawTitleRow(canvas, titleRowRect, paint,
                    quoteData != null ? quoteData.get(StockQuoteProtocol.reqAskBid5) : null,
                    1, priceScale, yesterdaySettle, getStock());
            BuyDealDrawUtil.drawArrowRow(canvas, upArrowRowRect, paint, arrowIcon);
            BuyDealDrawUtil.drawBookRows(canvas, bodyRect, paint, detailData, numOfRows, priceScale, yesterdaySettle, getStock());
        }
    }

    /**
     * Draws the sell chart: an arrow row at the top, then the same trade detail rows, with no
     * title row and no label strip.
     */
    private class SellLayer extends ChartView.Layer {
        final int rowHeight;
        Paint paint;
        TypedDataMap detailData;
        Bitmap arrowIcon;

        SellLayer() {
            rowHeight = ScreenUtils.dpToPx(16);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(ScreenUtils.dpToPx(12));
            paint.setColor(SkinColors.getSkinColor(R.color.equal_white));

            Paint.FontMetrics fm = paint.getFontMetrics();
            int bitmapSize = (int) Math.ceil(fm.descent - fm.top);
            Bitmap bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_up_buysell);
            if (bitmap != null) {
                arrowIcon = Bitmap.createScaledBitmap(bitmap, bitmapSize, bitmapSize, false);
            }
        }

        public synchronized void setDetailSnapshot(TypedDataMap data) {
            detailData = (TypedDataMap) data.clone();
        }

        /**
         * Same merge and trim to depthLevels as in BuyLayer, applied to this layer's own copy of
         * the detail table.
         */
        public synchronized void appendDealDetails(TypedDataMap data) {
            TypedDataMap[] tableData = data.get(TradeDataProtocol.tableData);
            if (tableData == null || tableData.length == 0) {
                Logger2.error("SuperL2SHBuyDealFragment", "appendDealDetail error!");
                return;
            }

            TypedDataMap[] dataTable1 = detailData.get(TradeDataProtocol.tableData);
            TypedDataMap[] mergedTable = new TypedDataMap[dataTable1.length + tableData.length];

            // 合并成一个新的full table
            System.arraycopy(dataTable1, 0, mergedTable, 0, dataTable1.length);
            System.arraycopy(tableData, 0, mergedTable, dataTable1.length, tableData.length);

            if (mergedTable.length > depthLevels) {
                mergedTable = Arrays.copyOfRange(mergedTable, mergedTable.length - depthLevels, mergedTable.length);
            }

            detailData.put2(TradeDataProtocol.tableData, mergedTable);
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();
            int arrowRowHeight = rowHeight + ScreenUtils.dpToPx(3);
            RectF upArrowRowRect = new RectF(0, 0, canvasWidth, arrowRowHeight);
            RectF bodyRect = new RectF(0, arrowRowHeight, canvasWidth, canvasHeight);

            BuyDealDrawUtil.drawArrowRow(canvas, upArrowRowRect, paint, arrowIcon);
            // The row count is the body height divided by rowHeight, truncated by the int cast
            // after the min, so a body of 3.9 rows draws 3.
            int numOfRows = (int) Math.min(bodyRect.height() / rowHeight, depthLevels);
            BuyDealDrawUtil.drawBookRows(canvas, bodyRect, paint, detailData, numOfRows, priceScale, yesterdaySettle, getStock());
        }

    }
}
