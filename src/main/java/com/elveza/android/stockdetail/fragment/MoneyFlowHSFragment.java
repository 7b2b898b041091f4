/*
 * Fills a stock's money-flow page with a bull/bear vote bar, a grid of related sectors, today's
 * and five-day money-flow charts, a shareholding trend chart with a touch crosshair, and a
 * filtered list of recent deals. Activation or refresh calls loadAll, which cancels every socket
 * request owned by the fragment and then submits one request per section. Their callbacks either
 * draw charts directly, post adapter updates to the UI thread, or hand data to dataHandler. The
 * basic quote request goes further: it stores decimals and connect flags, then starts the
 * deal-list request and, when flagged, the shareholding request. The block order comes from the
 * LayoutOrderManager singleton, which this fragment observes, and vote results arrive over
 * EventBus, matched by request id.
 */
package com.elveza.android.stockdetail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.protocol.dayflow.DayFlowCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.HuGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.ShenGuTongFlag;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.FilterTickProtocol;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.TradeFlagType;
import com.elveza.android.sdk.net.socket.protocol.historykline.KlineHistoryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6124.KlineSummaryProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HsgtVolumeItem;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.sector.Protocol5010;
import com.elveza.android.sdk.net.socket.protocol.p5023.ServerTimeProtocol;
import com.elveza.android.sdk.net.socket.protocol.todayflow.TodayFlowProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.adapter.BkViewAdapter;
import com.elveza.android.stockdetail.adapter.DealDetailAdapter;
import com.elveza.android.stockdetail.bean.DealListFilterData;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stockdetail.fragment.chart.layer.TitleLayer;
import com.elveza.android.stockdetail.fragment.chart2.MoneyFlowLayer;
import com.elveza.android.stockdetail.fragment.chart2.RecentBarChart;
import com.elveza.android.stockdetail.fragment.chart2.ShareholderOverlay;
import com.elveza.android.stockdetail.fragment.chart2.ShareholdingChart;
import com.elveza.android.stockdetail.util.DealListFilterHeader;
import com.elveza.android.stockdetail.util.LayoutOrderManager;
import com.elveza.android.ui.BullBearBar;
import com.elveza.android.ui.DealinfoFilterView;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.TimeManager;
import com.elveza.android.util.UiThreadUtil;
import com.elveza.service.bean.BullishBearish;
import com.elveza.service.bean.BullishBearishResp;
import com.elveza.service.bean.BullishBearishWrite;
import com.elveza.service.bean.BullishBearishWriteResp;
import com.elveza.service.events.EventPoster;
import com.elveza.service.data.kline.KlineDataService;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The deal filter popup reports confirm, reset and cancel back through FilterListener, and the
 * volume tab's clicks come in through OnClickListener.
 */
public class MoneyFlowHSFragment extends StockItemBaseFragment implements View.OnClickListener, DealinfoFilterView.FilterListener {

    // ===================== Views =====================
    private View rootView;
    /**
     * The outer scroll view; its touch listener consumes events while touchEnabled is false, so
     * the page cannot scroll under an open filter.
     */
    private ScrollView scrollView;
    /**
     * Set invisible while loading so the sections keep their layout space but are not shown; tag
     * titles are looked up inside it.
     */
    private View scrollContentView;
    /**
     * Progress view shown by setLoading(true) and hidden once the basic quote or the deal list
     * arrives.
     */
    private View loadingView;

    // Vote
    private BullBearBar bullBearBar;
    private int stockRequestId;   // 多空度请求id
    private int writeRequestId;   // 投票请求id

    // BK
    private GridView bkGrid;
    /**
     * One adapter kept for the fragment's life; it is attached to the grid on the first result and
     * only notified afterwards.
     */
    private final BkViewAdapter bkAdapter = new BkViewAdapter();

    // Today
    private ChartView todayChart;
    /**
     * Not final because onReset swaps in a fresh layer for each newly bound stock.
     */
    private MoneyFlowLayer todayLayer = new MoneyFlowLayer();

    // 5 Days
    private ChartView fiveDayChart;
    private RecentBarChart fiveDayLayer = new RecentBarChart();

    // HSGT
    private ChartView hsgtChart;
    /**
     * Replaced in onReset like the other chart layers, while the volume overlay below is final and
     * keeps its instance across stocks.
     */
    private ShareholdingChart trendLayer = new ShareholdingChart(1);
    private final ShareholderOverlay volumeLayer = new ShareholderOverlay(1);
    /**
     * Last finger position, from ACTION_DOWN or a one-finger move; the long-click handler reads
     * it, because long-click callbacks carry no coordinates.
     */
    private float touchX, touchY;
    /**
     * Cleared when the volume filter tab opens and set again by resetTab; the scroll view's touch
     * listener returns its negation.
     */
    private boolean touchEnabled = true;
    private TextView hsgtTitle;

    // Deal
    private DealinfoFilterView dealinfoFilterView;
    private RelativeLayout volumeTab;
    private ImageView volumeArrow;
    private ListView dealList;
    /**
     * Its showCount flag is set per stock in onBindStock before any rows arrive.
     */
    private final DealDetailAdapter dealAdapter = new DealDetailAdapter();
    private View orderView;

    private TextView moreDealView;

    // Layout tags
    private View voteLayout;
    private View bkLayout;
    private View moneyFlowLayout;
    private View dealLayout;
    private View hsgtLayout;

    // 区块顺序变化时重新排布
    private final Observer stockObserver = new Observer() {
        @Override
        public void update(Observable observable, Object arg) {
            // Runs whenever the order manager notifies observers, re-chaining the blocks in the
            // manager's new order.
            setupTagLayout();
        }
    };

    // ===================== State =====================
    private DealListFilterData filterData = new DealListFilterData();
    /**
     * Passed to the volume formatter for each deal row; computed in onActivate from the code and
     * stock type.
     */
    private boolean isSpecialStock;
    /**
     * Overwritten with the quote's decimalNum field and then used as the decimal count for prices,
     * chart values and deal rows; 2 applies until the first quote arrives and again after onReset.
     */
    private int flowCycle = 2;
    /**
     * Both flags start at the values that make setLoading show the shareholding block; the basic
     * quote callback overwrites them.
     */
    private HuGuTongFlag hgtFlag = HuGuTongFlag.HGT;
    private ShenGuTongFlag sgtFlag = ShenGuTongFlag.SGT;
    /**
     * Filled by dataHandler when it splits the packed server-time value.
     */
    private long hsgtRemainder = 0L, hsgtAmount = 0L;
    // 沪股通趋势数据
    private List<TypedDataMap> trendData;

    // ===================== Lifecycle =====================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the removals in onDestroy so neither the order manager singleton nor
        // EventBus keeps this fragment after it is gone.
        super.onCreate(savedInstanceState);
        LayoutOrderManager.getInstance().addObserver(stockObserver);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Cancelling by owner stops every looping request this fragment submitted; without it
        // their callbacks would keep touching destroyed views.
        super.onDestroy();
        LayoutOrderManager.getInstance().deleteObserver(stockObserver);
        EventBus.getDefault().unregister(this);
        SocketRequestBuilder.cancelByOwner(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_moneyflow_hs, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here, where getView() already returns the inflated layout.
        initViews();
    }

