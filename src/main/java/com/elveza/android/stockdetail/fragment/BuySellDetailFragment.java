/*
 * Shows a live, scrollable list of individual trade records for one stock. Each row is drawn on a
 * ChartView layer as time, price with an optional tag, volume or volume with amount, and trade
 * flag. A socket request fetches the newest 60 records with the current filter flags, and dragging
 * past the bottom asks for 60 older ones. A looping quote request supplies the base price and
 * decimal count passed into each parsed TradeInfo. Every reply is posted to a main-looper Handler,
 * which merges it into dealList in descending sequence order and redraws from a cloned snapshot,
 * sharing dealList, scrollOffset and pendingOffset with pausing, touch scrolling and the three
 * filter panels.
 */
package com.elveza.android.stockdetail.fragment;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.activity.SuperLv2Activity;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5207.TradeRecordProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5207.dto.BigFlagType;
import com.elveza.android.sdk.net.socket.protocol.p5207.dto.ClearStatus;
import com.elveza.android.sdk.net.socket.protocol.p5207.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.p5207.dto.RequestType;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.DealListFilterData;
import com.elveza.android.stockdetail.bean.TradeInfo;
import com.elveza.android.stockdetail.util.DealListFilterHeader;
import com.elveza.android.ui.DealinfoFilterView;
import com.elveza.android.ui.ScrollRelativeLayout;
import com.elveza.android.ui.SingleChoiceFilterView;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.LogUtil;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;

/**
 * 买卖明细
 */
public class BuySellDetailFragment extends ScrollChartFragment implements View.OnClickListener {

    /**
     * 价格与标记之间的间距
     */
    private static final int ITEM_PADDING = ScreenUtils.dpToPx(5.0F);
    /**
     * 标记框的圆角半径
     */
    private static final int RECT_RADIUS = ScreenUtils.dpToPx(2.0F);
    /**
     * 标记文字大小
     */
    private static final int TEXT_SIZE = ScreenUtils.dpToPx(9.0F);

    /**
     * The ten buy and sell summary views are looked up once, when the root view is first inflated.
     */
    private TextView totalSellText;

    private TextView totalBuyText;

    private TextView superSellText;

    private TextView superBuyText;

    private TextView bigSellText;

    private TextView bigBuyText;

    private TextView middleSellText;

    private TextView middleBuyText;

    private TextView smallSellText;

    private TextView smallBuyText;

    /**
     * Only one of the pause and play buttons is visible at a time, chosen from paused.
     */
    private ImageView pauseButton;

    private ImageView playButton;

    /**
     * Layer currently handed to chartView: scroll and fling redraws reuse it, while data changes
     * replace it with a new layer over a fresh clone of dealList.
     */
    private BuySellLayer chartLayer;

    /**
     * 委托量模式，是否按金额显示
     */
    private boolean amountMode = false;

    /**
     * 成交明细(最新成交)
     */
    private ArrayList<TradeInfo> dealList = new ArrayList<TradeInfo>();

    /**
     * 是否正在请求更多成交明细
     */
    private boolean requesting = false;

    /**
     * 暂停时新增数据需要补偿的滚动偏移
     */
    private double pendingOffset = 0;
    /**
     * 是否暂停
     */
    private boolean paused;
    /**
     * Inflated once and kept, so later onCreateView calls skip all view lookup and listener setup.
     */
    private View rootView;
    private DealinfoFilterView priceFilterView;
    private DealinfoFilterView volumeFilterView;
    private SingleChoiceFilterView directionFilterView;
    /**
     * Shown by the handler whenever dealList is empty, with wording that depends on whether any
     * filter is set.
     */
    private RelativeLayout hintLayout;
    private TextView hintText;
    private TextView volumeText;

    /**
     * Handler codes: a reply to the newest-60 request, a reply to an older-records request, and a
     * touch-down request to apply the offset kept while paused.
     */
    private static final int MSG_REQ_FIRST = 0;
    private static final int MSG_MORE_DEALS = 1;
    private static final int MSG_INVALIDATE_CHART = 2;

    /**
     * Base price and decimal count from the quote reply, passed into each TradeInfo as it is
     * parsed; onReset sets them back to 0 and 2.
     */
    private int stockBase;

    private int stockScale;

    /**
     * 服务器交易记录总量
     */
    private long serverTime;

    /**
     * 成交明细筛选头部
     */
    private RelativeLayout priceTab;
    /**
     * Arrows are shown and tabs made clickable in onActivate only when isSupportedStock holds.
     */
    private ImageView priceArrow;

    private RelativeLayout volumeTab;
    private ImageView volumeArrow;

    private RelativeLayout directionTab;
    private ImageView directionArrow;

    /**
     * sparse array用来保存点击的view和该view对应的筛选header信息
     */
    private SparseArray<DealListFilterHeader> tabConfigs = new SparseArray<DealListFilterHeader>();

    /**
     * 价格筛选数据
     */
    private DealListFilterData priceFilterData = new DealListFilterData();
    /**
     * 委托量筛选数据
     */
    private DealListFilterData volumeFilterData = new DealListFilterData();
    /**
     * 买入卖出方向筛选数据
     */
    private DealListFilterData directionFilterData = new DealListFilterData();

    /**
     * 记录筛选条件是否变化
     */
    private boolean filterChanged = false;
    /**
     * 选中的tabId
     */
    private int selectedTabId = -1;

