/*
 * Shows a scrolling, replayable list of per-trade order detail rows for the current stock, with
 * pause and play buttons over a chart view. Socket requests for quote settings, a snapshot and
 * older pages pass their results to a main-looper handler. The handler parses them, merges them
 * into orderList by descending seq and swaps in a new OrderDrawLayer built from a copy of that
 * list. Touch handling moves the inherited scrollOffset between the content bottom and zero, asks
 * for an older page when the bottom is reached, and hands off to a fling on release. While paused,
 * growth beyond 60 rows is saved in pendingOffset and applied on the next touch-down or page load,
 * so the rows in view stay put.
 */
package com.elveza.android.stockdetail.fragment;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5201.TradeDetailProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5201.dto.OrderItem;
import com.elveza.android.sdk.net.socket.protocol.p5201.dto.TradeFlagType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.ui.ScrollRelativeLayout;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 逐笔明细的回放
 */
public class OrderRestoreFragment extends ScrollChartFragment
{
    private View rootView;
    private ImageView pauseButton;
    private ImageView playButton;

    /**
     * Newest row first, in descending seq order. Each merge replaces the list object, and every
     * drawn layer holds its own shallow copy, so the row objects themselves are shared with that
     * layer.
     */
    private ArrayList<OrderItem> orderList = new ArrayList<>(); // 缓存的数据
    /**
     * Filled from the prePrice field of the config response and passed with each row's price to
     * getChangeColor to pick the price colour.
     */
    private int priceType; // 参考价格
    /**
     * Defaults to 2 in onReset until the config response supplies the decimalNum field.
     */
    private int priceDigits; // 小数点位数
    /**
     * Zero or less means unknown, and the bottom-of-list check then keeps asking for pages.
     */
    private long totalCount; // 后台返回的总数
    /**
     * Set by the first what-0 message; the bottom-of-list page request needs it.
     */
    private boolean hasSnapshot = false;  // 是否有快照数据返回
    /**
     * Always zero or negative, because it only gains (oldSize - newSize) or (60 - newSize) row
     * heights, with newSize above both.
     */
    private double pendingOffset = 0; // 暂停时数据超过60条后累加的offset，再次播放或滚动时生效
    /**
     * While true and the list holds more than 60 rows, snapshot messages merge data without
     * swapping the drawn layer.
     */
    private boolean paused; // 暂停

    /**
     * Rebuilt from a clone whenever the list should be shown; touch and animation redraws reuse
     * it, so a paused view keeps its frozen rows.
     */
    private OrderDrawLayer orderLayer; // 逐笔明细绘画图层

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The view is inflated and wired only on the first call; later calls reuse rootView and
        // its button listeners.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_order_restore, container, false);

            ScrollRelativeLayout scrollLayout = (ScrollRelativeLayout) rootView.findViewById(R.id.chartview_rl);
            // -1 for width and height is MATCH_PARENT, so the chart fills the scroll layout.
            scrollLayout.addView(chartView, -1, -1);
            scrollLayout.setScrollChartViewListener(new ScrollRelativeLayout.ScrollChartViewListener()
            {
                @Override
                public boolean checkReachTop()
                {
                    // scrollOffset is zero at the top and negative when scrolled down, so zero
                    // means the newest row sits at the top edge.
                    return (int) scrollOffset == 0;
                }
            });

