/*
 * Shows an order-book depth list and a tick-by-tick trade area for one stock. It also has an
 * alternative chart panel that draws a short bid/ask queue and recent trades; tapping switches
 * between the two panels. Socket jobs feed three paths. The quote job goes to handleBuySellData,
 * which sets precision, previous close, the ratio and the highlight flag. The depth job goes to
 * handleThousandData, which copies the pending TableData, applies the packet and swaps it into the
 * adapter on the UI thread. The trade job goes to handleDealDetailData, which feeds both chart
 * layers. The request window fields, pricePrecision, prevClosePrice and maxRows are shared by the
 * request builders, scroll handlers, adapter and layers. setupViews, run from onBindStock, must
 * create the list, adapter and layers before any response handler runs.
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
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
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
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.sdk.net.socket.EmSocketManager;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5208.AuctionDepthProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.TradeDataProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5102.BuySellTableProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5102.dto.BiddingFlag;
import com.elveza.android.sdk.net.socket.protocol.p5102.dto.TableItem;
import com.elveza.android.sdk.net.socket.request.SocketRequestKeys;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.activity.BuySellQueueDetailActivity;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealViewHolder;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.RecyclerItemClickListener;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.WrapLinearLayoutManager;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.stocktable.category.StockTableTracker;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.elveza.home.config.AppConfigManager;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 深圳L2五档买卖盘和逐笔成交明细对应的Fragment
 */
public class L2SZBuyDealFragment extends AbsBuyDealFragment {


    // 0: 显示五档列表, 1: 显示图表
    private static byte panelState;

    /**
     * Root of the inflated layout. The queue-activity layout listener reads its measured height,
     * and the four border lines are looked up through it.
     */
    private View rootView = null; //fragment_buysell_dealdetail视图

    /**
     * Hosts MoreDealsLayer. setPanelVisibility and togglePanel keep it and level2Layer in opposite
     * visibility, so only one panel shows at a time.
     */
    private ChartView buySellChart; // 买卖盘的chart
    private ChartView dealDetailChart; // 成交明细的chart

    /**
     * Stays without an adapter until a response arrives and pricePrecision is known. The touch
     * listener uses getAdapter() == null to decide that a single tap should toggle the panel
     * instead of scrolling.
     */
    private RecyclerView level2List; // 五档数据

    /**
     * Created in setupViews. It holds the double-buffered depth data that the scroll handlers read
     * through getSellTotal to locate the sell/buy boundary.
     */
    private Level2Adapter level2Adapter; // 五档数据的适配器

    /**
     * Kept in a field so that setupViews can remove the previous instance before adding a new one
     * each time a stock is bound.
     */
    private RecyclerItemClickListener itemTouchListener; // 五档价格点击事件Listener

    /**
     * Tapping anywhere on this layer toggles to the chart panel. The deal chart, list, entrance
     * text and both overflow buttons are looked up inside it.
     */
    private ViewGroup level2Layer; // 五档价格的布局 包括五档最右边的按钮
    /**
     * Shown by onScrolled only when the list is scrolled well away from the sell/buy boundary.
     * Clicking either button recenters the list on the boundary and re-requests a fresh window.
     */
    private View overflowDownButton; // 卖5档 向下按钮
    private View overflowUpButton; // 买5档 向上按钮

    private DealDetailLayer dealDetailLayer; // 成交明细的绘制逻辑
    private MoreDealsLayer moreDealsLayer;  // 更多成交和买卖盘的绘制逻辑
    /**
     * Gives the first and last visible positions used to size requests.
     * scrollToPositionWithOffset(sellTotal, height / 2) puts the first buy row at mid-height,
     * which centers the boundary.
     */
    private WrapLinearLayoutManager layoutManager;
    /**
     * halfWindow is the margin requested beyond the visible rows and windowSize is the per-side
     * request count. They are recomputed from the measured list height and from each idle scroll;
     * resets use windowSize = halfWindow + 10, e.g. 5 + 10 = 15.
     */
    private int halfWindow = 5; // 请求范围的一半
    private int windowSize = 10; // 请求的档数
    /**
     * Start indices are 1-based level numbers counted outward from the best price on each side. A
     * count of 0 together with a start index of 0 means that side is not requested, which the idle
     * scroll handler uses when only one side is visible.
     */
    private int sellStartIndex = 1; //卖单的开始序号
    private int sellRequestCount = windowSize;//卖单的服务器请求数量
    private int buyStartIndex = 1;//买单的开始序号
    private int buyRequestCount = windowSize;//买单的服务器请求数量
    /**
     * The most recent depth-table job. Every recenter, scroll or refresh replaces the reference
     * with a newly started job, and onReset cancels whatever it holds.
     */
    private Job dealJob2;

    /**
     * Stays null until a quote packet carries weiBuyPer, and keeps its last value across packets
     * that omit it. bindRow passes it to the ratio bar on the sell 1 row.
     */
    private Long weiBuyRatio;

    //行情数量
    private int maxRows = 20;
    //价格精度  为price buyPrice sellPrice等设置精度
    private int pricePrecision = -1;
    //昨收价  为price buyPrice sellPrice等设置颜色
    private long prevClosePrice = 0;
    //key mPk
    private DataKey<String> cacheKey = DataKey.of("mPk");
    //是否是早盘五档
    private boolean beforeOpenLv2 = false;
    //是否有请求过超级五档的数据
    private boolean isRequestThousand = false;
    //是否有超级五档的初始快照的数据
    private boolean isInitSnapshot = false;


    /**
     * Set in handleBuySellData and read in bindRow when best-price rows are drawn; the atomic
     * wrapper lets those two paths share the flag without locking.
     */
    private AtomicBoolean askBidHighlight = new AtomicBoolean(false);

    /*--------------  Lifecycle -------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records the before-open flag so that refreshForStock can later detect that it changed
        // and reset the request window.
        super.onCreate(savedInstanceState);
        beforeOpenLv2 = StockDetailUtil.getMinuteConfig().isBeforeOpenLv2On();
    }

    /**
     * Finds only the views that live directly in the root. The list, deal chart and layers are
     * built later in setupViews once a stock is bound.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buysell_dealdetail, container, false);
        buySellChart = (ChartView) rootView.findViewById(R.id.chart_view);
        level2Layer = (ViewGroup) rootView.findViewById(R.id.layer_l2_buysell);
        overflowDownButton = rootView.findViewById(R.id.level2_buydeal_sell_overflow_down);
        overflowUpButton = rootView.findViewById(R.id.level2_buydeal_buy_overflow_up);
        return rootView;
    }

    /**
     * True only after a stock is bound and setupViews has created the list, adapter and
     * MoreDealsLayer.
     */
    @Override
    protected boolean isReady() {
        return stock != null && level2List != null && level2Adapter != null && moreDealsLayer != null;
    }

