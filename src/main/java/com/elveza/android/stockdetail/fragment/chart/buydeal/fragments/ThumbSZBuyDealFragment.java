/*
 * Shows a stock's order book and its latest trades in one fragment, and switches between a list of
 * buy and sell levels and a chart layer of recent trades. When the fragment is activated it starts
 * three socket jobs. A quote summary supplies the price decimals and the previous close. A
 * level-table request fills a copy-on-write DealTable held by the adapter. A trade-detail request
 * hands its response to a chart layer that draws it. The list adapter is attached only once both
 * the decimals and the display rows are present, whichever arrives last, and taps on either view
 * toggle to the other.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.activity.SuperLv2Activity;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5102.BuySellTableProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5102.dto.BiddingFlag;
import com.elveza.android.sdk.net.socket.protocol.p5102.dto.BigFlag;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.EntrustDetailDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealViewHolder;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.WrapLinearLayoutManager;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.RecyclerItemClickListener;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;

/**
 * 深圳最新成交Fragment
 */
public class ThumbSZBuyDealFragment extends AbsBuyDealFragment {


    /**
     * Static, so the view chosen by the last toggle is shared by every instance and restored by
     * onActivate through setViewState.
     */
    private static byte viewState = 0;//0:三档视图 1：明细视图
    private View rootView;
    /**
     * Created in setupRecyclerView, so deliverData and handleBuyDealData depend on binding having
     * reached that point.
     */
    private ButtonAreaLayer buttonLayer;
    private ChartView chartView;
    private ViewGroup buySellLayout;
    private RecyclerView recyclerView;
    private WrapLinearLayoutManager layoutManager;
    /**
     * Holds both the pending and the displayed level tables; it is attached to recyclerView only
     * after data and decimals exist, and a null adapter on the RecyclerView is used elsewhere to
     * mean "nothing shown yet".
     */
    private BuyDealAdapter adapter;
    /**
     * Kept so a rebind can remove the previous listener before adding a new one, instead of
     * stacking click handlers.
     */
    private RecyclerItemClickListener itemTouchListener;
    /**
     * 买卖各请求3档，成交明细数量为20
     */
    private int sellOffset = 1, sellLimit = 3, buyOffset = 1, buyLimit = 3, thousandCount = 20;
    /**
     * Key under which getItem stamps each row's side label, a sell or buy prefix plus its level
     * number, into the row map it returns; fillViewHolder and the long-press handler read it back.
     */
    private static DataKey<String> sideKey = DataKey.of("mPk");
    /**
     * -1 means the quote summary has not arrived; click handling and attaching the adapter wait
     * until it holds a real decimal count.
     */
    private int priceDecimals = -1;
    private Job refreshJob;
    /**
     * Previous close from the quote summary, used to colour prices and passed to the entrust
     * dialog; reset to 0 by onReset.
     */
    private long preClosePrice = 0;
    /**
     * Set when a stock is bound before onCreateView has found chartView, so onActivityCreated can
     * replay the bind.
     */
    private boolean pendingBind = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the chart and the buy/sell container are looked up here; the RecyclerView inside
        // the container is looked up later in setupRecyclerView.
        rootView = inflater.inflate(R.layout.fragment_buysell_dealdetail_thumb, container, false);
        chartView = rootView.findViewById(R.id.chart_view);
        buySellLayout = rootView.findViewById(R.id.layer_l2_buysell);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replays a bind that arrived too early; without it the RecyclerView and button layer
        // would never be set up for that stock.
        if (this.pendingBind) {
            if (stock != null) {
                onBindStock(stock);
            }
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Stops all running jobs and clears the derived quote values so data from the previous
        // stock cannot colour or format rows of the next one.
        cancelJobs();
        if (this.refreshJob != null) {
            this.refreshJob.cancel();
        }
        this.priceDecimals = -1;
        this.preClosePrice = 0;
        if (chartView != null) {
            chartView.removeAllLayer();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);

        // chartView is null until onCreateView runs, so the setup is deferred and
        // onActivityCreated finishes it.
        if (chartView == null) {
            this.pendingBind = true;
            return;
        } else {
            this.pendingBind = false;
        }

        setupRecyclerView();
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (stock == null) {
            return;
        }
        // Restores the view last chosen by toggleView before any data arrives.
        setViewState(viewState);
        requestData(stock);
    }