    // ===================== initViews =====================
    private void initViews() {
        rootView = getView();
        // Without a view there is nothing to bind; every later view field stays null.
        if (rootView == null) return;

        // scroll
        scrollView = rootView.findViewById(R.id.scroll_view);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the scroll view ignores touches while a
                // filter popup has disabled touch.
                return !touchEnabled;
            }
        });
        scrollContentView = rootView.findViewById(R.id.rl_container);

        // loading
        loadingView = rootView.findViewById(R.id.pb_loading);

        // Vote bull-bear bar
        bullBearBar = rootView.findViewById(R.id.bull_bear_bar);
        // A vote sends 1 for bull or -1 for bear and remembers the returned request id, so onEvent
        // can tell its result apart from other results on the bus.
        bullBearBar.setListener(new BullBearBar.BullBearListener() {
            @Override
            public void onBullClick(View v) {
                Tracking.newEvent("fx.btn.pankou.kz", v).send();
                if (getStock() == null) return;
                // Overwrites any earlier id, so only the most recent vote's result updates the bar
                // and shows a toast.
                writeRequestId = KlineDataService.getInstance().writeBullBear(getStock().getStockCodeWithMarket(), 1).requestId;
            }

            @Override
            public void onBearClick(View v) {
                Tracking.newEvent("fx.btn.pankou.kd", v).send();
                if (getStock() == null) return;
                writeRequestId = KlineDataService.getInstance().writeBullBear(getStock().getStockCodeWithMarket(), -1).requestId;
            }
        });

        // Layout tag references
        voteLayout = rootView.findViewById(R.id.ll_vote);
        bkLayout = rootView.findViewById(R.id.ll_bk);
        moneyFlowLayout = rootView.findViewById(R.id.ll_moneyflow);
        hsgtLayout = rootView.findViewById(R.id.ll_hsgt_volume);
        dealLayout = rootView.findViewById(R.id.ll_deal);

        // BK grid
        bkGrid = rootView.findViewById(R.id.gv_bk);
        // Opens the stock screen for a tapped sector, built from the sector's code and name; a
        // position with no item is ignored.
        bkGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final BkViewAdapter.BkItem item = bkAdapter.getItemAt(position);
                if (item != null) {
                    Stock stock = new Stock(item.getCode(), item.getName());
                    Intent intent = new Intent();
                    intent.setClassName(getContext(), "com.elveza.android.activity.StockActivity");
                    intent.putExtra("stock", (Serializable) stock);
                    intent.putExtra("fromGuba", true);
                    startActivity(intent);
                }
            }
        });

        // 今日资金流向
        todayChart = rootView.findViewById(R.id.cv_mf_today_trend);
        // 5日资金流向
        fiveDayChart = rootView.findViewById(R.id.cv_mf_5days_trend);
        // 沪深股通持股比例（触摸查询）
        hsgtChart = rootView.findViewById(R.id.cv_hsgt_volume);

        // 成交明细
        dealList = rootView.findViewById(R.id.lv_deal_detail);
        orderView = rootView.findViewById(R.id.order);

        // 成交量筛选tab
        volumeArrow = rootView.findViewById(R.id.volume_arrow);
        volumeTab = rootView.findViewById(R.id.volume_tab);
        // The volume tab is the only view registered in tabConfigs, so onClick finds a header for
        // it alone.
        volumeTab.setOnClickListener(this);

        // 成交明细筛选器
        dealinfoFilterView = rootView.findViewById(R.id.filterview);
        dealinfoFilterView.setTitle("成交量筛选");
        dealinfoFilterView.setHint("");
        dealinfoFilterView.setEdit_min("最小手数");
        dealinfoFilterView.setEdit_max("最大手数");
        // filterItems is declared at the bottom of the class but initialised with the instance, so
        // it is already filled when initViews runs.
        dealinfoFilterView.setFilterItems(filterItems);
        // Only the four size checkboxes are offered; the min/max hand inputs stay hidden on this
        // page.
        dealinfoFilterView.hideEdit();
        dealinfoFilterView.setEditLogEvent("");
        dealinfoFilterView.setDataChangeListener(this);

        // 成交明细更多按钮
        moreDealView = rootView.findViewById(R.id.tv_more_deal);
        moreDealView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a null view because the event is tracked without a source view.
                Tracking.newEvent("fx.btn.pankou.cjmx.more", (View) null).send();
                openMoreDeal();
            }
        });

        // 沪深股通触摸查询
        hsgtChart.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Stops the scroll view from taking over the drag, so the finger can move the
                // crosshair instead of scrolling the page.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                crosshairActive = true;
                if (getStock() != null) {
                    if (StockMarketUtil.isPlainCodeA(getStock().getStockCodeWithMarket())) {
                        Tracking.newEvent("fx.pk.hgt.djgb", (View) null).send();
                    } else if (StockMarketUtil.isPlainCodeB(getStock().getStockCodeWithMarket())) {
                        Tracking.newEvent("fx.pk.sgt.djgb", (View) null).send();
                    }
                }
                // Draws at the position saved by the last touch event, since a long click reports
                // no coordinates.
                updateCrosshair(touchX, touchY);
                // Returning false lets the touch stream keep reaching the chart's touch listener
                // after the long press.
                return false;
            }
        });
        // Together with the long click, these events drive a crosshair on the shareholding chart,
        // and delayRefresh removes it after the finger lifts.
        hsgtChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The crosshair stays one second after lift or cancel, then clearCrosshair
                        // removes it.
                        delayRefresh(1000L);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A second finger clears the crosshair on the next handler turn, with no
                        // delay.
                        if (event.getPointerCount() == 2) {
                            delayRefresh(0L);
                        } else if (event.getPointerCount() == 1) {
                            touchX = event.getX();
                            touchY = event.getY();
                            // Plain one-finger moves only record the position; the crosshair
                            // follows the finger only after a long press has turned it on.
                            if (crosshairActive) {
                                if (getStock() != null) {
                                    if (StockMarketUtil.isPlainCodeA(getStock().getStockCodeWithMarket())) {
                                        Tracking.newEvent("fx.pk.hgt.tdgb", (View) null).send();
                                    } else if (StockMarketUtil.isPlainCodeB(getStock().getStockCodeWithMarket())) {
                                        Tracking.newEvent("fx.pk.sgt.tdgb", (View) null).send();
                                    }
                                }
                                updateCrosshair(touchX, touchY);
                            }
                        } else {
                            // Three or more pointers schedule the same one-second clear as a lift.
                            delayRefresh(1000L);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        delayRefresh(1000L);
                        break;
                    default:
                        break;
                }
                // Never consumes the event, so the view's own long-click detection keeps working.
                return false;
            }
        });

        // 沪股通问号
        hsgtTitle = rootView.findViewById(R.id.tv_hsgt_title);
        // Adds the trailing drawable that marks the title as tappable for the help dialog.
        hsgtTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.moneyflow_more, 0);
        hsgtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getStock() != null) {
                    if (StockMarketUtil.isPlainCodeA(getStock().getStockCodeWithMarket())) {
                        Tracking.newEvent("fx.pk.hgt.wenhao", (View) null).send();
                    } else if (StockMarketUtil.isPlainCodeB(getStock().getStockCodeWithMarket())) {
                        Tracking.newEvent("fx.pk.sgt.wenhao", (View) null).send();
                    }
                }
                // Codes that pass isPlainCodeA get the Shanghai connect wording; any other code,
                // even with no stock, gets the Shenzhen wording.
                String body = (getStock() != null && StockMarketUtil.isPlainCodeA(getStock().getStockCodeWithMarket()))
                        ? "持股比例=当日沪股通持股量/A股流通股本" : "持股比例=当日深股通持股量/A股流通股本";
                DialogUtils.showMessageDialog(getActivity(), "提示", body
                        + "\n\n持股比例高，一定程度表明外资看好后市股价。"
                        + "\n\n本数据每日盘前更新一次。由于港交所披露的持股数据未做复权处理，为更准确地反应历史持股情况，持股量均经过前复权处理。");
            }
        });

        // ==== 初始化 tag 布局顺序 ====
        setupTagLayout();
    }

    // ===================== Crosshair in HSGT chart =====================

    TitleLayer crosshairLayer = new TitleLayer();
    /**
     * Set by a long press and reset by clearCrosshair; finger moves redraw the crosshair only
     * while it is true.
     */
    private boolean crosshairActive = false;

    /**
     * Maps a touch point to a data index and a clamped y, fills the crosshair texts from the trend
     * layer, syncs the volume overlay's selected bar and redraws all three layers. Points in the
     * chart's left or right margins and indexes below zero are ignored.
     */
    private void updateCrosshair(float x, float y) {
        if (trendLayer == null) return;
        // A pending delayed clear is dropped first, so a finger that keeps moving keeps the
        // crosshair on screen.
        delayHandler.removeMessages(0);
        // Valid x runs from leftMargin up to, but not including, width minus rightMargin; for
        // example, with a width of 500 and margins of 40, x must be at least 40 and below 460.
        if (x < ShareholdingChart.leftMargin || x >= hsgtChart.getWidth() - ShareholdingChart.rightMargin) {
            return;
        }
        // findIndexAt also records the selection that getSelectedDate and getSelectedIndex read
        // below, so this call must come first.
        int index = trendLayer.findIndexAt(x);
        if (index < 0 || y < 0) return;
        crosshairLayer.setPointX(index);
        // The crosshair's y is clamped to the price area, while the left and right texts are
        // computed from the raw y.
        crosshairLayer.setPointY(trendLayer.clampToPriceHeight(y));
        crosshairLayer.setTopText(trendLayer.getSelectedDate());
        crosshairLayer.setLeftText(trendLayer.percentAt(y));
        crosshairLayer.setRightText(trendLayer.priceAt(y));
        // Keeps the overlay's highlighted bar on the same day as the trend layer's selection.
        volumeLayer.setSelectedIndex(trendLayer.getSelectedIndex());
        hsgtChart.drawLayer(0, trendLayer, crosshairLayer, volumeLayer);
    }

    /**
     * Has only one message kind: any message it receives removes the crosshair. Built with the
     * no-argument constructor, it runs on the looper of the thread that creates the fragment.
     */
    Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clearCrosshair();
            super.handleMessage(msg);
        }
    };

    /**
     * Removing the pending message first means only the latest request counts; a later lift
     * restarts the one-second wait instead of adding a second clear.
     */
    public void delayRefresh(long delayTime) {
        delayHandler.removeMessages(0);
        delayHandler.sendEmptyMessageDelayed(0, delayTime);
    }

    /**
     * Does nothing unless a crosshair is showing. Otherwise it clears both layers' selections,
     * drops chart layers 1 and 2 and redraws what remains.
     */
    private void clearCrosshair() {
        if (crosshairActive) {
            if (trendLayer != null) trendLayer.setSelectedIndex(-1);
            if (volumeLayer != null) volumeLayer.setSelectedIndex(-1);
            hsgtChart.removeLayer(1);
            hsgtChart.removeLayer(2);
            hsgtChart.reDrawLayers();
            crosshairActive = false;
        }
    }

    // ===================== onReset / onBindStock / onActivate =====================

    @Override
    protected void onReset() {
        // A new stock gets fresh chart layers, so no points from the previous stock survive; the
        // volume overlay is final and is only updated through its setters.
        todayLayer = new MoneyFlowLayer();
        fiveDayLayer = new RecentBarChart();
        trendLayer = new ShareholdingChart(1);
        trendData = null;

        if (todayChart != null) todayChart.removeAllLayer();
        if (fiveDayChart != null) fiveDayChart.removeAllLayer();
        if (hsgtChart != null) hsgtChart.removeAllLayer();

        if (filterData != null) filterData.reset();

        // Briefly marks the volume tab as selected so resetTab restores its header and dismisses
        // its popup, then leaves no tab selected.
        if (tabConfigs.get(R.id.volume_tab) != null) {
            selectedTab = R.id.volume_tab;
            resetTab();
            selectedTab = -1;
        }

        touchEnabled = true;
        flowCycle = 2;
        hgtFlag = HuGuTongFlag.HGT;
        sgtFlag = ShenGuTongFlag.SGT;
    }

    @Override
    protected void onBindStock(Stock stock) {
        // Reads the bound stock through getStock() rather than the parameter; an empty code leaves
        // the loading state untouched.
        Stock s = getStock();
        if (s == null || TextUtils.isEmpty(s.getStockCodeWithMarket())) return;
        String code = s.getStockCodeWithMarket();
        // Codes starting with SH or BI hide the trade-count column in deal rows; all other codes
        // show it.
        if (code.startsWith("SH") || code.startsWith("BI")) {
            dealAdapter.setShowCount(false);
        } else {
            dealAdapter.setShowCount(true);
        }
        // The content stays hidden until the basic quote or deal list callback calls
        // setLoading(false).
        setLoading(true);
        // Runs on every bind; the new header replaces the old one under the same tab id.
        registerTabs();
    }

    /**
     * Links the volume tab id to a header that knows its text, arrow and filter view ids, the
     * shared filterData and its tracking key.
     */
    private void registerTabs() {
        DealListFilterHeader header;
        header = new DealListFilterHeader(filterData, R.id.volume_text, R.id.volume_arrow, R.id.filterview, "fx.btn.pankou.cjmx.sx");
        tabConfigs.put(R.id.volume_tab, header);
    }

    @Override
    protected void onActivate() {
        // Activation can come after the fragment is detached; touching views then would fail, so
        // it stops.
        if (!isAdded()) return;
        if (isShareStock()) {
            moreDealView.setVisibility(View.VISIBLE);
        } else {
            moreDealView.setVisibility(View.GONE);
        }

        Stock stock = getStock();
        if (stock != null) {
            // Uses the same SH or BI prefix rule as onBindStock, here for the order view.
            if (stock.getStockCodeWithMarket().startsWith("SH") || stock.getStockCodeWithMarket().startsWith("BI")) {
                orderView.setVisibility(View.GONE);
            } else {
                orderView.setVisibility(View.VISIBLE);
            }
            // Only tradable codes get a working filter tab with its arrow; other codes get a
            // plain, unclickable tab.
            if (isShareStock()) {
                volumeArrow.setVisibility(View.VISIBLE);
                volumeTab.setClickable(true);
            } else {
                volumeArrow.setVisibility(View.GONE);
                volumeTab.setClickable(false);
            }
            isSpecialStock = StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType());
            // Loading starts only when a stock is bound; otherwise a toast reports there is no
            // stock data.
            loadAll();
        } else {
            EMToast.show("没有股票数据");
        }
    }

    @Override
    public void refresh() {
        // A refresh reloads every section the same way activation does, including the cancel step
        // inside loadAll.
        loadAll();
    }

    // ===================== Load All =====================
    private void loadAll() {
        // The loops of an earlier activation or refresh are stopped before new ones start.
        SocketRequestBuilder.cancelByOwner(this);
        // Each loader checks the stock itself. The deal list and shareholding data are not loaded
        // here; they start from loadBasicInfo's callback once decimals and flags are known.
        loadServerTime();
        loadStockRequestId();   // 多空度
        loadBkList();
        loadTodayFlow();
        load5DayFlow();
        loadBasicInfo();
    }

    /**
     * 循环请求时间数据（P5023_HS）
     */
    private void loadServerTime() {
        // Loops the server-time request and packs two numbers into one long for dataHandler's
        // message 0.
        SocketRequestBuilder.create(new ServerTimeProtocol(), "P5023_HS")
                .params(new TypedDataMap())
                .defaults()
                .owner(this)
                .mode(LoopJob.DEFAULT_LOOP)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult();
                        if (result != null) {
                            // The result map yields typed values; the time and date fields are
                            // read as ints and passed to TimeManager.
                            int time = result.get(ServerTimeProtocol.timeKey);
                            int date = result.get(ServerTimeProtocol.dateKey);
                            int[] times = TimeManager.computeTime(time, date);
                            Message msg = new Message();
                            msg.what = 0;
                            // Packs times[3] above eight decimal digits and time below them;
                            // dataHandler splits the number back with / and %. For example, 7 and
                            // 12345 give 700012345, which splits into 7 and 12345. The split holds
                            // only while time is below 100000000.
                            msg.obj = times[3] * 100000000L + time;
                            dataHandler.sendMessage(msg);
                        }
                    }
                })
                .build().submit();
    }

    // ===================== P6124 沪股通数据 =====================

    private void loadHsgtData() {
        // Requests daily shareholding rows for the connect chart and sends the list to dataHandler
        // as message 1, where updateTrend builds the chart records.
        Stock stock = getStock();
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) return;
        TypedDataMap params = new TypedDataMap();
        params.put(KlineSummaryProtocol.cycleKey, KlineCycleType.DAY);
        // An end date of 0 and a count of 100 ask for the latest 100 daily rows; updateTrend keeps
        // at most the last 91 of them.
        params.put(KlineSummaryProtocol.endDateKey, 0);
        params.put(KlineSummaryProtocol.requestCountKey, (short) 100);
        // The market is sent as a long number derived from the code, and the code is sent without
        // its market prefix.
        params.put(KlineSummaryProtocol.marketKey, (long) StockMarketUtil.getMarketValue(getStock().getStockCodeWithMarket()));
        params.put(KlineSummaryProtocol.codeKey, getStock().getCode());
        SocketRequestBuilder.create(new KlineSummaryProtocol(), "HSGT")
                .params(params)
                .defaults()
                .owner(this)
                .mode(LoopJob.DEFAULT_LOOP)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult();
                        if (result != null) {
                            // A missing table gives a null list; updateTrend then returns without
                            // drawing.
                            List<TypedDataMap> data = result.get(KlineSummaryProtocol.tableDataKey);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = data;
                            dataHandler.sendMessage(msg);
                        }
                    }
                })
                .build().submit();
    }

    // ===================== 多空度 =====================

    private void loadStockRequestId() {
        Stock stock = getStock();
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) return;
        // Only the id is kept here; the bull/bear numbers arrive later through onEvent, where this
        // id picks the matching result.
        stockRequestId = KlineDataService.getInstance().requestBullBear(stock.getStockCodeWithMarket()).requestId;
    }

    // ===================== BasicInfo: P5056 =====================

    private void loadBasicInfo() {
        Stock stock = getStock();
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) return;

        TypedDataMap params = new TypedDataMap();
        // Asks for a one-off reply rather than a push subscription; the looping mode repeats the
        // request.
        params.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        params.put(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        params.put(StockQuoteProtocol.fieldIdList, new com.elveza.android.lib.net.socket.field.SocketField[]{
                StockQuoteProtocol.prePrice,
                StockQuoteProtocol.decimalNum,
                StockQuoteProtocol.huGuTongFlag,
                StockQuoteProtocol.shenGuTong,
        });

        // Asks only for the four quote fields this page needs: previous close, decimal count and
        // the two connect flags.
        SocketRequestBuilder.create(new StockQuoteProtocol(), "MF_basic_info")
                .params(params)
                .defaults()
                .mode(LoopJob.DEFAULT_LOOP)
                .owner(this)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // Reads the nested field map; the previous close then decides each deal
                        // row's price colour.
                        TypedDataMap result = job.getResult().get(StockQuoteProtocol.fieldValues);
                        long prevClose = result.get(StockQuoteProtocol.prePrice);
                        // The decimal count is stored in flowCycle, which loadDealList and the
                        // shareholding layers then use as their decimal places.
                        flowCycle = result.get(StockQuoteProtocol.decimalNum).shortValue();
                        hgtFlag = result.get(StockQuoteProtocol.huGuTongFlag);
                        sgtFlag = result.get(StockQuoteProtocol.shenGuTong);
                        // The deal list depends on this reply for the previous close and decimals.
                        // Each reply of this looping request submits it again.
                        loadDealList(prevClose, flowCycle);
                        // The shareholding chart is loaded and configured only when either connect
                        // flag is set; setLoading uses the same test to show or hide its block.
                        if (hgtFlag == HuGuTongFlag.HGT || sgtFlag == ShenGuTongFlag.SGT) {
                            loadHsgtData();
                            trendLayer.setPriceDecimals(flowCycle);
                            trendLayer.setVolumeDecimals(flowCycle);
                            trendLayer.setStock(getStock());
                            volumeLayer.setMinDecimals(flowCycle);
                            volumeLayer.setMaxDecimals(flowCycle);
                            volumeLayer.setStock(getStock());
                        }
                        // Views must be changed on the UI thread, so the loading view is hidden
                        // through a posted runnable.
                        UiThreadUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoading(false);
                            }
                        });
                    }
                })
                .build().submit();
    }

    // ===================== DealList: P5098 =====================

    private void loadDealList(final long prevClose, final int decimals) {
        // Builds a filtered tick request and turns the reply into at most 30 coloured deal rows
        // for the list adapter.
        Stock stock = getStock();
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) return;

        TypedDataMap params = new TypedDataMap();
        params.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        params.put(FilterTickProtocol.codeField, stock.getStockCodeWithMarket());
        params.put(FilterTickProtocol.fieldIdList, new com.elveza.android.lib.net.socket.field.SocketField[]{
                FilterTickProtocol.timeField,
                FilterTickProtocol.liPriceField,
                FilterTickProtocol.liVolumeField,
                FilterTickProtocol.liTradeNumField,
                FilterTickProtocol.tradeFlagField,
                FilterTickProtocol.bigFlagField,
        });
        // The min/max volume bounds and the filter value come from filterData, so a confirmed
        // filter changes the next request.
        params.put(FilterTickProtocol.flagField, RequestType.COUNT);
        params.put(FilterTickProtocol.extPara1Field, 31);
        short filterType = (short) filterData.getFilterValue(100, FilterType.CUSTOM.toValue().shortValue());
        params.put(FilterTickProtocol.filterValueField, filterType);
        params.put(FilterTickProtocol.minVolField, filterData.getMinValue());
        params.put(FilterTickProtocol.maxVolField, filterData.getMaxValue());

        // Has no loop mode, unlike the basic quote; the deal list is resubmitted by each basic
        // quote reply and by filter confirm or reset.
        SocketRequestBuilder.create(new FilterTickProtocol(), "MF_deal")
                .params(params)
                .owner(this)
                .session(MarketSessionLife.COMM)
                .defaults()
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap[] tableData = job.getResult().get(FilterTickProtocol.tableDataKey);
                        final List<DealDetailAdapter.DealDetail> details = new ArrayList<>();
                        // Assumes the reply holds a table; the row count bounds the direction
                        // check below.
                        int length = tableData.length;
                        int color_too_high = SkinColors.getSkinColor(R.color.em_skin_color_20);
                        int color_too_low = SkinColors.getSkinColor(R.color.em_skin_color_19);
                        int color_normal = SkinColors.getSkinColor(R.color.em_skin_color_12);
                        // Rows are turned into display rows in reply order.
                        for (int i = 0; i < length; i++) {
                            DealDetailAdapter.DealDetail deal = new DealDetailAdapter.DealDetail();
                            TypedDataMap item = tableData[i];
                            Integer timeField = item.get(FilterTickProtocol.timeField);
                            Long price = item.get(FilterTickProtocol.liPriceField);
                            Long volume = item.get(FilterTickProtocol.liVolumeField);
                            Long tradeNum = item.get(FilterTickProtocol.liTradeNumField);
                            TradeFlagType flag = item.get(FilterTickProtocol.tradeFlagField);
                            deal.setTime(BuyDealDrawUtil.formatTime(timeField, true));
                            deal.setPrice(DataFormatter.formatData(price, decimals, decimals));
                            // Price colour compares each trade with the previous close: above uses
                            // colour 20, below uses colour 19, equal uses colour 12.
                            if (price > prevClose) {
                                deal.setPriceColor(color_too_high);
                            } else if (price < prevClose) {
                                deal.setPriceColor(color_too_low);
                            } else {
                                deal.setPriceColor(color_normal);
                            }
                            // Volumes are shown in hands through the formatter, with
                            // isSpecialStock chosen per stock in onActivate.
                            deal.setVolume(DataFormatter.formatVolume2Hand(volume, isSpecialStock, DataFormatter.FormatType.FORMAT_MONEYOUTER2));
                            // Volume colour follows the trade flag: buy uses colour 20, sell uses
                            // colour 19, any other flag uses colour 12.
                            if (flag == TradeFlagType.BUY) {
                                deal.setVolumeColor(color_too_high);
                            } else if (flag == TradeFlagType.SELL) {
                                deal.setVolumeColor(color_too_low);
                            } else {
                                deal.setVolumeColor(color_normal);
                            }
                            deal.setCount(String.valueOf(tradeNum));
                            // Direction compares this row with the next one in the table: a higher
                            // next price gives -1 and a lower one gives 1. An equal price, or the
                            // last row, leaves the direction unset.
                            if (i != length - 1) {
                                long nextPrice = tableData[i + 1].get(FilterTickProtocol.liPriceField);
                                if (nextPrice > price) {
                                    deal.setDirection(-1);
                                } else if (nextPrice < price) {
                                    deal.setDirection(1);
                                }
                            }
                            details.add(deal);
                            // Stops after 30 rows even if the table holds more.
                            if (details.size() == 30) break;
                        }
                        // The adapter must be updated on the UI thread; the first result attaches
                        // the adapter and later ones only notify it.
                        UiThreadUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoading(false);
                                dealAdapter.setItems(details);
                                if (dealList.getAdapter() == null) {
                                    dealList.setAdapter(dealAdapter);
                                } else {
                                    dealAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                })
                .build().submit();
    }

    // ===================== Today Flow =====================

    private void loadTodayFlow() {
        // Requests today's buy and sell amounts for four order sizes and draws them as a single
        // point on the today chart.
        Stock stock = getStock();
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) return;
        TypedDataMap params = new TypedDataMap();
        params.put(TodayFlowProtocol.codeKey, stock.getStockCodeWithMarket());
        // Runs in the COMM market session with no loop mode, so this chart updates once per
        // loadAll.
        SocketRequestBuilder.create(new TodayFlowProtocol(), "MF_today")
                .params(params)
                .defaults()
                .owner(this)
                .session(MarketSessionLife.COMM)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult();
                        long superBuy = result.get(TodayFlowProtocol.superBuyKey);
                        long superSell = result.get(TodayFlowProtocol.superSellKey);
                        long bigBuy = result.get(TodayFlowProtocol.bigBuyKey);
                        long bigSell = result.get(TodayFlowProtocol.bigSellKey);
                        long midBuy = result.get(TodayFlowProtocol.midBuyKey);
                        long midSell = result.get(TodayFlowProtocol.midSellKey);
                        long smallBuy = result.get(TodayFlowProtocol.smallBuyKey);
                        long smallSell = result.get(TodayFlowProtocol.smallSellKey);

                        MoneyFlowLayer.MoneyFlowPoint point = new MoneyFlowLayer.MoneyFlowPoint();
                        point.setSuperBuy(superBuy);
                        point.setSuperSell(superSell);
                        point.setBigBuy(bigBuy);
                        point.setBigSell(bigSell);
                        point.setMidBuy(midBuy);
                        point.setMidSell(midSell);
                        point.setSmallBuy(smallBuy);
                        point.setSmallSell(smallSell);
                        // The layer keeps only the latest point; drawing it replaces the chart's
                        // content.
                        todayLayer.setPoint(point);
                        todayChart.drawLayer(todayLayer);
                    }
                })
                .build().submit();
    }

    // ===================== 5 Days Flow =====================

    private void load5DayFlow() {
        // Builds the five-day chart from two requests: a one-off request for the current day's bar
        // and a looping request for five history bars. Either may finish first, and each redraws
        // the shared layer.
        Stock stock = getStock();
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) return;

        TypedDataMap params1 = new TypedDataMap();
        params1.put(DayFlowCodec.code, stock.getStockCodeWithMarket());
        params1.put(DayFlowCodec.dueDate, 0);
        // A count of 1 with due date 0 asks for a single row, which is read at index 0 and becomes
        // the current bar.
        params1.put(DayFlowCodec.requestCount, (short) 1);
        SocketRequestBuilder.create(new DayFlowCodec(), "MF_5days_1")
                .params(params1)
                .defaults()
                .owner(this)
                .session(MarketSessionLife.COMM)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap tableData = job.getResult().get(DayFlowCodec.tableData).get(0);
                        Integer date2 = tableData.get(DayFlowCodec.date);
                        Integer trend2 = tableData.get(DayFlowCodec.dayFlow);
                        RecentBarChart.Entry item1 = new RecentBarChart.Entry();
                        // substring(4) drops the first four characters of the date number; an
                        // eight-digit value such as 12345678 becomes "5678".
                        item1.setDate(String.valueOf(date2).substring(4));
                        item1.setLabel(String.valueOf(trend2));
                        item1.setValue(trend2.intValue());
                        fiveDayLayer.setCurrentItem(item1);
                        fiveDayChart.drawLayer(fiveDayLayer);
                    }
                })
                .build().submit();

        TypedDataMap params = new TypedDataMap();
        params.put(KlineHistoryProtocol.codeKey, stock.getStockCodeWithMarket());
        params.put(KlineHistoryProtocol.cycleKey, com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType.DAY);
        params.put(KlineHistoryProtocol.dueDateKey, 0);
        // Sends 0 when the user has HS permission and 1 otherwise.
        params.put(KlineHistoryProtocol.feeKey, (byte) (PermissionManager.hasHsPermission() ? 0 : 1));
        // Asks for five daily rows, one bar each.
        params.put(KlineHistoryProtocol.requestCountKey, (short) 5);
        SocketRequestBuilder.create(new KlineHistoryProtocol(), "MF_5days_2")
                .params(params)
                .defaults()
                .owner(this)
                .mode(LoopJob.DEFAULT_LOOP)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> data = job.getResult().get(KlineHistoryProtocol.tableDataKey);
                        // With no table, the chart is still redrawn with whatever the layer
                        // already holds, such as the current-day bar.
                        if (data != null) {
                            List<RecentBarChart.Entry> items = new ArrayList<>();
                            for (TypedDataMap item : data) {
                                Integer date = item.get(KlineHistoryProtocol.recordDateKey);
                                Integer trend = item.get(KlineHistoryProtocol.moneyFlowTrendKey);
                                RecentBarChart.Entry bar = new RecentBarChart.Entry();
                                bar.setDate(String.valueOf(date).substring(4));
                                bar.setLabel(String.valueOf(trend));
                                bar.setValue(trend.intValue());
                                items.add(bar);
                            }
                            // Replaces all history bars at once, in reply order.
                            fiveDayLayer.setHistory(items.toArray(new RecentBarChart.Entry[0]));
                            fiveDayChart.drawLayer(fiveDayLayer);
                        } else {
                            fiveDayChart.drawLayer(fiveDayLayer);
                        }
                    }
                })
                .build().submit();
    }

    // ===================== BK List =====================

    private void loadBkList() {
        Stock stock = getStock();
        if (stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket())) return;
        // B shares get no sector request; setLoading also hides the sector block for them.
        if (getStock().isBShare()) return;

        TypedDataMap params = new TypedDataMap();
        params.put(Protocol5010.codeKey, stock.getStockCodeWithMarket());
        SocketRequestBuilder.create(new Protocol5010(), "MF_BK")
                .params(params)
                .defaults()
                .session(MarketSessionLife.COMM)
                .owner(this)
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> data = job.getResult().get(Protocol5010.bkListKey);
                        final List<BkViewAdapter.BkItem> items = new ArrayList<>();
                        for (TypedDataMap item : data) {
                            // Each sector row carries its own decimal count, which formats its
                            // rate; a "%" is then appended.
                            short precision = item.get(Protocol5010.trendKey).shortValue();
                            String bkName = item.get(Protocol5010.nameKey);
                            String bkId = item.get(Protocol5010.bkCodeKey);
                            int rate = item.get(Protocol5010.rateKey);
                            BkViewAdapter.BkItem bkItem = new BkViewAdapter.BkItem();
                            bkItem.setName(bkName);
                            bkItem.setCode(bkId);
                            bkItem.setTrend(rate);
                            String value = DataFormatter.formatData(rate, precision, precision);
                            bkItem.setRate(value + "%");
                            items.add(bkItem);
                        }
                        // Posted to the UI thread; the first result attaches the adapter to the
                        // grid and later ones only notify it.
                        UiThreadUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                bkAdapter.setItems(items);
                                if (bkGrid.getAdapter() == null) {
                                    bkGrid.setAdapter(bkAdapter);
                                } else {
                                    bkAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                })
                .build().submit();
    }

    // ===================== setLoading =====================

    private void setLoading(boolean loading) {
        // Called before initViews has bound the views, for example from onBindStock, it does
        // nothing.
        if (scrollContentView == null || loadingView == null) return;
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Uses INVISIBLE rather than GONE so the content keeps its layout size behind the progress
        // view.
        scrollContentView.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        if (!loading) {
            Stock stock = getStock();
            // Block visibility is applied only when loading ends, because the flags it reads come
            // from the basic quote.
            if (stock != null && stock.isBShare()) {
                bkLayout.setVisibility(View.GONE);
            } else {
                bkLayout.setVisibility(View.VISIBLE);
            }
            // Shows the shareholding block when either connect flag is set, the same test that
            // starts loadHsgtData.
            if (hgtFlag == HuGuTongFlag.HGT || sgtFlag == ShenGuTongFlag.SGT) {
                hsgtLayout.setVisibility(View.VISIBLE);
            } else {
                hsgtLayout.setVisibility(View.GONE);
            }
            if (getView() != null) {
                // Codes passing isPlainCodeA get Shanghai connect titles; every other code gets
                // the Shenzhen titles.
                if (StockMarketUtil.isPlainCodeA(getStock().getStockCodeWithMarket())) {
                    hsgtTitle.setText("沪股通持股比例 ");
                    TextView tv = getView().findViewById(R.id.tv_hsgt_content);
                    tv.setText("沪股通持股比例(左)");
                } else {
                    hsgtTitle.setText("深股通持股比例 ");
                    TextView tv = getView().findViewById(R.id.tv_hsgt_content);
                    tv.setText("深股通持股比例(左)");
                }
            }
            // Runs last, after every block's visibility is set, because the top button depends on
            // which blocks are visible.
            updateTagVisibility();
        }
    }

    // ===================== Tag Layout Visibility =====================

    /**
     * 第一个可见区块隐藏置顶按钮，其余可见区块显示置顶按钮
     */
    private void updateTagVisibility() {
        // Walks the tags in the manager's order. Hidden blocks and the first visible block get an
        // invisible top button, and every later visible block gets a visible one. For example,
        // with vote hidden and sector visible, sector is treated as the first block.
        LayoutOrderManager orderManager = LayoutOrderManager.getInstance();
        boolean first = false;
        for (int i = 0; i < orderManager.getTagCount(); i++) {
            String tag = orderManager.getTag(i);
            final View view = tagView(tag);
            View title = tagTitleView(tag);
            // An unknown tag, or a title not found, ends the walk, so tags after it keep their
            // current buttons.
            if (view == null || title == null) break;
            if (view.getVisibility() != View.VISIBLE) {
                title.setVisibility(View.INVISIBLE);
                continue;
            }
            if (!first) {
                first = true;
                title.setVisibility(View.INVISIBLE);
                continue;
            }
            title.setVisibility(View.VISIBLE);
        }
    }

    // ===================== Tag Layout Setup =====================

    /**
     * 初始化标签栏顺序和布局参数
     */
    private void setupTagLayout() {
        // Stacks the blocks in the manager's order by giving each one a RelativeLayout BELOW rule
        // on the block before it. Every block but the first gets a top button that moves it to the
        // front.
        final LayoutOrderManager orderManager = LayoutOrderManager.getInstance();
        for (int i = 0; i < orderManager.getTagCount(); i++) {
            final String tag = orderManager.getTag(i);
            View view = tagView(tag);
            View title = tagTitleView(tag);
            // Stops at the first unknown tag or missing title, so later blocks keep their old
            // params.
            if (view == null || title == null) break;
            // Here "first" is by position in the order, whether or not the block is visible;
            // updateTagVisibility later corrects the buttons for hidden blocks.
            boolean first = i == 0;
            title.setVisibility(first ? View.INVISIBLE : View.VISIBLE);
            // Fresh params each pass, so rules from an earlier order do not carry over.
            RelativeLayout.LayoutParams lp = newLayoutParams();
            if (!first) {
                View prev = tagView(orderManager.getTag(i - 1));
                if (prev != null) {
                    // The first block gets no BELOW rule and so sits at the top of the container.
                    lp.addRule(RelativeLayout.BELOW, prev.getId());
                }
                // The index is captured for this pass; a changed order runs this method again and
                // installs new listeners.
                final int index = i;
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackTag(tag);
                        // Moving a block only changes the manager's order; the new layout comes
                        // from the observer calling this method again.
                        orderManager.moveToTop(index);
                    }
                });
            }
            // Params are set even on the first block, which clears any BELOW rule it had from an
            // earlier order.
            view.setLayoutParams(lp);
        }
    }

    // ===================== Tag Helpers =====================

    private void trackTag(String tag) {
        // Sends one tracking event per tag. The shareholding tag sends nothing when there is no
        // stock or the code passes neither A nor B check, and unknown tags send nothing.
        switch (tag) {
            case "tag_vote":
                Tracking.newEvent("fx.pk.stick.dkkp", (View) null).send();
                break;
            case "tag_bk":
                Tracking.newEvent("fx.pk.stick.ssbk", (View) null).send();
                break;
            case "tag_mf":
                Tracking.newEvent("fx.pk.stick.zjlx", (View) null).send();
                break;
            case "tag_hsgt":
                if (getStock() != null) {
                    if (StockMarketUtil.isPlainCodeA(getStock().getStockCodeWithMarket())) {
                        Tracking.newEvent("fx.pk.stick.hgt", (View) null).send();
                    } else if (StockMarketUtil.isPlainCodeB(getStock().getStockCodeWithMarket())) {
                        Tracking.newEvent("fx.pk.stick.sgt", (View) null).send();
                    }
                }
                break;
            case "tag_deal":
                Tracking.newEvent("fx.pk.stick.cjmx", (View) null).send();
                break;
        }
    }

    /**
     * Maps an order-manager tag to its block view; an unknown tag returns null, which stops both
     * layout walks.
     */
    private View tagView(String tag) {
        switch (tag) {
            case "tag_vote":
                return voteLayout;
            case "tag_bk":
                return bkLayout;
            case "tag_mf":
                return moneyFlowLayout;
            case "tag_hsgt":
                return hsgtLayout;
            case "tag_deal":
                return dealLayout;
            default:
                return null;
        }
    }

    private View tagTitleView(String tag) {
        // Title views are searched inside the content container, so this returns null until
        // initViews has run.
        if (scrollContentView == null) return null;
        switch (tag) {
            case "tag_vote":
                return scrollContentView.findViewById(R.id.tv_vote_top);
            case "tag_bk":
                return scrollContentView.findViewById(R.id.tv_bk_top);
            case "tag_mf":
                return scrollContentView.findViewById(R.id.tv_mf_top);
            case "tag_hsgt":
                return scrollContentView.findViewById(R.id.tv_hsgt_top);
            case "tag_deal":
                return scrollContentView.findViewById(R.id.tv_deal_top);
            default:
                return null;
        }
    }

    // ===================== EventBus =====================

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(EventPoster poster) {
        // Handles two event types from the bus, each accepted only when its request id matches the
        // id stored by this fragment. Because of POSTING mode, it runs on the thread that posted
        // the event.
        if (poster == null) return;
        // 多空度查询结果
        if (poster.type == 202
                && stockRequestId == poster.requestId) {
            // A failed or empty query result leaves the bar unchanged.
            if (!poster.success) return;
            if (poster.data == null) return;
            BullishBearishResp bullishBearishResp = (BullishBearishResp) poster.data;
            // A query result is used when its status is 1 or -1; any other status is ignored.
            if (bullishBearishResp.getStatus() != 1 && bullishBearishResp.getStatus() != -1) return;
            BullishBearish bullishBearish = bullishBearishResp.getData();
            float z = Math.abs(bullishBearish.getTapeZ());
            float d = Math.abs(bullishBearish.getTapeD());
            // Uses absolute values. When both sides are zero they become 0.5 each, which avoids
            // dividing by zero and gives an even 50/50 split.
            if (d == 0 && z == 0) {
                d = 0.5f;
                z = 0.5f;
            }
            float sum = d + z;
            float zPercent = z / sum;
            float dPercent = d / sum;
            // Progress is the bull share truncated to an int. For example, bull 3 and bear 1 give
            // 0.75, progress 75, and texts "75.00%" and "25.00%".
            int progress = (int) (zPercent * 100);
            DecimalFormat df = new DecimalFormat("0.00%");
            String zText = df.format(zPercent);
            String dText = df.format(dPercent);
            BullBearBar.BullBearData data = new BullBearBar.BullBearData();
            data.setBullText(zText);
            data.setBearText(dText);
            data.setProgress(progress);
            if (bullBearBar != null) {
                bullBearBar.setBullBearData(data);
            }

        // 投票结果
        } else if (poster.type == 203
                && writeRequestId == poster.requestId) {
            // A successful vote with status 1 redraws the bar from the returned totals, using the
            // same math as the query, and shows the server message or a default success text.
            if (poster.success) {
                if (poster.data == null) return;
                BullishBearishWriteResp resp = (BullishBearishWriteResp) poster.data;
                // Any other status shows the server message, or a default failure text when it is
                // empty.
                if (resp.getStatus() == 1) {
                    BullishBearishWrite writeResult = resp.getData();
                    String msg = resp.getMessage();
                    float z = Math.abs(writeResult.getTapeZ());
                    float d = Math.abs(writeResult.getTapeD());
                    if (d == 0 && z == 0) {
                        d = 0.5f;
                        z = 0.5f;
                    }
                    float sum = d + z;
                    float zPercent = z / sum;
                    float dPercent = d / sum;
                    int progress = (int) (zPercent * 100);
                    DecimalFormat df = new DecimalFormat("0.00%");
                    String zText = df.format(zPercent);
                    String dText = df.format(dPercent);
                    BullBearBar.BullBearData data = new BullBearBar.BullBearData();
                    data.setBullText(zText);
                    data.setBearText(dText);
                    data.setProgress(progress);
                    if (bullBearBar != null) {
                        bullBearBar.setBullBearData(data);
                    }
                    EMToast.show(TextUtils.isEmpty(msg) ? "投票成功" : msg,
                            Gravity.CENTER, 0, 0);
                } else {
                    String msg = resp.getMessage();
                    EMToast.show(TextUtils.isEmpty(msg) ? "投票失败" : msg,
                            Gravity.CENTER, 0, 0);
                }
            } else if (poster.code != -1 && poster.msg != null) {
                // A failed post shows its message only when code is not -1 and msg is not null;
                // the empty check below still falls back to the default text.
                String msg = poster.msg;
                EMToast.show(TextUtils.isEmpty(msg) ? "投票失败" : msg,
                        Gravity.CENTER, 0, 0);
            }
        }
    }

    // ===================== DataHandler =====================

    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 carries the packed server-time long and message 1 carries the shareholding
            // rows; both end in updateTrend.
            switch (msg.what) {
                case 0:
                    // Splits the value packed in loadServerTime: the quotient gives the high part
                    // and the remainder the low eight digits.
                    hsgtAmount = (Long) msg.obj / 100000000L;
                    hsgtRemainder = (Long) msg.obj % 100000000L;
                    updateTrend();
                    break;
                case 1:
                    // The list comes straight from the protocol result and may be null;
                    // updateTrend then returns without drawing.
                    trendData = (List<TypedDataMap>) msg.obj;
                    updateTrend();
                    break;
            }
        }
    };

    /**
     * Turns the last rows of trendData into shareholding records, each with its change from the
     * previous row, a rate and a colour. It gives the same array to the trend layer and the volume
     * overlay, then redraws layer 0.
     */
    private void updateTrend() {
        if (trendData == null) return;
        List<HsgtVolumeItem> trendList = new ArrayList<>();
        // Keeps at most the last 91 rows; for example, 100 rows give a start of 9 and 91 records,
        // and 50 rows give a start of 0.
        int start = trendData.size() > 91 ? (trendData.size() - 91) : 0;
        for (int i = start; i < trendData.size(); i++) {
            HsgtVolumeItem hsgtItem = new HsgtVolumeItem();
            hsgtItem.setDate(trendData.get(i).get(KlineSummaryProtocol.dateKey));
            hsgtItem.setVolume(trendData.get(i).get(KlineSummaryProtocol.volumeKey));
            hsgtItem.setPercent(trendData.get(i).get(KlineSummaryProtocol.percentKey));
            hsgtItem.setAmount(trendData.get(i).get(KlineSummaryProtocol.amountKey));
            hsgtItem.setClose(trendData.get(i).get(KlineSummaryProtocol.closeKey));
            // Any row but the very first compares its volume with the previous row's volume. That
            // previous close then acts as the base for the rate and colour.
            if (i != 0) {
                hsgtItem.setChange(hsgtItem.getVolume() - (long) trendData.get(i - 1).get(KlineSummaryProtocol.volumeKey));
                hsgtItem.setRate(DataFormatter.formatRate(hsgtItem.getChange(), (int) trendData.get(i - 1).get(KlineSummaryProtocol.closeKey)));
                hsgtItem.setColor(compareColor(hsgtItem.getChange(), (long) (int) trendData.get(i - 1).get(KlineSummaryProtocol.closeKey)));
            } else {
                // The first row of the whole list has no predecessor, so its change is its own
                // volume. Compared with itself, it gets the colour for equal values.
                hsgtItem.setChange(hsgtItem.getVolume());
                hsgtItem.setRate(DataFormatter.formatRate(hsgtItem.getChange(), hsgtItem.getChange()));
                hsgtItem.setColor(compareColor(hsgtItem.getChange(), hsgtItem.getChange()));
            }
            trendList.add(hsgtItem);
        }
        // Drops the oldest record once 91 are built; in the 100-row example 90 records reach the
        // chart, while a 50-row list keeps all 50.
        if (trendList.size() >= 91) {
            trendList.remove(0);
        }
        // Both layers get separate arrays holding the same items, so their indexes line up for the
        // crosshair's shared selection.
        trendLayer.setRecords(trendList.toArray(new HsgtVolumeItem[0]));
        volumeLayer.setHolders(trendList.toArray(new HsgtVolumeItem[0]));
        // Draws only layer 0; the crosshair layers are added back by updateCrosshair when touched.
        hsgtChart.drawLayer(0, trendLayer);
    }

    // ===================== Helpers =====================

    private static RelativeLayout.LayoutParams newLayoutParams() {
        // Each block fills the width and wraps its height; setupTagLayout adds the BELOW rule
        // where one is needed.
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns colour 20 when the first value is greater, colour 19 when it is smaller, and colour
     * 13_1 when they are equal.
     */
    private static int compareColor(long lastPrice, long rawPrice) {
        if (lastPrice > rawPrice) {
            return SkinColors.getSkinColor(R.color.em_skin_color_20);
        } else if (lastPrice < rawPrice) {
            return SkinColors.getSkinColor(R.color.em_skin_color_19);
        } else {
            return SkinColors.getSkinColor(R.color.em_skin_color_13_1);
        }
    }

    /**
     * Opens the more-details screen with the stock, the deal fragment's class name as anchor, and
     * the current filter, so it opens with the same filter.
     */
    protected void openMoreDeal() {
        Intent intent = new Intent();
        intent.setClass(getContext(), StockMoreActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("KEY_STOCK", getStock());
        extras.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.DealInfoFragment");
        extras.putSerializable("KEY_DEAL_FILTER_DATA", filterData);
        intent.putExtras(extras);
        getContext().startActivity(intent);
    }

    /**
     * With no stock this is false, which hides the more link and disables the filter tab.
     */
    private boolean isShareStock() {
        if (getStock() == null) return false;
        return StockMarketUtil.isTradableCode(getStock().getStockCodeWithMarket(), getStock().getStockType());
    }

    // ===================== DealInfo Filter Tab =====================

    private SparseArray<DealListFilterHeader> tabConfigs = new SparseArray<>();
    /**
     * Id of the tab whose filter is open, or -1 when none is; onClick compares with it to toggle.
     */
    private int selectedTab = -1;

    /**
     * Clicking the closed volume tab resets any open tab, then opens this one: it highlights the
     * header, shows its filter view, scrolls the deal block into view and locks page scrolling.
     * Clicking the open tab again only closes it.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        DealListFilterHeader header = tabConfigs.get(id);
        if (header != null) {
            // Runs first so the previously open tab is closed and touch is unlocked before the new
            // state is set.
            resetTab();
            // Comparing with selectedTab gives toggle behaviour: a second click on the same tab
            // leaves it closed.
            if (id != selectedTab) {
                selectedTab = id;
                header.updateState(getView(), true, true);
                if (!TextUtils.isEmpty(header.getKey())) {
                    Tracking.newEvent(header.getKey(), (View) null).send();
                }
                // The header's getSortType holds the id of its filter view, so the popup is found
                // in the layout and opened with the header's filter data.
                if (rootView.findViewById(header.getSortType()) instanceof DealinfoFilterView) {
                    ((DealinfoFilterView) rootView.findViewById(header.getSortType())).show(header.getFilterData());
                }
                header.onClick(v);
                // Asks the host activity's current item to scroll to its bottom, so the deal block
                // and filter have room on screen.
                if (getActivity() instanceof StockActivity && ((StockActivity) getActivity()).getCurrentItem() != null) {
                    ((StockActivity) getActivity()).getCurrentItem().smoothScrollToBottom();
                }
                // Scrolls the fragment's own scroll view to the deal block's top edge.
                if (scrollView != null && dealLayout != null) {
                    scrollView.smoothScrollTo(0, dealLayout.getTop());
                }
                // Disabled after the scroll is started, so the page stays still while the popup is
                // open until resetTab turns touch back on.
                touchEnabled = false;
            } else {
                selectedTab = -1;
            }
        }
    }

    /**
     * Restores the selected tab's header, keeping it highlighted when its filter data has a filter
     * set, and dismisses its popup. It enables page touch in every case, even when no tab is
     * selected.
     */
    private void resetTab() {
        DealListFilterHeader header = tabConfigs.get(selectedTab);
        if (header != null) {
            // Clicking a tab leaves it highlighted once closed if its filter has values, so the
            // user can see a filter is active.
            if (header.getFilterData() != null && header.getFilterData().hasFilter()) {
                header.updateState(getView(), true, false);
            } else {
                header.updateState(getView(), false, false);
            }
            if (rootView != null && rootView.findViewById(header.getSortType()) instanceof DealinfoFilterView) {
                ((DealinfoFilterView) rootView.findViewById(header.getSortType())).dismiss();
            }
        }
        // Also runs when no header matches, so a reset always leaves page scrolling enabled.
        touchEnabled = true;
    }

    /**
     * Saves the popup's choices into filterData, closes the tab and reloads from the basic quote,
     * whose reply resubmits the deal list with the new filter.
     */
    @Override
    public void onConfirm(DealinfoFilterView filterView) {
        collectFilter(filterView);
        resetTab();
        selectedTab = -1;
        // Reloads through loadBasicInfo rather than loadDealList, so the list gets a fresh
        // previous close and decimal count.
        loadBasicInfo();
    }

    @Override
    public void onReset2(DealinfoFilterView filterView) {
        collectFilter(filterView);
        resetTab();
        selectedTab = -1;
        loadBasicInfo();
    }

    @Override
    public void onCancel() {
        // Cancel closes the popup without saving, so filterData and the list keep their earlier
        // state.
        resetTab();
        selectedTab = -1;
    }

    /**
     * Copies every popup item into filterData's map under its key, then stores the popup's min and
     * max text.
     */
    private void collectFilter(DealinfoFilterView filterView) {
        for (DealinfoFilterView.FilterItem item : filterView.getFilterItems()) {
            // Unselected items are stored as 0 rather than removed, so every key keeps an entry
            // after the first collect.
            filterData.getFilterMap().put(item.getKey(), item.isSelected() ? item.getValue() : 0);
        }
        filterData.setMinString(filterView.getMinValue());
        filterData.setMaxString(filterView.getMaxValue());
    }

    // ===================== Deal Filter Items =====================

    private final DealinfoFilterView.FilterItem[] filterItems = new DealinfoFilterView.FilterItem[]{
            new DealinfoFilterView.FilterItem("超大单", false, FilterType.SUPER.toValue().shortValue(), ""),
            new DealinfoFilterView.FilterItem("大单", false, FilterType.BIG.toValue().shortValue(), ""),
            new DealinfoFilterView.FilterItem("中单", false, FilterType.MEDIUM.toValue().shortValue(), ""),
            new DealinfoFilterView.FilterItem("小单", false, FilterType.SMALL.toValue().shortValue(), ""),
    };
}