    /**
     * Drops the whole update while the fragment is hidden. The entrustQueue part is parsed on a
     * Job, and the Job checks visibility again when it runs because the hint can change between
     * scheduling and execution. A stockConfigChanged value of 20 triggers a full refreshForStock;
     * other values are ignored here.
     */
    @Override
    protected void onDataReceived(final TypedDataMap data) {
        super.onDataReceived(data);
        if (!getUserVisibleHint()) {
            Logger2.warn("L2SZBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
            return;
        }
        final TypedDataMap broadcastPriceBoard = data.get(DataKeys.broadcastPriceBoard);
        if (broadcastPriceBoard != null) {
            final TypedDataMap entrustQueue = broadcastPriceBoard.get(DataKeys.entrustQueue);
            if (entrustQueue != null) {
                Job job = new Job("L2SZBuyDealFragment") {
                    {
                        setTag("L2SZBuyDealFragment");
                    }

                    @Override
                    protected State execute() {
                        if (!getUserVisibleHint()) {
                            Logger2.warn("L2SZBuyDealFragment", String.format("Fragment is not visible to user:%s", stock));
                            return State.done();
                        }
                        handleBuySellData(entrustQueue);
                        return State.done();
                    }
                };
                job.start();
            }
        }
        final Integer stockConfigChanged = data.get(StockActivity.stockConfigChangedKey);
        if (stockConfigChanged != null
            && stockConfigChanged.intValue() == 20) {
            refreshForStock(this.stock);
        }
    }

    /**
     * Cached touch areas are dropped so that MoreDealsLayer rebuilds them with the new size. The
     * list is recentered on the boundary, and the depth request is re-sent with a reset window and
     * a push flag matching the new mode; COMPARE_CHART_NO2 uses one-shot requests.
     */
    @Override
    protected void onModeChanged(ChartFragment.ChartMode oldMode, ChartFragment.ChartMode newMode) {
        super.onModeChanged(oldMode, newMode);
        if(moreDealsLayer != null){
            moreDealsLayer.clearHitRegions();
        }
        if (level2List != null && level2Adapter != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the UI thread because it scrolls the list. Any exception, such
                        // as a missing layoutManager, is only printed, so the re-request after it
                        // is skipped in that case.
                        layoutManager.scrollToPositionWithOffset((int)level2Adapter.getSellTotal(), (level2List.getHeight()) / 2);
                        windowSize = halfWindow + 10;
                        buyStartIndex = sellStartIndex = 1;
                        buyRequestCount = sellRequestCount = windowSize;
                        boolean isPush = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
                        dealJob2 = buildBuySellJob(stock, sellStartIndex, sellRequestCount, buyStartIndex, buyRequestCount, isPush, isRequestThousand);
                        dealJob2.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Cancels outstanding jobs and returns all per-stock state to its initial values. After a
     * reset the list ignores depth packets until a full quote packet sets pricePrecision again.
     */
    @Override
    protected void onReset() {
        super.onReset();
        cancelJobs();
        if (dealJob2 != null) {
            dealJob2.cancel();
        }
        // halfWindow keeps the value last computed by layout or scrolling, so the reset window is
        // that value plus 10 rather than a fixed size.
        windowSize = halfWindow + 10;
        sellStartIndex = buyStartIndex = 1;
        buyRequestCount = sellRequestCount = windowSize;
        // With -1 the adapter still stores incoming tables, but handleThousandData returns before
        // attaching or notifying the list, and item clicks do nothing.
        pricePrecision =-1;
        weiBuyRatio = null;
        prevClosePrice = 0;
        // Layers are removed from both charts. setupViews installs new MoreDealsLayer and
        // DealDetailLayer instances on the next bind.
        if(buySellChart != null) {
            buySellChart.removeAllLayer();
        }
        if(dealDetailChart != null) {
            dealDetailChart.removeAllLayer();
        }
        // The next depth requests use the regular table protocol again until the user scrolls, and
        // the first depth packet is again taken as the base snapshot.
        isRequestThousand = false;
        isInitSnapshot = false;
    }

    /**
     * setupViews must run before activation because every response handler draws into the layers
     * and adapter created there.
     */
    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        setupViews();
        //查看来源是BuySellQueueDetailActivity 给rootView加边框border
        showBorderLines();
    }

    /**
     * Restores the panel chosen last; panelState is static, so the choice carries over to other
     * instances of this fragment. It then re-requests all data and rebinds the visible rows.
     */
    @Override
    protected void onActivate() {

        super.onActivate();
        if (stock == null) return;
        setPanelVisibility(panelState);
        refreshForStock(this.stock);

        if (level2Adapter != null) {
            level2Adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新五档
     *
     * @param stock
     */
    private void refreshForStock(Stock stock) {
        //若是早盘五档开关变化  需要重置档数 mSellStartIndex mSellRequestCount mBuyStartIndex  mBuyRequestCount
        boolean beforeOpenLv2On = StockDetailUtil.getMinuteConfig().isBeforeOpenLv2On();
        // When the before-open setting has flipped since the last check, the window is reset and
        // the list recentered, because the depth rows returned differ with that setting. Failures
        // during the reset are swallowed, and the new flag value is already stored.
        if (beforeOpenLv2 != beforeOpenLv2On) {
            beforeOpenLv2 = beforeOpenLv2On; // 重置五档默认值
            try {
                layoutManager.scrollToPositionWithOffset((int)level2Adapter.getSellTotal(), (level2List.getHeight()) / 2);
                windowSize = halfWindow + 10;
                buyStartIndex = sellStartIndex = 1;
                buyRequestCount = sellRequestCount = windowSize;
            } catch (Exception e) {
            }
        }
        // Three requests start in order: quote data (only in some modes), the depth table with the
        // current window, and the latest maxRows trades. Each one is a push subscription unless
        // the mode is COMPARE_CHART_NO2.
        requestStockData(stock);
        boolean isPush = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        // 股票买卖盘/逐笔成交数据
        dealJob2 = buildBuySellJob(stock, sellStartIndex, sellRequestCount, buyStartIndex, buyRequestCount, isPush, isRequestThousand);
        dealJob2.start();
        dealJob = buildDealDetailJob(stock, maxRows, isPush);
        dealJob.start();
    }

    /**
     * Applies only when the fragment was opened from BuySellQueueDetailActivity. A one-shot layout
     * listener sizes the trade area from the real height, and the four border lines are made
     * visible.
     */
    private void showBorderLines() {
        if (isFromQueueActivity()) {
            // 调整行数
            final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (rootView == null)
                        return;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // For example, a 1440 px root with 16dp = 48 px gives 30 rows, so maxRows
                    // becomes max(20, 32) = 32, and the deal chart is set to 1440 / 3.3 = 436 px
                    // tall.
                    int viewHeight = rootView.getMeasuredHeight();
                    int recommend = viewHeight / ScreenUtils.dpToPx(16f);
                    maxRows = Math.max(maxRows, recommend + 2);
                    if (dealDetailChart != null) {
                        ViewGroup.LayoutParams layoutParams = dealDetailChart.getLayoutParams();
                        layoutParams.height = (int) (viewHeight / 3.3f);
                        dealDetailChart.setLayoutParams(layoutParams);
                        // The trade request is sent again because maxRows is sent as the batch
                        // size. The first request, made before layout, used the old value.
                        dealJob = buildDealDetailJob(stock, maxRows, true);
                        dealJob.start();
                    }
                }
            };
            // The listener removes itself on its first callback, so the sizing runs once per bind.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);

            // 显示边框
            View leftVerticalLine = rootView.findViewById(R.id.line_left);
            leftVerticalLine.setVisibility(View.VISIBLE);
            View topHorizontalLine = rootView.findViewById(R.id.line_top);
            topHorizontalLine.setVisibility(View.VISIBLE);
            View rightVerticalLine = rootView.findViewById(R.id.line_right);
            rightVerticalLine.setVisibility(View.VISIBLE);
            View bottomHorizontalLine = rootView.findViewById(R.id.line_bottom);
            bottomHorizontalLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 五档价格/逐笔成交明细 - 请求数据
     */
    private void requestStockData(Stock stock) {
        // 股票代号的 P5056数据
        boolean pushOn = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
        // The quote job is started only for option stocks and for the two chart modes named here.
        // In other modes the quote data is expected to arrive through onDataReceived as a
        // broadcastPriceBoard/entrustQueue entry.
        if (stock.isStockOptions() || getMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2 || getMode() == ChartFragment.ChartMode.SELF_STOCK_LAND_CHART) {
            quoteJob = buildBasicInfoJob(stock, pushOn);
            quoteJob.start();
        }
        // The queue activity always gets a push-subscribed quote job. It replaces the quoteJob
        // reference if one was already started just above.
        if (isFromQueueActivity()) {
            quoteJob = buildBasicInfoJob(stock, true);
            quoteJob.start();
        }
        sendEmptyUpdate();
    }

    /**
     * Dispatches a map whose only key is resendInnerPriceBoardRequest, carrying an empty map. This
     * signals other data receivers without carrying any payload.
     */
    private void sendEmptyUpdate() {
        final TypedDataMap data = new TypedDataMap();
        data.put2(DataKeys.resendInnerPriceBoardRequest, new TypedDataMap());
        dispatchData(data);
    }

    /**
     * True only when the arguments hold the string key "BuySellQueueDetailActivity" and its value
     * equals that activity's simple class name.
     */
    private boolean isFromQueueActivity() {
        if (getArguments() != null) {
            String name = getArguments().getString("BuySellQueueDetailActivity");
            if (BuySellQueueDetailActivity.class.getSimpleName().equals(name))
                return true;
        }
        return false;
    }

    /**
     * 构造股票基本信息(P5056)的请求数据
     */
    private Job buildBasicInfoJob(Stock stock, boolean subscribe) {
        // When subscribe is false, pushType is set to REQUEST for a one-shot reply; otherwise no
        // push type is added and the request keeps its default. The code is sent together with the
        // market.
        TypedDataMap request = new TypedDataMap();
        if (!subscribe) {
            request.put2(NatureProtocol.pushType, PushType.REQUEST);
        }
        request.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        // These fields feed handleBuySellData: the previous close for coloring, the decimal count
        // for formatting, the reqAskBid5 table for the chart queue, weiBuyPer for the ratio bar
        // and the trade status for highlighting.
        SocketField[] fieldIdList = {
                StockQuoteProtocol.prePrice,            //昨收
                StockQuoteProtocol.preSettlementPrice,  //昨结
                StockQuoteProtocol.decimalNum,          //精度
                StockQuoteProtocol.reqAskBid5,          //五档
                StockQuoteProtocol.weiBuyPer,           //委比
                StockQuoteProtocol.allTradeStatus,      //交易状态
                StockQuoteProtocol.priceLast,
        };
        request.put2(StockQuoteProtocol.fieldIdList, fieldIdList);

        // On success the result is first re-dispatched in broadcast form and then parsed directly,
        // so both listeners of dispatchData and this fragment's own state see the same packet. A
        // failure is only logged.
        return SocketRequestBuilder.create(new StockQuoteProtocol(), "BuySellAndDealDetailChartFragment-P5056-requestStockBasicInfo"+requestTagSuffix)
                .withParams(request).keepAlive().withOwner(this).withLife(MarketSessionLife.COMM).onSuccess(new JobCallback2() {

                    @Override
                    public void run(Job job) {
                        deliverData(job.getResult());
                        handleBuySellData(job.getResult());
                    }
                }).onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.info("onFail P5056");
                    }
                }).build();
    }

    /**
     * Wraps a raw quote result under broadcastPriceBoard → entrustQueue, the same nesting that
     * onDataReceived unpacks.
     */
    private void deliverData(TypedDataMap t) {
        TypedDataMap buySellData = new TypedDataMap();
        buySellData.put2(DataKeys.entrustQueue, t);
        TypedDataMap d = new TypedDataMap();
        d.put2(DataKeys.broadcastPriceBoard, buySellData);
        dispatchData(d);
    }

    /**
     * 构造逐笔成交的请求数据
     */
    private Job buildDealDetailJob(Stock stock, int batch, boolean isPush) {
        // Requests the most recent trades. extPara1 carries batch as the row count, and isPush
        // false turns the request into a one-shot REQUEST.
        TypedDataMap request = new TypedDataMap();
        if (!isPush) {
            request.put2(NatureProtocol.pushType, PushType.REQUEST);
        }
        request.put2(TradeDataProtocol.code, stock.getStockCodeWithMarket());

        // Stocks for which isSBStock() is true additionally request cSBTradeType. All other stocks
        // get the same list without it.
        if (stock.isSBStock()) {
            SocketField[] fieldIdList = {TradeDataProtocol.iTime,   //时间
                    TradeDataProtocol.liPrice,  //价格
                    TradeDataProtocol.liVolume, //成交量
                    TradeDataProtocol.liTradeNum,   //成交笔数
                    TradeDataProtocol.cTradeFlag,   //成交标志 买卖方向
                    TradeDataProtocol.cBigFlag,   //单笔成交标志
                    TradeDataProtocol.cSBTradeType   //三板成交类型
            };
            request.put2(TradeDataProtocol.fieldIdList, fieldIdList);
        } else {
            SocketField[] fieldIdList = {TradeDataProtocol.iTime,   //时间
                    TradeDataProtocol.liPrice,  //价格
                    TradeDataProtocol.liVolume, //成交量
                    TradeDataProtocol.liTradeNum,   //成交笔数
                    TradeDataProtocol.cTradeFlag,   //成交标志 买卖方向
                    TradeDataProtocol.cBigFlag     //单笔成交标志
            };
            request.put2(TradeDataProtocol.fieldIdList, fieldIdList);
        }
        // COUNT tells the server to return a fixed number of latest rows. Callers pass maxRows, so
        // the returned batch matches what the layers keep.
        request.put2(TradeDataProtocol.flag, RequestType.COUNT);
        request.put2(TradeDataProtocol.extPara1, batch);

        return SocketRequestBuilder.create(new TradeDataProtocol(), "BuySellAndDealDetailChartFragment-P5058"+requestTagSuffix)
                .withParams(request).withOwner(this).withLife(MarketSessionLife.COMM).keepAlive().onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // 逐笔成交
                        TypedDataMap data = job.getResult();
                        handleDealDetailData(data);
                    }
                }).onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.error("onFail p5058");
                    }
                }).build();
    }

    /**
     * A full packet replaces each layer's trade records and a delta packet is appended; both
     * charts are then redrawn. Exceptions, for example a delta arriving before any snapshot, are
     * logged and that packet is dropped.
     */
    private void handleDealDetailData(TypedDataMap data) {
        try {
            boolean isDelta = data.get(PackageCodec.attr).isDelta();
            if (!isDelta) {// 完整性包
                moreDealsLayer.setSnapshot(data);
                dealDetailLayer.setSnapshot(data);
            } else {
                moreDealsLayer.appendDeals(data);
                dealDetailLayer.appendDeals(data);
            }
            buySellChart.drawLayer(new ChartView.Layer[]{moreDealsLayer});
            dealDetailChart.drawLayer(new ChartView.Layer[]{dealDetailLayer});
        } catch (Exception e) {
            Logger3.error("L2SZBuyDealFragment", "exception handleDealDetailData:" + e.getMessage());
        }
    }

    /**
     * Does nothing until both the layer and a Context exist. It builds the list, adapter and both
     * layers and wires every gesture and scroll handler; it runs on each bind, so earlier
     * listeners are removed first where the code tracks them.
     */
    private void setupViews() {
        if (level2Layer == null)
            return;
        final Context context = getContext();
        if (context == null)
            return;
        level2Layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel();
            }
        });

        // Shows the configured name when it is non-empty and a built-in label otherwise. A click
        // sends a tracking event and opens the related activity.
        final TextView thousandEntrance = (TextView) level2Layer.findViewById(R.id.tv_lookup_thousand_buysell);
        String superL2Name = AppConfigManager.getInstance().getSuperL2Name();
        thousandEntrance.setText(TextUtils.isEmpty(superL2Name) ? "超级L2看盘" : superL2Name);
        thousandEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("cjl2", (View) null).send();
                openSuperLv2Activity();
            }
        });
        level2List = (RecyclerView) level2Layer.findViewById(R.id.rv_level2);
        dealDetailChart = (ChartView) level2Layer.findViewById(R.id.chart_view_dealdetail);
        // New layers are installed on each bind, which also discards any trade or order data held
        // by the previous ones.
        dealDetailLayer = new DealDetailLayer();
        dealDetailChart.drawLayer(new ChartView.Layer[]{dealDetailLayer});
        moreDealsLayer = new MoreDealsLayer();
        buySellChart.drawLayer(new ChartView.Layer[]{moreDealsLayer});

        // The entrance is shown only in portrait and outside SELF_STOCK_LAND_CHART mode, the same
        // rule MoreDealsLayer uses for its bottom button.
        if (isThousandEnabled()) {
            thousandEntrance.setVisibility(View.VISIBLE);
        } else {
            thousandEntrance.setVisibility(View.GONE);
        }
        layoutManager = new WrapLinearLayoutManager(context);
        level2List.setLayoutManager(layoutManager);
        // The list is left without an adapter on purpose. handleThousandData or handleBuySellData
        // attaches it once data and precision are present, and the touch listener treats a null
        // adapter as meaning "tap toggles".
        level2List.setAdapter(null);
        level2Adapter = new Level2Adapter(context);

        // Without an animator, the insert and full-change notifications sent on each packet redraw
        // rows in place instead of animating them.
        level2List.setItemAnimator(null);

        //移除之前的监听器
        level2List.clearOnScrollListeners();
        level2List.removeOnItemTouchListener(itemTouchListener);
        level2List.addOnItemTouchListener(itemTouchListener = new RecyclerItemClickListener(context, level2List, new RecyclerItemClickListener.OnItemClickListener() {

            // In the activity layout, a tap passes the formatted row price to the trade screen;
            // rows priced -1 pass a dash, and nothing happens while precision is unknown. In other
            // layouts a tap toggles the panel.
            @Override
            public void onItemClick(View view, int position) {
                if (shouldUseActivityLayout()) {
                    if (pricePrecision == -1)
                        return;
                    TableItem tableItem = level2Adapter.getRow(position);
                    String price = DataFormatter.SYMBOL_DASH;
                    if (tableItem != null && tableItem.getPrice() != -1) {
                        price = DataFormatter.formatPrice(tableItem.getPrice(), pricePrecision);
                    }
                    if (isStockActivityAlive()) {
                        ((StockActivity) activityRef.get()).forwardToTradeFragment(price);
                    }
                } else {
                    togglePanel();
                }
            }

            @Override
            public void onItemLongPress(View view, int position) {
                // Only acts when shouldShowThunderStall() is true. The type is 1 for rows whose
                // label starts with the buy character and 0 otherwise, and it is passed with the
                // formatted price to the trade dialog.
                if (!shouldShowThunderStall())
                    return;
                TableItem tableItem = level2Adapter.getRow(position);
                int type;
                String price = DataFormatter.SYMBOL_DASH;
                if (tableItem == null) {
                    return;
                }
                if (tableItem.getPrice() != -1) {
                    price = DataFormatter.formatPrice(tableItem.getPrice(), pricePrecision);
                }
                if (tableItem.getCode().startsWith("买")) {
                    type = 1;
                } else {
                    type = 0;
                }
                if (isStockActivityAlive()) {
                    ((StockActivity) activityRef.get()).showTradeDialog(type, price);
                }
            }
        }));
        // One-shot sizing of the request window from the list's real height, then the first depth
        // request for that size.
        level2List.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (level2List == null)
                    return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    level2List.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    level2List.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int viewHeight = level2List.getMeasuredHeight();
                // Visible rows are height / 16dp. For example, 960 px / 48 px = 20, so rows =
                // max(20 - 10 + 1, 10) = 11. Because 11 differs from 10, halfWindow = 5 and
                // windowSize = 11 + 5 = 16.
                int rows = Math.max((int) (1.0 * viewHeight / ScreenUtils.dpToPx(16f) - 10) + 1, windowSize);
                if (rows != windowSize) {
                    halfWindow = rows / 2;
                    windowSize = rows + halfWindow;
                }
                // Both sides are set to the full window even when rows equals windowSize. The
                // start indices keep their current values.
                buyRequestCount = sellRequestCount = windowSize;
                //winSize 根据五档盘口的高度 可能有所改变

                if (!getUserVisibleHint())
                    return;
                // 五档价格/逐笔成交明细 - 请求数据
                boolean pushOn = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
                dealJob2 = buildBuySellJob(stock, sellStartIndex, sellRequestCount, buyStartIndex, buyRequestCount, pushOn, isRequestThousand);
                dealJob2.start();
            }
        });

        // Splits gestures between the list and its scrolling parent. It always returns false, so
        // the RecyclerView still receives every event.
        level2List.setOnTouchListener(new View.OnTouchListener() {

            int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
            float lastX, lastY;
            boolean first, needParentTouch;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The tap toggles the panel only while the list has no adapter, because an empty
                // list would otherwise swallow the tap.
                if (detector.onTouchEvent(event) && level2List.getAdapter() == null) {
                    togglePanel();
                    return true;
                }
                switch (event.getAction()) {
                // With data attached, the parent is asked not to intercept, so vertical drags
                // scroll the list first.
                case MotionEvent.ACTION_DOWN:
                    first = true;
                    needParentTouch = false;
                    lastX = event.getX();
                    lastY = event.getY();
                    if (level2List.getAdapter() == null) {
                        level2List.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        level2List.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    // The first movement beyond touch slop decides the direction: a mostly
                    // horizontal drag hands the gesture back to the parent for the rest of the
                    // gesture.
                    if (Math.abs(dx) >= touchSlop || Math.abs(dy) >= touchSlop) {
                        if (first) {
                            if (Math.abs(dx) > Math.abs(dy)) {
                                needParentTouch = true;
                                level2List.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            first = false;
                        }
                        if (!needParentTouch) {
                            // For vertical drags, once the list cannot scroll further up, the
                            // parent is allowed to intercept and continue the scroll.
                            if (!ViewCompat.canScrollVertically(level2List, -1)) {
                                level2List.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        lastY = event.getY();
                        lastX = event.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    level2List.requestDisallowInterceptTouchEvent(false);
                    break;
                }
                return false;
            }
        });
        // Records visible positions while scrolling and issues a narrowed depth request when
        // scrolling stops. Positions are adapter positions: sell rows first, from the highest
        // level down, then buy rows from level 1 up.
        level2List.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstItemPosition;
            int lastItemPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //请求超级五档快照
                    isRequestThousand = true;
                    long sellTotal = level2Adapter.getSellTotal();
                    int currentCount = lastItemPosition - firstItemPosition+1;
                    // The margin is a quarter of the visible count, rounded up. For example, 20
                    // visible rows give (20 + 3) / 4 = 5.
                    halfWindow = (currentCount + 3) / 4;//缩减半窗
                    if (lastItemPosition < sellTotal) {
                        // Case where all visible rows are sells. For example, sellTotal 100 with
                        // positions 20..39 shows sell levels 80..61, and 20 rows give a margin of
                        // 5. Then size = 61 - 5 = 56 > 0, so only sells 56..85 are requested (30
                        // rows) and the buy side gets 0.
                        int size = (int)(sellTotal - lastItemPosition) - halfWindow;
                        if (size > 0) {   //只卖盘刷新
                            buyRequestCount = 0;  //无需 获取买盘的数据
                            buyStartIndex = 0;  //无需 获取买盘的数据
                            sellStartIndex = size;  //更新需要获取的卖盘index
                            sellRequestCount = currentCount + halfWindow * 2;
                        } else {  //买卖 均涉及
                            // Case where the visible sell rows are close to level 1. For example,
                            // positions 80..99 give size = 1 - 5 = -4, so buys 1..5 and sells
                            // 1..25 are requested, 30 rows in total.
                            buyRequestCount = 1 - size;
                            buyStartIndex = 1;
                            sellStartIndex = 1;
                            sellRequestCount = currentCount + halfWindow * 2 - buyRequestCount;
                        }
                    } else if (firstItemPosition > sellTotal) {
                        // Mirror case for buy rows. For example, positions 130..149 show buy
                        // levels 31..50, so size = 31 - 5 = 26, and only buys 26..55 are
                        // requested.
                        int size = (int)(firstItemPosition - sellTotal)+1 - halfWindow;
                        if (size > 0) {  //只买盘刷新
                            sellRequestCount = 0; //无
                            sellStartIndex = 0; //无
                            buyStartIndex = size;   //更新需要获取的买盘index
                            buyRequestCount = currentCount + halfWindow * 2;
                        } else {  //买卖 均涉及
                            sellRequestCount = 1 - size;
                            sellStartIndex = 1;
                            buyStartIndex = 1;
                            buyRequestCount = currentCount + halfWindow * 2 - sellRequestCount;
                        }
                    } else {  //买卖 均涉及
                        // The boundary is on screen. For example, positions 90..109 with sellTotal
                        // 100 request sells 1..15 and buys 1..14.
                        sellStartIndex = 1;
                        buyStartIndex = 1;
                        sellRequestCount = (int)(sellTotal - firstItemPosition) + halfWindow; //请求 最后一档到卖盘1 档
                        buyRequestCount = (int)(lastItemPosition - sellTotal) + halfWindow; //请求 买盘1档 到 最后一档
                    }


                    // 五档价格/逐笔成交明细 - 请求数据
                    boolean pushOn = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
                    dealJob2 = buildBuySellJob(stock, sellStartIndex, sellRequestCount, buyStartIndex, buyRequestCount, pushOn, isRequestThousand);
                    dealJob2.start();


                    Logger2.debug("5208", "newState == RecyclerView.SCROLL_STATE_IDLE isRequestThousand = " + isRequestThousand + "mSellStartIndex = " + sellStartIndex + ",mSellRequestCount = " + sellRequestCount);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Controls the overflow buttons. Deep in the sells, more than 29 rows above the
                // boundary, the down button shows; deep in the buys, with the last row more than
                // 28 levels below it, the up button shows. Near the boundary both are hidden.
                firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                lastItemPosition = layoutManager.findLastVisibleItemPosition();
                long sellTotal = level2Adapter.getSellTotal();

                if (lastItemPosition < sellTotal) {
                    if (overflowUpButton.getVisibility() != View.GONE) {
                        overflowUpButton.setVisibility(View.GONE);
                    }
                    if (sellTotal - firstItemPosition > 29) {
                        if (overflowDownButton.getVisibility() != View.VISIBLE) {
                            overflowDownButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (overflowDownButton.getVisibility() != View.GONE) {
                            overflowDownButton.setVisibility(View.GONE);
                        }
                    }
                } else if (firstItemPosition > sellTotal) {
                    if (overflowDownButton.getVisibility() != View.GONE) {
                        overflowDownButton.setVisibility(View.GONE);
                    }
                    if (lastItemPosition - sellTotal > 28) {
                        if (overflowUpButton.getVisibility() != View.VISIBLE) {
                            overflowUpButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (overflowUpButton.getVisibility() != View.GONE) {
                            overflowUpButton.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (overflowUpButton.getVisibility() != View.GONE) {
                        overflowUpButton.setVisibility(View.GONE);
                    }
                    if (overflowDownButton.getVisibility() != View.GONE) {
                        overflowDownButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Both buttons scroll back to the boundary, hide themselves and re-request a fresh window
        // of halfWindow + 10 per side. Failures are silently ignored.
        overflowDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    layoutManager.scrollToPositionWithOffset((int)level2Adapter.getSellTotal(), (level2List.getHeight()) / 2);
                    v.setVisibility(View.GONE);
                    windowSize = halfWindow + 10;
                    buyStartIndex = sellStartIndex = 1;
                    buyRequestCount = sellRequestCount = windowSize;
                    boolean isPush = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
                    dealJob2 = buildBuySellJob(stock, sellStartIndex, sellRequestCount, buyStartIndex, buyRequestCount, isPush, isRequestThousand);
                    dealJob2.start();
                } catch (Exception e) {
                }
            }
        });

        overflowUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    layoutManager.scrollToPositionWithOffset((int)level2Adapter.getSellTotal(), (level2List.getHeight()) / 2);
                    v.setVisibility(View.GONE);
                    windowSize = halfWindow + 10;
                    buyStartIndex = sellStartIndex = 1;
                    buyRequestCount = sellRequestCount = windowSize;
                    boolean isPush = getMode() != ChartFragment.ChartMode.COMPARE_CHART_NO2;
                    dealJob2 = buildBuySellJob(stock, sellStartIndex, sellRequestCount, buyStartIndex, buyRequestCount, isPush, isRequestThousand);
                    dealJob2.start();
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * 0 shows the depth list; any other value shows the chart panel. INVISIBLE keeps both views'
     * sizes in the layout.
     */
    private void setPanelVisibility(byte panelState) {
        if (level2Layer == null)
            return;
        if (panelState == 0x0) {
            buySellChart.setVisibility(View.INVISIBLE);
            level2Layer.setVisibility(View.VISIBLE);
        } else {
            buySellChart.setVisibility(View.VISIBLE);
            level2Layer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Flips whichever panel is showing, records the result in the static panelState so that
     * onActivate restores it, and tracks the switch.
     */
    private void togglePanel() {
        if (buySellChart.getVisibility() == View.VISIBLE) {
            buySellChart.setVisibility(View.INVISIBLE);
            level2Layer.setVisibility(View.VISIBLE);
            panelState = 0x0;
            StockTableTracker.trackSwitchMode(true);
        } else {
            buySellChart.setVisibility(View.VISIBLE);
            level2Layer.setVisibility(View.INVISIBLE);
            panelState = 0x1;
            StockTableTracker.trackSwitchMode(false);
        }
    }

    /**
     * @param stock      股票
     * @param sellIndex  请求卖的起始index
     * @param sellCount  卖方的请求数量
     * @param buyIndex   请求买的起始index
     * @param buyCount   买方的请求数量
     * @param subscribe  实时推送
     * @param isThousand 是否为超级五档数据
     */
    private Job buildBuySellJob(Stock stock, int sellIndex, int sellCount, int buyIndex, int buyCount, final boolean subscribe, final boolean isThousand) {
        // Both protocols take the same shape of request: code, before-open bidding flag, row
        // fields and per-side start index and count. isThousand picks the depth protocol and its
        // field keys.
        TypedDataMap request = new TypedDataMap();
        if (!subscribe) {
            request.put2(NatureProtocol.pushType, PushType.REQUEST);
        }

        if(isThousand) {
            // Every new depth-protocol request makes its first pushed delta the base table again,
            // which handleThousandData checks.
            isInitSnapshot = false;
            request.put2(AuctionDepthProtocol.code, stock.getStockCodeWithMarket());
            request.put2(AuctionDepthProtocol.supportAuctionBidding, StockDetailUtil.getMinuteConfig().isBeforeOpenLv2On() ? BiddingFlag.YES : BiddingFlag.NO);
            SocketField[] fields = {
                    AuctionDepthProtocol.buyItemNo,
                    AuctionDepthProtocol.itemPrice,
                    AuctionDepthProtocol.itemVolume
            };
            request.put2(AuctionDepthProtocol.fieldIdList, fields);
            request.put2(AuctionDepthProtocol.sellIndex, sellIndex);
            request.put2(AuctionDepthProtocol.sellRequestCount, sellCount);
            request.put2(AuctionDepthProtocol.buyIndex, buyIndex);
            request.put2(AuctionDepthProtocol.buyRequestCount, buyCount);
        } else {
            request.put2(BuySellTableProtocol.codeField, stock.getStockCodeWithMarket());
            request.put2(BuySellTableProtocol.supportAuctionBiddingField, StockDetailUtil.getMinuteConfig().isBeforeOpenLv2On() ? BiddingFlag.YES : BiddingFlag.NO);
            SocketField[] fields = {
                    BuySellTableProtocol.iNoField,
                    BuySellTableProtocol.liPriceField,
                    BuySellTableProtocol.liVolumeField
            };
            request.put2(BuySellTableProtocol.fieldIdListField, fields);
            request.put2(BuySellTableProtocol.sellIndexField, sellIndex);
            request.put2(BuySellTableProtocol.sellRequestCountField, sellCount);
            request.put2(BuySellTableProtocol.buyIndexField, buyIndex);
            request.put2(BuySellTableProtocol.buyRequestCountField, buyCount);
        }


        // The response goes to handleThousandData together with the subscribe and protocol flags
        // it was built with. A failure is only logged with the protocol tag.
        return SocketRequestBuilder.create(isThousand ?  new AuctionDepthProtocol() : new BuySellTableProtocol(), "BuySellAndDealDetailChartFragment-P5102|P5208"+requestTagSuffix)
                .withParams(request).withOwner(this).withLife(MarketSessionLife.COMM).keepAlive().onSuccess(
                        new JobCallback2() {
                            @Override
                            public void run(Job job) {
                                TypedDataMap data = job.getResult();
                                handleThousandData(data, subscribe, isThousand);
                            }
                        }).onFail(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        Logger3.error("onFail " + (isThousand ? "P5208" : "P5102"));
                    }
                }).build();
    }

    /** 解析数据 */
    private void handleBuySellData(final TypedDataMap data) {
        // Parses a quote packet from either the quote job or the broadcast path. Precision, the
        // order snapshot and the previous close come only from full packets; the ratio and status
        // are read from every packet.
        try {
            boolean isDelta = data.get(PackageCodec.attr).isDelta();
            final TypedDataMap fieldValues = data.get(StockQuoteProtocol.fieldValues);
            if (!isDelta) {//完整性包
                // 价格精度
                pricePrecision = fieldValues.get(StockQuoteProtocol.decimalNum);
            }
            Long weiBuy = fieldValues.get(StockQuoteProtocol.weiBuyPer);
            if(weiBuy != null) {
                weiBuyRatio = weiBuy;
            }
            // A missing status counts as 0. Only status 2 or 5 turns on the best-price highlight
            // used in bindRow.
            Short tTradeStatus = fieldValues.getOrDefault(StockQuoteProtocol.allTradeStatus, (short) 0);
            final boolean askBidHighlight1 = (tTradeStatus == 2 || tTradeStatus == 5);
            askBidHighlight.set(askBidHighlight1);

            if (!isDelta) {// 完整性包
                moreDealsLayer.setOrderData(fieldValues);
                prevClosePrice = fieldValues.get(StockQuoteProtocol.prePrice);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A full quote can arrive after depth data was stored while precision
                            // was still -1; this attaches the list in that case and centers the
                            // boundary.
                            if (level2Adapter != null && level2Adapter.hasData() && (level2List.getAdapter() == null)) {
                                level2List.setAdapter(level2Adapter);
                                layoutManager.scrollToPositionWithOffset((int)level2Adapter.getSellTotal(), (level2List.getHeight()) / 2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                moreDealsLayer.updateOrderData(fieldValues);
            }
            buySellChart.drawLayer(new ChartView.Layer[]{moreDealsLayer});
            dealDetailChart.drawLayer(new ChartView.Layer[]{dealDetailLayer});
        } catch (Exception e) {
            Logger3.error("L2SZBuyDealFragment", "exception handleBuySellData:" + e.getMessage());
        }
    }

    /** 解析五档/超级五档数据并刷新列表 */
    private void handleThousandData(TypedDataMap data, boolean subscribe, boolean isThousand) {
        // Applies one depth packet to a copy of the pending table and publishes it to the adapter
        // on the UI thread. The adapter's active table is not changed while the packet is merged.
        try {
            boolean pushSuspended = EmSocketManager.PushSwitch.isPushDisabled();
            boolean skip = false;
            // Pushing means subscribed and with push not globally disabled. Without pushing, every
            // packet is treated as a full snapshot.
            boolean isPushing = subscribe & !pushSuspended;
            boolean isDelta = data.get(PackageCodec.attr).isDelta();
            final Level2Adapter.TableData tableData = level2Adapter.getPendingData().copyData();
            // While pushing the depth protocol, the first delta since the request becomes the base
            // snapshot, later deltas are merged, and full packets are skipped. For the regular
            // table, full packets replace and deltas merge.
            if (!isPushing) {
                tableData.applySnapshot(data, isThousand);
            } else if (isThousand) {
                if (isDelta) {
                    if (!isInitSnapshot) {
                        tableData.applySnapshot(data, isThousand);
                        isInitSnapshot = true;
                    } else {
                        tableData.applyDelta(data, isThousand);
                    }
                } else {
                    skip = true;
                }
            } else if (!isDelta) {
                tableData.applySnapshot(data, isThousand);
            } else {
                tableData.applyDelta(data, isThousand);
            }
            if (skip) {
                return;
            }
            // The same copy becomes both the pending and the active table, so the next packet
            // copies from what is currently shown.
            level2Adapter.setPendingData(tableData);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Data is published even while precision is unknown, but the list is not
                        // attached or notified until handleBuySellData sets it.
                        level2Adapter.setActiveData(tableData);
                        if (pricePrecision == -1) {
                            return;
                        }
                        // First attach: center the list on the sell/buy boundary.
                        if (level2List.getAdapter() == null) {
                            level2List.setAdapter(level2Adapter);
                            layoutManager.scrollToPositionWithOffset((int) level2Adapter.getSellTotal(), (level2List.getHeight()) / 2);
                        } else {
                            // New sell levels enter at the top, because position 0 is the highest
                            // sell level. Inserting that many rows at 0 keeps the visible rows in
                            // place before all rows are rebound in a later UI pass.
                            int changedCount = level2Adapter.getChangedCount();
                            if (changedCount > 0) {
                                Logger3.info("before insert firstItemPosition:" + layoutManager.findFirstVisibleItemPosition());
                                level2Adapter.notifyItemRangeInserted(0, changedCount);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Logger3.info("firstItemPosition:" + layoutManager.findFirstVisibleItemPosition());
                                        level2Adapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        Logger3.logException(e);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            Logger3.error("L2SZBuyDealFragment", "exception handleThousandBuySellData:" + e.getMessage());
        }
    }

    /**
     * Maps adapter positions to depth rows from activeData: sell rows from level sellTotal down to
     * 1, then buy rows from level 1 up. pendingData is the table that the next packet is copied
     * from.
     */
    private class Level2Adapter extends RecyclerView.Adapter {
        // 当前active的超级五档数据，用于绘制到画布
        private TableData activeData;
        // 预备的超级五档数据，用于接收socket数据，相当于一个缓冲区
        private TableData pendingData;
        private LayoutInflater inflater;

        /**
         * Stable IDs come from row labels, so a label keeps its view across insertions.
         */
        public Level2Adapter(Context context) {
            inflater = LayoutInflater.from(context);
            activeData = new TableData();
            pendingData = new TableData();
            setHasStableIds(true);
        }

        /**
         * 获得预备的超级五档数据
         */
        public TableData getPendingData() {
            return pendingData;
        }

        /**
         * @param tableData 预备数据
         */
        public void setPendingData(TableData tableData) {
            pendingData = tableData;
        }

        /**
         * @param tableData 激活的数据 通过notifyDataSetChanged()机制来提供给画布所需的数据
         */
        public void setActiveData(TableData tableData) {
            activeData = tableData;
        }

        /**
         * @return 激活数据是否存在 买卖盘都为空时返回false
         */
        public boolean hasData() {
            // False when no table exists, or when neither side has ever received an array.
            return !(activeData == null || (activeData.buyRows == null && activeData.sellRows == null));
        }

        /**
         * True when the first buy element has a positive price equal to the first sell element's
         * price. These elements are level 1 when each window starts at level 1.
         */
        private boolean isBestPriceEqual() {
            if (activeData != null && activeData.buyRows != null && activeData.buyRows.length > 0 && activeData.sellRows != null && activeData.sellRows.length > 0) {
                long buy = activeData.buyRows[0].getPrice();
                long sell = activeData.sellRows[0].getPrice();
                if (buy > 0) {
                    return buy == sell;
                }
            }
            return false;
        }

        /**
         * @return 新增的卖盘行数
         */
        public int getChangedCount() {
            // The number of sell levels added by the last packet, used as the insert count at
            // position 0.
            return activeData.newRowCount;
        }

        public long getSellTotal() {
            return activeData.sellTotal;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses a single layout and holder type.
            View view = inflater.inflate(R.layout.list_item_hs_buysell_highlight_red, parent, false);
            return new BuyDealViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((BuyDealViewHolder) holder, position);
        }

        //RecyclerView滚动时更新数据
        public void bindRow(BuyDealViewHolder holder, int position) {
            // Fills one row from getRow. Rows without data, priced -1, show dashes in the neutral
            // color; other prices are colored against the previous close. The background depends
            // on the highlight flag, the row label, the before-open setting and whether best
            // prices match.
            TableItem tableItem = getRow(position);
            String code = tableItem.getCode();

            // Only the row labelled sell 1 shows the ratio bar; every other row hides it so
            // recycled views do not keep it.
            if ("卖1".equals(code)) {
                holder.ratioBar.setVisibility(View.VISIBLE);
                holder.ratioBar.setWeiBuyRatio(weiBuyRatio);
            } else {
                holder.ratioBar.setVisibility(View.GONE);
            }

            try {
                if (tableItem.getPrice() == -1) {
                    holder.priceText.setTextColor(SkinColors.getSkinColor(R.color.equal_white));
                    holder.priceText.setText(DataFormatter.SYMBOL_DASH);
                    holder.amountText.setText(DataFormatter.SYMBOL_DASH);
                } else {
                    long price = tableItem.getPrice();
                    long vol = tableItem.getVolume();
                    int color = DataFormatter.getColor(price, prevClosePrice);
                    color = BuyDealDrawUtil.mapColor(color);
                    holder.priceText.setTextColor(color);

                    String priceStr = DataFormatter.formatPrice(price, pricePrecision);
                    // A row with both price and volume at 0 shows a dash for the amount instead of
                    // a zero.
                    String amountStr = (price == 0 && vol == 0) ? DataFormatter.SYMBOL_DASH : DataFormatter.formatMoneyOuter2(vol);
                    holder.priceText.setText(priceStr);
                    holder.amountText.setText(amountStr);

                }
                holder.noText.setText(code);
            } catch (Exception e) {
                Logger3.logException(e);
            }
            // When shouldShowThunderStall() is true, rows use clickable drawable backgrounds;
            // otherwise they use plain colors. In both cases the distinct best-price style needs
            // highlight on, a best-price row, the before-open setting on and equal best prices.
            if (shouldShowThunderStall()) {
                holder.priceAmountLayout.setClickable(true);
                if (askBidHighlight.get() && ("卖1".equals(code) || "买1".equals(code))) {
                    if (StockDetailUtil.getMinuteConfig().isBeforeOpenLv2On()) {
                        if (isBestPriceEqual()) {
                            holder.priceAmountLayout.setBackgroundResource(SkinColors.getSkinId(R.drawable.item_background_highlight_red_askbid1));
                        } else {
                            holder.priceAmountLayout.setBackgroundResource(SkinColors.getSkinId(R.drawable.recyleview_item_background_highlight_red));
                        }
                    } else {
                        holder.priceAmountLayout.setBackgroundResource(SkinColors.getSkinId(R.drawable.recyleview_item_background_highlight_red));
                    }
                } else {
                    holder.priceAmountLayout.setBackgroundResource(SkinColors.getSkinId(R.drawable.recyleview_item_background_highlight_red));
                }
            } else {
                holder.priceAmountLayout.setClickable(false);
                if (askBidHighlight.get() && ("卖1".equals(code) || "买1".equals(code))) {
                    if (StockDetailUtil.getMinuteConfig().isBeforeOpenLv2On()) {
                        if (isBestPriceEqual()) {
                            holder.priceAmountLayout.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_2));
                        } else {
                            holder.priceAmountLayout.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
                        }
                    } else {
                        holder.priceAmountLayout.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
                    }
                } else {
                    holder.priceAmountLayout.setBackgroundColor(SkinColors.getSkinColor(R.color.em_skin_color_4));
                }
            }
        }

        @Override
        public int getItemCount() {
            // With the default totals of 10 and 10 there are 20 rows before any data arrives, all
            // of them placeholders.
            return (int)(activeData.buyTotal + activeData.sellTotal);
        }

        @Override
        public long getItemId(int position) {
            // IDs are hash codes of labels such as sell 3 or buy 1. Rows with no label fall back
            // to the default ID.
            TableItem tableItem = getRow(position);
            if (tableItem != null) {
                String tag = tableItem.getCode();
                if (tag != null) {
                    return tag.hashCode();
                }
            }
            return super.getItemId(position);
        }

        /**
         * Maps a position to a level. For example, with sellTotal 10, position 0 is sell 10,
         * position 9 is sell 1 and position 10 is buy 1. The array index is the level minus the
         * side's base index; levels outside the stored window get the shared placeholder row,
         * relabelled on each call.
         */
        public TableItem getRow(int tag) {
            TableItem tableItem = activeData.placeholderRow; //一个空的占位
            if (tag < activeData.sellTotal) {
                int pos = (int)(activeData.sellTotal - tag);
                int index = pos - activeData.sellBaseIndex;
                if (activeData.sellRows != null && index >= 0 && index < activeData.sellRows.length) {
                    tableItem = activeData.sellRows[index];
                }
                tableItem.setCode("卖" + pos);
            } else {
                int pos = (int) (tag - activeData.sellTotal) + 1;
                int index = pos - activeData.buyBaseIndex;
                if (activeData.buyRows != null && index >= 0 && index < activeData.buyRows.length) {
                    tableItem = activeData.buyRows[index];
                }
                tableItem.setCode("买" + pos);
            }
            return tableItem;
        }

        //缓存抽取的数据类
        private class TableData implements Cloneable {

            //买卖盘的数据
            private TableItem[] buyRows;
            /**
             * Row arrays hold only the requested window of levels. Element 0 is the level given by
             * the matching base index.
             */
            private TableItem[] sellRows;
            /**
             * Base indices hold the level number of element 0, taken from the first row of the
             * last snapshot, and getRow subtracts them to index the arrays.
             */
            private int buyBaseIndex = 1;  //基准点序号
            private int sellBaseIndex = 1;
            //总买卖盘数据
            private long buyTotal = 10L;
            /**
             * Totals are the level counts shown per side. They start at 10 and are only raised,
             * never lowered, by incoming packets.
             */
            private long sellTotal = 10L;
            //新的行数
            private int newRowCount;
            /**
             * newRowCount is the growth in sellTotal caused by the last packet. placeholderRow
             * stands in for any level not held in the arrays.
             */
            private TableItem placeholderRow = new TableItem();


            /**
             * Cloning delegates to copyData so that every clone gets its own row objects.
             */
            @Override
            protected Object clone() throws CloneNotSupportedException {
                return copyData();
            }

            /**
             * Replaces both row arrays with the packet's rows, raises the totals and rebases the
             * indices. Each array is then padded to the requested count with numbered empty rows,
             * so levels the server did not return still resolve to rows.
             */
            private synchronized void applySnapshot(TypedDataMap data, boolean isV) {
                newRowCount = 0;
                //用于判断是否有新行
                long lastSellTotal = sellTotal;
                //赋值新的买卖盘
                if (isV) {
                    sellRows = data.get(AuctionDepthProtocol.sellItems);
                    buyRows = data.get(AuctionDepthProtocol.buyItems);
                    // Math.max keeps totals from shrinking. For example, a stored 25 and a packet
                    // total of 18 stay at 25.
                    sellTotal = Math.max(data.get(AuctionDepthProtocol.totalSellCount), sellTotal);
                    buyTotal = Math.max(data.get(AuctionDepthProtocol.totalBuyCount), buyTotal);
                } else {
                    sellRows = data.get(BuySellTableProtocol.tableSellDataField);
                    buyRows = data.get(BuySellTableProtocol.tableBuyDataField);
                    sellTotal = Math.max(data.get(BuySellTableProtocol.totalSellCountField), sellTotal);
                    buyTotal = Math.max(data.get(BuySellTableProtocol.totalBuyCountField), buyTotal);
                }

                if (sellRows != null && sellRows.length != 0) {
                    sellBaseIndex = sellRows[0].getNo();
                }
                if (buyRows != null && buyRows.length != 0) {
                    buyBaseIndex = buyRows[0].getNo();
                }
                // For example, a previous sellTotal of 10 and a new one of 25 give 15 new rows to
                // insert at the top.
                if (lastSellTotal < sellTotal) {
                    newRowCount = (int)(sellTotal - lastSellTotal);
                }
                //卖盘拓充数据
                if (sellRows == null) {
                    sellRows = new TableItem[0];
                }
                int sellLen = sellRows.length;
                int sellRequestCount;
                int sellIndex;
                if (isV) {
                    sellRequestCount = data.get(SocketRequestKeys.result).get(AuctionDepthProtocol.sellRequestCount);
                    sellIndex = data.get(SocketRequestKeys.result).get(AuctionDepthProtocol.sellIndex);
                } else {
                    sellRequestCount = data.get(SocketRequestKeys.result).get(BuySellTableProtocol.sellRequestCountField);
                    sellIndex = data.get(SocketRequestKeys.result).get(BuySellTableProtocol.sellIndexField);
                }
                // The request echo in the result gives the requested count and start. For example,
                // 3 returned rows, a request for 5 and a start of 10 give start = 10 + 3 - 1 = 12,
                // and the padding rows are numbered 13 and 14.
                if (sellLen < sellRequestCount) {
                    int start = sellIndex + sellLen - 1;
                    TableItem[] tItemTemp = new TableItem[sellRequestCount];
                    System.arraycopy(sellRows, 0, tItemTemp, 0, sellRows.length);
                    for (int i = sellLen; i < tItemTemp.length; ++i) {
                        tItemTemp[i] = new TableItem();
                        start += 1;
                        tItemTemp[i].setNo(start);
                    }
                    sellRows = tItemTemp;
                }
                //买盘拓充数据
                if (buyRows == null) {
                    buyRows = new TableItem[0];
                }
                int buyLen = buyRows.length;
                int buyRequestCount;
                int buyIndex;
                if (isV) {
                    buyRequestCount = data.get(SocketRequestKeys.result).get(AuctionDepthProtocol.buyRequestCount);
                    buyIndex = data.get(SocketRequestKeys.result).get(AuctionDepthProtocol.buyIndex);
                } else {
                    buyRequestCount = data.get(SocketRequestKeys.result).get(BuySellTableProtocol.buyRequestCountField);
                    buyIndex = data.get(SocketRequestKeys.result).get(BuySellTableProtocol.buyIndexField);
                }

                if (buyLen < buyRequestCount) {
                    int start = buyIndex + buyLen - 1;
                    TableItem[] tItemTemp = new TableItem[buyRequestCount];
                    System.arraycopy(buyRows, 0, tItemTemp, 0, buyRows.length);
                    for (int i = buyLen; i < tItemTemp.length; ++i) {
                        tItemTemp[i] = new TableItem();
                        start += 1;
                        tItemTemp[i].setNo(start);
                    }
                    buyRows = tItemTemp;
                }
                Logger2.debug("spy", String.format("sellTableData:%s\nbuyTableData:%s",
                        Arrays.toString(sellRows), Arrays.toString(buyRows)));
            }

            //给数据类  赋新的盘面值
            private void applyDelta(TypedDataMap data, boolean isV) {
                // Merges changed rows into existing rows with the same level number; changed rows
                // with no match are ignored. When a side has no rows yet, the changed array
                // becomes that side's rows as they are.
                synchronized (this) {
                    newRowCount = 0;
                    //盘口异动最新数据
                    TableItem[] changedSellData;
                    TableItem[] changedBuyData;
                    if (isV) {
                        changedSellData = data.get(AuctionDepthProtocol.sellItems);
                        changedBuyData = data.get(AuctionDepthProtocol.buyItems);
                    } else {
                        changedSellData = data.get(BuySellTableProtocol.tableSellDataField);
                        changedBuyData = data.get(BuySellTableProtocol.tableBuyDataField);
                    }

                    Logger2.debug("spy", String.format("changedData:sellTableData:%s\nbuyTableData:%s",
                            Arrays.toString(changedSellData), Arrays.toString(changedBuyData)));
                    // The search is linear over the stored rows for each changed row, and only the
                    // first row with a matching number is updated.
                    if (changedSellData != null && changedSellData.length != 0) {
                        if (sellRows != null && sellRows.length != 0) {
                            int len = changedSellData.length;
                            for (int i = 0; i < len; ++i) {
                                TableItem item = changedSellData[i];
                                int no = item.getNo();
                                for (TableItem s : sellRows) {
                                    if (no == s.getNo()) {
                                        s.mergeFrom(item);
                                        break;
                                    }
                                }
                            }
                        } else {
                            sellRows = changedSellData;
                        }
                    }
                    if (changedBuyData != null && changedBuyData.length != 0) {
                        if (buyRows != null && buyRows.length != 0) {
                            int len = changedBuyData.length;
                            for (int i = 0; i < len; ++i) {
                                TableItem item = changedBuyData[i];
                                int no = item.getNo();
                                for (TableItem s : buyRows) {
                                    if (no == s.getNo()) {
                                        s.mergeFrom(item);
                                        break;
                                    }
                                }
                            }
                        } else {
                            buyRows = changedBuyData;
                        }
                    }
                    // Totals are raised after merging, and any growth is reported the same way as
                    // in applySnapshot.
                    long lastSellTotal = sellTotal;
                    //赋值新的买卖盘
                    if (isV) {
                        sellTotal = Math.max(data.get(AuctionDepthProtocol.totalSellCount), sellTotal);
                        buyTotal = Math.max(data.get(AuctionDepthProtocol.totalBuyCount), buyTotal);
                    } else {
                        sellTotal = Math.max(data.get(BuySellTableProtocol.totalSellCountField), sellTotal);
                        buyTotal = Math.max(data.get(BuySellTableProtocol.totalBuyCountField), buyTotal);
                    }
                    if (lastSellTotal < sellTotal) {
                        newRowCount = (int)(sellTotal - lastSellTotal);
                    }
                    Logger2.debug("spy", String.format("afterUpdate:sellTableData:%s\nbuyTableData:%s", Arrays.toString(sellRows), Arrays.toString(buyRows)));
                }
            }

            /**
             * Shallow-copies the scalar fields, then copies each row and the placeholder, so
             * merges into the copy leave the source table's rows untouched.
             */
            protected TableData copyData() throws CloneNotSupportedException {
                TableData tableData = (TableData) super.clone();
                tableData.placeholderRow = placeholderRow.copy();
                if (buyRows != null) {
                    tableData.buyRows = buyRows.clone();
                    for (int i = 0; i < buyRows.length; i++) {
                        tableData.buyRows[i] = buyRows[i].copy();
                    }
                }
                if (sellRows != null) {
                    tableData.sellRows = sellRows.clone();
                    for (int i = 0; i < sellRows.length; i++) {
                        tableData.sellRows[i] = sellRows[i].copy();
                    }
                }
                return tableData;
            }
        }
    }


    /**
     * Draws the chart panel from top to bottom: a short bid/ask queue from the quote's reqAskBid5
     * table, a trade title, recent trades, and, when isThousandEnabled(), a bottom button. Taps on
     * the button open the full trade list; taps anywhere else toggle the panel.
     */
    private class MoreDealsLayer extends ChartView.Layer {
        TypedDataMap dealRecords;
        TypedDataMap orderSnapshot;
        final int rowHeight = ScreenUtils.dpToPx(16f);
        Paint textPaint;
        Bitmap arrowIcon;
        ChartView.Layer.TouchArea[] hitRegions;
        final int fixedHeight = 22;
        // "更多成交"按钮区域的高度
        int buttonHeight;

        public MoreDealsLayer() {
            // The initial value only sizes the first touch areas. draw recomputes it from the
            // current mode each frame.
            buttonHeight = isThousandEnabled() ? ScreenUtils.dpToPx(22f) : 0;
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(ScreenUtils.dpToPx(12));
            textPaint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            final Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // The arrow is scaled to a square as tall as one text line, measured from the top to
            // the descent of the font.
            int dimen = (int) Math.ceil(metrics.descent - metrics.top);
            Bitmap sourceIcon = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_down_buysell);
            if (sourceIcon != null) {
                arrowIcon = Bitmap.createScaledBitmap(sourceIcon, dimen, dimen, false);
            }
        }

        /**
         * 设置逐笔成交明细快照
         */
        public synchronized void setSnapshot(TypedDataMap data) {
            // Stores a clone of the whole packet, so later appends change the clone and not the
            // job's result map.
            dealRecords = (TypedDataMap) data.clone();
        }

        /**
         * Expects setSnapshot to have run first so that dealRecords holds a table. New rows go
         * after the old ones, and only the newest maxRows are kept; for example, 20 old rows plus
         * 5 new with maxRows 20 keep rows 5..24. An empty or missing batch is logged and ignored.
         */
        public synchronized void appendDeals(TypedDataMap data) {
            TypedDataMap[] arr = data.get(TradeDataProtocol.tableData);
            if (arr == null || arr.length == 0) {
                Logger2.error("L2SZBuyDealFragment", "appendDealDetail error!");
                return;
            }
            TypedDataMap[] localArr = dealRecords.get(TradeDataProtocol.tableData);
            TypedDataMap[] recordArr = new TypedDataMap[arr.length + localArr.length];
            System.arraycopy(localArr, 0, recordArr, 0, localArr.length);
            System.arraycopy(arr, 0, recordArr, localArr.length, arr.length);
            if (recordArr.length > maxRows) {
                recordArr = Arrays.copyOfRange(recordArr, recordArr.length - maxRows, recordArr.length);
            }
            dealRecords.put2(TradeDataProtocol.tableData, recordArr);
        }

        /**
         * 设置委托买卖盘快照
         */
        public synchronized void setOrderData(TypedDataMap data) {
            // Clones the quote values and copies weiBuyPer into the reqAskBid5 sub-map, which is
            // the only map draw passes on.
            orderSnapshot = (TypedDataMap) data.clone();
            TypedDataMap tableData = orderSnapshot.get(StockQuoteProtocol.reqAskBid5);
            if (tableData != null) {
                tableData.put2(StockQuoteProtocol.weiBuyPer, data.get(StockQuoteProtocol.weiBuyPer));
            }
        }

        /**
         * 更新委托买卖盘数据
         */
        public synchronized void updateOrderData(TypedDataMap data) {
            // Merges every field of a delta into the stored reqAskBid5 sub-map. Without a prior
            // full snapshot the delta is logged and dropped.
            if (orderSnapshot == null || data == null) {
                Logger2.error("L2SZBuyDealFragment", "updateBuySellData error!");
                return;
            }
            orderSnapshot.get(StockQuoteProtocol.reqAskBid5).putAll(data);
        }

        /**
         * Called on mode change so that the next hit test rebuilds the areas from the current
         * size.
         */
        public void clearHitRegions() {
            hitRegions = null;
        }

        @Override
        public TouchArea[] getTouchAreas() {
            // Areas are built lazily from the current width, height and button height and then
            // cached. When buttonHeight is 0, the bottom area is empty and every tap falls into
            // the upper area.
            if (hitRegions == null) {
                Rect upper = new Rect(0, 0, getWidth(), getHeight() - buttonHeight);
                Rect bottom = new Rect(0, getHeight() - buttonHeight, getWidth(), getHeight());
                hitRegions = new TouchArea[]{
                        new TouchArea("按钮上方区域", upper),
                        new TouchArea("更多成交", bottom)
                };
            }
            return hitRegions;
        }

        @Override
        public void onTargetTouched(TouchArea touchArea) {
            // Areas are matched by name, so the name here must match the one given in
            // getTouchAreas.
            if (touchArea.name.equals("更多成交")) {
                openMoreActivity();
            } else {
                togglePanel();
            }
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            // For example, with 16dp = 48 px and 10dp = 30 px, the queue takes 0..126 and the
            // title 126..183. A 600 px canvas with a 66 px button leaves trades from 183 to 534,
            // so min(351 / 48, maxRows) = 7 rows.
            int height = canvas.getHeight();
            int width = canvas.getWidth();
            if (isThousandEnabled()) {
                buttonHeight = ScreenUtils.dpToPx(fixedHeight);
                Rect rect = new Rect(0, height - buttonHeight, width, height);
                BuyDealDrawUtil.drawMoreButton(canvas, rect, textPaint);
            } else {
                buttonHeight = 0;
            }
            height = height - buttonHeight;
            float buySellQueueHeight = rowHeight * 2 + ScreenUtils.dpToPx(10);
            float buySellQueueTop = buySellQueueHeight;
            float buySellQueueBottom = buySellQueueHeight + rowHeight + ScreenUtils.dpToPx(3);
            RectF rectLevel2List = new RectF(0, 0, width, buySellQueueTop);           //level2五档占的矩形
            RectF rectTitle = new RectF(0, buySellQueueTop, width, buySellQueueBottom);//成交明细 标题区
            RectF rectDeal = new RectF(0, buySellQueueBottom, width, height);   //成交明细 内容区
            int rows = Math.min((int)(rectDeal.height() / rowHeight), maxRows);
            BuyDealDrawUtil.drawBuySellQueue(canvas, rectLevel2List, textPaint, (orderSnapshot == null ? null : orderSnapshot.get(StockQuoteProtocol.reqAskBid5)), 1, pricePrecision, prevClosePrice, getStock());
            BuyDealDrawUtil.drawDealTitle(canvas, rectTitle, textPaint, arrowIcon);
            BuyDealDrawUtil.drawDealDetails(canvas, rectDeal, textPaint, dealRecords, rows, pricePrecision, prevClosePrice, getStock());
        }
    }

    /**
     * Draws the trade title and recent trades inside the depth-list layer, keeping records the
     * same way as MoreDealsLayer but with no queue, button or touch areas.
     */
    private class DealDetailLayer extends ChartView.Layer {
        TypedDataMap dealRecords;
        final int rowHeight = ScreenUtils.dpToPx(16f);
        Paint textPaint;
        Bitmap arrowIcon;

        public DealDetailLayer() {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(ScreenUtils.dpToPx(12));
            textPaint.setColor(SkinColors.getSkinColor(R.color.equal_white));
            final Paint.FontMetrics metrics = textPaint.getFontMetrics();
            int dimen = (int) Math.ceil(metrics.descent - metrics.top);
            // Uses the up-arrow resource at the same text-line size as the chart panel's icon.
            Bitmap sourceIcon = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.arrow_up_buysell);
            if (sourceIcon != null) {
                arrowIcon = Bitmap.createScaledBitmap(sourceIcon, dimen, dimen, false);
            }
        }

        /**
         * 设置逐笔成交明细快照
         */
        public synchronized void setSnapshot(TypedDataMap data) {
            dealRecords = (TypedDataMap) data.clone();
        }

        /**
         * Same rules as MoreDealsLayer.appendDeals: it needs a prior snapshot, keeps only the
         * newest maxRows rows and ignores empty batches.
         */
        public synchronized void appendDeals(TypedDataMap data) {
            TypedDataMap[] arr = data.get(TradeDataProtocol.tableData);
            if (arr == null || arr.length == 0) {
                Logger2.error("L2SZBuyDealFragment", "appendDealDetail error!");
                return;
            }
            TypedDataMap[] localArr = dealRecords.get(TradeDataProtocol.tableData);
            TypedDataMap[] recordArr = new TypedDataMap[arr.length + localArr.length];
            System.arraycopy(localArr, 0, recordArr, 0, localArr.length);
            System.arraycopy(arr, 0, recordArr, localArr.length, arr.length);
            if (recordArr.length > maxRows) {
                recordArr = Arrays.copyOfRange(recordArr, recordArr.length - maxRows, recordArr.length);
            }
            dealRecords.put2(TradeDataProtocol.tableData, recordArr);
        }

        @Override
        public synchronized void draw(Canvas canvas) {
            // The title takes one row plus 3dp and the remainder holds trades. For example, a 400
            // px canvas with 48 px rows leaves 343 px, which is 7 rows when maxRows is larger.
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            float titleBottom = rowHeight + ScreenUtils.dpToPx(3);
            RectF rectTitle = new RectF(0, 0, width, titleBottom);
            RectF rectDeal = new RectF(0, titleBottom, width, height);
            BuyDealDrawUtil.drawDealTitle(canvas, rectTitle, textPaint, arrowIcon);
            int rows = (int) Math.min(rectDeal.height() / rowHeight, maxRows);
            BuyDealDrawUtil.drawDealDetails(canvas, rectDeal, textPaint, dealRecords, rows, pricePrecision, prevClosePrice, getStock());
        }
    }

    /**
     * True only in portrait outside SELF_STOCK_LAND_CHART mode. It controls both the entrance text
     * and the bottom button in the chart panel.
     */
    private boolean isThousandEnabled() {
        return this.portrait && getMode() != ChartFragment.ChartMode.SELF_STOCK_LAND_CHART;
    }


}