            pauseButton = (ImageView) rootView.findViewById(R.id.pause);
            pauseButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isPortrait) {
                        Tracking.newEvent("l2sp.sx", (View) null).report();
                    }
                    // Only sets the flag; the handler checks it before swapping layers, so the
                    // layer already on screen stays there.
                    paused = true;
                    updatePlayPauseButtons();
                }
            });

            playButton = (ImageView) rootView.findViewById(R.id.play);
            playButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (isPortrait) {
                        Tracking.newEvent("l2sp.sx", (View) null).report();
                    }
                    paused = false;
                    // Resuming drops any offset saved while paused and jumps back to the top, then
                    // redraws from the current list, since the visible layer may still hold the
                    // rows from when pause was pressed.
                    pendingOffset = 0;
                    scrollOffset = 0;
                    updatePlayPauseButtons();

                    chartView.drawLayer(1, new ChartView.Layer[]{orderLayer = new OrderDrawLayer((ArrayList)orderList.clone())});
                }
            });
        }

        // Runs on every call, including when rootView was reused, so the animator listener is
        // added again and the chart's touch listener is replaced.
        initScrollAnimator();

        return rootView;
    }

    @Override
    protected void initScrollAnimator()
    {
        super.initScrollAnimator();
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (isAnimating) // 防止旧的绘画在最新的绘画之后
                {
                    // isAnimating is raised by parseOrderResponse when data arrives during an
                    // animation; the first frame after that clears it and cancels the animation,
                    // so a position computed for the old list never draws over the fresh layer.
                    isAnimating = false;
                    animation.cancel();
                }
                else
                {
                    // Otherwise the animated integer becomes the new offset and the current layer
                    // is redrawn at that position.
                    OrderRestoreFragment.this.scrollOffset = ((Integer) animation.getAnimatedValue()).intValue();
                    chartView.drawLayer(1, new ChartView.Layer[]{orderLayer});
                }
            }
        });

        chartView.setOnTouchListener(new View.OnTouchListener()
        {
            {
                // The instance initializer obtains a fresh tracker into the inherited
                // velocityTracker field each time this listener is created.
                velocityTracker = VelocityTracker.obtain(); // 速率追踪器
            }

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // With no rows nothing reacts to touch, yet the event is still consumed by the
                // return below.
                if (orderList.size() > 0)
                {
                    switch (event.getActionMasked())
                    {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            velocityTracker.clear();

                            // Stops any fling in progress so the finger takes over immediately.
                            if (scrollAnimator != null && scrollAnimator.isRunning()) scrollAnimator.cancel();

                            Message msg = new Message();
                            msg.what = 2;

                            // Message 2 applies pendingOffset and rebuilds the layer from the
                            // current list; earlier queued copies are removed so only one is
                            // pending.
                            uiHandler.removeMessages(2);
                            uiHandler.sendMessage(msg);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            velocityTracker.addMovement(event);
                            velocityTracker.computeCurrentVelocity(1); // 每毫秒移动多少像素来测量速率，speed <0表示向上移动
                            scrollVelocity = velocityTracker.getYVelocity();

                            float movedX = event.getX() - touchDownX;
                            float movedY = event.getY() - touchDownY;

                            startScrollIfHorizontal(movedX, movedY);

                            // The offset changes only once scrollState is SCROLLING; until then a
                            // move only updates the velocity and the reference point.
                            if (scrollState == ScrollChartFragment.State.SCROLLING)
                            {
                                // Drops a still-queued message 2, so the layer is not rebuilt and
                                // shifted by pendingOffset in the middle of a drag.
                                uiHandler.removeMessages(2);
                                // Valid offsets lie between chartView height minus contentHeight
                                // and zero. Example: a height of 600 and 100 rows of 30 px give
                                // content of 3000, so the offset may range from -2400 to 0.
                                if (OrderRestoreFragment.this.scrollOffset + movedY < 0)
                                {
                                    if (OrderRestoreFragment.this.scrollOffset + movedY > chartView.getHeight() - contentHeight)
                                    {
                                        OrderRestoreFragment.this.scrollOffset += movedY;
                                        chartView.drawLayer(1, new ChartView.Layer[]{orderLayer});
                                    }
                                    else // 滚动至底部,加载更多数据
                                    {
                                        if (hasSnapshot && orderList.size() > 0
                                                && (totalCount <= 0 || orderList.size() < totalCount)) // 总数据量为0时或需要加载更多时
                                        {
                                            // The last row is the oldest, so its keys seed the
                                            // request for the next older page, whose result comes
                                            // back as message 1 and is appended.
                                            requestOrderPage(orderList.get(orderList.size() - 1));
                                        }
                                    }
                                }
                                else // 滚动至头部
                                {
                                    // Moving past the top clamps to zero rather than leaving a gap
                                    // above the newest row.
                                    OrderRestoreFragment.this.scrollOffset = 0;
                                    chartView.drawLayer(1, new ChartView.Layer[]{orderLayer});
                                }
                            }

                            // Resetting the reference point makes the next move apply only its own
                            // increment, not the distance from the first touch.
                            touchDownX = event.getX();
                            touchDownY = event.getY();

                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (scrollState == ScrollChartFragment.State.SCROLLING)
                            {
                                uiHandler.removeMessages(2);
                                // startFling receives the content height; any queued message 2 is
                                // dropped first, so it cannot rebuild the layer during the fling.
                                startFling(contentHeight);
                            }
                    }
                }

                // Returning true keeps the chart receiving the rest of the gesture after
                // ACTION_DOWN, even while the list is empty.
                return true;
            }
        });
    }


    @Override
    protected void onReset()
    {
        super.onReset();

        // Replaces the list rather than clearing it; hasSnapshot is left as it is, and only
        // markNotLoaded clears it.
        this.orderList = new ArrayList<OrderItem>();
        this.priceType = 0;
        this.priceDigits = 2;
        this.totalCount = 0;
        this.pendingOffset = 0d;
        this.paused = false;
        updatePlayPauseButtons();
    }

    public void markNotLoaded()
    {
        // Makes the next what-0 message start from an empty list with reset scroll state instead
        // of merging into the cached rows.
        this.hasSnapshot = false;
    }

    @Override
    protected void onActivate()
    {
        super.onActivate();

        // Unless paused, the chart is redrawn at once from the cached rows, so the view is filled
        // before new data arrives.
        if (!paused) chartView.drawLayer(1, new ChartView.Layer[]{orderLayer = new OrderDrawLayer((ArrayList)orderList.clone())});
        // Both requests read getStock(), so nothing is requested while no stock is set.
        if (getStock() != null)
        {
            requestOrderConfig();

            requestOrderSnapshot();
        }
    }

    /**
     * 请求逐笔明细设置 5056
     */
    private void requestOrderConfig()
    {
        // A one-shot 5056 request for just the prePrice and decimalNum fields, bound to this
        // fragment and to the default market session.
        SocketRequestBuilder.create(new StockQuoteProtocol(), "OrderRestoreFragment_P5056")
                .params(new TypedDataMap().put2(StockQuoteProtocol.codeKey, getStock().getStockCodeWithMarket())
                .put2(StockQuoteProtocol.requestTypeKey, PushType.REQUEST)
                .put2(StockQuoteProtocol.fieldIdList, new SocketField[]{ StockQuoteProtocol.prePrice, StockQuoteProtocol.decimalNum })
        ).callback(new JobCallback2()
        {

            @Override
            public void run(Job job) {
                TypedDataMap dataMap = job.getResult();
                if (dataMap != null) {
                    // Both values are read through fieldValues; decimalNum is narrowed to short
                    // before it is widened into priceDigits.
                    priceType = dataMap.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.prePrice).intValue();
                    priceDigits = dataMap.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.decimalNum).shortValue();

                    // A new layer lets the existing rows pick up the new colour reference and
                    // decimal count, unless paused.
                    if (!paused) chartView.drawLayer(1, new ChartView.Layer[]{orderLayer = new OrderDrawLayer((ArrayList)orderList.clone())});
                }
            }
        }).build().bindTo(this).session(MarketSessionLife.DEFAULT).loop(LoopJob.DEFAULT_LOOP_POLICY).once().start();
    }

    private void updatePlayPauseButtons()
    {
        // Exactly one of the two buttons is visible: pause while playing, play while paused.
        if (paused)
        {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        }
        else
        {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
        }
    }

    private void requestOrderSnapshot()
    {
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put2(TradeDetailProtocol.stockCodeKey, getStock().getStockCodeWithMarket());
        // PUSH_REQUEST here, whereas requestOrderPage sends REQUEST; every callback from this
        // request is delivered as message 0.
        dataMap.put2(TradeDetailProtocol.requestTypeKey, PushType.PUSH_REQUEST);
        dataMap.put2(TradeDetailProtocol.fieldIdsKey, new SocketField[]
                            {
                                    TradeDetailProtocol.timeField, TradeDetailProtocol.seqField,
                                    TradeDetailProtocol.flagField, TradeDetailProtocol.amountField,
                                    TradeDetailProtocol.sideField, TradeDetailProtocol.statusField,
                                    TradeDetailProtocol.extraField1, TradeDetailProtocol.extraField2,
                                    TradeDetailProtocol.extraField3, TradeDetailProtocol.extraField4
                            });
        // Zero seq bounds with direction 60 form the snapshot request; requestOrderPage instead
        // sends an existing row's keys with direction -60.
        dataMap.put2(TradeDetailProtocol.startSeqKey, 0L);
        dataMap.put2(TradeDetailProtocol.endSeqKey, 0L);
        dataMap.put2(TradeDetailProtocol.directionKey, (short)60);

        SocketRequestBuilder.create(new TradeDetailProtocol(), "OrderRestoreFragment_P5201_1").params(dataMap)
                .callback(new JobCallback2()
                {
                    @Override
                    public void run(Job job)
                    {
                        // The result is handed to uiHandler as message 0, so parsing, merging and
                        // drawing run on the main thread.
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = job.getResult();
                        uiHandler.sendMessage(msg);
                    }
                })
                .build().bindTo(this)
                .session(MarketSessionLife.DEFAULT)
                .once()
                .start();
    }

    /**
     * 请求逐笔明细，更多数据
     *
     * @param orderItem OrderItem
     */
    private synchronized void requestOrderPage(OrderItem orderItem)
    {
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put2(TradeDetailProtocol.stockCodeKey, getStock().getStockCodeWithMarket());
        dataMap.put2(NatureProtocol.requestTypeKey, PushType.REQUEST);
        dataMap.put2(TradeDetailProtocol.fieldIdsKey, new SocketField[]
                {
                        TradeDetailProtocol.timeField, TradeDetailProtocol.seqField,
                        TradeDetailProtocol.flagField, TradeDetailProtocol.amountField,
                        TradeDetailProtocol.sideField, TradeDetailProtocol.statusField,
                        TradeDetailProtocol.extraField1, TradeDetailProtocol.extraField2,
                        TradeDetailProtocol.extraField3, TradeDetailProtocol.extraField4
                });
        // startKey and endKey come from the given row: the oldest loaded row when scrolling, or a
        // raw entry's time and seq when parseOrderResponse finds dropped entries.
        dataMap.put2(TradeDetailProtocol.startSeqKey, orderItem.getStartKey());
        dataMap.put2(TradeDetailProtocol.endSeqKey, orderItem.getEndKey());
        dataMap.put2(TradeDetailProtocol.directionKey, (short)-60);

        SocketRequestBuilder.create(new TradeDetailProtocol(), "OrderRestoreFragment_P5201_2").params(dataMap)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // Results arrive at uiHandler as message 1, which appends them after the
                        // loaded rows.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = job.getResult();
                        uiHandler.sendMessage(msg);
                    }
                })
                .build().bindTo(this)
                .session(MarketSessionLife.DEFAULT)
                .loop(LoopJob.DEFAULT_LOOP_POLICY)
                .once()
                .start();
    }



    /**
     * Bound to the main looper, so response handling that replaces or edits orderList runs on the
     * UI thread.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0: // 快照
                    // The first snapshot after creation or markNotLoaded discards the cached rows
                    // and the base scroll state; later what-0 messages merge into what is already
                    // there.
                    if (!hasSnapshot)
                    {
                        OrderRestoreFragment.super.onReset();
                        orderList = new ArrayList<OrderItem>();
                        hasSnapshot = true;
                        totalCount = 0L;
                        pendingOffset = 0d;
                        paused = false;
                        updatePlayPauseButtons();
                    }

                    long oldSize = orderList.size();
                    orderList = mergeOrders(orderList, parseOrderResponse((TypedDataMap)msg.obj, true)); // 最新数据放在前面，倒序存放
                    long newSize = orderList.size();
                    // While paused with more than 60 rows, the layer is not replaced; the rows
                    // added on top become a negative offset, so the frozen view lines up once the
                    // new list is shown. Example: with lineHeight 30, 70 rows growing to 73 add
                    // -90, and 50 rows growing to 65 add (60 - 65) × 30 = -150.
                    if (newSize > 60 && paused)
                    {
                        if (oldSize < 60)
                        {
                            pendingOffset += (60L - newSize) * lineHeight;
                        }
                        else
                        {
                            pendingOffset += (oldSize - newSize) * lineHeight;
                        }
                    }
                    else
                    {
                        // Otherwise, when playing or at 60 rows or fewer, any saved offset is
                        // discarded, the bounds are recomputed for the new length and the new rows
                        // are drawn.
                        pendingOffset = 0d;
                        updateChartBounds();
                        chartView.drawLayer(1, new ChartView.Layer[]{orderLayer = new OrderDrawLayer((ArrayList)orderList.clone())});
                    }

                    break;
                case 1: // 更多
                    // Older rows land after the existing ones when merged, so the view does not
                    // move except by the saved pendingOffset, which is applied here.
                    orderList = mergeOrders(orderList, parseOrderResponse((TypedDataMap)msg.obj, false)); // 更多数据放在后面
                    scrollOffset += pendingOffset;
                    pendingOffset = 0d;
                    updateChartBounds();
                    chartView.drawLayer(1, new ChartView.Layer[]{orderLayer = new OrderDrawLayer((ArrayList)orderList.clone())});
                    break;
                case 2:
                    // Sent on touch-down: it shifts the offset by what pausing saved and swaps in
                    // a layer of the current rows without drawing, so the next move or animation
                    // frame shows them.
                    OrderRestoreFragment.this.scrollOffset += pendingOffset;
                    pendingOffset = 0d;
                    updateChartBounds();
                    orderLayer = new OrderDrawLayer((ArrayList)orderList.clone());
                    break;

            }
        }
    };

    /**
     * 组装逐笔明细列表
     *
     * @param dataMap TypedDataMap
     * @param positiveOrder boolean
     * @return ArrayList
     */
    private ArrayList<OrderItem> parseOrderResponse(TypedDataMap dataMap, boolean positiveOrder)
    {
        // When data lands during a fling, the flag makes the next animator frame cancel instead of
        // drawing; the state returns to IDLE, which also hides the scroll bar in draw.
        if (scrollAnimator != null && scrollAnimator.isRunning()) isAnimating = true;
        scrollState = ScrollChartFragment.State.IDLE;

        ArrayList<OrderItem> tempList = new ArrayList<OrderItem>();
        if (dataMap != null)
        {
            // totalCount is read only when the package's attr value is not empty; otherwise the
            // previous count stays.
            if (!dataMap.get(PackageCodec.attr).isEmpty())
            {
                totalCount = dataMap.get(TradeDetailProtocol.totalCountKey).longValue();
            }
            List<TypedDataMap> tempMap;
            tempMap = dataMap.get(TradeDetailProtocol.orderListKey);
            // tempList may hold fewer items than the raw list, or be null; such a shortfall while
            // fewer than 60 rows are loaded triggers another page request.
            tempList = TradeDetailProtocol.toOrderItems(tempMap);
            if (orderList.size() < 60 && tempMap != null && tempMap.size() > 0 && (tempList == null || tempList.size() < tempMap.size()))
            {
                OrderItem orderItem = new OrderItem();
                // A forward response is keyed on its first raw entry and any other response on its
                // last; the entry's time goes into startKey and its seq into endKey.
                if (positiveOrder) // 从头部开始排查
                {
                    orderItem.setStartKey(tempMap.get(0).get(TradeDetailProtocol.timeField).longValue());
                    orderItem.setEndKey(tempMap.get(0).get(TradeDetailProtocol.seqField).longValue());
                }
                else // 未从头部排查
                {
                    orderItem.setStartKey(tempMap.get(tempMap.size() - 1).get(TradeDetailProtocol.timeField).longValue());
                    orderItem.setEndKey(tempMap.get(tempMap.size() - 1).get(TradeDetailProtocol.seqField).longValue());
                }

                requestOrderPage(orderItem);
            }

            /*
             * 累加合并委买委卖单
             * 增量更新 更新委卖单量
             */
            if (tempList != null && positiveOrder) // 前向请求
            {
                // For codes that StockMarketUtil.isPlainCodeA accepts, each new row's buy and sell
                // volumes are copied onto loaded rows sharing its keyA or keyB. Those rows are
                // shared with the current layer's copy, so the change shows on its next draw
                // without a new layer.
                if ((StockMarketUtil.isPlainCodeA(getStock().getStockCodeWithMarket())))
                {
                    // 只比较后500条数据
                    int totalNum = Math.min(500, orderList.size());
                    for (int i = 0; i < tempList.size(); i++)
                    {
                        // k = 0 is the last row in orderList, so the work is the tempList size
                        // times at most 500 comparisons.
                        for (int k = 0; k < totalNum; k++)
                        {
                            //委卖单
                            if (tempList.get(i).getKeyB() == (orderList.get(orderList.size() - 1 - k).getKeyB()))
                            {
                                orderList.get(orderList.size() - 1 - k).setSellVolume(tempList.get(i).getSellVolume());
                            }
                            //委买单
                            if (tempList.get(i).getKeyA() == (orderList.get(orderList.size() - 1 - k).getKeyA()))
                            {
                                orderList.get(orderList.size() - 1 - k).setBuyVolume(tempList.get(i).getBuyVolume());
                            }
                        }
                    }
                }
            }
        }

        // Only forward batches are reversed, which gives the descending seq order that mergeOrders
        // reads; a null tempList is returned as it is.
        if (positiveOrder && tempList != null) Collections.reverse(tempList);
        return tempList;
    }

    /**
     * 按照seq降序合并两个列表并去重
     *
     * @param list        旧列表
     * @param newList     new adding list
     * @return ArrayList
     */
    public synchronized ArrayList<OrderItem> mergeOrders(ArrayList<OrderItem> list,
                                                         ArrayList<OrderItem> newList)
    {
        // If either list is empty, the other one itself is returned, not a copy; both inputs must
        // already be in descending seq order.
        if (newList == null || newList.size() == 0) return list;
        if (list.size() == 0) return newList;

        ArrayList<OrderItem> noDuplicateList = new ArrayList<OrderItem>(); //去重后的列表

        OrderItem refItem = new OrderItem();
        long sameTemp = Long.MAX_VALUE; // 排查重复 item
        long refKey = Long.MAX_VALUE; // 判定是否去重
        int i1 = 0, i2 = 0;
        // Two-pointer merge: each pass takes the larger seq of the two heads, or the new item when
        // both are equal, and then advances both.
        while (i1 < list.size() || i2 < newList.size())
        {
            if (i1 < list.size() && i2 < newList.size())
            {
                if (list.get(i1).getSeq() > newList.get(i2).getSeq())
                {

                    refItem = list.get(i1);
                    refKey = refItem.getSeq();
                    i1++;
                }
                else if (list.get(i1).getSeq() < newList.get(i2).getSeq())
                {
                    refItem = newList.get(i2);
                    refKey = refItem.getSeq();
                    i2++;
                }
                else if (list.get(i1).getSeq() == newList.get(i2).getSeq())
                {
                    refItem = newList.get(i2);
                    refKey = refItem.getSeq();
                    i1++;
                    i2++;

                }
            }
            else if (i1 < list.size() && i2 >= newList.size())
            {
                refItem = list.get(i1);
                refKey = refItem.getSeq();
                i1++;
            }
            else if (i1 >= list.size() && i2 < newList.size())
            {
                refItem = newList.get(i2);
                refKey = refItem.getSeq();
                i2++;
            }

            // An item is kept only when its seq is below the last kept one, which drops duplicates
            // and anything out of descending order. Example: list seqs 9, 7, 5 and new seqs 8, 7,
            // 3 yield 9, 8, 7 (taken from the new list), 5, 3.
            if (refKey < sameTemp) // 相同的数据退化为比较大小
            {
                noDuplicateList.add(refItem);
                sameTemp = refKey;
            } // 遍历全部元素，并忽略掉相同的元素
        }

        return noDuplicateList;
    }

    /**
     * 更新contentHeight
     */
    private void updateChartBounds()
    {
        // If the offset now lies below the lowest allowed value, it is set to that bound minus
        // one, or to zero when the rows do not fill the view. Example: height 600 and 10 rows of
        // 30 px give a bound of 300, so offset 0 becomes min(299, 0) = 0; with 100 rows, -2500
        // becomes -2401.
        this.contentHeight = lineHeight * orderList.size();

        if (scrollOffset < chartView.getHeight() - contentHeight)
        {
            scrollOffset = Math.min(chartView.getHeight() - contentHeight - 1, 0);
        }
    }

    /**
     * Draws each frame from the row list it was built with; the fragment replaces the layer rather
     * than changing its list, so a paused view keeps showing the same rows.
     */
    private class OrderDrawLayer extends ChartView.Layer
    {
        private ArrayList<OrderItem> orders = new ArrayList<>();

        public OrderDrawLayer(ArrayList<OrderItem> orderItems)
        {
            this.orders = orderItems;
        }

        @Override
        public void draw(Canvas canvas)
        {
            // Fills the chart area with the background colour first, then draws the rows, and adds
            // a scroll bar only while scrolling content taller than the layer.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, chartView.getWidth(), chartView.getHeight(), paint);

            drawWithSize(canvas);

            // 绘制滚动条
            if (scrollState == ScrollChartFragment.State.SCROLLING && contentHeight > getHeight()) drawScrollBar(canvas);
        }

        /**
         * 绘制
         *
         * @param canvas Canvas
         */
        private void drawWithSize(Canvas canvas)
        {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);

            // The width is split into five equal columns: time, price, volume, buy and sell.
            float dp5 = ScreenUtils.dpToPx(5);
            float eachColumnWidth = (getWidth() - 0) / 5;

            // Rows are placed in content coordinates and shifted by scrollOffset, and drawing
            // starts at the first row touching the view. Example: lineHeight 30 and offset -75
            // give startIndex 2 and y = 75, so that row's centre sits at 75 - 75 = 0, with its top
            // half clipped.
            int startIndex = (int) Math.abs(scrollOffset / lineHeight);
            double y = lineHeight * (double) startIndex + lineHeight / 2;

            // 买方收缩展示
            OrderItem continueBuyItem = new OrderItem();

            // 卖方收缩展示
            OrderItem continueSellItem = new OrderItem();

            DashPathEffect effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 1); // 虚线
            Paint pathPaint = new Paint();
            pathPaint.setStrokeWidth(2.5f);
            pathPaint.setStyle(Paint.Style.STROKE);
            pathPaint.setPathEffect(effects);

            Rect rect = new Rect();
            // Tops of the current runs of continued buy or sell rows, clamped to the view's top
            // edge.
            float topBuy = 0f;
            float topSell = 0f;

            for (int i = startIndex; i < orders.size(); i++)
            {
                OrderItem item = orders.get(i);
                // The time cell spans the first column at this row's screen position; later cells
                // reuse rect with new left and right edges.
                rect.set(0, (int) (y + scrollOffset - lineHeight / 2), (int) eachColumnWidth, (int) (y + scrollOffset + lineHeight / 2));
                // 时间
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_16_1));
                ChartView.drawTextWithRect(canvas, rect, item.getTimeText(), paint, 0, 0, 0);

                // 成交价格
                rect.left = (int) (eachColumnWidth+5);
                rect.right = (int) (eachColumnWidth*2 - (isPortrait ? dp5*2 : 0) - 5 - ScreenUtils.dpToPx(8));
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setColor(getChangeColor((int) item.getPrice(), priceType));
                ChartView.drawTextWithRect(canvas, rect, DataFormatter.formatPrice(item.getPrice(), priceDigits), paint, 0, 0, 0);

                // 成交价格 小箭头
                if (i < orders.size() - 1)
                {
                    // The next index holds the older trade, so the arrow marks a rise or fall
                    // against it; the last row gets no arrow, and equal prices draw nothing.
                    long lastPrice = orders.get(i + 1).getPrice(); // 上一条数据
                    if (item.getPrice() > lastPrice)
                    {
                        upArrow.setBounds(rect.right + 5, (int) (y + scrollOffset) - ScreenUtils.dpToPx(6),
                                rect.right + 5 + ScreenUtils.dpToPx(7), (int) (y + scrollOffset) + ScreenUtils.dpToPx(6));
                        upArrow.draw(canvas);
                    }
                    else if (item.getPrice() < lastPrice)
                    {
                        downArrow.setBounds(rect.right + 5, (int) (y + scrollOffset) - ScreenUtils.dpToPx(6),
                                rect.right + 5 + ScreenUtils.dpToPx(7), (int) (y + scrollOffset) + ScreenUtils.dpToPx(6));
                        downArrow.draw(canvas);
                    }
                }

                // 成交量
                rect.left = (int) (eachColumnWidth*2+5);
                rect.right = (int) (eachColumnWidth*3-5);
                paint.setTextAlign(Paint.Align.CENTER);
                // The volume colour follows the trade flag, with a third colour for any flag other
                // than BUY or SELL.
                if (item.getFlag() == TradeFlagType.BUY)
                    paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));
                else if (item.getFlag() == TradeFlagType.SELL)
                    paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));
                else
                    paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                DataFormatter.DecimalTextDrawer.drawFittedTextBox(canvas, rect, DataFormatter.formatVolume2Hand(item.getVolume(), isStockIndex, DataFormatter.FormatType.FORMAT_STR_VOLUMN), paint, 0, 0, 0);

                //买盘
                rect.left = (int) (eachColumnWidth*3);
                rect.right = (int) (eachColumnWidth*4);
                paint.setTextAlign(Paint.Align.CENTER);
                // A SELL row gets a filled cell in the buy column, and a BUY row gets the same in
                // the sell column.
                if (item.getFlag() == TradeFlagType.SELL)
                {
                    paint.setColor(SkinColors.getSkinColor(R.color.superl2_order_bg));
                    canvas.drawRect(rect.left + 1, rect.top + 1, rect.right - 1, rect.bottom - 1, paint);
                }

                // A buy run starts at the first drawn row or after a row not marked continued-buy,
                // and its top and first row are kept; a run that began above the view therefore
                // starts at the top edge with the first visible row.
                if (i == startIndex || !orders.get(i - 1).isContinuedBuy())
                {
                    topBuy = Math.max(0, rect.top);
                    continueBuyItem = item;
                }
                // A run ends at a row not marked continued-buy or at the last row that fits, so
                // runs reaching past the bottom are closed and clipped to the view height.
                if (y + scrollOffset + (isPortrait ? lineHeight : lineHeight) / 2 >= chartView.getHeight() - 1
                        || !item.isContinuedBuy())
                {
                    if (item.isBigBuy()) paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_24));
                    else paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));


                    float bottom = Math.min(chartView.getHeight(), rect.bottom);
                    Rect rect_2 = new Rect((int) (eachColumnWidth*3 + (isPortrait ? dp5*2 : 10) + ScreenUtils.dpToPx(4) + 10), (int) topBuy, (int) (eachColumnWidth*4 - (isPortrait ? dp5 * 2 : 10) - ScreenUtils.dpToPx(4) - 10), (int) bottom);
                    // A run taller than one row gets a dashed outline and one volume label, taken
                    // from the run's first row and centred vertically; the right arrow checks the
                    // last row's label flag and the left arrow the first row's.
                    if ((int) bottom - (int) topBuy > Math.ceil(lineHeight))
                    {
                        float rectHeight = topBuy + (bottom - topBuy) / 2;
                        pathPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_19));

                        Path path = new Path();
                        path.moveTo(rect.left + 1, topBuy);
                        path.lineTo(rect.right - 1, topBuy);
                        path.lineTo(rect.right - 1, bottom - 1);
                        path.lineTo(rect.left + 1, bottom - 1);
                        path.lineTo(rect.left + 1, topBuy);
                        canvas.drawPath(path, pathPaint);

                        DataFormatter.DecimalTextDrawer.drawFittedTextBox(canvas, rect_2,
                                DataFormatter.formatVolume2Hand(continueBuyItem.getBuyVolume(),
                                        isStockIndex, DataFormatter.FormatType.FORMAT_STR_VOLUMN),
                                paint, 0, 0, 0);

                        if (!item.hasRightLabelA())
                            drawRightArrow(rect_2.right + 10, rectHeight, paint, canvas);
                        if (!continueBuyItem.hasLeftLabelA())
                            drawLeftArrow(rect_2.left - 10, rectHeight, paint, canvas);
                    }
                    else
                    {
                        // A one-row run shows its own buy volume at the row centre, and this row
                        // alone decides both arrows.
                        float rectHeight = (float) (y + scrollOffset);
                        rect_2.top = rect.top;
                        rect_2.bottom = rect.bottom;

                        DataFormatter.DecimalTextDrawer.drawFittedTextBox(canvas, rect_2,
                                DataFormatter.formatVolume2Hand(item.getBuyVolume(),
                                        isStockIndex, DataFormatter.FormatType.FORMAT_STR_VOLUMN),
                                paint, 0, 0, 0);

                        if (!item.hasRightLabelA())
                            drawRightArrow(rect_2.right + 10, rectHeight, paint, canvas);
                        if (!item.hasLeftLabelA())
                            drawLeftArrow(rect_2.left - 10, rectHeight, paint, canvas);
                    }
                }

                // 卖盘
                rect.left = (int) (eachColumnWidth*4);
                rect.right = (int) (eachColumnWidth*5);
                paint.setTextAlign(Paint.Align.CENTER);
                if (item.getFlag() == TradeFlagType.BUY)
                {
                    paint.setColor(SkinColors.getSkinColor(R.color.superl2_order_bg));
                    canvas.drawRect(rect.left + 1, rect.top + 1, rect.right - 1, rect.bottom - 1, paint);
                }

                // The sell column repeats the buy-column run logic, using the continued-sell
                // flags, the B label flags and the sell volumes.
                if (i == startIndex || !orders.get(i - 1).isContinuedSell())
                {
                    topSell = Math.max(0, rect.top);
                    continueSellItem = item;
                }
                if (y + scrollOffset + (isPortrait ? lineHeight : lineHeight) / 2 >= chartView.getHeight() - 1
                        || !item.isContinuedSell())
                {
                    if (item.isBigSell()) paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_21));
                    else paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));

                    float bottom = Math.min(chartView.getHeight(), rect.bottom);
                    Rect rect_2 = new Rect((int) (eachColumnWidth*4 + (isPortrait ? dp5 * 2 : 10) + ScreenUtils.dpToPx(4) + 10), (int) topSell, (int) (eachColumnWidth*5 - (isPortrait ? dp5 * 2 : 10) - ScreenUtils.dpToPx(4) - 10), (int) bottom);
                    if ((int) bottom - (int) topSell > Math.ceil(lineHeight))
                    {
                        float rectHeight = topSell + (bottom - topSell) / 2;
                        pathPaint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_20));

                        Path path = new Path();
                        path.moveTo(rect.left + 1, topSell);
                        path.lineTo(rect.right - 1, topSell);
                        path.lineTo(rect.right - 1, bottom - 1);
                        path.lineTo(rect.left + 1, bottom - 1);
                        path.lineTo(rect.left + 1, topSell);
                        canvas.drawPath(path, pathPaint);

                        DataFormatter.DecimalTextDrawer.drawFittedTextBox(canvas, rect_2,
                                DataFormatter.formatVolume2Hand(continueSellItem.getSellVolume(),
                                        isStockIndex, DataFormatter.FormatType.FORMAT_STR_VOLUMN),
                                paint, 0, 0, 0);

                        if (!item.hasRightLabelB())
                            drawRightArrow(rect_2.right + 10, rectHeight, paint, canvas);
                        if (!continueSellItem.hasLeftLabelB())
                            drawLeftArrow(rect_2.left - 10, rectHeight, paint, canvas);
                    }
                    else
                    {
                        float rectHeight = (float) (y + scrollOffset);
                        rect_2.top = rect.top;
                        rect_2.bottom = rect.bottom;

                        DataFormatter.DecimalTextDrawer.drawFittedTextBox(canvas, rect_2,
                                DataFormatter.formatVolume2Hand(item.getSellVolume(),
                                        isStockIndex, DataFormatter.FormatType.FORMAT_STR_VOLUMN),
                                paint, 0, 0, 0);

                        if (!item.hasRightLabelB())
                            drawRightArrow(rect_2.right + 10, rectHeight, paint, canvas);
                        if (!item.hasLeftLabelB())
                            drawLeftArrow(rect_2.left - 10, rectHeight, paint, canvas);
                    }
                }

                // Stops after the row whose bottom reaches the view's bottom edge, so rows below
                // the view are never drawn.
                if (y + scrollOffset + (isPortrait ? lineHeight : lineHeight) / 2 >= chartView.getHeight() - 1)
                    break;

                y += lineHeight;
            }
        }

    }

}
