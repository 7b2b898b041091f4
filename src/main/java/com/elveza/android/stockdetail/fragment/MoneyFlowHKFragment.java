/*
 * Drives a Hong Kong stock-detail page of money-flow and shareholding charts. When the page is
 * activated it starts looping socket requests, turns their rows into chart layers drawn into
 * ChartViews, and shows or hides each tagged section from flags in a basic-info reply.
 * requestAllData cancels every job bound to the fragment, then starts the time, today-flow,
 * five-day and basic-info requests. The basic-info callback in turn starts up to three 100-day
 * history requests, whose rows reach the three shareholding charts through dataHandler, keyed 1, 2
 * and 3. The same numbers key the long-press crosshair state that clearHandler tears down. Section
 * order comes from the shared HkLayoutOrderManager, which the fragment observes from onCreate to
 * onDestroy.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5525.TableDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.historykline.KlineHistoryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5023.ServerTimeProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5521.MinuteCycleProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5521.dto.MinuteCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6124.KlineSummaryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HsgtVolumeItem;
import com.elveza.android.sdk.net.socket.protocol.p6125.HkBrokerProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6126.HkShortProtocol;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.fragment.chart2.MoneyFlowLayer;
import com.elveza.android.stockdetail.fragment.chart2.RecentBarChart;
import com.elveza.android.stockdetail.fragment.chart2.ShareholderOverlay;
import com.elveza.android.stockdetail.fragment.chart2.ShareholdingChart;
import com.elveza.android.stockdetail.util.HkLayoutOrderManager;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.TimeManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 港股-资金流向
 * 图表类型：1 港股通持股，2 沽空成交比，3 经纪商持股
 */
public class MoneyFlowHKFragment extends StockItemBaseFragment {

    //region 筹码层
    private MoneyFlowLayer moneyFlowLayer = new MoneyFlowLayer(); // 资金流向

    /**
     * Filled in two steps by requestFiveDaysFlow: setCurrentItem from the minute-cycle reply and
     * setHistory from the five-row kline reply. Each reply redraws it into fiveDaysTrendChart.
     */
    private RecentBarChart fiveDayLayer = new RecentBarChart(); // 近五日主力走势

    /**
     * The three ShareholdingChart layers are built with types 1, 2 and 3, matching the chartType
     * keys used by dataHandler, drawTouchLayer and clearTouchLayer. onReset replaces them with
     * fresh instances.
     */
    private ShareholdingChart ggtLayer = new ShareholdingChart(1); // 港股通持股

    /**
     * The overlays are final, so onReset does not replace them. They keep their decimals and stock
     * until the next basic-info reply, and their holders until the next history message.
     */
    private final ShareholderOverlay ggtMarkLayer = new ShareholderOverlay(1);// 港股通持股浮层

    private ShareholdingChart shortLayer = new ShareholdingChart(2); // 做空成交比例

    private final ShareholderOverlay shortMarkLayer = new ShareholderOverlay(2);//做空成交比例浮层

    private ShareholdingChart brokerLayer = new ShareholdingChart(3); // 经纪人持股

    private final ShareholderOverlay brokerMarkLayer = new ShareholderOverlay(3);// 经纪人持股浮层

    //endregion

    //region 浮层

    TitleLayer ggtCrosshair = new TitleLayer();//港股通持股量的浮层

    /**
     * Set to true only by the long-click listener and set back to false only by clearTouchLayer.
     * Move events draw the crosshair only while it is true, and a scheduled clear does nothing
     * while it is false.
     */
    private boolean ggtPressing = false;
    /**
     * 当前触摸的 X 坐标。
     */
    private float ggtTouchX;
    /**
     * 当前触摸的 Y 坐标。
     */
    private float ggtTouchY;

    /**
     * Same touch state as the ggt fields above, for chartType 2. The broker fields below are the
     * same for chartType 3.
     */
    TitleLayer shortCrosshair = new TitleLayer();//做空成交比例浮层
    private boolean shortPressing = false;
    /**
     * 当前触摸的 X 坐标。
     */
    private float shortTouchX;
    /**
     * 当前触摸的 Y 坐标。
     */
    private float shortTouchY;

    TitleLayer brokerCrosshair = new TitleLayer();//经纪人持股浮层
    private boolean brokerPressing = false;
    /**
     * 当前触摸的 X 坐标。
     */
    private float brokerTouchX;
    /**
     * 当前触摸的 Y 坐标。
     */
    private float brokerTouchY;

    //endregion

    //region 当前数据
    private int pricePrecision = 2;

    /**
     * Default values; requestBasicInfo overwrites them from priceScale and displayDecimal, and
     * onReset sets them back to 2.
     */
    private int volumePrecision = 2;// 成交量小数精度

    /**
     * True when either the huGangTong or the shenGuTong flag matches in the basic-info reply. It
     * decides both whether the ggt history is requested and whether its section is shown.
     */
    private boolean isShenGuTong = true;// 是否支持港股通

    private boolean hasMarginData = true;// 是否支持沽空

    /**
     * Holds numberOfWarrants from the basic-info reply. It starts at 1, so the bull/bear section
     * counts as visible until a reply says otherwise.
     */
    private int brokerCount = 1;// 大于0时显示牛熊证

    private boolean isIndexStock = false;// 为真时隐藏港股通、沽空、经纪商、牛熊证板块

    /**
     * Written only by the what == 0 branch of dataHandler. For a message value of 500093000, the
     * quotient is 5 and the remainder is 93000.
     */
    private long timeRemainder = 0;// 时间值对 10^8 取余

    private long timeQuotient = 0;// 时间值除以 10^8 的商
    //endregion

    private RelevantWarrantsFragment relevantWarrants;

    /**
     * The last list each history callback delivered, replaced whole by every message. It is kept
     * so that a time tick (what == 0) can rebuild all three charts without a new request.
     */
    private List<TypedDataMap> ggtData;// 港股通

    private List<TypedDataMap> shortData;// 沽空成交比

    private List<TypedDataMap> brokerData;// 经纪人持股