    /**
     * 页面展示时，发数据
     *
     * @param stock
     */
    private void requestData(Stock stock) {
        // All three jobs are started together and complete independently, so their callbacks must
        // each cope with the others not having run yet.
        quoteJob = requestSummaryJob(stock, false);
        quoteJob.start();

        refreshJob = requestBuyDealJob(stock, sellOffset, sellLimit, buyOffset, buyLimit, false);
        refreshJob.start();

        dealJob = requestThousandJob(stock, thousandCount, false);
        dealJob.start();
    }

    /**
     * 汇总请求
     */
    private Job requestSummaryJob(Stock stock, boolean isBackground) {
        TypedDataMap dataKey = new TypedDataMap();
        // A background request leaves out the push type; each foreground call in this class passes
        // false, so the REQUEST push type is set.
        if (!isBackground) {
            dataKey.put2(NatureProtocol.pushType, PushType.REQUEST);
        }
        dataKey.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());

        // Only the previous price, previous settlement price and decimal count are requested;
        // handleBuyDealData reads the decimals and previous price.
        SocketField[] fieldIds = new SocketField[]{
                StockQuoteProtocol.prePrice,
                StockQuoteProtocol.preSettlementPrice,
                StockQuoteProtocol.decimalNum,
        };
        dataKey.put2(StockQuoteProtocol.fieldIdList, fieldIds);