    /**
     * 价格筛选item的数据
     */
    private final DealinfoFilterView.FilterItem[] priceFilterItems = new DealinfoFilterView.FilterItem[] { new DealinfoFilterView.FilterItem("买1价", false, FilterType.BUY1.toValue(), "l2sp.zbwt.wtjsx.buy1"),
            new DealinfoFilterView.FilterItem("买2价", false, FilterType.BUY2.toValue(), "l2sp.zbwt.wtjsx.buy2"), new DealinfoFilterView.FilterItem("买3价", false, FilterType.BUY3.toValue(), "l2sp.zbwt.wtjsx.buy3"),
            new DealinfoFilterView.FilterItem("涨停价", false, FilterType.ZHANGTING.toValue(), "l2sp.zbwt.wtjsx.zt"), new DealinfoFilterView.FilterItem("卖1价", false, FilterType.SELL1.toValue(), "l2sp.zbwt.wtjsx.sell1"),
            new DealinfoFilterView.FilterItem("卖2价", false, FilterType.SELL2.toValue(), "l2sp.zbwt.wtjsx.sell2"), new DealinfoFilterView.FilterItem("卖3价", false, FilterType.SELL3.toValue(), "l2sp.zbwt.wtjsx.sell3"),
            new DealinfoFilterView.FilterItem("跌停价", false, FilterType.DIETING.toValue(), "l2sp.zbwt.wtjsx.dt") };

    /**
     * 委托量的筛选item数据
     */
    private final DealinfoFilterView.FilterItem[] volumeFilterItems = new DealinfoFilterView.FilterItem[] { new DealinfoFilterView.FilterItem("超大单", false, FilterType.SUPER.toValue(), "l2sp.zbwt.sssx.cdd"),
            new DealinfoFilterView.FilterItem("大单", false, FilterType.BIG.toValue(), "l2sp.zbwt.sssx.dd"), new DealinfoFilterView.FilterItem("中单", false, FilterType.MEDIUM.toValue(), "l2sp.zbwt.sssx.zd"),
            new DealinfoFilterView.FilterItem("小单", false, FilterType.SMALL.toValue(), "l2sp.zbwt.sssx.xd") };

    /**
     * 买卖方向筛选数据
     */
    private final DealinfoFilterView.FilterItem[] directionFilterItems = new DealinfoFilterView.FilterItem[] { new DealinfoFilterView.FilterItem("买", false, FilterType.DIRBUY.toValue(), "l2sp.zbwt.fxsx.buy"),
            new DealinfoFilterView.FilterItem("卖", false, FilterType.DIRSELL.toValue(), "l2sp.zbwt.fxsx.sell"), new DealinfoFilterView.FilterItem("全部", false, 0, "") };

    /**
     * 是否已收到首次数据
     */
    private boolean subscribed = false;