    //region 吸顶顺序变化监听器
    private final Observer marketObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            // HkLayoutOrderManager calls this whenever it notifies its observers, so the tag chain
            // is rebuilt in the new order. The observer is added in onCreate and removed in
            // onDestroy.
            setupStickyTags();
        }
    };
    //endregion

    //region 清空浮层Handler
    Handler clearHandler = new Handler() {
        // Created with the no-argument constructor, so it runs on the looper of the thread that
        // constructs the fragment. The message's what field is the chartType to clear.
        @Override
        public void handleMessage(Message msg) {
            // Messages come from scheduleTouchClear, which keeps at most one pending clear per
            // chartType.
            clearTouchLayer(msg.what);
            super.handleMessage(msg);
        }
    };
    //endregion

    private Handler dataHandler = new Handler() {
        // Socket callbacks hand their results here as Messages, so chart state and drawing are
        // updated on this handler's thread. The what values are 0 for time and 1 to 3 for the
        // history kinds.
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0://时间
                    // requestTimeInfo packs d[3] above 10^8 and the raw time below it. This split
                    // recovers both parts as long as the time stays under 10^8.
                    timeQuotient = (Long) message.obj / 100000000L;
                    timeRemainder = (Long) message.obj % 100000000L;
                    // Each update method returns early while its data list is still null, so a
                    // time tick before any history arrives draws nothing.
                    updateGgtChart();
                    updateShortChart();
                    updateBrokerChart();
                    break;
                case 1: //港股通
                    // The list arrives as the raw object from the reply and is cast unchecked. A
                    // null list is stored as is, and updateGgtChart then skips drawing.
                    ggtData = (List<TypedDataMap>) message.obj;
                    updateGgtChart();
                    break;
                case 2: //沽空成交比
                    shortData = (List<TypedDataMap>) message.obj;
                    updateShortChart();
                    break;
                case 3: //经纪商持股
                    brokerData = (List<TypedDataMap>) message.obj;
                    updateBrokerChart();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is registered before any view exists. setupStickyTags copes with this
        // because findTopView returns null until containerView is bound, which stops its loop.
        HkLayoutOrderManager.getInstance().addObserver(marketObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering the observer stops the shared singleton from calling back into a destroyed
        // fragment.
        HkLayoutOrderManager.getInstance().deleteObserver(marketObserver);
        // Stops every job built with bindTo(this), including the FOREVER loops.
        SocketRequestBuilder.cancelByOwner(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moneyflow_hk, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews needs getView(), which is only non-null after onCreateView has returned the
        // inflated layout.
        bindViews();
    }

    // region 视图相关

    private View loadingView;

    private View containerView;

    private View moneyFlowTagView;

    private View ggtTagView;

    private View shortTagView;

    private View brokerTagView;

    private View bullBearTagView;

    private ChartView todayTrendChart;

    private ChartView fiveDaysTrendChart;

    private ChartView ggtVolumeChart;

    private TextView ggtTitle;

    private ChartView shortChart;

    private TextView shortTitle;

    private ChartView brokerChart;

    private TextView brokerTitle;

    /**
     * Looks up every view, wires touch handling for the three shareholding charts and help dialogs
     * on their titles, attaches the warrants child fragment, then lays out the sticky tags. It
     * must run before setLoadingState or updateTagVisibility can change anything, because those
     * check the bound views.
     */
    private void bindViews() {
        View contentView = getView();
        // Without a content view nothing is bound. The later null checks on containerView and
        // loadingView then make the loading and tag methods do nothing.
        if (contentView == null) {
            return;
        }

        loadingView = contentView.findViewById(R.id.pb_loading);

        containerView = contentView.findViewById(R.id.rl_container);

        moneyFlowTagView = contentView.findViewById(R.id.ll_moneyflow);

        ggtTagView = contentView.findViewById(R.id.ll_ggt_volume);

        shortTagView = contentView.findViewById(R.id.ll_short);

        brokerTagView = contentView.findViewById(R.id.ll_broker);

        bullBearTagView = contentView.findViewById(R.id.ll_bullbear);

        todayTrendChart = (ChartView) contentView.findViewById(R.id.cv_mf_today_trend);

        fiveDaysTrendChart = (ChartView) contentView.findViewById(R.id.cv_mf_5days_trend);

        ggtVolumeChart = (ChartView) contentView.findViewById(R.id.cv_ggt_volume);
        // A long click carries no coordinates, so it draws at the point the touch listener stored
        // on ACTION_DOWN or the last single-finger move.
        ggtVolumeChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stops the parent from intercepting the following moves, so a drag across the
                // chart moves the crosshair instead of scrolling the container.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                ggtPressing = true;
                Tracking.newEvent("fx.pk.ggt.djgb", (View) null).send();
                drawTouchLayer(1, ggtTouchX, ggtTouchY);
                return false;
            }
        });
        // The listener only records coordinates and schedules clears. It returns false so the view
        // still sees the events and can detect the long click.
        ggtVolumeChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stored for the long-click listener, which fires later without an event
                        // of its own.
                        ggtTouchX = event.getX();
                        ggtTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // With one finger the point follows the finger and the crosshair is
                        // redrawn while pressing. A tracking event is sent on every such move.
                        if (event.getPointerCount() == 1) {
                            ggtTouchX = event.getX();
                            ggtTouchY = event.getY();
                            if (ggtPressing) {
                                Tracking.newEvent("fx.pk.ggt.tdgb", (View) null).send();
                                drawTouchLayer(1, ggtTouchX, ggtTouchY);
                            }
                        } else if (event.getPointerCount() == 2) {

                            // A second finger clears the crosshair with no delay, that is on the
                            // handler's next pass.
                            scheduleTouchClear(1, 0);
                        } else {
                            // Three or more fingers, like release and cancel, leave the crosshair
                            // up for 1000 ms. drawTouchLayer cancels that pending clear if a new
                            // draw happens first.
                            scheduleTouchClear(1, 1000);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        scheduleTouchClear(1, 1000);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scheduleTouchClear(1, 1000);
                        break;
                }
                return false;
            }
        });

        shortChart = (ChartView) contentView.findViewById(R.id.cv_short);
        // Same gesture handling as the ggt chart, with chartType 2 and its own tracking ids and
        // touch fields.
        shortChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                shortPressing = true;
                Tracking.newEvent("fx.pk.mkcjbl.djgb", (View) null).send();
                drawTouchLayer(2, shortTouchX, shortTouchY);
                return false;
            }
        });
        shortChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        shortTouchX = event.getX();
                        shortTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() == 1) {
                            shortTouchX = event.getX();
                            shortTouchY = event.getY();
                            if (shortPressing) {
                                Tracking.newEvent("fx.pk.mkcjbl.tdgb", (View) null).send();
                                drawTouchLayer(2, shortTouchX, shortTouchY);
                            }
                        } else if (event.getPointerCount() == 2) {
                            scheduleTouchClear(2, 0);
                        } else {
                            scheduleTouchClear(2, 1000);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        scheduleTouchClear(2, 1000);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scheduleTouchClear(2, 1000);
                        break;
                }
                return false;
            }
        });

        brokerChart = (ChartView) contentView.findViewById(R.id.cv_broker);
        // Same gesture handling as the ggt chart, with chartType 3.
        brokerChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                brokerPressing = true;
                Tracking.newEvent("fx.pk.jjscg.djgb", (View) null).send();
                drawTouchLayer(3, brokerTouchX, brokerTouchY);
                return false;
            }
        });

        brokerChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        brokerTouchX = event.getX();
                        brokerTouchY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() == 1) {
                            brokerTouchX = event.getX();
                            brokerTouchY = event.getY();
                            if (brokerPressing) {
                                Tracking.newEvent("fx.pk.jjscg.tdgb", (View) null).send();
                                drawTouchLayer(3, brokerTouchX, brokerTouchY);
                            }
                        } else if (event.getPointerCount() == 2) {
                            scheduleTouchClear(3, 0);
                        } else {
                            scheduleTouchClear(3, 1000);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        scheduleTouchClear(3, 1000);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scheduleTouchClear(3, 1000);
                        break;
                }
                return false;
            }
        });

        ggtTitle = (TextView) contentView.findViewById(R.id.tv_ggt_title);
        // The drawable goes in the right-hand slot, so the icon sits after the title text and the
        // whole title opens the explanation dialog.
        ggtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.moneyflow_more, 0);
        ggtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("fx.pk.ggt.wenhao", (View) null).send();

                // The dialog text is a fixed string defining the ratio: ggt shareholding divided
                // by issued shares.
                DialogUtils.showMessageDialog(
                        getActivity(),
                        "提示",
                        "持股比例=当日内地港股通持股量/已发行股数\n" +
                                "\n" +
                                "持股比例高，一定程度表明内地投资者看好后市股价");
            }
        });

        shortTitle = (TextView) contentView.findViewById(R.id.tv_short_title);
        shortTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.moneyflow_more, 0);
        shortTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("fx.pk.mkcjbl.wenhao", (View) null).send();

                DialogUtils.showMessageDialog(
                        getActivity(),
                        "提示",
                        "卖空比例=卖空股数/成交股数\n" +
                                "\n" +
                                "卖空比例高，一方面反映投资者看跌后市股价，另一方面因后期需买入股票平仓，也会刺激后市股价提升");
            }
        });

        brokerTitle = (TextView) contentView.findViewById(R.id.tv_broker_title);
        brokerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.moneyflow_more, 0);
        brokerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("fx.pk.jjscg.wenhao", (View) null).send();

                DialogUtils.showMessageDialog(
                        getActivity(),
                        "提示",
                        "经纪商持股比例=经纪商持股数/已发行股数\n" +
                                "\n" +
                                "经纪商持股比例高，一定程度表明机构投资者看好后市股价");
            }
        });

        // Created once per fragment instance. A later bindViews call keeps the existing child
        // fragment instead of adding another under the same tag.
        if (relevantWarrants == null) {
            relevantWarrants = (RelevantWarrantsFragment) showOrCreateFragment(R.id.relevant_warrants_container,
                    RelevantWarrantsFragment.class,
                    "RelevantWarrantsFragment");
        }

        // Runs last because findTagView returns the tag fields assigned above, and the loop in
        // setupStickyTags stops at the first null.
        setupStickyTags();
    }
    // endregion

    // region 绘制浮层
    private void drawTouchLayer(int chartType, float x, float y) {
        // The three branches are identical except for the layer, chart, crosshair and overlay they
        // use; chartType 1, 2 and 3 pick among them.
        if (chartType == 1) {
            if (ggtLayer == null) {
                return;
            }
            // Cancels any pending clear for this chart first, so an ongoing drag is not torn down
            // by a release timer from an earlier gesture.
            clearHandler.removeMessages(chartType);

            // 判断是否在绘制区域内
            if (x >= ShareholdingChart.leftMargin && x < ggtVolumeChart.getWidth() - ShareholdingChart.rightMargin) {
                // Only x inside the plot area, between leftMargin and the width minus rightMargin,
                // reaches the index lookup. A touch in a margin leaves the existing crosshair
                // unchanged.
                int selectIndex = ggtLayer.findIndexAt(x);
                // A negative index or a y above the view skips the redraw and leaves the previous
                // crosshair on screen.
                if (selectIndex >= 0 && y >= 0) {
                    // The crosshair's x is the record index, not the pixel position. Its y is the
                    // touch clamped to the price area.
                    ggtCrosshair.setPointX((float) selectIndex);
                    ggtCrosshair.setPointY((float) ggtLayer.clampToPriceHeight(y));
                    ggtCrosshair.setTopText(ggtLayer.getSelectedDate());
                    ggtCrosshair.setLeftText(ggtLayer.percentAt(y));
                    ggtCrosshair.setRightText(ggtLayer.priceAt(y));
                    ggtMarkLayer.setSelectedIndex(ggtLayer.getSelectedIndex());
                    // Draws the base chart at position 0 together with the crosshair and the
                    // overlay. clearTouchLayer later removes layers 1 and 2 and redraws.
                    ggtVolumeChart.drawLayer(0, ggtLayer, ggtCrosshair, ggtMarkLayer);
                }
            }
        } else if (chartType == 2) {
            // Same steps as the ggt branch, for the short chart.
            if (shortLayer == null) {
                return;
            }
            clearHandler.removeMessages(chartType);

            // 判断是否在绘制区域内
            if (x >= ShareholdingChart.leftMargin && x < shortChart.getWidth() - ShareholdingChart.rightMargin) {
                int selectIndex = shortLayer.findIndexAt(x);
                if (selectIndex >= 0 && y >= 0) {
                    shortCrosshair.setPointX((float) selectIndex);
                    shortCrosshair.setPointY((float) shortLayer.clampToPriceHeight(y));
                    shortCrosshair.setTopText(shortLayer.getSelectedDate());
                    shortCrosshair.setLeftText(shortLayer.percentAt(y));
                    shortCrosshair.setRightText(shortLayer.priceAt(y));
                    shortMarkLayer.setSelectedIndex(shortLayer.getSelectedIndex());
                    shortChart.drawLayer(0, shortLayer, shortCrosshair, shortMarkLayer);
                }
            }
        } else if (chartType == 3) {
            // Same steps as the ggt branch, for the broker chart.
            if (brokerLayer == null) {
                return;
            }
            clearHandler.removeMessages(chartType);

            // 判断是否在绘制区域内
            if (x >= ShareholdingChart.leftMargin && x < brokerChart.getWidth() - ShareholdingChart.rightMargin) {
                int selectIndex = brokerLayer.findIndexAt(x);
                if (selectIndex >= 0 && y >= 0) {
                    brokerCrosshair.setPointX((float) selectIndex);
                    brokerCrosshair.setPointY((float) brokerLayer.clampToPriceHeight(y));
                    brokerCrosshair.setTopText(brokerLayer.getSelectedDate());
                    brokerCrosshair.setLeftText(brokerLayer.percentAt(y));
                    brokerCrosshair.setRightText(brokerLayer.priceAt(y));
                    brokerMarkLayer.setSelectedIndex(brokerLayer.getSelectedIndex());
                    brokerChart.drawLayer(0, brokerLayer, brokerCrosshair, brokerMarkLayer);
                }
            }
        }
    }
    /**
     * Removing before sending keeps one pending clear per chartType, so the latest release or
     * finger change sets the timing. For example, UP at t=0 followed by a second gesture's UP at
     * t=500 clears at t=1500.
     */
    public void scheduleTouchClear(int chartType, long delay) {
        clearHandler.removeMessages(chartType);
        clearHandler.sendEmptyMessageDelayed(chartType, delay);
    }
    /**
     * Does nothing unless the chart is in the pressing state, so a clear queued after a reset or
     * without a long press is a no-op.
     */
    private void clearTouchLayer(int chartType) {
        if (chartType == 1) {
            // Selection is reset to -1 on both the chart layer and the overlay before the
            // crosshair layers are removed, so the redraw shows no selected record.
            if (ggtPressing) {
                if (ggtLayer != null) {
                    ggtLayer.setSelectedIndex(-1);
                }

                if (ggtMarkLayer != null) {
                    ggtMarkLayer.setSelectedIndex(-1);
                }
                ggtVolumeChart.removeLayer(1);
                ggtVolumeChart.removeLayer(2);
                ggtVolumeChart.reDrawLayers();
                // Reset last, so touch moves stop redrawing until the next long click.
                ggtPressing = false;
            }
        } else if (chartType == 2) {
            if (shortPressing) {
                if (shortLayer != null) {
                    shortLayer.setSelectedIndex(-1);
                }

                if (shortMarkLayer != null) {
                    shortMarkLayer.setSelectedIndex(-1);
                }
                shortChart.removeLayer(1);
                shortChart.removeLayer(2);
                shortChart.reDrawLayers();
                shortPressing = false;
            }
        } else if (chartType == 3) {
            if (brokerPressing) {
                if (brokerLayer != null) {
                    brokerLayer.setSelectedIndex(-1);
                }

                if (brokerMarkLayer != null) {
                    brokerMarkLayer.setSelectedIndex(-1);
                }
                brokerChart.removeLayer(1);
                brokerChart.removeLayer(2);
                brokerChart.reDrawLayers();
                brokerPressing = false;
            }
        }
    }
    // endregion

    //region 页面重置
    @Override
    protected void onReset() {

        // Fresh layers drop the old stock's points and records. The chart views are then emptied
        // and the flags restored to defaults, so sections count as visible until a new basic-info
        // reply arrives.
        moneyFlowLayer = new MoneyFlowLayer();
        fiveDayLayer = new RecentBarChart();
        ggtLayer = new ShareholdingChart(1);
        shortLayer = new ShareholdingChart(2);
        brokerLayer = new ShareholdingChart(3);

        // Null checks cover a reset before bindViews has run.
        if (todayTrendChart != null) {
            todayTrendChart.removeAllLayer();
        }

        if (fiveDaysTrendChart != null) {
            fiveDaysTrendChart.removeAllLayer();
        }

        if (ggtVolumeChart != null) {
            ggtVolumeChart.removeAllLayer();
        }

        if (shortChart != null) {
            shortChart.removeAllLayer();
        }

        if (brokerChart != null) {
            brokerChart.removeAllLayer();
        }

        // These defaults match the field initialisers.
        pricePrecision = 2;
        volumePrecision = 2;
        isShenGuTong = true;
        hasMarginData = true;
        brokerCount = 1;
        isIndexStock = false;

    }
    //endregion

    //region 生命周期
    @Override
    protected void onBindStock(Stock stock) {
        // Without a stock code there is nothing to show, so the loading state is left as it was.
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }
        getStock().getStockCodeWithMarket();

        if (relevantWarrants != null) {
            relevantWarrants.bindStock(stock);
        }

        // Hides the content and shows the spinner until the first reply calls
        // setLoadingState(false).
        setLoadingState(true);
    }

    @Override
    protected void onActivate() {
        // Activation can arrive before the fragment is attached; requests then wait for a later
        // activation or refresh.
        if (!isAdded()) {
            return;
        }

        if (getStock() != null) {
            // Worked out before requestAllData, because both the basic-info callback and
            // setLoadingState read it to skip or hide the ggt, short, broker and bull/bear
            // sections.
            isIndexStock = StockMarketUtil.isPrefixCodeGType5(getStock().getStockCodeWithMarket(), getStock().getStockType())
                    || StockMarketUtil.isPrefixCodeGType6(getStock().getStockCodeWithMarket(), getStock().getStockType());

            if (relevantWarrants != null) {
                relevantWarrants.setActive(true);
            }

            // With no stock, nothing is requested and only the toast is shown.
            requestAllData();
        } else {
            EMToast.show("没有股票数据");
        }
    }

    @Override
    public void refresh() {
        if (!isAdded()) {
            return;
        }

        // Refresh forwards to the warrants child first, then restarts all requests. requestAllData
        // cancels the running loops before starting new ones.
        if (relevantWarrants != null) {
            relevantWarrants.refresh();
        }

        requestAllData();
    }

    /**
     * Deactivation stops the loops and pauses the warrants child. The last drawn charts and cached
     * history stay in place.
     */
    @Override
    protected void onInactivate() {
        super.onInactivate();
        // Stops the loops bound to this fragment (bindTo(this)); onActivate starts them again.
        SocketRequestBuilder.cancelByOwner(this);

        if (relevantWarrants != null) {
            relevantWarrants.setActive(false);
        }
    }
    //endregion

    //region 数据请求

    private void requestAllData() {
        // The loops of an earlier activation or refresh are stopped before new ones start.
        SocketRequestBuilder.cancelByOwner(this);
        // The order sets when each request starts, not when its reply is handled. The history
        // requests are not started here; the basic-info callback starts them.
        requestTimeInfo(); // 获取最新时间
        requestTodayFlow();
        requestFiveDaysFlow();
        requestBasicInfo();
    }

    /**
     * 请求港股时间同步
     */

    private void requestTimeInfo() {
        // Loops for as long as the fragment owns it and sends the combined value to dataHandler
        // with what 0. A null reply sends nothing.
        SocketRequestBuilder.create(new ServerTimeProtocol(), "P5023_HK").withData(new TypedDataMap())
                .prepare().bindTo(this).withLife(LoopJob.FOREVER).withCallback(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap data = job.getResponseData();
                if (data != null) {
                    int time = data.get(ServerTimeProtocol.timeKey);
                    int[] d = TimeManager.computeTime(time, data.get(ServerTimeProtocol.dateKey));
                    Message message = new Message();
                    message.what = 0;
                    // d[3] is put above 10^8 and the time below it. For d[3] = 5 and time = 93000
                    // the value is 500093000, which dataHandler splits back into 5 and 93000.
                    message.obj = d[3] * 100000000L + time;
                    dataHandler.sendMessage(message);
                }
            }
        }).build().start();
    }

    /**
     * 请求近五日资金流向
     */
    private void requestFiveDaysFlow() {
        // Only stocks that report isGangGu get flow requests.
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket()) || !getStock().isGangGu()) {
            return;
        }

        // 5日资金流向（分钟线接口）
        TypedDataMap params = new TypedDataMap();
        params.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        params.put(MinuteCycleProtocol.codeKey, getStock().getStockCodeWithMarket());
        // Asks for day-cycle rows with just the time and total-inflow fields, starting from 0.
        params.put(MinuteCycleProtocol.minuteCycleKey, MinuteCycleType.DAY);
        params.put(MinuteCycleProtocol.fieldIdListKey, new SocketField[]{MinuteCycleProtocol.timeKey, MinuteCycleProtocol.totalInflowKey});
        params.put(MinuteCycleProtocol.startTimeKey, 0L);
        com.elveza.android.sdk.net.socket.request.SocketRequestBuilder job = SocketRequestBuilder.create(new MinuteCycleProtocol(), "P5521_MF_5days_1")
                .withData(params).prepare().bindTo(this).withLife(MarketSessionLife.HK).withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponseData();
                        // Only the first row is used, as the current item. An empty or missing
                        // table still redraws the existing layer and ends the loading state.
                        List<TypedDataMap> dataSet = data.get(MinuteCycleProtocol.tableDataKey);
                        if (dataSet != null && dataSet.size() > 0) {
                            TypedDataMap childData = dataSet.get(0);
                            Long time = childData.get(MinuteCycleProtocol.timeKey);
                            Long totalInflow = childData.get(MinuteCycleProtocol.totalInflowKey);

                            RecentBarChart.Entry entry = new RecentBarChart.Entry();
                            // Takes characters 2 to 5 of the decimal time; for 1234567890 the
                            // label is "3456". The value must have at least six digits, otherwise
                            // substring throws.
                            entry.setDate(String.valueOf(time).substring(2, 6));
                            entry.setLabel(String.valueOf(totalInflow));
                            entry.setValue(totalInflow.longValue());
                            fiveDayLayer.setCurrentItem(entry);

                        }
                        // The layer is drawn directly in the callback, while the loading state
                        // change goes through AppUtil2.post.
                        fiveDaysTrendChart.drawLayer(fiveDayLayer);
                        AppUtil2.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingState(false);
                            }
                        });
                    }
                });
        // With permission the job follows the HK market session lifetime. Without it,
        // withLife(FOREVER) replaces that lifetime before build.
        if (PermissionManager.hasHkPermission()) {
            job.build().start();
        } else {
            job.withLife(LoopJob.FOREVER).build().start();
        }

        // 近5日资金流向
        params = new TypedDataMap();
        // This request uses the market type code joined to the plain code by an underscore, not
        // the combined code used by the minute-cycle request.
        String code = StockMarketUtil.getMarketTypeCode(getStock().getStockCodeWithMarket()) + "_" + getStock().getCode();
        params.put(KlineHistoryProtocol.codeKey, code);
        params.put(KlineHistoryProtocol.cycleKey, KlineCycleType.DAY);
        params.put(KlineHistoryProtocol.dueDateKey, 0);
        // The fee flag is 0 when the user has HK permission and 1 otherwise.
        params.put(KlineHistoryProtocol.feeKey, (byte) (PermissionManager.hasHkPermission() ? 0 : 1));
        params.put(KlineHistoryProtocol.requestCountKey, (short) 5);//天数

        // Five day-cycle rows ending at due date 0, looped for as long as the fragment owns it.
        SocketRequestBuilder.create(new KlineHistoryProtocol(), "P6100_MF_5days_2")
                .withData(params).prepare().bindTo(this).withLife(LoopJob.FOREVER).withCallback(new JobCallback2() {
            @Override
            public void run(Job job) {
                TypedDataMap data = job.getResponseData();
                List<TypedDataMap> dataSet = data.get(KlineHistoryProtocol.tableDataKey);
                if (dataSet != null) {
                    List<RecentBarChart.Entry> valueList = new ArrayList<RecentBarChart.Entry>(); // 5日主力资金流向走势
                    for (TypedDataMap child : dataSet) {
                        Integer date = child.get(KlineHistoryProtocol.recordDateKey);
                        Integer item = child.get(KlineHistoryProtocol.moneyFlowTrendKey);
                        RecentBarChart.Entry entry = new RecentBarChart.Entry();
                        // Keeps everything after the fourth character of the date; 12345678 gives
                        // "5678". Each row's money-flow trend is both the label and the bar value.
                        entry.setDate(String.valueOf(date).substring(4));
                        entry.setLabel(String.valueOf(item));
                        entry.setValue(item.intValue());
                        valueList.add(entry);
                    }

                    // The history replaces the previous bars as a whole, while setCurrentItem from
                    // the minute-cycle reply is kept separately. Both replies draw the same layer.
                    fiveDayLayer.setHistory(valueList.toArray(new RecentBarChart.Entry[0]));
                }
                fiveDaysTrendChart.drawLayer(fiveDayLayer);
                AppUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        setLoadingState(false);
                    }
                });
            }
        }).build().start();
    }

    /**
     * 请求当日资金流向
     */
    private void requestTodayFlow() {
        // Same guard as the five-day request: only isGangGu stocks with a code.
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket()) || !getStock().isGangGu()) {
            return;
        }

        // 当日资金流向（当日资金流向接口）
        TypedDataMap params = new TypedDataMap();
        params.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        params.put(TableDataProtocol.code, getStock().getStockCodeWithMarket());
        // The eight fields pair inflow and outflow for four order sizes. Each is copied one-to-one
        // into the buy and sell setters of MoneyFlowPoint below.
        SocketField[] list = {
                TableDataProtocol.superLargeIn,
                TableDataProtocol.superLargeOut,
                TableDataProtocol.largeIn,
                TableDataProtocol.largeOut,
                TableDataProtocol.middleIn,
                TableDataProtocol.middleOut,
                TableDataProtocol.smallIn,
                TableDataProtocol.smallOut};
        params.put(TableDataProtocol.fieldIdList, list);

        SocketRequestBuilder job = SocketRequestBuilder.create(new TableDataProtocol(), "P5525_MF_today")
                .withData(params).prepare().bindTo(this).withLife(MarketSessionLife.HK).withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponseData();
                        List<TypedDataMap> dataSet = data.get(TableDataProtocol.tableData);
                        // Only the first row becomes the layer's point. An empty table redraws the
                        // last point, or nothing after onReset.
                        if (dataSet != null && dataSet.size() > 0) {
                            TypedDataMap childData = dataSet.get(0);
                            Long superLargeIn = childData.get(TableDataProtocol.superLargeIn);
                            Long superLargeOut = childData.get(TableDataProtocol.superLargeOut);
                            Long largeIn = childData.get(TableDataProtocol.largeIn);
                            Long largeOut = childData.get(TableDataProtocol.largeOut);
                            Long middleIn = childData.get(TableDataProtocol.middleIn);
                            Long middleOut = childData.get(TableDataProtocol.middleOut);
                            Long smallIn = childData.get(TableDataProtocol.smallIn);
                            Long smallOut = childData.get(TableDataProtocol.smallOut);

                            MoneyFlowLayer.MoneyFlowPoint flowPoint = new MoneyFlowLayer.MoneyFlowPoint();
                            flowPoint.setSuperBuy(superLargeIn);
                            flowPoint.setSuperSell(superLargeOut);
                            flowPoint.setBigBuy(largeIn);
                            flowPoint.setBigSell(largeOut);
                            flowPoint.setMidBuy(middleIn);
                            flowPoint.setMidSell(middleOut);
                            flowPoint.setSmallBuy(smallIn);
                            flowPoint.setSmallSell(smallOut);
                            moneyFlowLayer.setPoint(flowPoint);
                        }
                        todayTrendChart.drawLayer(moneyFlowLayer);
                        AppUtil2.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingState(false);
                            }
                        });
                    }
                });

        // Same lifetime choice as the minute-cycle request: HK session life with permission,
        // FOREVER without.
        if (PermissionManager.hasHkPermission()) {
            job.build().start();
        } else {
            job.withLife(LoopJob.FOREVER).build().start();
        }

    }

    /**
     * 请求基本配置信息
     */
    private void requestBasicInfo() {
        // Runs for every stock with a code, including non-isGangGu ones, because its flags drive
        // the section visibility in setLoadingState.
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }
        TypedDataMap data = new TypedDataMap();
        data.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        data.put(DepthQuoteProtocol.codeField, getStock().getStockCodeWithMarket());
        SocketField[] list = {
                // field
                DepthQuoteProtocol.preClosePrice, // 昨收
                DepthQuoteProtocol.priceScale, // 价格精度
                DepthQuoteProtocol.displayDecimal, // 成交量精度
                DepthQuoteProtocol.huGangTongFlag, // 沪港通
                DepthQuoteProtocol.shenGuTongFlag, // 深港通
                DepthQuoteProtocol.shortSellFlag, // 是否支持沽空
                DepthQuoteProtocol.numberOfWarrants // 牛熊证数量
        };
        data.put(DepthQuoteProtocol.fieldIdList, list);

        // withLife comes before bindTo here, but the job is still owned by the fragment and is
        // stopped by cancelByOwner.
        SocketRequestBuilder job = SocketRequestBuilder.create(new DepthQuoteProtocol(), "P5512_MF_basic_info")
                .withData(data).prepare().withLife(LoopJob.FOREVER).bindTo(this).withCallback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap data = job.getResponseData();

                        // Each reply is read from the fieldValues map, and every requested field
                        // is unboxed.
                        TypedDataMap map = data.get(DepthQuoteProtocol.fieldValues);

                        map.get(DepthQuoteProtocol.preClosePrice).longValue();
                        // priceScale and displayDecimal are narrowed through shortValue into the
                        // int precision fields.
                        pricePrecision = map.get(DepthQuoteProtocol.priceScale).shortValue();
                        volumePrecision = map.get(DepthQuoteProtocol.displayDecimal).shortValue();
                        // Either connect flag enables the ggt section, as the help text and the 1
                        // chart type expect.
                        isShenGuTong = map.get(DepthQuoteProtocol.huGangTongFlag) == HuGangTongFlag.HGT || map.get(DepthQuoteProtocol.shenGuTongFlag) == ShenGuTongFlag.SGT;
                        // Short data is supported only when the flag byte is exactly 1.
                        hasMarginData = map.get(DepthQuoteProtocol.shortSellFlag).byteValue() == 1;
                        // Shown as the bull/bear section when above 0 (see setLoadingState).
                        brokerCount = map.get(DepthQuoteProtocol.numberOfWarrants).intValue();
                        // Index stocks get no history requests at all. Their sections are hidden
                        // by setLoadingState.
                        if (!isIndexStock) {
                            // 港股通
                            if (isShenGuTong) {
                                // The history request starts before the layer and overlay are
                                // configured. Its reply only reaches the layer later, through a
                                // dataHandler message. This block runs on every looped basic-info
                                // reply, so each reply starts another history request.
                                requestGgtHistory();
                                ggtLayer.setPriceDecimals(pricePrecision);
                                ggtLayer.setVolumeDecimals(volumePrecision);
                                ggtLayer.setStock(getStock());
                                ggtMarkLayer.setMinDecimals(pricePrecision);
                                ggtMarkLayer.setMaxDecimals(volumePrecision);
                                ggtMarkLayer.setStock(getStock());
                            }
                            //沽空成交比
                            if (hasMarginData) {
                                // Only when the short-sell flag was 1.
                                requestShortHistory();
                                shortLayer.setPriceDecimals(pricePrecision);
                                shortLayer.setVolumeDecimals(volumePrecision);
                                shortLayer.setStock(getStock());
                                shortMarkLayer.setMinDecimals(pricePrecision);
                                shortMarkLayer.setMaxDecimals(volumePrecision);
                                shortMarkLayer.setStock(getStock());
                            }
                            //经纪人持股量
                            if (!StockMarketUtil.isPrefixCodeGMatchingPattern(getStock().getStockCodeWithMarket())) {
                                // The broker chart is skipped for codes that match
                                // isPrefixCodeGMatchingPattern. setLoadingState applies the same
                                // test to hide the broker section.
                                requestBrokerHistory();
                                brokerLayer.setPriceDecimals(pricePrecision);
                                brokerLayer.setVolumeDecimals(volumePrecision);
                                brokerLayer.setStock(getStock());
                                brokerMarkLayer.setMinDecimals(pricePrecision);
                                brokerMarkLayer.setMaxDecimals(volumePrecision);
                                brokerMarkLayer.setStock(getStock());
                            }
                        }
                        // Basic info also ends the loading state. Whichever reply comes first
                        // reveals the content.
                        AppUtil2.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingState(false);
                            }
                        });
                    }
                });

        // The job is built without a permission check, so it always loops FOREVER.
        job.build().start();

    }

    /**
     * 请求港股通持股历史数据
     */
    private void requestGgtHistory() {
        // The three history requests have the same shape: day cycle, due date 0, 100 rows, the
        // market value as a Long and the plain code.
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }

        TypedDataMap data = new TypedDataMap();
        data.put(KlineSummaryProtocol.cycle, com.elveza.android.sdk.net.socket.protocol.p6124.dto.KlineCycleType.DAY);
        data.put(KlineSummaryProtocol.dueDate, 0);
        // 100 rows are asked for, and the update methods then keep at most the last 91 (see
        // updateGgtChart).
        data.put(KlineSummaryProtocol.requestCount, (short) 100);
        data.put(KlineSummaryProtocol.market, Long.valueOf(StockMarketUtil.getMarketValue(getStock().getStockCodeWithMarket())));
        data.put(KlineSummaryProtocol.code, getStock().getCode());

        SocketRequestBuilder job = SocketRequestBuilder.create(new KlineSummaryProtocol(), "P6124_GGT")
                .withData(data).prepare().bindTo(this).withLife(LoopJob.FOREVER).withCallback(new JobCallback2() {
                    @Override
                    public void run(Job type) {
                        // The table list, which may be null, is handed to dataHandler as what 1,
                        // the same number as the ggt chartType.
                        TypedDataMap data = type.getResponseData();
                        if (data != null) {
                            List<TypedDataMap> list = data.get(KlineSummaryProtocol.tableData);
                            Message message = new Message();
                            message.what = 1;
                            message.obj = list;
                            dataHandler.sendMessage(message);
                        }
                    }
                });

        job.build().start();
    }

    /**
     * 请求沽空成交比历史数据
     */
    private void requestShortHistory() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }

        TypedDataMap data = new TypedDataMap();
        data.put(HkShortProtocol.cycle, com.elveza.android.sdk.net.socket.protocol.p6126.dto.KlineCycleType.DAY);
        data.put(HkShortProtocol.dueDate, 0);
        // Same request shape as the ggt history. Its reply goes to dataHandler as what 2.
        data.put(HkShortProtocol.requestCount, (short) 100);
        data.put(HkShortProtocol.market, Long.valueOf(StockMarketUtil.getMarketValue(getStock().getStockCodeWithMarket())));
        data.put(HkShortProtocol.code, getStock().getCode());

        SocketRequestBuilder job = SocketRequestBuilder.create(new HkShortProtocol(), "P6126_HKShort")
                .withData(data).prepare().bindTo(this).withLife(LoopJob.FOREVER).withCallback(new JobCallback2() {
                    @Override
                    public void run(Job type) {
                        TypedDataMap data = type.getResponseData();
                        if (data != null) {
                            List<TypedDataMap> list = data.get(HkShortProtocol.tableData);
                            Message message = new Message();
                            message.what = 2;
                            message.obj = list;
                            dataHandler.sendMessage(message);
                        }
                    }
                });

        job.build().start();
    }

    /**
     * 请求经纪商持股历史数据
     */
    private void requestBrokerHistory() {
        if (getStock() == null || TextUtils.isEmpty(getStock().getStockCodeWithMarket())) {
            return;
        }

        TypedDataMap data = new TypedDataMap();
        data.put(HkBrokerProtocol.cycle, com.elveza.android.sdk.net.socket.protocol.p6125.dto.KlineCycleType.DAY);
        data.put(HkBrokerProtocol.dueDate, 0);
        // Same request shape as the ggt history. Its reply goes to dataHandler as what 3.
        data.put(HkBrokerProtocol.requestCount, (short) 100);
        data.put(HkBrokerProtocol.market, Long.valueOf(StockMarketUtil.getMarketValue(getStock().getStockCodeWithMarket())));
        data.put(HkBrokerProtocol.code, getStock().getCode());

        SocketRequestBuilder job = SocketRequestBuilder.create(new HkBrokerProtocol(), "P6125_HKBroker")
                .withData(data).prepare().bindTo(this).withLife(LoopJob.FOREVER).withCallback(new JobCallback2() {
                    @Override
                    public void run(Job type) {
                        TypedDataMap data = type.getResponseData();
                        if (data != null) {
                            List<TypedDataMap> list = data.get(HkBrokerProtocol.tableData);
                            Message message = new Message();
                            message.what = 3;
                            message.obj = list;
                            dataHandler.sendMessage(message);
                        }
                    }
                });

        job.build().start();
    }

    /**
     * 设置加载状态
     *
     * @param loadingState true为正在加载，false为加载完成。
     */
    private void setLoadingState(boolean loadingState) {
        // Before bindViews these views are null and the call does nothing, which covers
        // onBindStock running before the view exists.
        if (containerView == null || loadingView == null) {
            return;
        }
        loadingView.setVisibility(loadingState ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the container laid out while the spinner shows.
        containerView.setVisibility(loadingState ? View.INVISIBLE : View.VISIBLE);

        // Section visibility is only set when loading ends, because that is when flags from the
        // basic-info reply may be present.
        if (!loadingState) {
            // For index stocks, all sections except money flow are hidden, whatever the flags say.
            if (isIndexStock) {
                ggtTagView.setVisibility(View.GONE);
                shortTagView.setVisibility(View.GONE);
                brokerTagView.setVisibility(View.GONE);
                bullBearTagView.setVisibility(View.GONE);
            } else {
                // 港股通可见性
                if (isShenGuTong) {
                    ggtTagView.setVisibility(View.VISIBLE);
                } else {
                    ggtTagView.setVisibility(View.GONE);
                }
                // 沽空成交比
                if (hasMarginData) {
                    shortTagView.setVisibility(View.VISIBLE);
                } else {
                    shortTagView.setVisibility(View.GONE);
                }
                // 经纪商持股比例
                if (!StockMarketUtil.isPrefixCodeGMatchingPattern(getStock().getStockCodeWithMarket())) {
                    brokerTagView.setVisibility(View.VISIBLE);
                } else {
                    brokerTagView.setVisibility(View.GONE);
                }
                // 牛熊证
                if (brokerCount > 0) {
                    // brokerCount holds numberOfWarrants, so this shows the bull/bear section
                    // whenever the count is positive.
                    bullBearTagView.setVisibility(View.VISIBLE);
                } else {
                    bullBearTagView.setVisibility(View.GONE);
                }
            }
            // 各标签可见性刷新后，重新计算吸顶标签顺序
            updateTagVisibility();
        }
    }

    /**
     * 按吸顶顺序刷新各标签的上分隔线：
     * 不可见的标签隐藏上分隔线，
     * 第一个可见的标签不显示上分隔线，
     * 其后可见的标签显示上分隔线。
     */
    private void updateTagVisibility() {
        // Walks the tags in the manager's order and needs the same tag names as findTagView and
        // findTopView. needLineBottom turns true at the first visible tag.
        HkLayoutOrderManager binder = HkLayoutOrderManager.getInstance();
        boolean needLineBottom = false;
        for (int i = 0; i < binder.getTagCount(); i++) {
            String groupTag = binder.getTag(i);
            View tagView = findTagView(groupTag);
            View lineTopView = findTopView(groupTag);
            // The walk stops at the first tag with no view, so tags after an unknown or unbound
            // one keep their line state.
            if (tagView == null || lineTopView == null) {
                break;
            }
            // 不可见隐藏
            if (tagView.getVisibility() != View.VISIBLE) {
                // For order mf, ggt, short with ggt hidden: mf's line is hidden as the first
                // visible tag, ggt's line is hidden because ggt is hidden, and short's line is
                // shown.
                lineTopView.setVisibility(View.INVISIBLE);
            } else if (!needLineBottom) { // 第一个标签如果可见，则隐藏lineTopView
                lineTopView.setVisibility(View.INVISIBLE);
                needLineBottom = true;
            } else { // 上分隔线
                lineTopView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置吸顶标签
     */
    private void setupStickyTags() {
        // Each tag is placed below the previous tag in the manager's order. The first tag gets no
        // BELOW rule, so it sits at the top of the RelativeLayout.
        HkLayoutOrderManager binder = HkLayoutOrderManager.getInstance();
        for (int i = 0; i < binder.getTagCount(); i++) {
            String groupTag = binder.getTag(i);
            View tag = findTagView(groupTag);
            View lineTopView = findTopView(groupTag);
            // Stops at the first tag whose view or top line is missing. Before bindViews,
            // findTopView returns null, so the whole loop does nothing.
            if (tag == null || lineTopView == null) {
                break;
            }
            // Line visibility here depends only on position. Later calls to updateTagVisibility
            // also take hidden tags into account.
            boolean firstIndex = i == 0;
            lineTopView.setVisibility(firstIndex ? View.INVISIBLE : View.VISIBLE);
            // A fresh LayoutParams per tag, so a BELOW rule from an earlier order does not carry
            // over.
            RelativeLayout.LayoutParams lp = createTagLayoutParams();
            if (!firstIndex) {
                // BELOW needs the previous tag's view id; if that view is missing, the tag gets no
                // rule.
                View prevTag = findTagView(binder.getTag(i - 1));
                if (prevTag != null) {
                    lp.addRule(RelativeLayout.BELOW, prevTag.getId());
                }
                // The index is captured at build time. After a reorder the observer reruns this
                // method, which sets new listeners with the new positions.
                final int position = i;
                lineTopView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        trackTagClick(groupTag);
                        // Asks the shared manager to move this tag first. When the manager
                        // notifies its observers, marketObserver rebuilds the layout.
                        binder.moveToTop(position);
                    }
                });
            }
            // The first tag has no click listener set here, so one set while it held another
            // position stays in place.
            tag.setLayoutParams(lp);
        }
    }

    /**
     * 统计点击标签事件
     *
     * @param tag
     */
    private void trackTagClick(String tag) {
        // Each known tag sends its own event id. An unknown tag sends nothing.
        switch (tag) {
            case "tag_mf":
                Tracking.newEvent("fx.pk.stick.zjlx", (View) null).send();
                break;
            case "tag_ggt":
                Tracking.newEvent("fx.pk.stick.ggt", (View) null).send();
                break;
            case "tag_short":
                Tracking.newEvent("fx.pk.stick.mkcjbl", (View) null).send();
                break;
            case "tag_broker":
                Tracking.newEvent("fx.pk.stick.jjscg", (View) null).send();
                break;
            case "tag_bullbear":
                Tracking.newEvent("fx.pk.wlnx.zhiding", (View) null).send();
                break;
        }

    }

    @Nullable
    private View findTagView(String groupTag) {
        // Maps the manager's tag names to the bound section views. The result is null before
        // bindViews or for an unknown name.
        switch (groupTag) {
            case "tag_mf":
                return moneyFlowTagView;
            case "tag_ggt":
                return ggtTagView;
            case "tag_short":
                return shortTagView;
            case "tag_broker":
                return brokerTagView;
            case "tag_bullbear":
                return bullBearTagView;
            default:
                return null;
        }
    }

    @Nullable
    private View findTopView(String groupTag) {
        // Top lines are looked up inside containerView on each call. Without a container every tag
        // resolves to null.
        if (containerView == null) {
            return null;
        }
        switch (groupTag) {
            case "tag_mf":
                return containerView.findViewById(R.id.tv_mf_top);
            case "tag_ggt":
                return containerView.findViewById(R.id.tv_ggt_top);
            case "tag_short":
                return containerView.findViewById(R.id.tv_short_top);
            case "tag_broker":
                return containerView.findViewById(R.id.tv_broker_top);
            case "tag_bullbear":
                return containerView.findViewById(R.id.tv_bullbear_top);
            default:
                return null;
        }
    }

    //region 更新UI
    private void updateGgtChart() {
        // Nothing is drawn until a ggt history message has arrived.
        if (ggtData == null) {
            return;
        }
        List<HsgtVolumeItem> entryValues = new ArrayList<>();
        int start = 0;
        // Only the last 91 rows are read. With 100 rows, start is 9 and rows 9 to 99 are built.
        if (ggtData.size() > 91) { // 只取最近 91 条
            start = ggtData.size() - 91;
        }
        for (int i = start; i < ggtData.size(); i++) {
            HsgtVolumeItem entry = new HsgtVolumeItem();
            int date = 0;
            date = ggtData.get(i).get(KlineSummaryProtocol.date);
            entry.setDate(date);
            long volume = 0;
            volume = (long) ggtData.get(i).get(KlineSummaryProtocol.volume);
            entry.setVolume(volume);
            int collegeRatio = 0;
            collegeRatio = ggtData.get(i).get(KlineSummaryProtocol.percent);
            entry.setPercent(collegeRatio);
            long amount = 0;
            amount = ggtData.get(i).get(KlineSummaryProtocol.amount);
            entry.setAmount(amount);
            entry.setClose(ggtData.get(i).get(KlineSummaryProtocol.close));
            // Change and rate compare against the previous list row, which also exists for the
            // first built entry when start > 0. For row 10 with volume 5000 after row 9 with
            // volume 4200, the change is 800.
            if (i != 0) {
                entry.setChange(entry.getVolume() - ggtData.get(i - 1).get(KlineSummaryProtocol.volume));
                // The rate divides the volume change by the previous row's close, and the color
                // compares the same two values.
                entry.setRate(DataFormatter.formatRate(entry.getChange(), ggtData.get(i - 1).get(KlineSummaryProtocol.close)));
                entry.setColor(pickChangeColor(entry.getChange(), ggtData.get(i - 1).get(KlineSummaryProtocol.close)));
            } else {
                // Row 0 has no predecessor, so its own volume is the change and both helpers get
                // equal arguments. pickChangeColor then returns em_skin_color_13_1.
                entry.setChange(entry.getVolume());
                entry.setRate(DataFormatter.formatRate(entry.getChange(), entry.getChange()));
                entry.setColor(pickChangeColor(entry.getChange(), entry.getChange()));
            }
            entryValues.add(entry);
        }
        // With 91 or more rows, 91 entries are built and the first is dropped, leaving 90 that
        // each have a real predecessor. With 50 rows, all 50 are kept, including row 0.
        if (entryValues.size() >= 91) {
            entryValues.remove(0);
        }
        // The chart layer and the overlay each get their own array of the same entries.
        ggtLayer.setRecords(entryValues.toArray(new HsgtVolumeItem[0]));
        ggtMarkLayer.setHolders(entryValues.toArray(new HsgtVolumeItem[0]));
        // Only the base layer is drawn at position 0. A crosshair still showing stays until
        // clearTouchLayer removes it.
        ggtVolumeChart.drawLayer(0, ggtLayer);
    }

    private void updateShortChart() {

        if (shortData == null) {
            return;
        }

        // Fields are reused in short entries: the volume field is stored as close, the percent
        // field as volume, and the amount field as change.
        List<HsgtVolumeItem> entryValues = new ArrayList<>(); // 成交比
        int start = 0;
        if (shortData.size() > 91) { // 只取最近 91 条
            start = shortData.size() - 91;
        }
        for (int i = start; i < shortData.size(); i++) {
            HsgtVolumeItem entry = new HsgtVolumeItem();
            int date = 0;
            date = shortData.get(i).get(HkShortProtocol.date);
            entry.setDate(date);
            int amount = 0;
            amount = shortData.get(i).get(HkShortProtocol.volume);
            entry.setClose(amount);
            long collegeRatio = 0;
            collegeRatio = shortData.get(i).get(HkShortProtocol.percent);
            entry.setVolume(collegeRatio);
            entry.setChange(shortData.get(i).get(HkShortProtocol.amount));
            // Percent is close times 10000 over volume, and 0 when volume is 0; close 250 with
            // volume 1000 gives 2500.
            entry.setPercent((int) (entry.getVolume() != 0 ? (entry.getClose() * 10000L) / entry.getVolume() : 0));
            if (i != 0) {
                // Rate and color compare the amount-based change with the previous row's volume
                // field, the value stored in that row's close.
                entry.setRate(DataFormatter.formatRate(entry.getChange(), shortData.get(i - 1).get(HkShortProtocol.volume)));
                entry.setColor(pickChangeColor(entry.getChange(), shortData.get(i - 1).get(HkShortProtocol.volume)));
            } else {
                entry.setRate(DataFormatter.formatRate(entry.getChange(), entry.getChange()));
                entry.setColor(pickChangeColor(entry.getChange(), entry.getChange()));
            }
            entryValues.add(entry);
        }
        // Same trimming as updateGgtChart: 90 entries once 91 or more rows are built.
        if (entryValues.size() >= 91) {
            entryValues.remove(0);
        }
        shortLayer.setRecords(entryValues.toArray(new HsgtVolumeItem[0]));
        shortMarkLayer.setHolders(entryValues.toArray(new HsgtVolumeItem[0]));
        shortChart.drawLayer(0, shortLayer);
    }

    private void updateBrokerChart() {

        if (brokerData == null) {
            return;
        }

        // Broker entries store the volume field as close and the ratio field as volume, cast to
        // long.
        List<HsgtVolumeItem> entryValues = new ArrayList<>(); // 持股量
        int start = 0;
        if (brokerData.size() > 91) { // 只取最近 91 条
            start = brokerData.size() - 91;
        }

        for (int i = start; i < brokerData.size(); i++) {
            HsgtVolumeItem entry = new HsgtVolumeItem();
            int date = 0;
            date = brokerData.get(i).get(HkBrokerProtocol.date);
            entry.setDate(date); // 日期
            int amount = 0;
            amount = brokerData.get(i).get(HkBrokerProtocol.volume);
            entry.setClose(amount); // 持股总量
            entry.setVolume((long) (brokerData.get(i).get(HkBrokerProtocol.ratio))); // 持股比例
            // Same percent rule as the short chart; for example close 3000 with volume 600 gives
            // 50000.
            entry.setPercent((int) (entry.getVolume() != 0 ? (entry.getClose() * 10000L) / entry.getVolume() : 0));

            if (i != 0) {
                // The change is the holding difference from the previous row. For 1200 after 1000,
                // the change is 200, and pickChangeColor(200, 1000) picks em_skin_color_19 because
                // 200 < 1000.
                entry.setChange(entry.getClose() - brokerData.get(i - 1).get(HkBrokerProtocol.volume));
                entry.setRate(DataFormatter.formatRate(entry.getChange(), brokerData.get(i - 1).get(HkBrokerProtocol.volume)));  // 持股量对比日期变化情况
                entry.setColor(pickChangeColor(entry.getChange(), brokerData.get(i - 1).get(HkBrokerProtocol.volume))); // 持股量对比前一天成交量的颜色判断
            } else {
                // Row 0 uses its own holding as the change, which gives the neutral color as in
                // the other charts.
                entry.setChange(entry.getClose());
                entry.setRate(DataFormatter.formatRate(entry.getChange(), entry.getChange()));  // 持股量对比日期变化情况
                entry.setColor(pickChangeColor(entry.getChange(), entry.getChange())); // 持股量对比前一天成交量的颜色判断
            }
            entryValues.add(entry);
        }

        // Same 91-to-90 trimming as the other two charts.
        if (entryValues.size() >= 91) {
            entryValues.remove(0);
        }
        brokerLayer.setRecords(entryValues.toArray(new HsgtVolumeItem[0]));
        brokerMarkLayer.setHolders(entryValues.toArray(new HsgtVolumeItem[0]));
        brokerChart.drawLayer(0, brokerLayer);
    }
    //endregion

    /**
     * 创建标签布局参数
     *
     * @return
     */
    private static RelativeLayout.LayoutParams createTagLayoutParams() {
        // Full width with wrapped height; the callers add only the BELOW rule.
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 红绿点判断代码
     *
     * @param firstValue  当前交易量
     * @param secondValue 对比交易量
     * @return
     */
    private static int pickChangeColor(long firstValue, long secondValue) {
        // Strictly greater picks em_skin_color_20, strictly smaller picks em_skin_color_19, and
        // equal values fall through to em_skin_color_13_1.
        if (firstValue > secondValue) {
            return SkinColors.getSkinColor(R.color.em_skin_color_20);
        } else if (firstValue < secondValue) {
            return SkinColors.getSkinColor(R.color.em_skin_color_19);
        }
        return SkinColors.getSkinColor(R.color.em_skin_color_13_1);
    }
}