        // The request tag combines a fixed prefix with requestTagSuffix, and unlike the other two
        // jobs this one is set to loop with the default loop setting.
        Job job = SocketRequestBuilder.create(new StockQuoteProtocol(), "ThumbSZBuyDealFragment-P5056" + requestTagSuffix)
                .withRequest(dataKey)
                .prepare()
                .attach(this)
                .loop(LoopJob.DEFAULT_LOOP)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponse();
                        handleBuyDealData(data);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.info("onFail P5056");
                    }
                })

                .build();
        return job;
    }

    /**
     * 最新成交Thousand请求
     */
    private Job requestThousandJob(Stock stock, int thousandCount, boolean isBackground) {
        TypedDataMap tdataKey = new TypedDataMap();
        if (!isBackground) {
            tdataKey.put2(NatureProtocol.pushType, PushType.REQUEST);
        }
        tdataKey.put2(TradeDataProtocol.code, stock.getStockCodeWithMarket());

        // Time, price, volume, trade count and trade flag for each trade; the whole response is
        // later drawn by BuyDealDrawUtil.drawDealList.
        SocketField[] mfieldIds = new SocketField[]{
                TradeDataProtocol.iTime,
                TradeDataProtocol.liPrice,
                TradeDataProtocol.liVolume,
                TradeDataProtocol.liTradeNum,
                TradeDataProtocol.cTradeFlag,
        };

        tdataKey.put2(TradeDataProtocol.fieldIdList, mfieldIds);
        // COUNT mode with extPara1 asks for the latest thousandCount trades, which is 20 here, the
        // same cap that ButtonAreaLayer uses when drawing.
        tdataKey.put2(TradeDataProtocol.flag, RequestType.COUNT);
        tdataKey.put2(TradeDataProtocol.extPara1, thousandCount);
        Job job2 = SocketRequestBuilder.create(new TradeDataProtocol(), "ThumbSZBuyDealFragment-P5058" + requestTagSuffix)
                .withRequest(tdataKey)
                .attach(this)
                .withSession(MarketSessionLife.COMM)
                .prepare()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponse();
                        deliverData(data);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.error("onFail p5058");
                    }
                })
                .build();
        return job2;
    }

    /**
     * 5058数据交给按钮区域图层绘制
     *
     * @param data
     */
    private void deliverData(TypedDataMap data) {
        // The layer stores its own clone of the response, so later responses replace it instead of
        // changing a map it is still drawing from.
        buttonLayer.setTableData(data);
        chartView.drawLayer(buttonLayer);//点击该图层区域会切换视图
    }


    /**
     * 初始化盘口列表<br>
     * 该方法同括号内的方法共同用于初始化Recycler View <br>
     * {@link #onBindStock(Stock)}<br>
     * {@link #handleBuyDealData(TypedDataMap)}
     */
    private void setupRecyclerView() {

        // Every view this method touches lives inside buySellLayout, and a missing context would
        // stop the inflater, layout manager and touch slop from being created.
        if (buySellLayout == null) return;

        final Context context = getContext();
        if (context == null) return;

        // Tapping anywhere on the container flips between the level list and the trade chart.
        buySellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleView();
            }
        });

        TextView displayTypeBar = buySellLayout.findViewById(R.id.tv_lookup_thousand_buysell);
        // Both the lookup label and the detail chart inside the container are hidden, because in
        // this fragment the trade detail is drawn on chartView instead.
        displayTypeBar.setVisibility(View.GONE);

        recyclerView = buySellLayout.findViewById(R.id.rv_level2);
        View dealView = buySellLayout.findViewById(R.id.chart_view_dealdetail);
        dealView.setVisibility(View.GONE);

        // A new layer is created on each setup and drawn at once, so the chart has a touch area
        // for toggling before any trade data arrives.
        buttonLayer = new ButtonAreaLayer();
        chartView.drawLayer(buttonLayer);
        recyclerView.setLayoutManager(layoutManager = new WrapLinearLayoutManager(context));
        // Starts with no adapter; the data callbacks attach it once rows and decimals exist, and
        // the touch listener treats a null adapter as an empty list.
        recyclerView.setAdapter(null);
        adapter = new BuyDealAdapter(context);
        recyclerView.clearOnScrollListeners();
        // Removes the listener from any earlier setup so a rebind does not fire two click handlers
        // per tap.
        recyclerView.removeOnItemTouchListener(itemTouchListener);
        recyclerView.addOnItemTouchListener(itemTouchListener = new RecyclerItemClickListener(context, recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        //横屏根据Lv2盘口价格进行下单
                        if (isActivityLandscape()) {
                            // Without the decimal count no price can be formatted, so the tap is
                            // ignored.
                            if (priceDecimals == -1) {
                                return;
                            }

                            TypedDataMap entrustDataKey = adapter.getItem(position);
                            String priceText = DataFormatter.SYMBOL_DASH;
                            if (entrustDataKey != null && entrustDataKey.get(BuySellTableProtocol.liPriceField) != null)
                                priceText = (DataFormatter.formatPrice(entrustDataKey.get(BuySellTableProtocol.liPriceField), priceDecimals));

                            // A dash means the row had no price, for example an empty level, so no
                            // order screen is opened.
                            if (!DataFormatter.SYMBOL_DASH.equals(priceText)) {
                                ((SuperLv2Activity) activityRef.get()).forwardToTradeFragment(priceText);
                            }
                        } else {
                            //竖屏时切换视图
                            toggleView();
                        }
                    }

                    @Override
                    public void onItemLongPress(View view, int position) {
                        // The dialog needs the child fragment manager, which is not usable once
                        // the fragment is detached.
                        if (!isAdded())
                            return;
                        try {
                            TypedDataMap entrustDataKey = adapter.getItem(position);

                            String priceText = DataFormatter.SYMBOL_DASH;
                            if (entrustDataKey != null && entrustDataKey.get(BuySellTableProtocol.liPriceField)
                                    != null)
                                priceText = (DataFormatter.formatPrice(entrustDataKey.get(BuySellTableProtocol.liPriceField), priceDecimals));
                            if (!DataFormatter.SYMBOL_DASH.equals(priceText)) {
                                Tracking.newEvent("l2sp.dwmx", (View) null).send();

                                EntrustDetailDialogFragment entrustFragment = new EntrustDetailDialogFragment();
                                entrustFragment.setStock(stock);
                                // The side is 0 when the stamped label starts with the buy prefix
                                // and 1 otherwise; the raw price, volume, previous close and
                                // decimals are passed so the dialog can format them itself.
                                entrustFragment.setEntrustData(entrustDataKey.get(sideKey).startsWith("买") ? 0 : 1, entrustDataKey.get(BuySellTableProtocol.liPriceField), entrustDataKey.get(BuySellTableProtocol.liVolumeField), preClosePrice, priceDecimals);
                                entrustFragment.show(getChildFragmentManager(), "EntrustDialogFragment");
                            }
                        } catch (Exception e) {
                            Logger3.error("ThumbSZBuyDealFragment", "entrustFragment.show() catch error :" + e.getMessage());
                        }
                    }

                }));

        // Decides who owns a drag: the list keeps vertical scrolls while it can still scroll
        // upward, and hands horizontal drags, and drags at the top, to the parent. Returning false
        // always lets the RecyclerView process the event as well.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {

            final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

            float lastX, lastY;
            boolean firstMove, horizontalMove;

            GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With no adapter the list is empty, so a single tap is taken as a request to
                // switch views.
                if (gestureDetector.onTouchEvent(event)) {
                    if (recyclerView.getAdapter() == null) {
                        toggleView();
                        return true;
                    }
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        lastY = event.getY();
                        firstMove = true;
                        horizontalMove = false;

                        // An empty list has nothing to scroll, so the parent is allowed to
                        // intercept from the first event.
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);//禁止父控件拦截事件
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float x = Math.abs(event.getX() - lastX);
                        float y = Math.abs(event.getY() - lastY);
                        // Movement under the touch slop is ignored; lastX and lastY are updated
                        // only past it, so slow drags add up until they cross the threshold.
                        if (x >= touchSlop || y >= touchSlop) {
                            // Only the first move past the slop fixes the direction. For example,
                            // a move of dx=30, dy=10 pixels marks the gesture horizontal and
                            // releases it to the parent for the rest of the gesture.
                            if (firstMove) {
                                if (x > y) {
                                    horizontalMove = true;

                                    //横向滑动时允许父控件拦截
                                    recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                                firstMove = false;
                            }

                            if (!horizontalMove) {
                                // A direction of -1 asks whether the list can still scroll up;
                                // once it cannot, further vertical drags go to the parent.
                                if (!ViewCompat.canScrollVertically(recyclerView, -1)) {
                                    //回到顶部时让出父控件的触摸处理
                                    recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                                }
                            }

                            lastY = event.getY();
                            lastX = event.getX();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // Clears the disallow flag at the end of the gesture so the next gesture
                        // starts with the parent free to intercept.
                        recyclerView.requestDisallowInterceptTouchEvent(false);//处理完毕，允许拦截事件
                        break;
                }

                return false;
            }
        });

    }

    /**
     * 根据viewState的状态设置visibility
     *
     * @param state
     */
    private void setViewState(byte state) {
        // The null check on the container also covers onActivate running before the view exists.
        if (buySellLayout == null) return;

        // State 0 shows the level list and any other value shows the trade chart. INVISIBLE rather
        // than GONE keeps both views laid out at their size while hidden.
        if (state == 0) {
            chartView.setVisibility(View.INVISIBLE);
            buySellLayout.setVisibility(View.VISIBLE);
        } else {
            chartView.setVisibility(View.VISIBLE);
            buySellLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 在明细图和买卖档列表之间切换，用visible和invisible做互斥替换
     */
    private void toggleView() {
        // Decides by chartView's current visibility rather than by viewState, then records the new
        // state so the next activation shows the same view.
        if (chartView.getVisibility() == View.VISIBLE) {
            chartView.setVisibility(View.INVISIBLE);
            buySellLayout.setVisibility(View.VISIBLE);
            viewState = 0;
        } else {
            chartView.setVisibility(View.VISIBLE);
            buySellLayout.setVisibility(View.INVISIBLE);
            viewState = 1;
        }
    }



    /**
     * 买卖盘口档位Table请求
     */
    private Job requestBuyDealJob(Stock stock, int sellOffset, int sellLimit, int buyOffset, int buyLimit, boolean isBackground) {
        TypedDataMap keyMap = new TypedDataMap();

        if (!isBackground) {
            keyMap.put2(NatureProtocol.pushType, PushType.REQUEST);
        }

        keyMap.put2(BuySellTableProtocol.codeField, stock.getStockCodeWithMarket());
        // Whether auction-period levels are included follows the minute-chart configuration's
        // pre-open Level-2 setting.
        keyMap.put2(BuySellTableProtocol.supportAuctionBiddingField, StockDetailUtil.getMinuteConfig().isBeforeOpenLv2On() ? BiddingFlag.YES : BiddingFlag.NO);

        // Level number, price, volume and big-order flag; DealTable.update reads the level number
        // of the first row as its starting offset.
        SocketField[] fieldIds = new SocketField[]{
                BuySellTableProtocol.iNoField,
                BuySellTableProtocol.liPriceField,
                BuySellTableProtocol.liVolumeField,
                BuySellTableProtocol.iBigFlagField,
        };
        keyMap.put2(BuySellTableProtocol.fieldIdListField, fieldIds);
        // With offsets 1 and limits 3 this asks for sell levels 1 to 3 and buy levels 1 to 3.
        keyMap.put2(BuySellTableProtocol.sellIndexField, sellOffset);
        keyMap.put2(BuySellTableProtocol.sellRequestCountField, sellLimit);
        keyMap.put2(BuySellTableProtocol.buyIndexField, buyOffset);
        keyMap.put2(BuySellTableProtocol.buyRequestCountField, buyLimit);

        Job job = SocketRequestBuilder.create(new BuySellTableProtocol(), "ThumbSZBuyDealFragment-P5102" + requestTagSuffix)
                .withRequest(keyMap)
                .attach(this)
                .withSession(MarketSessionLife.COMM)
                .prepare()
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponse();
                        // The P5102 level table is handled by handleThousandBuyDealData, despite
                        // its name.
                        handleThousandBuyDealData(data);
                    }
                })
                .onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.error("onFail 5102");
                    }
                })
                .build();
        return job;
    }

    /**
     * 处理5056行情数据（价格小数位数、昨收价）
     *
     * @param data
     */
    private void handleBuyDealData(TypedDataMap data) {
        try {
            // Any missing value, such as a null fieldValues map, throws and is caught below,
            // leaving the earlier decimals and previous close in place.
            TypedDataMap stockData = data.get(StockQuoteProtocol.fieldValues);
            priceDecimals = stockData.get(StockQuoteProtocol.decimalNum);
            preClosePrice = stockData.get(StockQuoteProtocol.prePrice);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Covers the case where the level table arrived first.
                    // handleThousandBuyDealData skips attaching while priceDecimals is -1, so
                    // without this branch the list would stay empty until the next table update.
                    if (adapter != null && adapter.hasDisplayData() && recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                        // getCenterPosition returns sellCount, the position of the first buy row.
                        // With 3 sell levels, position 3 is placed at half the list height so the
                        // sell and buy sides sit around the middle.
                        layoutManager.scrollToPositionWithOffset((int) adapter.getCenterPosition(), recyclerView.getHeight() / 2);
                    }
                }
            });
            // Redraws the trade layer so the new decimals and previous close take effect on the
            // prices already drawn.
            chartView.drawLayer(buttonLayer);
        } catch (Exception e) {
            Logger3.error("ThumbSZBuyDealFragment", "exception handleBuyDealData:" + e.getMessage());
            e.printStackTrace();



        }
    }

     /*
     * 处理5102买卖档位数据
     * */

    private void handleThousandBuyDealData(TypedDataMap data) {
        try {
            // Copy-on-write update. The response is applied to a deep copy of the pending table,
            // and that copy becomes the new pending table. A separate copy of it becomes, on the
            // UI thread, the display table. The table the adapter is currently showing is never
            // modified from this callback.
            BuyDealAdapter.DealTable table = adapter.getPendingData().copyData();
            // update replaces the row arrays outright, including with null, while the row counts
            // only ever grow.
            table.update(data);
            final BuyDealAdapter.DealTable displayTable = table.copyData();
            adapter.setPendingData(table);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setDisplayData(displayTable);
                    // Display data is already stored, but the list is not attached or refreshed
                    // until prices can be formatted; handleBuyDealData attaches it once the
                    // decimals arrive.
                    if (priceDecimals == -1) return;

                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                        layoutManager.scrollToPositionWithOffset((int) adapter.getCenterPosition(), recyclerView.getHeight() / 2);
                    } else
                        adapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            Logger3.error("ThumbSZBuyDealFragment", "exception handleThousandBuyDealData:" + e.getMessage());
            e.printStackTrace();

        }

    }

    /**
     * 买卖档盘口的Adapter
     */
    private class BuyDealAdapter extends RecyclerView.Adapter<BuyDealViewHolder> {

        /**
         * Written on the callback thread and replaced whole with a new copy on each update.
         */
        private BuyDealAdapter.DealTable pendingData;
        /**
         * Replaced only on the UI thread, and the only table that getItem and getItemCount read.
         */
        private DealTable displayData;
        private LayoutInflater inflater;

        @Override
        public void onBindViewHolder(BuyDealViewHolder holder, int position) {
            this.fillViewHolder(holder, position);
        }

        @Override
        public BuyDealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.buildViewHolder(parent, viewType);
        }

        BuyDealAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            displayData = new DealTable();
            pendingData = new DealTable();

        }

        public BuyDealAdapter.DealTable getPendingData() {
            return pendingData;

        }

        public void setPendingData(BuyDealAdapter.DealTable table) {
            this.pendingData = table;

        }

        public void setDisplayData(BuyDealAdapter.DealTable table) {
            this.displayData = table;

        }

        /**
         * Only the buy rows are checked, so a response with buy rows but no sell rows still counts
         * as data to show.
         */
        public boolean hasDisplayData() {
            if (this.displayData != null)
                return this.displayData.buyRows != null;
            else
                return false;
        }

        /**
         * Rows are laid out with every sell level first, so this count is also the index of the
         * first buy row.
         */
        public long getCenterPosition() {
            return displayData.sellCount;
        }

        public BuyDealViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            View convertView = inflater.inflate(R.layout.list_item_super_l2_hs_buysell, parent, false);
            BuyDealViewHolder holder = new BuyDealViewHolder(convertView);
            // The big-order flag view is made visible on every row; fillViewHolder then sets its
            // image each time, including the empty image.
            holder.bigFlag.setVisibility(View.VISIBLE);

            return holder;
        }

        public void fillViewHolder(BuyDealViewHolder holder, int position) {
            TypedDataMap buyDealDataKey = this.getItem(position);
            String no = buyDealDataKey.get(sideKey);
            // The separator is drawn on the row labelled sell level 1, the last sell row before
            // the buy side begins.
            if ("卖1".equals(no))
                holder.separatorLine.setVisibility(View.VISIBLE);//分割线
            else
                holder.separatorLine.setVisibility(View.GONE);

            // A row without a level number is a placeholder such as emptyRow, and every field is
            // set explicitly because recycled holders still show their previous values.
            if (buyDealDataKey.get(BuySellTableProtocol.iNoField) == null) {
                holder.priceText.setTextColor(SkinColors.getSkinColor(R.color.equal_white));
                holder.priceText.setText(DataFormatter.SYMBOL_DASH);
                holder.amountText.setText(DataFormatter.SYMBOL_DASH);
                Drawable bigFlag = SkinColors.getSkinDrawable(R.drawable.big_flag_no);
                holder.bigFlag.setImageDrawable(bigFlag);//没数据时，赋值否则会显示上一次的值
            } else {
                long price = buyDealDataKey.get(BuySellTableProtocol.liPriceField);
                long amount = buyDealDataKey.get(BuySellTableProtocol.liVolumeField);

                holder.priceText.setTextColor(BuyDealDrawUtil.toTextColor(DataFormatter.getColor(price, preClosePrice)));
                String priceText = DataFormatter.formatPrice(price, priceDecimals);
                // A level with both price and volume at zero shows a dash for volume instead of a
                // zero amount.
                String amountText = (price == 0 && amount == 0) ?
                        DataFormatter.SYMBOL_DASH : DataFormatter.formatMoneyOuter2(amount);
                holder.priceText.setText(priceText);
                holder.amountText.setText(amountText);

                // The flag image follows the side prefix of the stamped label, so sell and buy big
                // orders get different images.
                if (buyDealDataKey.get(BuySellTableProtocol.iBigFlagField) == BigFlag.YES) {
                    if (no.startsWith("卖")) {
                        Drawable bigFlag = SkinColors.getSkinDrawable(R.drawable.big_flag_sell);
                        holder.bigFlag.setImageDrawable(bigFlag);
                    } else {
                        Drawable bigFlag = SkinColors.getSkinDrawable(R.drawable.big_flag_buy);
                        holder.bigFlag.setImageDrawable(bigFlag);
                    }
                } else {
                    Drawable bigFlag = SkinColors.getSkinDrawable(R.drawable.big_flag_no);
                    holder.bigFlag.setImageDrawable(bigFlag);
                }
            }
            holder.noText.setText(no);
        }

        @Override
        public int getItemCount() {
            // Defaults to 3 + 3 = 6 rows before any data, so empty levels show as placeholder rows
            // with dashes.
            return (int) (displayData.buyCount + displayData.sellCount);
        }

        /**
         * Maps a list position to a level. Sell rows run from the highest level down to 1, and buy
         * rows run from 1 upward. With sellCount 3 and sellOffset 1, position 0 gives index 3,
         * offset 2, so sellRows[2] labelled sell 3. Position 3 gives buy index 1, offset 0, so
         * buyRows[0].
         */
        public TypedDataMap getItem(int position) {
            TypedDataMap buyDeal = displayData.emptyRow;

            if (position < displayData.sellCount) {
                int index = (int) (displayData.sellCount - position);
                //卖档：卖N … 卖1
                if (displayData.sellOffset != 0) {
                    int offset = index - displayData.sellOffset;
                    if (displayData.sellRows != null && offset >= 0 && offset < displayData.sellRows.length) {
                        buyDeal = displayData.sellRows[offset];
                    }
                }
                // The label is written into whichever map is returned, emptyRow included, so
                // callers always find a side label under sideKey.
                buyDeal.put2(sideKey, "卖" + index);

            } else {
                //买档：买1 … 买N
                int index = (int) (position - displayData.sellCount) + 1;
                // Same mapping as the sell side: the buy level index minus the first received
                // level number gives the array slot, and any miss falls back to emptyRow.
                if (displayData.buyOffset != 0) {
                    int offset = index - displayData.buyOffset;
                    if (displayData.buyRows != null && offset >= 0 && offset < displayData.buyRows.length) {
                        buyDeal = displayData.buyRows[offset];
                    }
                }
                buyDeal.put2(sideKey, "买" + index);
            }
            return buyDeal;
        }

        /**
         * One snapshot of the level table. The counts set how many rows the list shows, the
         * offsets give the level number of the first received row on each side, and emptyRow
         * stands in for any level without data.
         */
        class DealTable implements Cloneable {
            /*卖条数和买条数*/
            private long sellCount;
            private long buyCount;

            /*买卖起始档位*/
            private int sellOffset;
            private int buyOffset;

            /*买卖的table数据*/
            private TypedDataMap[] sellRows;
            private TypedDataMap[] buyRows;

            /*空盘数据*/
            private TypedDataMap emptyRow;

            /**
             * Starts at three rows per side to match the three levels requested, so the list has
             * its full height before the first response.
             */
            DealTable() {
                this.sellCount = 3L;
                this.buyCount = 3L;
                this.emptyRow = new TypedDataMap();

            }

            @Override
            protected Object clone() throws CloneNotSupportedException {
                // Delegates to copyData so a clone also gets separate row arrays and row maps.
                return copyData();
            }

            public void update(TypedDataMap data) {
                this.sellRows = data.get(BuySellTableProtocol.tableSellMapDataField);
                this.buyRows = data.get(BuySellTableProtocol.tableBuyMapDataField);
                // Offsets and counts change only when a side has rows; with an empty or null side
                // they keep their earlier values.
                if (this.sellRows != null && this.sellRows.length != 0) {
                    this.sellOffset = this.sellRows[0].get(BuySellTableProtocol.iNoField);
                    // Uses max, so the row count never shrinks. For example, after a 5-row update
                    // followed by a 3-row update, sellCount stays 5 and levels 4 and 5 become
                    // placeholder rows.
                    this.sellCount = Math.max(this.sellRows.length, this.sellCount);
                }
                if (this.buyRows != null && this.buyRows.length != 0) {
                    this.buyOffset = this.buyRows[0].get(BuySellTableProtocol.iNoField);
                    this.buyCount = Math.max(this.buyRows.length, this.buyCount);
                }
                Logger2.debug("spy", String.format("sellTableData:%s\nbuyTableData:%s", Arrays.toString(this.sellRows), Arrays.toString(this.buyRows)));

            }

            protected BuyDealAdapter.DealTable copyData() throws CloneNotSupportedException {
                // Object.clone copies the counts and offsets; the arrays and maps are cloned below
                // so the copy shares none of its row objects with the source.
                BuyDealAdapter.DealTable clone = (BuyDealAdapter.DealTable) super.clone();
                clone.emptyRow = (TypedDataMap) this.emptyRow.clone();

                if (this.buyRows != null) {
                    // The array is cloned first and then each element is replaced with its own
                    // clone, so changing a row in one table does not affect the other.
                    clone.buyRows = this.buyRows.clone();
                    for (int i = 0; i < this.buyRows.length; i++)
                        clone.buyRows[i] = (TypedDataMap) this.buyRows[i].clone();
                }

                if (this.sellRows != null) {
                    clone.sellRows = this.sellRows.clone();
                    for (int i = 0; i < this.sellRows.length; i++)
                        clone.sellRows[i] = (TypedDataMap) this.sellRows[i].clone();
                }

                return clone;
            }
        }

    }

    /**
     * 买卖盘口的按钮点击背景
     */
    private class ButtonAreaLayer extends ChartView.Layer {
        /**
         * One row of text is 16dp high; drawWithSize uses it for the header band and to count how
         * many trades fit.
         */
        private final int rowHeight = ScreenUtils.dpToPx(16);
        Paint paint = new Paint();
        ChartView.Layer.TouchArea[] touchAreas;
        TypedDataMap tableData;

        ButtonAreaLayer() {
            this.paint.setAntiAlias(true);
            this.paint.setTextSize(ScreenUtils.dpToPx(12));
            this.paint.setColor(SkinColors.getSkinColor(R.color.equal_white));

        }

        /**
         * Synchronized and cloned so that the stored map is replaced whole by each response.
         */
        public synchronized void setTableData(TypedDataMap data) {
            tableData = (TypedDataMap) data.clone();

        }

        @Override
        public ChartView.Layer.TouchArea[] getTouchAreas() {
            // Built once, from the layer size at the first call, and covers the whole layer, so a
            // touch anywhere on it toggles the view.
            if (touchAreas == null) {
                Rect rectTopArea = new Rect(0, 0, getWidth(), getHeight());

                touchAreas = new TouchArea[]{
                        new ChartView.Layer.TouchArea("按钮上方区域", rectTopArea)
                };
            }
            return touchAreas;
        }

        @Override
        public void onTargetTouched(ChartView.Layer.TouchArea area) {
            toggleView();
        }

        @Override
        public void draw(Canvas canvas) {
            drawWithSize(canvas);
        }

        private void drawWithSize(Canvas canvas) {
            int height = canvas.getHeight();
            int width = canvas.getWidth();
            // The top band is one row plus 3dp, and the trade list fills the rest of the canvas
            // below it.
            float buttonAreaHeight = rowHeight + ScreenUtils.dpToPx(3);

            RectF topRect = new RectF(0, 0, width, buttonAreaHeight);
            RectF bottomRect = new RectF(0, buttonAreaHeight, width, height);

            // Caps the list at the number of rows that fit and at the requested trade count. At 3x
            // density a 16dp row is 48px, so a 200px list area shows min(200 / 48, 20) = 4 trades.
            int maxDisplayCount = Math.min((int) (bottomRect.height() / rowHeight), thousandCount);

            BuyDealDrawUtil.drawButtonBackground(canvas, topRect, paint, (Bitmap) null);
            // Uses the fragment's current decimals and previous close, so a redraw after
            // handleBuyDealData picks up the new values.
            BuyDealDrawUtil.drawDealList(canvas, bottomRect, paint, tableData, maxDisplayCount, priceDecimals, preClosePrice, getStock());
        }

    }

}