    /**
     * Runs on the main thread, so the list, offsets and views are changed there; socket callbacks
     * hand their replies over through sendMessage. msg.obj is the reply map and may be null.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            TypedDataMap data = (TypedDataMap) (msg.obj);
            switch (msg.what) {
                case MSG_REQ_FIRST:
                    // 首次收到数据
                    if (!subscribed) {
                        subscribed = true;
                        // A new list drops anything kept from an earlier subscription, so it is
                        // not merged with the first reply of a new one.
                        dealList = new ArrayList<TradeInfo>();
                        pendingOffset = 0;
                        paused = false;
                        updatePlayPauseButtons();
                    }
                    // 筛选条件变化后，服务端返回清空标记时重置列表
                    if (filterChanged) {
                        // filterChanged stays set until a reply carries clearStatus YES; only then
                        // are the old rows and the scroll reset, so replies without the flag still
                        // merge into the old list.
                        if (data != null && data.get(TradeRecordProtocol.clearStatus) != null && data.get(TradeRecordProtocol.clearStatus) == ClearStatus.YES) {
                            pendingOffset = 0;
                            scrollOffset = 0;
                            dealList.clear();
                            filterChanged = false;
                            paused = false;
                            // Buttons are set straight to the unpaused state, matching what
                            // updatePlayPauseButtons would pick.
                            pauseButton.setVisibility(View.VISIBLE);
                            playButton.setVisibility(View.GONE);
                        }
                    }
                    // 解析返回的数据
                    long size = dealList.size();
                    dealList = mergeDealLists(dealList, parseDealResponse(data));
                    long nowSize = dealList.size();
                    // 未暂停时直接刷新；暂停时累计需要补偿的偏移
                    if (!(nowSize > 60 && paused)) {
                        pendingOffset = 0;
                        updateChartHeight();
                        chartView.drawLayer(1, new ChartView.Layer[] { chartLayer = new BuySellLayer((ArrayList<TradeInfo>) dealList.clone()) });
                    } else {
                        if (size < 60) {
                            // Example: size 50 and nowSize 63 add (60-63)*lineHeight, three rows'
                            // worth.
                            pendingOffset += ((60 - nowSize) * lineHeight);
                        } else {
                            pendingOffset += ((size - nowSize) * lineHeight);
                        }
                    }
                    break;
                case MSG_MORE_DEALS:
                    // 更多成交明细
                    dealList = mergeDealLists(dealList, parseDealResponse(data));
                    requesting = false;
                    updateChartHeight();
                    chartView.drawLayer(1, new ChartView.Layer[] { chartLayer = new BuySellLayer((ArrayList<TradeInfo>) dealList.clone()) });
                    break;
                case MSG_INVALIDATE_CHART:
                    // Sent on touch-down: folds the paused offset into scrollOffset so the rows in
                    // view keep their place above the new ones, and rebuilds chartLayer without
                    // drawing; the next move or animation frame paints it.
                    scrollOffset += pendingOffset;
                    pendingOffset = 0;
                    updateChartHeight();
                    chartLayer = new BuySellLayer((ArrayList<TradeInfo>) dealList.clone());
                    break;
                default:
                    break;
            }
            // Runs after every message, so the hint follows the current list; a positive filter
            // value picks the filtered wording.
            if (dealList.size() == 0) {
                if (buildFilterFlags() > 0)
                    hintText.setText("暂无符合筛选条件的数据");
                else
                    hintText.setText("暂无数据");
                hintLayout.setVisibility(View.VISIBLE);
            } else {
                hintLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The chart view goes into the scroll container and all listeners are wired on the first call
     * only, while initScrollAnimator and initTabConfigs run on every call.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.info("BuySellDetailFragment", "onCreateView: BuySellDetailFragment init");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_buyselldetail, container, false);

            ScrollRelativeLayout scroller = (ScrollRelativeLayout) rootView.findViewById(R.id.chartview_rl);
            scroller.addView(chartView, android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT);
            scroller.setScrollChartViewListener(new ScrollRelativeLayout.ScrollChartViewListener() {
                @Override
                public boolean checkReachTop() {
                    // The int cast truncates toward zero, so any offset above -1 counts as the
                    // top.
                    return (int) (scrollOffset) == 0;
                }
            });

            totalSellText = (TextView) rootView.findViewById(R.id.totalsell);
            totalBuyText = (TextView) rootView.findViewById(R.id.totalbuy);
            superSellText = (TextView) rootView.findViewById(R.id.super_sell);
            superBuyText = (TextView) rootView.findViewById(R.id.super_buy);
            bigSellText = (TextView) rootView.findViewById(R.id.big_sell);
            bigBuyText = (TextView) rootView.findViewById(R.id.big_buy);
            middleSellText = (TextView) rootView.findViewById(R.id.middle_sell);
            middleBuyText = (TextView) rootView.findViewById(R.id.middle_buy);
            smallSellText = (TextView) rootView.findViewById(R.id.small_sell);
            smallBuyText = (TextView) rootView.findViewById(R.id.small_buy);
            volumeText = (TextView) rootView.findViewById(R.id.volume_text);

            pauseButton = (ImageView) rootView.findViewById(R.id.pause);
            // Pausing only sets the flag; once the list exceeds 60 rows, incoming data then keeps
            // the screen still.
            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPortrait) {
                        Tracking.newEvent("l2sp.sx", (View) null).send();
                    }
                    paused = true;
                    updatePlayPauseButtons();
                }
            });

            playButton = (ImageView) rootView.findViewById(R.id.play);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPortrait) {
                        Tracking.newEvent("l2sp.sx", (View) null).send();
                    }
                    // Resuming drops the pending offset, jumps back to the newest row at the top
                    // and redraws the whole current list.
                    paused = false;
                    pendingOffset = 0;
                    scrollOffset = 0;
                    updatePlayPauseButtons();
                    chartView.drawLayer(1, new ChartView.Layer[] { chartLayer = new BuySellLayer((ArrayList<TradeInfo>) dealList.clone()) });
                }
            });

            // 成交明细的头部筛选
            priceArrow = (ImageView) rootView.findViewById(R.id.price_arrow);
            priceTab = (RelativeLayout) rootView.findViewById(R.id.price_tab);
            priceTab.setOnClickListener(this);

            volumeArrow = (ImageView) rootView.findViewById(R.id.volume_arrow);
            volumeTab = (RelativeLayout) rootView.findViewById(R.id.volume_tab);
            volumeTab.setOnClickListener(this);

            directionArrow = (ImageView) rootView.findViewById(R.id.direction_arrow);
            directionTab = (RelativeLayout) rootView.findViewById(R.id.direction_tab);
            directionTab.setOnClickListener(this);

            priceFilterView = (DealinfoFilterView) rootView.findViewById(R.id.price_filter_view);
            priceFilterView.setTitle("委托价筛选");
            priceFilterView.setHint("*均为委托时刻的买卖档位");
            priceFilterView.setEdit_min("最低价格");
            priceFilterView.setEdit_max("最高价格");
            priceFilterView.setFilterItems(priceFilterItems);
            priceFilterView.setEditLogEvent("l2sp.zbwt.wtjsx.zdy");
            priceFilterView.setDataChangeListener(new DealinfoFilterView.FilterListener() {

                @Override
                public void onCancel() {
                    dismissCurrentFilter();
                    // Cancel closes the panel and leaves the stored price filter data as it was.
                    selectedTabId = -1;
                }

                @Override
                public void onConfirm(DealinfoFilterView filterView) {
                    // Every item writes its entry: its value when selected and 0 otherwise, so
                    // options unchecked since an earlier confirm are cleared rather than left
                    // behind.
                    for (DealinfoFilterView.FilterItem item : filterView.getFilterItems()) {
                        priceFilterData.getFilterMap().put(item.getKey(), item.isSelected() ? item.getValue() : 0);
                    }
                    priceFilterData.setMinString(filterView.getMinValue());
                    priceFilterData.setMaxString(filterView.getMaxValue());

                    // filterChanged is set before requesting so the handler wipes the old rows
                    // when the reply carries clearStatus YES.
                    dismissCurrentFilter();
                    selectedTabId = -1;
                    filterChanged = true;
                    requestDealList();
                }

                @Override
                public void onReset2(DealinfoFilterView filterView) {
                    // Reset stores the panel's current state exactly as confirm does and requests
                    // again.
                    for (DealinfoFilterView.FilterItem item : filterView.getFilterItems()) {
                        priceFilterData.getFilterMap().put(item.getKey(), item.isSelected() ? item.getValue() : 0);
                    }
                    priceFilterData.setMinString(filterView.getMinValue());
                    priceFilterData.setMaxString(filterView.getMaxValue());

                    dismissCurrentFilter();
                    selectedTabId = -1;
                    filterChanged = true;
                    requestDealList();
                }
            });

            // 委托量筛选
            volumeFilterView = (DealinfoFilterView) rootView.findViewById(R.id.volume_filter_view);
            volumeFilterView.setTitle("委托量筛选");
            volumeFilterView.setHint("");
            volumeFilterView.setEdit_min("最小手数");
            volumeFilterView.setEdit_max("最大手数");
            volumeFilterView.setFilterItems(volumeFilterItems);
            volumeFilterView.setEditLogEvent("l2sp.zbwt.sssx.zdy");
            volumeFilterView.showAmountRL(true);
            volumeFilterView.setDataChangeListener(new DealinfoFilterView.FilterListener() {

                @Override
                public void onCancel() {
                    dismissCurrentFilter();
                    selectedTabId = -1;
                }

                @Override
                public void onConfirm(DealinfoFilterView filterView) {
                    for (DealinfoFilterView.FilterItem item : filterView.getFilterItems()) {
                        volumeFilterData.getFilterMap().put(item.getKey(), item.isSelected() ? item.getValue() : 0);
                    }
                    volumeFilterData.setMinString(filterView.getMinValue());
                    volumeFilterData.setMaxString(filterView.getMaxValue());

                    dismissCurrentFilter();

                    selectedTabId = -1;
                    filterChanged = true;
                    // The amount preference is read back after every volume confirm or reset, and
                    // the label change is posted through fragmentHandler; rows use the new mode
                    // from the next layer drawn.
                    amountMode = PrefsHelper.getBoolean("BuySellDetailFragment_amount", false); // 筛选确认后，更新委托量统计方式
                    fragmentHandler.post(new Runnable() {
                        @Override public void run() {
                            updateVolumeLabel(amountMode);
                        }
                    });
                    requestDealList();
                }

                @Override
                public void onReset2(DealinfoFilterView filterView) {
                    for (DealinfoFilterView.FilterItem item : filterView.getFilterItems()) {
                        volumeFilterData.getFilterMap().put(item.getKey(), item.isSelected() ? item.getValue() : 0);
                    }
                    volumeFilterData.setMinString(filterView.getMinValue());
                    volumeFilterData.setMaxString(filterView.getMaxValue());

                    dismissCurrentFilter();
                    selectedTabId = -1;
                    filterChanged = true;
                    amountMode = PrefsHelper.getBoolean("BuySellDetailFragment_amount", false); // 筛选确认后，更新委托量统计方式
                    fragmentHandler.post(new Runnable() {
                        @Override public void run() {
                            updateVolumeLabel(amountMode);
                        }
                    });
                    requestDealList();
                }
            });

            // 买卖方向筛选
            directionFilterView = (SingleChoiceFilterView) rootView.findViewById(R.id.direction_filter_view);
            directionFilterView.setFilterItems(directionFilterItems);
            directionFilterView.setDataChangeListener(new SingleChoiceFilterView.OnFilterChangeListener() {

                @Override
                public void onFilterSelected(DealinfoFilterView.FilterItem item) {
                    // Direction is single choice: clearing the map leaves only the chosen item's
                    // key and value, and the all option carries value 0 with an empty event key.
                    directionFilterData.getFilterMap().clear();
                    directionFilterData.getFilterMap().put(item.getKey(), item.getValue());

                    dismissCurrentFilter();
                    selectedTabId = -1;
                    filterChanged = true;
                    requestDealList();
                }

                @Override
                public void onBackgroundClick() {
                    dismissCurrentFilter();
                    selectedTabId = -1;
                }
            });

            hintLayout = (RelativeLayout) rootView.findViewById(R.id.rl_hint);
            hintText = (TextView) rootView.findViewById(R.id.tv_hint);
        }

        initScrollAnimator();
        initTabConfigs();
        return rootView;
    }

    /**
     * 初始化头部点击的configs
     */
    private void initTabConfigs() {
        // 委托价tab
        tabConfigs.put(R.id.price_tab, new DealListFilterHeader(priceFilterData, R.id.price_text, R.id.price_arrow, R.id.price_filter_view, "l2sp.zbwt.wtjsx"));

        // 委托量的tab
        tabConfigs.put(R.id.volume_tab, new DealListFilterHeader(volumeFilterData, R.id.volume_text, R.id.volume_arrow, R.id.volume_filter_view, "l2sp.zbwt.sssx"));

        // 买卖方向的tab
        tabConfigs.put(R.id.direction_tab, new DealListFilterHeader(directionFilterData, R.id.direction_text, R.id.direction_arrow, R.id.direction_filter_view, "l2sp.zbwt.fxsx"));
    }

    /**
     * volumeText is null until the root view is inflated, so this does nothing before
     * onCreateView.
     */
    private void updateVolumeLabel(boolean amountMode) {
        if (volumeText != null) {
            volumeText.setText(amountMode ? "手数(金额)" : "手数");
        }
    }

    /**
     * 初始化绘图，绑定触摸事件
     */
    @Override
    protected void initScrollAnimator() {
        super.initScrollAnimator();

        // When parseDealResponse flagged isAnimating because data arrived during a fling, the next
        // frame clears the flag and cancels the animation instead of applying it; otherwise each
        // frame sets scrollOffset and redraws the current layer.
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (isAnimating) {
                    isAnimating = false;
                    animator.cancel();
                    return;
                }
                scrollOffset = (Integer) animator.getAnimatedValue();
                chartView.drawLayer(1, new ChartView.Layer[] { chartLayer });
            }
        });

        chartView.setOnTouchListener(new View.OnTouchListener() {

            // Called right after construction so the listener holds a VelocityTracker before its
            // first event; it returns itself for setOnTouchListener.
            public View.OnTouchListener fly() {
                velocityTracker = VelocityTracker.obtain();
                return this;
            }

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // Touches are ignored while the list is empty, but every event is consumed since
                // true is returned.
                if (dealList.size() > 0) {
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = motionEvent.getX();
                            touchDownY = motionEvent.getY();
                            velocityTracker.clear();
                            if (scrollAnimator != null && scrollAnimator.isRunning()) {
                                scrollAnimator.cancel();
                            }

                            // Down stops any fling and replaces any queued invalidate message with
                            // a single new one that applies the paused offset.
                            Message msg = new Message();
                            msg.what = MSG_INVALIDATE_CHART;
                            uiHandler.removeMessages(MSG_INVALIDATE_CHART);
                            uiHandler.sendMessage(msg);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            velocityTracker.addMovement(motionEvent);
                            // A unit of 1 gives the velocity in pixels per millisecond, kept for
                            // the fling on release.
                            velocityTracker.computeCurrentVelocity(1);
                            scrollVelocity = velocityTracker.getYVelocity();

                            // touchDownX and touchDownY are reset at the end of each move, so offX
                            // and offY are deltas since the previous event.
                            float offX = motionEvent.getX() - touchDownX;
                            float offY = motionEvent.getY() - touchDownY;

                            startScrollIfHorizontal(offX, offY);

                            if (scrollState == State.SCROLLING) {
                                uiHandler.removeMessages(MSG_INVALIDATE_CHART);
                                // scrollOffset is 0 at the top and negative when scrolled down. A
                                // move that stays above chartHeight-contentHeight and below 0 is
                                // applied; one past the bottom requests older records from the
                                // last row instead; one at or above the top pins the offset to 0.
                                // Example: height 600 and 40 rows of 30 give a bound of -600, so
                                // from -590 a delta of -20 requests history.
                                if (scrollOffset + offY < 0) {
                                    if (scrollOffset + offY > chartView.getHeight() - contentHeight) {
                                        scrollOffset += offY;
                                        chartView.drawLayer(1, new ChartView.Layer[] { chartLayer });
                                    } else if (subscribed && dealList.size() > 0) {
                                        requestHistoryDeals(dealList.get(dealList.size() - 1));
                                    }
                                } else {
                                    scrollOffset = 0;
                                    chartView.drawLayer(1, new ChartView.Layer[] { chartLayer });
                                }
                            }

                            touchDownX = motionEvent.getX();
                            touchDownY = motionEvent.getY();
                            break;

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // Only a drag that was scrolling ends in a fling, bounded by
                            // contentHeight.
                            if (scrollState == State.SCROLLING) {
                                uiHandler.removeMessages(MSG_INVALIDATE_CHART);
                                startFling(contentHeight);
                            }
                    }
                }
                return true;
            }
        }.fly());
    }

    /**
     * Puts data and scroll state back to defaults, but keeps subscribed and the filter choices;
     * resetLoading clears subscribed on its own.
     */
    @Override
    protected void onReset() {
        super.onReset();

        dealList = new ArrayList<TradeInfo>();

        // 清空返回的股票价格基值
        stockBase = 0;
        // 清空返回的股票最小价格单位
        stockScale = 2;
        // 清空服务器记录总量
        serverTime = 0;
        requesting = false;
        amountMode = false;
        pendingOffset = 0;
        paused = false;
        selectedTabId = -1;
        updatePlayPauseButtons();
    }

    /**
     * Makes the next newest-60 reply count as a first reply, which starts a new list and unpauses.
     */
    public void resetLoading() {
        // 下次收到首包数据时重新初始化列表
        subscribed = false;
    }

    /**
     * Reloads the amount mode and label, enables the filter tabs only for supported stocks,
     * redraws unless paused, then starts the quote and newest-records requests when a stock is
     * set.
     */
    @Override
    protected void onActivate() {
        super.onActivate();

        amountMode = loadAmountPreference();
        updateVolumeLabel(amountMode);

        // 各种筛选控件是否显示
        if (isSupportedStock()) {
            priceArrow.setVisibility(View.VISIBLE);
            priceTab.setClickable(true);
            volumeArrow.setVisibility(View.VISIBLE);
            volumeTab.setClickable(true);
            directionArrow.setVisibility(View.VISIBLE);
            directionTab.setClickable(true);
        } else {
            priceArrow.setVisibility(View.GONE);
            priceTab.setClickable(false);
            volumeArrow.setVisibility(View.GONE);
            volumeTab.setClickable(false);
            directionArrow.setVisibility(View.GONE);
            directionTab.setClickable(false);
        }

        // While paused the screen is left as it was.
        if (!paused) {
            chartView.drawLayer(1, new ChartView.Layer[] { chartLayer = new BuySellLayer((ArrayList<TradeInfo>) dealList.clone()) });
        }

        // Both requests need the stock code, so neither starts without a stock.
        if (getStock() != null) {
            requestOrderBookInfo();
            requestDealList();
        }
    }

    private void updatePlayPauseButtons() {
        if (paused) {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        } else {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断当前股票是否支持筛选和出价标记
     */
    private boolean isSupportedStock() {
        // With no stock, filters and price tags are off.
        if (getStock() == null)
            return false;
        return StockMarketUtil.isTradableCode(getStock().getStockCodeWithMarket(), getStock().getStockType());
    }

    /**
    * 读取是否按金额显示委托量的偏好设置
    */
    private boolean loadAmountPreference() {
        // Unsupported stocks show plain volume whatever the stored preference holds.
        if (isSupportedStock()) {
            return PrefsHelper.getBoolean("BuySellDetailFragment_amount", false);
        } else {
            return false;
        }
    }

    /**
     * Asks only for the previous price and decimal count. The job loops, so each reply refreshes
     * stockBase and stockScale, which reach only records parsed afterwards; a null result is
     * ignored and the redraw is skipped while paused.
     */
    private void requestOrderBookInfo() {
        SocketRequestBuilder.create(new StockQuoteProtocol(), "BuySellDetailFragment_P5056").setRequest(new TypedDataMap()
                .put(StockQuoteProtocol.codeKey, getStock().getStockCodeWithMarket())
                .put(StockQuoteProtocol.pushType, PushType.REQUEST)
                .put(StockQuoteProtocol.fieldIdList, new SocketField[] { // 请求的字段
                        StockQuoteProtocol.prePrice,
                        StockQuoteProtocol.decimalNum,
                })).setCallback(new JobCallback() {
            @Override
            public void run(Job tjob) {
                final TypedDataMap data = tjob.getResult();
                if (data != null) {
                    stockBase = data.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.prePrice).intValue();
                    stockScale = data.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.decimalNum);
                    if (!paused) {
                        chartView.drawLayer(1, new ChartView.Layer[] { chartLayer = new BuySellLayer((ArrayList<TradeInfo>) dealList.clone()) });
                    }
                }
            }
        }).toJobBuilder().attachTo(this).withSessionLife(MarketSessionLife.DEFAULT).withLoop(LoopJob.DEFAULT_LOOP).build().start();
    }

    /**
     * Requests the newest records under the current filter flags and price and volume bounds; the
     * reply arrives as MSG_REQ_FIRST. Each filter listener calls this after setting filterChanged,
     * so every filter change goes through here.
     */
    private void requestDealList() {
        TypedDataMap map = new TypedDataMap();
        map.put(TradeRecordProtocol.codeKey, getStock().getStockCodeWithMarket()); // 股票代码
        map.put(TradeRecordProtocol.fieldIdList, new SocketField[] {
                TradeRecordProtocol.liTime,
                TradeRecordProtocol.liTradeNo,
                TradeRecordProtocol.liPrice,
                TradeRecordProtocol.liVolume,
                TradeRecordProtocol.cTradeFlag,
                TradeRecordProtocol.cBsLevel,
                TradeRecordProtocol.liAmount,
                TradeRecordProtocol.cBigFlag
        });
        // COUNT with a count of 60 asks for a fixed number of records, with no position given.
        map.put(TradeRecordProtocol.requestFlag, RequestType.COUNT);
        map.put(TradeRecordProtocol.requestCount,(short)60);

        map.put(TradeRecordProtocol.filterValue, buildFilterFlags());
        map.put(TradeRecordProtocol.minPrice, priceFilterData.getMinValue());
        map.put(TradeRecordProtocol.maxPrice, priceFilterData.getMaxValue());
        map.put(TradeRecordProtocol.minVol, volumeFilterData.getMinValue());
        map.put(TradeRecordProtocol.maxVol, volumeFilterData.getMaxValue());

        SocketRequestBuilder.create(new TradeRecordProtocol(), "BuySellDetailFragment_P5207_1").setRequest(map).setCallback(new JobCallback() {

            @Override
            public void run(Job tjob) {
                final TypedDataMap data = tjob.getResult();
                Message msg = new Message();
                msg.what = MSG_REQ_FIRST;
                msg.obj = data;
                uiHandler.sendMessage(msg);
            }
        }).toJobBuilder().attachTo(this).withSessionLife(MarketSessionLife.DEFAULT).build().start();
    }

    /**
    * 加载更多成交明细
    *
    * @param prevDeal
    *            当前列表的最后一条
    */
    private synchronized void requestHistoryDeals(final TradeInfo prevDeal) {
        // requesting keeps repeated drags past the bottom from sending a second history request
        // before the first reply. It is set after start, but this is called from touch on the main
        // thread, where the reply is also handled, so it is already set when the reply is
        // processed.
        if (!requesting) {
            TypedDataMap map = new TypedDataMap();
            map.put(TradeRecordProtocol.codeKey, getStock().getStockCodeWithMarket()); // 股票代码
            map.put(TradeRecordProtocol.fieldIdList, new SocketField[] {
                    TradeRecordProtocol.liTime,
                    TradeRecordProtocol.liTradeNo,
                    TradeRecordProtocol.liPrice,
                    TradeRecordProtocol.liVolume,
                    TradeRecordProtocol.cTradeFlag,
                    TradeRecordProtocol.cBsLevel,
                    TradeRecordProtocol.liAmount,
                    TradeRecordProtocol.cBigFlag
            });
            map.put(NatureProtocol.pushType, PushType.REQUEST);
            // TIME with position set to the last row's sequence and a count of -60 asks for
            // records relative to that row, using the same filters as the newest-60 request so
            // merged pages agree.
            map.put(TradeRecordProtocol.requestFlag, RequestType.TIME);
            map.put(TradeRecordProtocol.position, prevDeal.getSequence());
            map.put(TradeRecordProtocol.requestCount,(short)-60);
            map.put(TradeRecordProtocol.filterValue, buildFilterFlags());
            map.put(TradeRecordProtocol.minPrice, priceFilterData.getMinValue());
            map.put(TradeRecordProtocol.maxPrice, priceFilterData.getMaxValue());
            map.put(TradeRecordProtocol.minVol, volumeFilterData.getMinValue());
            map.put(TradeRecordProtocol.maxVol, volumeFilterData.getMaxValue());

            SocketRequestBuilder.create(new TradeRecordProtocol(), "BuySellDetailFragment_P5207_2").setRequest(map).setCallback(new JobCallback() {

                @Override
                public void run(Job tjob) {
                    final TypedDataMap data = tjob.getResult();
                    Message msg = new Message();
                    msg.what = MSG_MORE_DEALS;
                    msg.obj = data;
                    uiHandler.sendMessage(msg);
                }
            }).toJobBuilder().attachTo(this).withSessionLife(MarketSessionLife.DEFAULT).withLoop(LoopJob.ONCE).build().start();
            requesting = true;
        }
    }

    /**
    * 生成成交明细Array
    */
    private ArrayList<TradeInfo> parseDealResponse(final TypedDataMap data) {
        // Parsing also halts motion: a running fling is flagged to cancel on its next frame, and
        // scrollState goes to IDLE.
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            isAnimating = true;
        }
        scrollState = State.IDLE;
        ArrayList<TradeInfo> newList = new ArrayList<TradeInfo>();
        if (data != null) {
            // serverTime keeps the reply's totalCount; a null reply returns an empty list and
            // leaves it unchanged.
            serverTime = data.get(TradeRecordProtocol.totalCount);
            for (int i = 0; i < data.get(TradeRecordProtocol.tableData).size(); i++) {
                TypedDataMap subMap = data.get(TradeRecordProtocol.tableData).get(i);
                // Each table row becomes one TradeInfo built with the current stockBase and
                // stockScale; any cBigFlag other than NO counts as big.
                TradeInfo info = new TradeInfo(subMap.get(TradeRecordProtocol.liTime),
                        subMap.get(TradeRecordProtocol.liTradeNo),
                        subMap.get(TradeRecordProtocol.liPrice),
                        subMap.get(TradeRecordProtocol.liVolume),
                        subMap.get(TradeRecordProtocol.cTradeFlag).toValue().shortValue(),
                        subMap.get(TradeRecordProtocol.cBsLevel),
                        subMap.get(TradeRecordProtocol.liAmount),
                        subMap.get(TradeRecordProtocol.cBigFlag) != BigFlagType.NO, // 是否为大单
                        stockBase, stockScale);
                newList.add(info);
            }

        }
        return newList;
    }

    /**
     * 新数据和老数据合并，按流水号从大到小排列并去重
     *
     * @param oldArray
     * @param newAray
     * @return
     */
    public synchronized ArrayList<TradeInfo> mergeDealLists(ArrayList<TradeInfo> oldArray, ArrayList<TradeInfo> newAray) {
        // Both lists are expected in descending sequence order. An empty new list returns the old
        // list object and an empty old list returns the new one, with no dedup in either case.
        // Otherwise a two-way merge takes the larger head at each step, and on equal sequences
        // takes the new record and advances both.
        if (newAray == null || newAray.size() == 0) {
            return oldArray;
        }

        if (oldArray.size() == 0) {
            return newAray;
        }

        // 数据合并
        ArrayList<TradeInfo> combineArray = new ArrayList<TradeInfo>();

        int oldIndex = 0;
        int newIndex = 0;
        TradeInfo dealInfo = new TradeInfo();
        long seq = Long.MAX_VALUE, tempSeq = Long.MAX_VALUE;
        while (oldIndex < oldArray.size() || newIndex < newAray.size()) {
            if ((oldIndex < oldArray.size()) && (newIndex < newAray.size())) {// 都没越界
                if (oldArray.get(oldIndex).getSequence() > newAray.get(newIndex).getSequence()) {
                    dealInfo = oldArray.get(oldIndex);
                    tempSeq = dealInfo.getSequence();
                    oldIndex++;
                } else if (oldArray.get(oldIndex).getSequence() < newAray.get(newIndex).getSequence()) {
                    dealInfo = newAray.get(newIndex);
                    tempSeq = dealInfo.getSequence();
                    newIndex++;
                } else {// 流水号相等，取新数据即可
                    dealInfo = newAray.get(newIndex);
                    tempSeq = dealInfo.getSequence();
                    oldIndex++;
                    newIndex++;
                }
            } else if ((oldIndex < oldArray.size()) && (newIndex >= newAray.size())) {// oldArray没越界,newArray越界
                dealInfo = oldArray.get(oldIndex);
                tempSeq = dealInfo.getSequence();
                oldIndex++;
            } else if ((oldIndex >= oldArray.size()) && (newIndex < newAray.size())) {// oldArray越界,new没越界
                dealInfo = newAray.get(newIndex);
                tempSeq = dealInfo.getSequence();
                newIndex++;
            }
            // Only a record strictly below the last kept sequence is added, which drops duplicates
            // and anything out of order. Example: old 10,8,5 and new 9,8,3 give 10,9,8 (from
            // new),5,3.
            if (tempSeq < seq) {// 如果dealInfo的流水号小于seq,则将该条数据加入
                combineArray.add(dealInfo);
                seq = tempSeq;
            }
        }

        return combineArray;
    }

    /**
     * 根据数据量更新内容高度，并修正滚动偏移
     */
    private void updateChartHeight() {
        // Clamps scrollOffset to the new bottom bound. Example with height 600 and lineHeight 30:
        // with 10 rows the bound is 300, so the offset becomes min(299,0)=0; with 40 rows and
        // offset -700 it becomes -601.
        contentHeight = lineHeight * dealList.size();
        if (scrollOffset < (chartView.getHeight() - contentHeight)) {
            scrollOffset = Math.min(chartView.getHeight() - contentHeight - 1, 0);
        }
    }

    /**
     * 绘图自绘的图层
     *
     */
    private class BuySellLayer extends ChartView.Layer {
        /**
         * Paints the list given at construction, so later changes to dealList show only once a new
         * layer is built.
         */
        private ArrayList<TradeInfo> deals = new ArrayList<TradeInfo>();

        public BuySellLayer(ArrayList<TradeInfo> deals) {
            this.deals = deals;
        }

        /**
         * Fills the background, draws the visible rows, and adds a scroll bar only during a drag
         * over content taller than the layer.
         */
        @Override
        public void draw(Canvas canvas) {
            // 绘制背景
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, chartView.getWidth(), chartView.getHeight(), paint);

            drawWithSize(canvas);

            // 绘制滚动条
            if (scrollState == State.SCROLLING && contentHeight > getHeight()) {
                drawScrollBar(canvas);
            }
        }

        private void drawWithSize(Canvas canvas) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);

            // Four equal columns; xx steps through their centers and goes back to the first at the
            // end of each row.
            float width = (getWidth() - 0F) / 4F;
            float xx = 0F + width / 2F;
            // Starts at the first row touched by the top edge. Example: lineHeight 30 and
            // scrollOffset -95 give beginRow 3 and yy 105, which lands at screen y 10.
            int beginRow = (int) Math.abs(scrollOffset / lineHeight);
            double yy = lineHeight * beginRow + lineHeight / 2;
            for (int i = beginRow; i < deals.size(); i++) {
                TradeInfo info = deals.get(i);

                // A row is drawn when any part of it can show; its text is centered on yy +
                // scrollOffset.
                if (yy + scrollOffset + lineHeight >= 0 && yy + scrollOffset <= chartView.getHeight()) {
                    // 第一列，时间
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(SkinColors.getSkinColor(R.color.em_skin_color_12));
                    drawTextCentered(info.getTime(), xx, (float) (yy + scrollOffset), paint, canvas);

                    // 第二列，价格
                    xx += width;
                    paint.setColor(info.getPriceColor());
                    // The price is shifted left by the padding and radius to leave room for its
                    // tag on the right.
                    drawTextCentered(info.getPrice(), xx - ITEM_PADDING - RECT_RADIUS, (float) (yy + scrollOffset), paint, canvas);
                    final String flagText = info.getFlagText();
                    if (!TextUtils.isEmpty(flagText) && isSupportedStock()) {
                        // The tag box sits just right of the price text: horizontally from half
                        // the measured price width minus 2dp to plus 20dp, vertically from 5dp
                        // above to 7dp below the row center.
                        Rect rect = new Rect((int) (xx - ScreenUtils.dpToPx(2.0F) + paint.measureText(info.getPrice()) / 2), (int) (yy + scrollOffset - ScreenUtils.dpToPx(5.0F)), (int) (xx + ScreenUtils.dpToPx(20.0F) + paint.measureText(info.getPrice()) / 2), (int) (yy + scrollOffset + ScreenUtils.dpToPx(7.0F)));
                        drawTagLabel(canvas, rect, flagText, info.colorOfText(flagText));
                    }

                    // 第三列，手数/金额
                    xx += width;
                    paint.setColor(info.getFlagColor());
                    // In amount mode the longer volume(amount) text is right-aligned at the
                    // column's right edge plus padding, so it grows leftward.
                    if (amountMode) {
                        paint.setTextAlign(Paint.Align.RIGHT);
                        drawTextCentered(info.getVolume() + "(" + info.getAmount() + ")", xx + width / 2 + ITEM_PADDING + RECT_RADIUS, (float) (yy + scrollOffset), paint, canvas);
                    } else {
                        paint.setTextAlign(Paint.Align.CENTER);
                        drawTextCentered(info.getVolume(), xx, (float) (yy + scrollOffset), paint, canvas);
                    }

                    // 第四列，成交类型
                    xx += width;
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(info.colorOfText(info.getTradeFlag()));
                    drawTextCentered(info.getTradeFlag(), xx, (float) (yy + scrollOffset), paint, canvas);

                }

                // Stops once a row's center plus half a line reaches the bottom edge, so rows past
                // the viewport are not visited.
                if (yy + scrollOffset + lineHeight / 2 >= chartView.getHeight() - 1) {
                    break;
                } else {
                    yy += lineHeight;
                }
                xx = 0F + width / 2F;
            }
        }

    }

    /**
     * 绘制矩形的标记
     *
     * @param canvas
     * @param rect 要绘制的矩形
     * @param flagInfo 要绘制的文字
     */
    public static void drawTagLabel(Canvas canvas, Rect rect, String flagInfo, int flagColor) {
        // Text goes through ChartView.drawTextWithRect over a transparent fill; a 2px rounded
        // border in flagColor is added only when flagColor is non-zero.
        Paint circle_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle_paint.setColor(flagColor);
        circle_paint.setTextSize(TEXT_SIZE);
        circle_paint.setTextAlign(Paint.Align.CENTER);
        circle_paint.setStyle(Paint.Style.FILL);
        ChartView.drawTextWithRect(canvas, rect, flagInfo, circle_paint, 0, SkinColors.getSkinColor(R.color.transparent), RECT_RADIUS);

        // 圆角边框
        circle_paint.setStyle(Paint.Style.STROKE);
        circle_paint.setStrokeWidth(2.0f);
        if (flagColor != 0) {
            circle_paint.setColor(flagColor);
            RectF rectF = new RectF(rect);
            canvas.drawRoundRect(rectF, RECT_RADIUS, RECT_RADIUS, circle_paint);
        }
    }

    /**
     * 成交明细中头部筛选条件的点击
     */
    @Override
    public void onClick(View v) {
        // Only the three tabs registered in initTabConfigs react. Any open panel is closed first;
        // a different tab is then selected, marked, logged and its panel opened with its current
        // filter data, and a SuperLv2Activity host is scrolled to the bottom.
        int id = v.getId();
        DealListFilterHeader tabConfig = tabConfigs.get(id);
        if (tabConfig == null) {
            return;
        }

        dismissCurrentFilter();
        if (id != selectedTabId) {
            selectedTabId = id;
            tabConfig.updateState(getView(), true, true);
            if(!TextUtils.isEmpty(tabConfig.getKey())){
                Tracking.newEvent(tabConfig.getKey(), (View) null).send();
            }

            // The container found for this tab is shown if it is one of the two filter view types;
            // any other type is skipped.
            View container = rootView.findViewById(tabConfig.getSortType());
            if (container instanceof DealinfoFilterView) {
                ((DealinfoFilterView) container).show(tabConfig.getFilterData());
            } else if (container instanceof SingleChoiceFilterView) {
                ((SingleChoiceFilterView) container).show(tabConfig.getFilterData());
            }

            if (getActivity() instanceof SuperLv2Activity) {
                ((SuperLv2Activity) getActivity()).scrollToBottom();
            }
            tabConfig.onClick(v);
        } else {
            // Clicking the open tab closes it: dismissCurrentFilter has already hidden its panel,
            // and clearing the id makes the next click open it again.
            selectedTabId = -1;
        }
    }

    /**
     * 关闭当前的某个筛选
     */
    private void dismissCurrentFilter() {
        // With nothing selected this returns at once. It leaves selectedTabId alone; every caller
        // clears it.
        DealListFilterHeader tabConfig = tabConfigs.get(selectedTabId);
        if (tabConfig == null) {
            return;
        }

        // The tab header stays marked while its filter still holds conditions, and goes back to
        // normal otherwise.
        if (tabConfig.getFilterData() != null && tabConfig.getFilterData().hasFilter()) {
            tabConfig.updateState(getView(), true, false);
        } else {
            tabConfig.updateState(getView(), false, false);
        }

        View container = rootView.findViewById(tabConfig.getSortType());
        if (container instanceof DealinfoFilterView) {
            ((DealinfoFilterView) container).dismiss();
        } else if (container instanceof SingleChoiceFilterView) {
            ((SingleChoiceFilterView) container).dismiss();
        }
    }

    /**
     * 根据筛选条件来创建对应的filterValue
     */
    private int buildFilterFlags() {
        // ORs the flags from the three filter data objects into the single filterValue sent with
        // both deal requests; the handler treats a positive result as filtered when choosing the
        // empty hint.
        int flat1 = priceFilterData.getFilterValue(1000, FilterType.CUSTOMPRICE.toValue());
        int flat2 = volumeFilterData.getFilterValue(1, FilterType.CUSTOMVOL.toValue());
        int flat3 = directionFilterData.getFilterValue(1, 0);

        return flat1 | flat2 | flat3;
    }

}
