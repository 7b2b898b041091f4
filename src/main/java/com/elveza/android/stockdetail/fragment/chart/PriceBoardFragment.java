/*
 * Runs a stock detail quote panel: a main board drawn with PriceBoardStaticLayer on chartView, an
 * optional secondary board (amendBoard) drawn with PriceBoardLayer, an after-hours text area, a
 * scrolling deal-tip banner and two ad sections. onReset rebuilds the shared PriceBoardData model
 * and decides which secondary modes apply; onActivate then starts socket, HTTP and loop requests
 * chosen by the stock's kind, and their callbacks write formatted strings into boardData and call
 * refresh, which redraws and dispatches a summary package to sibling components. Most requests
 * carry a StockMatchLife, which ends them once the shown stock changes, and many callbacks also
 * drop responses for another code. cachedPackage keeps the latest merged quote response so it can
 * be re-sent on request, and the ad broadcast receivers are registered when a stock is bound and
 * removed on detach.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Response;
import com.elveza.android.advertisement.bean.position.ADBeanStockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.bean.SanBanReleaseData;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardStaticLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardLayer2;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerCallback;
import com.elveza.android.stockdetail.http.bean.BaseListResp;
import com.elveza.android.stockdetail.http.bean.HttpBaseResponse;
import com.elveza.android.stockdetail.http.bean.NewSanBanDealInfo;
import com.elveza.android.stockdetail.keys.DataKeys;
import com.elveza.android.stockdetail.otcfund.OtcFundAdSection;
import com.elveza.android.stockdetail.otcfund.OtcFundTopTextAdSection;
import com.elveza.android.stockdetail.http.service.GubaDealInfoApi;
import com.elveza.android.stockdetail.util.BigTradeDayCache;
import com.elveza.android.stockdetail.util.StockDetailUtil;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.manager.XinSanBanManager;
import com.elveza.stock.util.StockMarketUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.animation.LinearInterpolator;
import com.elveza.android.activity.StockActivity;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.bean.DetailFields;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util.BuyDealDrawUtil;
import java.math.BigDecimal;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.request.SocketRequestKeys;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.frame.attribute.PackageAttributes;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.util.log.Logger2;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.OTCIncomeType;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.service.events.EventPoster;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.ProductType;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.http.RequestJobBuilder;
import com.elveza.android.sdk.net.http.fund.protocol.OtcFundProtocol;
import com.elveza.android.stockdetail.http.bean.StringDataResp;
import com.elveza.android.util.JsonUtil2;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.advertisement.AdManager;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.AdArgs;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stockdetail.fragment.USPrePostDialogFragment;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.DialogUtils;
import java.text.NumberFormat;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;
/**
 * Implements PriceBoardProvider, whose getPriceBoardData hands out the live boardData, and
 * BoardLayerCallback, whose click hooks (onShow, onHide, setTabIndex, setPeriod, refresh3,
 * onDataChanged, onReset3, setTimeRange, setDisplayType) are invoked by the layers this fragment
 * installs and open screens, dialogs or dispatch data in response.
 */
public class PriceBoardFragment extends ChartFragment implements PriceBoardProvider,
        BoardLayerCallback {

    /**
     * Static, so one parser is shared by every instance of this fragment; applyQuoteData2 uses it
     * to turn the numeric pre- and post-market trade times, written as ten digits, into a Date
     * before reading the hour and minute.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");

    static {
        // The parser and the calendar field both use the America/New_York zone, so the hour and
        // minute read back through calendar equal the digits in the source value; a value ending
        // in 0930 yields "09:30" whatever the device zone is.
        timeFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    private static final int boardHeight = ScreenUtils.dpToPx(80.0F);

    /**
     * Assigned in onReset from getStock(); many methods dereference it without a null check, so
     * they must only run after onReset, while onActivate and a few callbacks test it for null
     * first.
     */
    private Stock stock;

    /**
     * Main board: layer 1 holds priceLayer, layer 2 the fund layer from drawFundLayer and layer 3
     * the detail layer from drawDetailLayer, the latter two driven by packages that arrive in
     * onDataReceived.
     */
    private ChartView chartView;

    /**
     * Secondary board below the main one: shown or hidden by judgeAmendArea2 and applyQuoteData2;
     * layer 1 holds boardLayer and layer 3 the overlay drawn by drawOverlayLayer.
     */
    private ChartView amendBoard;
    private PriceBoardStaticLayer priceLayer;
    /**
     * Created by judgeAmendArea2 or applyQuoteData2 and then redrawn by refreshBoardLayer, the
     * refresh job and the blink animator; it stays null until one of those creators runs.
     */
    private PriceBoardLayer boardLayer;
    private PriceBoardStaticLayer secondaryLayer;
    private PriceBoardLayer2 extraLayer;
    private PriceBoardLayer extraBoardLayer;
    /**
     * Exists only when startLayerAnimation found more than one related bond or OC relation; its
     * listener flips loaded while it runs, and onDestroy cancels it.
     */
    private ValueAnimator blinkAnimator;
    /**
     * Tick counter of the refresh job, kept in 0..5; a value of 0 marks the tick on which the
     * switch animation is played instead of a plain redraw.
     */
    private int refreshStep;
    /**
     * The running loop job from startAbhJob; it is cancelled before a new one is created and in
     * onInactivate.
     */
    private Job refreshJob;
    /**
     * True from the animator's start until its end or cancel; while it is true the refresh job
     * does not call refreshBoardLayer, so plain redraws do not compete with the animation frames.
     */
    private boolean loaded;
    /**
     * Single mutable model shared by priceLayer, boardLayer and every request callback; callbacks
     * write formatted text into it, and drawDetailLayer and drawOverlayLayer work on copies of it
     * instead.
     */
    private PriceBoardData boardData;
    /**
     * Set in onReset from the chart orientation parameter being "CHART_ORIENTATION_LANDSCAPE";
     * when true, secondary areas, ads, relation requests and after-hours visibility changes are
     * skipped.
     */
    private boolean paused;

    /**
     * After-hours area; judgeAmendArea2 and applyTradeStatus show it when boardData.isDelisted is
     * set, and updatePriceViews fills its three text views.
     */
    private View contentView;
    private TextView priceView;
    private TextView changeView;
    private TextView extraView;
    /**
     * Mirrors the minute config's after-close flag; toggling it stores the flag and notifies other
     * components.
     */
    private CheckBox checkBox;

    /**
     * Latest full quote response of the main request: push packages are merged into it and poll
     * packages replace it; clones of it are dispatched by deliverData and sendFundRequest, and
     * onReset starts it as an empty map.
     */
    private TypedDataMap cachedPackage;

    /**
     * Related entries of this stock with the stock itself excluded, in the order the manager sorts
     * them; setTabIndex uses a tab index as a position in this list.
     */
    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;
    /**
     * Relations loaded for SB stocks in judgeAmendArea2, plus the relation applyOcRelation builds;
     * requestOcrBoardPrice updates its entries in place and setPeriod indexes into it.
     */
    private List<XinSanBanConfig.OCRelation> ocRelations;

    /**
     * Reused by applyQuoteData2 to read hour and minute; its zone is set to America/New_York in
     * the constructor to match timeFormat.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Makes amendExchangeBoard request the exchange rate at most once per activation; onReset and
     * onInactivate clear it.
     */
    private boolean exchangeQueried;

    /**
     * Release details parsed by applyOcRelation; setPeriod fills its dialog from it and shows
     * nothing while it is null.
     */
    private SanBanReleaseData detailBean;
    /**
     * This stock's own entry among all related entries; fillRelatedBondFields uses its type to
     * choose which boardData slots receive the stock's own prices.
     */
    private RelatedStockBondConfig.RelatedStockBond relatedBond;
    /**
     * Built by applyOcRelation with offerType "type_fx"; judgeAmendArea2 appends it to ocRelations
     * when it is set.
     */
    private XinSanBanConfig.OCRelation ocRelation;

    /**
     * Top text ad section; bound to views in onCreateView, shown only for OTC funds and reset on
     * onReset and onDestroy.
     */
    private OtcFundTopTextAdSection statisticsListener = new OtcFundTopTextAdSection();
    /**
     * Main ad section; bound and reset like statisticsListener, and also fed the non-fund ad
     * positions from loadAdPositions.
     */
    private OtcFundAdSection dataHandler = new OtcFundAdSection();

    /**
     * Fund suitability status the OTC fund ads were last loaded for; -1 until the first load, and
     * loadAdForSource skips reloading while the status is unchanged.
     */
    private int lastAdSource;
    /**
     * Reloads OTC fund ads when the network delivers ads for the registered fund key; registered
     * by registerAdReceiver.
     */
    private final BroadcastReceiver otcFundReceiver;
    /**
     * Reloads stock ads when the network delivers ads for the registered stock key; registered by
     * registerNetAdReceiver.
     */
    private final BroadcastReceiver adReceiver;

    private RelativeLayout avsInfoLayout;
    private AutoVerticalScrollTextView avsInfoView;
    private ImageView avsCloseView;
    /**
     * Read from the activity intent by readRngddFlag; requestPriceBoard passes it to supportsRngdd
     * to decide whether the high/low time field is requested.
     */
    private boolean hasRngdd;


    /**
     * Sets up the calendar zone, the initial ad status and both broadcast receivers; no views
     * exist yet at this point.
     */
    public PriceBoardFragment() {
        calendar.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        lastAdSource = -1;
        // Rebuilds the expected action string from the current stock and lastAdSource and reloads
        // fund ads only when the received action equals it, so broadcasts for another fund or
        // another status are ignored.
        otcFundReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Stock current = PriceBoardFragment.this.stock;
                // A receiver can fire before onReset assigns stock; in that case nothing is done.
                if (current == null) {
                    return;
                }
                String action = intent.getAction();
                Logger3.debug("PriceBoardFragment",
                        String.format("mOTCFundReceiver: %s, isOtc: %s", action, Boolean.valueOf(current.isOtcFund())));
                if (current.isOtcFund()) {
                    int adSource = lastAdSource;
                    // The fund code is the stock code without its market plus ".OF", and the cache
                    // key built from it must equal the one used when the receiver was registered
                    // for the action to match.
                    String fundCode = String.format("%s.OF",
                            StockMarketUtil.getCodeWithoutMarket(current.getStockCodeWithMarket()));
                    // Actions are the prefix "ACTION_WHEN_AD_GET_FROM_NET|" followed by the ad
                    // arguments' cache key, the same format registerAdReceiver puts into its
                    // filter.
                    if (String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|",
                            new ADBeanStockActivity.OTCFundArgs(fundCode, current.getMarketValue(),
                                    current.getStockType(), String.valueOf(lastAdSource)).getCacheKey()).equals(action)) {
                        loadOtcFundAds(adSource, current);
                    }
                }
            }
        };
        // Same matching scheme as otcFundReceiver, but keyed on the stock's code, market value and
        // type, matching the filter from registerNetAdReceiver.
        adReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Stock current = PriceBoardFragment.this.stock;
                if (current == null) {
                    return;
                }
                String action = intent.getAction();
                Logger3.debug("PriceBoardFragment", String.format("mReceiver: %s", action));
                // Only an action built from the current stock's arguments triggers a reload; a
                // stale broadcast for a previous stock fails the comparison.
                if (String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|",
                        new ADBeanStockActivity.Args(current.getStockCodeWithMarket(), current.getMarketValue(),
                                current.getStockType()).getCacheKey()).equals(action)) {
                    loadAdPositions(current);
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated without attaching to the container; the fragment machinery adds the returned
        // root itself.
        final View root = inflater.inflate(R.layout.fragment_price_board, container, false);


        chartView = root.findViewById(R.id.main_board);
        amendBoard = root.findViewById(R.id.amend_board);
        contentView = root.findViewById(R.id.ll_pan_hou);
        priceView = root.findViewById(R.id.pan_hou_price_value);
        changeView = root.findViewById(R.id.pan_hou_l_value);
        extraView = root.findViewById(R.id.pan_hou_e_value);
        // The ad sections find their own child views in the same root, so they must be bound
        // before any showAds or setAdVisible call.
        dataHandler.bindViews(root);
        statisticsListener.bindViews(root);
        checkBox = root.findViewById(R.id.open_pan_hou);
        // Starts from the stored config so the checkbox matches the saved after-close preference.
        checkBox.setChecked(StockDetailUtil.getMinuteConfig().isAfterCloseOn());
        // On toggle the flag is stored first, then an openAfterHours package is dispatched to
        // sibling components and a local broadcast whose action is the key's name is sent, so
        // listeners outside this fragment's data flow also learn of it.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                StockDetailUtil.getMinuteConfig().setAfterCloseOn(isChecked);

                TypedDataMap data = new TypedDataMap();
                data.put2(DataKeys.openAfterHours, Boolean.valueOf(isChecked));
                dispatchData(data);
                Intent intent = new Intent(DataKeys.openAfterHours.getName());
                LocalBroadcastUtil.sendBroadcast(getContext(), intent);
            }
        });
        // The banner views must exist before requestDealList and onInactivate touch them; their
        // methods check for null anyway.
        initAvsView(root);
        return root;
    }

    /**
     * Wires the banner close button; closing saves the banner's latest deal time for the stock
     * code, and requestDealList later hides the banner while BigTradeDayCache.isSameDay holds for
     * that saved time.
     */
    private void initAvsView(View root) {
        if (root == null) {
            return;
        }

        avsInfoLayout = root.findViewById(R.id.rl_avs_info);
        avsInfoView = root.findViewById(R.id.tv_avs_info);
        avsCloseView = root.findViewById(R.id.iv_avs_close);
        avsCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp is saved only when both the text view and a stock exist; the
                // layout is hidden either way.
                if (avsInfoView != null && stock != null) {
                    BigTradeDayCache.saveTimestamp(stock.getCode(), avsInfoView.getLatestTime());
                    avsInfoView.stopTextAnima();
                }

                if (avsInfoLayout != null) {
                    avsInfoLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Rebuilds all per-stock state before onActivate: fresh boardData and cache, a new main layer,
     * cleared relations and flags, then judgeAmendArea2 decides the secondary board; onActivate
     * relies on stock, boardData and the layers being set here.
     */
    @Override
    protected void onReset() {

        // Clears layers left from the previous stock before layer 1 is redrawn.
        chartView.removeAllLayer();
        stock = getStock();

        LinearLayout.LayoutParams drawableParams = (LinearLayout.LayoutParams)
                chartView.getLayoutParams();
        // OTC funds get a 113dp main board and every other stock 80dp; the value is converted to
        // pixels for the layout params.
        drawableParams.height = ScreenUtils.dpToPx(stock.isOtcFund() ? 113.0F : 80.0F);
        chartView.setLayoutParams(drawableParams);

        // New maps and a new model so quote fields and text from the previous stock cannot show
        // for the new one.
        cachedPackage = new TypedDataMap();
        boardData = new PriceBoardData();

        // judgeAmendArea2 below reads relatedBond and ocRelation, so they are cleared before it
        // runs.
        ocRelation = null;
        relatedBond = null;
        detailBean = null;

        // Landscape charts put the fragment in the paused mode used throughout.
        paused = "CHART_ORIENTATION_LANDSCAPE".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));

        // The layer is given boardData itself, so every later write to boardData shows on the next
        // draw of layer 1.
        priceLayer = new PriceBoardStaticLayer(paused);
        priceLayer.setListener(this);
        priceLayer.setStock(stock);
        priceLayer.setData(boardData);
        chartView.drawLayer(1, new ChartView.Layer[]{priceLayer});

        relatedBonds = new ArrayList<>();
        ocRelations = new ArrayList<>();
        // Cleared so the refresh job does not start an animator built for the previous stock;
        // judgeAmendArea2 may create a new one.
        blinkAnimator = null;

        refreshStep = 0;
        loaded = false;
        exchangeQueried = false;

        // Runs after boardData, relations and paused are set, because it reads all of them.
        judgeAmendArea2();
        dataHandler.reset();
        statisticsListener.reset();
        // Resetting the status lets the first suitability status seen for the new stock load its
        // ads.
        lastAdSource = -1;
    }

    /**
     * Cancels the animator so its update listener stops drawing into amendBoard, and clears both
     * ad sections.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
            blinkAnimator = null;
        }
        dataHandler.reset();
        statisticsListener.reset();
    }

    /**
     * Decides which secondary-board modes apply and installs boardLayer; besides onReset it is
     * posted again by applyPriceBoardResponse and applyOcRelation when new data can change the
     * result. Any exception is logged and swallowed, so steps before the failure stay applied.
     */
    private void judgeAmendArea2() {
        try {
            // Landscape mode hides every secondary area and ad and lets the main board fill its
            // parent; nothing else in this method runs.
            if (paused) {
                amendBoard.setVisibility(View.GONE);
                dataHandler.setAdVisible(false);
                statisticsListener.setAdVisible(false);
                contentView.setVisibility(View.GONE);
                avsInfoLayout.setVisibility(View.GONE);

                // A height of -1 is LayoutParams.MATCH_PARENT.
                chartView.getLayoutParams().height = -1;
                chartView.requestLayout();
                return;
            }

            // Stock options, and option codes other than treasury GZQH futures, show the limit
            // mode; requestRelatedIndex and refresh3 depend on showLimit.
            if (stock.isStockOptions()) {
                boardData.showLimit = true;
            }
            if (StockMarketUtil.isOptionCode(stock.getStockCodeWithMarket()) && !stock.isTreasuryGZQH()) {
                boardData.showLimit = true;
            }
            // Warrants and CBBCs switch on the isLoaded mode, which makes refresh redraw
            // boardLayer on every call.
            if (StockMarketUtil.isWarrantCode(stock.getStockCodeWithMarket(), stock.getStockType())
                    || StockMarketUtil.isCbbcCode(stock.getStockCodeWithMarket(), stock.getStockType())) {
                boardData.isLoaded = true;
            }
            // The first list excludes this stock and drives the related requests and tabs; the
            // second includes it and is only searched for this stock's own entry.
            relatedBonds = RelatedStockBondManager.findRelatedStockBondExcludeMeSorted(stock.getStockCodeWithMarket());
            List<RelatedStockBondConfig.RelatedStockBond> allRelatedBonds =
                    RelatedStockBondManager.findRelatedStockBondSorted(stock.getStockCodeWithMarket());
            if (relatedBonds != null && relatedBonds.size() > 0) {
                if (allRelatedBonds != null) {
                    // If several entries share this stock's code, the last one in the sorted list
                    // wins.
                    for (int i = 0; i < allRelatedBonds.size(); i++) {
                        RelatedStockBondConfig.RelatedStockBond relatedBond = allRelatedBonds.get(i);
                        if (TextUtils.equals(relatedBond.code, stock.getStockCodeWithMarket())) {
                            this.relatedBond = relatedBond;
                        }
                    }
                }
                // hasLimit needs both at least one other related entry and an entry for this stock
                // itself.
                if (this.relatedBond != null) {
                    boardData.hasLimit = true;
                }
            }
            // For Shanghai/Shenzhen ETFs isRedeemable follows whether digitsLimit equals 3 when
            // this runs; applyPriceBoardResponse writes digitsLimit and then posts this method
            // again.
            if (StockMarketUtil.isShSzEtf(stock.getStockCodeWithMarket(), stock.getStockType())) {
                boardData.isRedeemable = boardData.digitsLimit == 3;
            }
            // SB stocks read their relations from config, and the relation built by
            // applyOcRelation is appended so the release entry appears as one more tab.
            if (stock.isSBStock()) {
                ocRelations = XinSanBanManager.getOCRelations(stock.getStockCodeWithMarket());
                if (ocRelation != null) {
                    ocRelations.add(ocRelation);
                }
                if (ocRelations != null && ocRelations.size() > 0) {
                    boardData.isConvertible = true;
                }
            }

            // Any of the five modes makes the secondary board visible with a fresh boardLayer;
            // otherwise it is hidden.
            if (boardData.showLimit || boardData.hasLimit ||
                    boardData.isLoaded || boardData.isRedeemable ||
                    boardData.isConvertible) {
                amendBoard.setVisibility(View.VISIBLE);
                boardLayer = new PriceBoardLayer();
                boardLayer.setListener(this);
                boardLayer.setStock(stock);
                boardLayer.setPriceBoard(boardData);
                // Only the relations that belong to an active mode are handed to the layer.
                if (boardData.hasLimit) {
                    boardLayer.setRelatedBonds(relatedBonds);
                    boardLayer.setCurrentBond(relatedBond);
                }
                if (boardData.isConvertible) {
                    boardLayer.setOcRelations(ocRelations);
                }
                // Only relation modes can switch between entries, so only they get the switch
                // animation.
                if (boardData.hasLimit || boardData.isConvertible) {
                    startLayerAnimation();
                }

                // layout params.
                LinearLayout.LayoutParams drawableParams = (LinearLayout.LayoutParams)
                        amendBoard.getLayoutParams();
                // Heights: 32dp for redeemable ETFs (which takes precedence), 56dp when both
                // relation modes apply, otherwise 28dp.
                if (boardData.isRedeemable) {
                    drawableParams.height = ScreenUtils.dpToPx(32.0F);
                } else {
                    drawableParams.height = boardData.hasLimit && boardData.isConvertible ?
                            ScreenUtils.dpToPx(56.0F) : ScreenUtils.dpToPx(28.0F);
                }
                amendBoard.setLayoutParams(drawableParams);
                // The layer is drawn at index 1, the same index refreshBoardLayer and the animator
                // redraw.
                amendBoard.drawLayer(1, new ChartView.Layer[]{boardLayer});
            } else {
                amendBoard.setVisibility(View.GONE);
            }

            // The after-hours area follows isDelisted, which applyTradeStatus sets from the trade
            // status.
            if (boardData.isDelisted) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
            // Ad sections are visible only for OTC funds.
            dataHandler.setAdVisible(stock.isOtcFund());
            statisticsListener.setAdVisible(stock.isOtcFund());
        } catch (Exception e) {
            Logger3.error("PriceBoardFragment", "judgeAmendArea() catch error:" + e.getMessage());
        }
    }

    /**
     * Starts all requests for the current stock; returns early when onReset has not yet assigned a
     * stock.
     */
    @Override
    protected void onActivate() {
        if (stock == null) {
            return;
        }

        // Must precede updateAmendModes because requestPriceBoard reads hasRngdd when it builds
        // its field list.
        readRngddFlag();

        // Issues the main quote request for the stock's kind plus the kind-specific extras.
        updateAmendModes();

        // Relation requests, the fund snapshot and the refresh job only run in portrait mode.
        if (!paused && boardData.hasLimit) {
            applyRelatedBonds();
        }

        if (!paused && boardData.isConvertible) {
            applyXinSanBanRelations();
        }

        if (!paused && boardData.isRedeemable) {
            requestFundRealPrice();
        }

        // The refresh job is needed only for the two relation modes, whose boardLayer is animated
        // between entries.
        if (!paused && (boardData.hasLimit || boardData.isConvertible)) {
            Logger3.debug("PriceBoardFragment", "startABHJob() called");
            startAbhJob();
        }

        // Re-reads the stored flag so the checkbox matches the config on every activation.
        if (null != contentView) {
            checkBox.setChecked(StockDetailUtil.getMinuteConfig().isAfterCloseOn());
        }

        // Returns at once for OTC funds, whose ads are loaded through loadAdForSource instead.
        loadAdPositions(stock);
    }

    /**
     * Starts the loop job that drives the secondary board: first run after 200 ms, then every 800
     * ms, while the fragment lives and the stock is unchanged. Five ticks out of six redraw
     * boardLayer unless an animation is running; the sixth plays the switch animation, so with
     * these settings an entry switch happens about every 4.8 s.
     */
    private void startAbhJob() {
        refreshStep = 0;
        loaded = false;

        // Cancelling the old job first keeps a single refresh loop per fragment.
        if (refreshJob != null) {
            refreshJob.cancel();
        }
        refreshJob = new Job("amend-board-refresh") {
            @Override
            protected State onRun() {

                // 每6次轮询播放一次切换动画，其余轮询刷新副板
                refreshStep = (refreshStep + 1) % 6;
                // Trace: refreshStep goes 1,2,3,4,5 (redraws) then 0, when the layer is prepared
                // with onAnimationUpdate2 on the job thread and the animator start is posted to
                // the UI thread; without an animator, tick 0 also redraws.
                if (refreshStep == 0 && blinkAnimator != null) {
                    boardLayer.onAnimationUpdate2(blinkAnimator);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (blinkAnimator != null) {
                                blinkAnimator.start();
                            }
                        }
                    });
                } else {
                    if (!loaded) {
                        refreshBoardLayer();
                    }
                }
                // The job itself never ends the loop; termination comes from its FragmentLife and
                // StockMatchLife.
                return State.next();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (blinkAnimator != null && blinkAnimator.isRunning()) {
                            blinkAnimator.cancel();
                        }
                    }
                });
            }
        };
        // The two lives stop the loop when the fragment's life ends or when getStock() no longer
        // matches the stock captured at start.
        refreshJob.name("amend-board-refresh").delay(200L).toLoopJob().interval(800L)
                .addLife(new LoopJob.Life[]{new FragmentLife(PriceBoardFragment.this)})
                .addLife(new LoopJob.Life[]{new StockMatchLife()})
                .start();
    }

    /**
     * Fetches recent deals for an SB stock over HTTP and turns each deal with a price and volume
     * into one banner line; the banner is shown and scrolled unless the user closed it on the same
     * day as the latest deal time.
     */
    private void requestDealList(final String code) {
        GubaDealInfoApi.fetchDealInfo(code, new EMCallback<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>>() {
            @Override
            public void onSuccess(Call<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> call,
                                  Response<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> response) {

                // The callback can arrive after the user moved to another stock; a code mismatch
                // drops it.
                if (stock == null || !code.equals(stock.getCode())) {
                    return;
                }

                if (response != null && response.body() != null) {
                    HttpBaseResponse<BaseListResp<NewSanBanDealInfo>> resp = response.body();
                    // Only a body with code 0 is handled; other codes and null bodies leave the
                    // banner as it was.
                    if (resp.getCode() == 0) {
                        BaseListResp<NewSanBanDealInfo> respBean = resp.getData();
                        if (null != respBean && respBean.getCount() > 0) {
                            final ArrayList<String> mTextTipsList = new ArrayList<>();
                            // Items without price or volume add no line but still update the
                            // latest time, so after the loop the banner's latest time is the last
                            // item's time.
                            for (NewSanBanDealInfo item : respBean.getItems()) {
                                if (isAdded() && !TextUtils.isEmpty(item.getTransPrice())
                                        && !TextUtils.isEmpty(item.getTransVol())) {
                                    // getResources needs an attached fragment, hence the isAdded
                                    // check before formatting the tip string.
                                    String latestTime = getResources().getString(R.string.tip_xsb_deal_info, item.getTransPrice(), item.getTransVol());
                                    mTextTipsList.add(latestTime);
                                }
                                if (avsInfoView != null) {
                                    avsInfoView.setLatestTime(item.getEgetTime());
                                }
                            }

                            // View changes are posted to the UI thread because the HTTP callback
                            // may run elsewhere.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (avsInfoLayout != null && avsInfoView != null) {
                                        // BigTradeDayCache compares against the time saved when
                                        // the close button was pressed; the same day means the
                                        // banner stays hidden.
                                        if (!BigTradeDayCache.isSameDay(code, avsInfoView.getLatestTime())) {
                                            avsInfoLayout.setVisibility(View.VISIBLE);
                                            avsInfoView.setDataList(mTextTipsList);
                                            avsInfoView.startTextAnima();
                                        } else {
                                            avsInfoLayout.setVisibility(View.GONE);
                                            avsInfoView.stopTextAnima();
                                        }
                                    }
                                }
                            });
                        } else {
                            // An empty or zero-count result hides the banner and stops its
                            // scrolling.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (avsInfoLayout != null) {
                                        avsInfoLayout.setVisibility(View.GONE);
                                        avsInfoView.stopTextAnima();
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFail(Call<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> call, Throwable t) {
                // Failures are only logged; the banner keeps its state.
                Logger3.error("PriceBoardFragment", "sendHttpForSanBanDealList() error occurred:" + t.getMessage());
            }
        });
    }

    /**
     * Clears the exchange flag so the next activation can query the rate again, stops and hides
     * the banner, and cancels the refresh loop.
     */
    @Override
    protected void onInactivate() {
        exchangeQueried = false;

        if (avsInfoView != null) {
            avsInfoView.stopTextAnima();
        }

        if (avsInfoLayout != null) {
            avsInfoLayout.setVisibility(View.GONE);
        }

        if (refreshJob != null) {
            refreshJob.cancel();
        }
    }

    /**
     * Chooses the main quote request by stock kind, then adds kind-specific extras; stock options
     * take their own path (list row plus option quote) and return before any extra.
     */
    private void updateAmendModes() {
        if (stock.isStockOptions()) {
            requestBoardStocks();
            requestQuote();
            return;
        }
        // OTC funds use the depth protocol with pushType REQUEST, because the argument is false.
        if (stock.isOtcFund()) {
            //场外基金类型
            requestPriceBoard2(false);
        } else if (stock.isToWindowsServer()) {
            // Stocks served by the depth protocol go through requestPriceBoardByMarket, which
            // picks push or request mode per market.
            requestPriceBoardByMarket(true);
        } else {
            // Passing true leaves pushType unset in requestPriceBoard, so the request keeps the
            // protocol's default mode.
            requestPriceBoard(true);
        }

        // Option codes other than treasury GZQH futures, in portrait, also load their underlying's
        // quote.
        if (StockMarketUtil.isOptionCode(stock.getStockCodeWithMarket()) && !paused && !stock.isTreasuryGZQH()) {
            requestRelatedIndex();
        }

        // SB stocks load the deal list for the banner.
        if (stock.isSBStock()) {
            requestDealList(stock.getCode());
        }

        // Convertible bonds request their own money-flow fields; the true flag routes the answer
        // to applyMoneyFlowData.
        if (RelatedStockBondManager.isConvertibleBounds(stock)) {
            requestBoardPrices(stock.getStockCodeWithMarket(), true);
        }

        // Repo codes request the per-million profit field.
        if (StockMarketUtil.isShSzRepo(stock.getStockCodeWithMarket(), stock.getStockType())) {
            requestSzReverse(stock.getStockCodeWithMarket());
        }
    }

    /**
     * Requests the two forex limits, then one quote per related entry by its type; each request
     * writes its own boardData slots, and fillRelatedBondFields writes this stock's own prices
     * into the slot of its own type.
     */
    private void applyRelatedBonds() {

        requestForexRates();

        if (relatedBonds == null) {
            return;
        }

        // Types 1 to 9 map to the request methods below; an unknown type issues no request.
        for (RelatedStockBondConfig.RelatedStockBond bond : relatedBonds) {
            switch (bond.type) {
                case 1:
                    requestAPrice(bond.code);
                    break;

                case 2:
                    requestBPrice(bond.code);
                    break;

                case 3:
                    requestHPrice(bond.code);
                    break;

                case 4:
                    requestBoardPrices(bond.code, false);
                    break;

                case 5:
                    requestCdrPrice(bond);
                    break;

                case 6:
                    requestRelatedBondQuote(bond);
                    break;

                case 7:
                    requestUkPrice(bond.code);
                    break;

                // Type 8 is skipped while showLimit is set; type 9 is requested either way.
                case 8:
                    if (!boardData.showLimit) {
                        requestIndexRelatedFuture(bond.code);
                    }
                    break;

                case 9:
                    requestIndexRelatedFuture(bond.code);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Starts one quote loop per relation offer code; entries whose offerType is "type_fx", such as
     * the relation from applyOcRelation, are skipped.
     */
    private void applyXinSanBanRelations() {
        if (ocRelations == null) {
            return;
        }

        for (XinSanBanConfig.OCRelation ocRelation : ocRelations) {
            if (!ocRelation.offerType.equals("type_fx")) {
                requestOcrBoardPrice(ocRelation.offerCode);
            }
        }
    }

    /**
     * Redraws layer 1 of the main board from boardData and dispatches the summary package;
     * boardLayer is redrawn only in the limit or loaded modes, and the after-hours texts only when
     * isDelisted is set. Request callbacks call it after writing boardData.
     */
    @Override
    public void refresh() {

        // priceLayer already holds boardData, but setting it again keeps the layer correct if
        // boardData was replaced.
        priceLayer.setData(boardData);
        chartView.drawLayer(1, new ChartView.Layer[]{priceLayer});
        sendBoardRequest();

        if (boardData.showLimit || boardData.isLoaded) {
            refreshBoardLayer();
        }

        if (boardData.isDelisted) {
            updatePriceViews();
        }
    }


    /**
     * 用来停止刷新
     */
    class StockMatchLife extends LoopJob.Life {

        private final Stock initialStock;

        StockMatchLife() {
            this.initialStock = getStock();
        }

        @Override
        protected void onStart(LoopJob job) {
        }

        @Override
        protected void onStop(LoopJob job) {
        }

        @Override
        public State getState(LoopJob job) {
            Stock currentStock = getStock();
            // A null code on the current stock fails equals and also ends the job.
            if (initialStock == null || currentStock == null
                    || initialStock.getStockCodeWithMarket() == null
                    || !initialStock.getStockCodeWithMarket().equals(currentStock.getStockCodeWithMarket())) {
                return State.STATE_DEAD;
            }
            return State.STATE_ALIVE;
        }

    }

    /**
     * Created lazily by drawOverlayLayer and reused for every overlay, across stock changes too.
     */
    private PriceBoardLayer subBoardLayer;

    /**
     * Created lazily by drawFundLayer with the paused value of its first use; later calls only
     * reset its stock and data.
     */
    private PriceBoardLayer2 priceLayer2;

    /**
     * Created lazily by drawDetailLayer with the paused value of its first use; later calls reset
     * stock, data and listener.
     */
    private PriceBoardStaticLayer priceBoardStaticLayer2;


    // Keeps a loop job alive only while the fragment still shows the stock it started with.
    class MyLife extends LoopJob.Life {
        private final Stock mStock = getStock();

        @Override
        public LoopJob.Life.State getState(LoopJob job) {
            Stock newStock = getStock();
            return mStock == null
                    || newStock == null
                    || mStock.getStockCodeWithMarket() == null
                    || !mStock.getStockCodeWithMarket().equals(newStock.getStockCodeWithMarket())
                    ? LoopJob.Life.State.STATE_DEAD
                    : LoopJob.Life.State.STATE_ALIVE;
        }

        @Override
        protected void onStart(LoopJob job) {

        }

        @Override
        protected void onStop(LoopJob job) {
        }
    }


    /**
     * Builds the switch animator only when there is more than one related entry or more than one
     * relation; && binds tighter than ||, so one related entry with two relations still qualifies.
     * The animator is handed to boardLayer but started later by the refresh job.
     */
    private void startLayerAnimation() {
        if (relatedBonds != null && relatedBonds.size() > 1 || ocRelations != null && ocRelations.size() > 1) {
            // ofInt with no values: the animator serves as a 200 ms linear frame clock, and each
            // frame redraws layer 1 of amendBoard.
            blinkAnimator = ValueAnimator.ofInt();
            blinkAnimator.setDuration(200);
            blinkAnimator.setInterpolator(new LinearInterpolator());
            blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Every frame redraws layer 1 of amendBoard with boardLayer.
                    amendBoard.drawLayer(1, new ChartView.Layer[]{boardLayer});
                }
            });
            blinkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel both clear loaded so the refresh job resumes its plain
                    // redraws.
                    loaded = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    loaded = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    loaded = true;
                }
            });
            boardLayer.startAnimation(blinkAnimator);
        }
    }


    /**
     * Redraws the secondary board from boardData only while the fragment is active; it is called
     * from the refresh job and request callbacks as well as refresh.
     */
    private void refreshBoardLayer() {
        if (isActive()) {
            boardLayer.setPriceBoard(boardData);
            amendBoard.drawLayer(1, new ChartView.Layer[]{boardLayer});
        }
    }


    private void updatePriceViews() {
        // Posted to the UI thread. boardData is read when the runnable runs, not when it is
        // posted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                priceView.setText(boardData.buyThreeText);
                // The price color comes from comparing the latest price text with the previous
                // close text, then mapped to the current skin.
                int color = DataFormatter.getColor(boardData.buyThreeText, boardData.buyOneText);
                priceView.setTextColor(BuyDealDrawUtil.toSkinColor(color));
                changeView.setText(boardData.noteText);
                extraView.setText(boardData.tagText);
            }
        });
    }


    /**
     * Handles packages from sibling components in priority order: configuration change, resend of
     * the inner quote, resend of the outer quote, then board overlay draw or clear; the first key
     * found ends processing.
     */
    @Override
    protected void onDataReceived(TypedDataMap dataMap) {
        Integer orientation = dataMap.get(StockActivity.stockConfigChangedKey);
        if (orientation != null) {
            // Any configuration-change package returns here; only the value 19 also re-syncs the
            // checkbox with the stored config.
            if (orientation == 19) {
                if (checkBox != null)
                    checkBox.setChecked(StockDetailUtil.getMinuteConfig().isAfterCloseOn());
            }
            return;
        }
        // A resend request re-dispatches the cached quote under entrustQueue; the outer variant
        // below uses entrustQueue5512.
        TypedDataMap inrPriceRequest = dataMap.get(DataKeys.resendInnerPriceBoardRequest);
        if (inrPriceRequest != null) {
            submitPendingSnapshot();
            return;
        }
        TypedDataMap outPriceRequest = dataMap.get(DataKeys.resendOuterPriceBoardRequest);
        if (outPriceRequest != null) {
            submitPendingDetail();
            return;
        }
        TypedDataMap pricePackage = dataMap.get(DataKeys.refreshPriceBoard);
        if (pricePackage == null)
            return;

        // showOrClear true draws: refreshSubPriceBoard selects the amendBoard overlay at layer 3,
        // dataSource 4 the fund layer at main layer 2, anything else the detail layer at main
        // layer 3.
        if (pricePackage.get(DataKeys.showOrClear) != null && pricePackage.get(DataKeys.showOrClear)) {
            Boolean refreshSubBoard = pricePackage.get(DataKeys.refreshSubPriceBoard);
            if (refreshSubBoard != null && refreshSubBoard) {
                drawOverlayLayer(pricePackage, 3);
            } else if (pricePackage.get(DataKeys.dataSource) != null && pricePackage.get(DataKeys.dataSource) == 4) {
                drawFundLayer(pricePackage, 2);
            } else
                drawDetailLayer(pricePackage, 3);
        } else {
            // The clear branch mirrors the draw branch; with no dataSource at all,
            // removeLayerFrom(2) is used on the main board.
            Boolean refreshSubBoard = pricePackage.get(DataKeys.refreshSubPriceBoard);
            if (refreshSubBoard != null && refreshSubBoard) {
                amendBoard.removeLayer(3);
            } else if (pricePackage.get(DataKeys.dataSource) != null) {
                if (pricePackage.get(DataKeys.dataSource) == 4) {
                    chartView.removeLayer(2);
                } else
                    chartView.removeLayer(3);
            } else
                chartView.removeLayerFrom(2);
        }
    }


    /**
     * Draws a detail view of a dispatched quote without altering boardData: fields present in the
     * task are formatted into a copy, and the copy is drawn at the given main-board layer with
     * priceBoardStaticLayer2.
     */
    private void drawDetailLayer(TypedDataMap task, int index) {
        if (this.boardData == null)
            return;

        // Works on a copy, so this.boardData keeps its values. Fields whose key is absent from the
        // task keep the copied value.
        PriceBoardData boardData = this.boardData.copy();
        // A missing dataSource counts as 0.
        int dataSource = task.getOrDefault(DataKeys.dataSource, 0);
        boardData.marketFlag = dataSource;
        boardData.isSuspended = task.getOrDefault(DataKeys.showTodayTrendChart, false);
        // This runs before buyOneText is recomputed below, so sellOneText takes the previous close
        // held in this.boardData, not the value from this task.
        if (task.getOrDefault(DataKeys.lockTodayPrevClose, false))
            boardData.sellOneText = boardData.buyOneText;

        Double lastPrice = task.get(DataKeys.latestPrice);
        Double prevClose = task.get(DataKeys.prevClose);
        if (lastPrice != null && prevClose != null) {
            // A last price of 0 shows as a dash. Trace with volumeDigits2 2: last 10.5 and prev
            // close 10 give buyOneText "10.00", change "0.50" and percent formatDecimal(0.5 / 10 *
            // 100, 2) = "5.00" plus "%".
            boardData.buyThreeText = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : formatPrice(lastPrice);
            // A zero previous close shows dashes for close, change and percent instead of dividing
            // by zero.
            if (prevClose == 0) {
                boardData.buyOneText = DataFormatter.SYMBOL_DASH;
                boardData.sellFiveText = DataFormatter.SYMBOL_DASH;
                boardData.buyOneVolumeText = DataFormatter.SYMBOL_DASH;
            } else {
                boardData.buyOneText = formatPrice(prevClose);
                Double change = lastPrice - prevClose;
                boardData.sellFiveText = formatPrice(change);
                // Dividing by the absolute previous close keeps the sign of the change even for a
                // negative base.
                String percent = formatDecimal(change / Math.abs(prevClose) * 100, 2);
                boardData.buyOneVolumeText = percent + "%";
            }
        }

        Double volume = task.get(DataKeys.volume);
        if (volume != null) {
            // The double volume is truncated to a long before formatting; type23 plain A codes are
            // formatted in their own unit.
            boardData.buyThreeVolumeText = DataFormatter.formatVolume2Hand((long) (double) volume,
                    StockMarketUtil.isPlainCodeAType23(getStock().getStockCodeWithMarket(), getStock().getStockType()),
                    DataFormatter.FormatType.FORMAT_VOLUMN);
            // Turnover is only computed for codes that are neither long/known nor special; those
            // get a dash.
            if (!StockMarketUtil.isLongOrKnownCode(stock.getStockCodeWithMarket(), stock.getStockType()) && !StockMarketUtil.isSpecialCode(stock.getStockCodeWithMarket())) {
                if (stock.isToWindowsServer()) {
                    // Depth-protocol stocks use formatPercent over the total share count: volume
                    // 5000 and totalVolume 1,000,000 give 5000 * 100 / 1,000,000 = "0.500%".
                    boardData.sellFourVolumeText = formatPercent((long) (double) volume, "0.000", this.boardData.totalVolume * 1.0F);
                } else {
                    if (StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType())) {
                        boardData.sellFourVolumeText = DataFormatter.calHands(((long) (double) volume), this.boardData.totalVolume, 3);
                    } else {
                        // Non-type23 volume is multiplied by 100 before calHands, type23 volume is
                        // used as is.
                        boardData.sellFourVolumeText = DataFormatter.calHands(((long) (double) volume) * 100, this.boardData.totalVolume, 3);
                    }
                }
            } else {
                boardData.sellFourVolumeText = DataFormatter.SYMBOL_DASH;
            }
        }

        Double amount = task.get(DataKeys.turnover);
        if (amount != null) {
            if (task.get(DataKeys.dataSource) != null && task.get(DataKeys.dataSource) == 1) {
                boardData.sellTwoAmountText = DataFormatter.formatMoneyOuter((long) (double) amount);
            } else {
                boardData.sellTwoAmountText = DataFormatter.formatTotalMoney2((long) (double) amount);
            }
        }
        Double open = task.get(DataKeys.openPrice);
        if (open != null)
            boardData.buyFourText = formatPrice(open);

        Double high = task.get(DataKeys.highPrice);
        if (high != null)
            boardData.sellFourText = formatPrice(high);

        Double low = task.get(DataKeys.lowPrice);
        if (low != null)
            boardData.buyFiveText = formatPrice(low);

        // An explicit turnover-rate field overwrites the sellFourVolumeText computed from volume
        // above.
        Double turnoverInt2 = task.get(DataKeys.turnoverRate);
        if (turnoverInt2 != null) {
            boardData.sellFourVolumeText = formatDecimal(turnoverInt2, 2) + "%";
        }

        // dataSource 3 without a previous settlement shows a dash instead of the copied value;
        // other sources keep the copy.
        Double lastClose = task.get(DataKeys.prevSettle);
        if (lastClose != null) {
            boardData.buyTwoText = formatPrice(lastClose);
        } else if (task.get(DataKeys.dataSource) != null && task.get(DataKeys.dataSource) == 3) {
            boardData.buyTwoText = DataFormatter.SYMBOL_DASH;
        }
        Double settle = task.get(DataKeys.settlement);
        if (settle != null) {
            boardData.sellThreeAmountText = formatPrice(settle);
        } else if (task.get(DataKeys.dataSource) != null && task.get(DataKeys.dataSource) == 3) {
            boardData.sellThreeAmountText = DataFormatter.SYMBOL_DASH;
        }

        Long positionValue = task.get(DataKeys.openInterest);
        if (positionValue != null) {
            boardData.buyFourAmountText = positionValue.toString();
        }
        // dailyIncrease writes the same field as settlement above, so when both are present
        // dailyIncrease wins.
        Long positionChange = task.get(DataKeys.dailyIncrease);
        if (positionChange != null) {
            boardData.sellThreeAmountText = positionChange.toString();

        }
        // Inner volume is total volume minus outer volume: volume 1000 and outer 600 give an inner
        // 400.
        Double inOut = task.get(DataKeys.outerVolume);
        if (inOut != null) {
            boardData.sellOneVolumeText = DataFormatter.formatVolumn((long) (double) inOut);
            if (volume != null) {
                boardData.buyTwoVolumeText = DataFormatter.formatVolumn((long) (double) volume - (long) (double) inOut);
            }
        }
        Double priceAfterHour = task.get(DataKeys.afterHoursVolume);
        if (priceAfterHour != null) {
            boardData.buyFourVolumeText = DataFormatter.formatVolume2Hand((long) (double) priceAfterHour, true,
                    DataFormatter.FormatType.FORMAT_VOLUMN);
        }

        Double amountAfter = task.get(DataKeys.afterHoursAmount);
        if (amountAfter != null) {
            boardData.sellFourAmountText = DataFormatter.formatMoneyOuter((long) (double) amountAfter);
        }
        Double priceNetValue = task.get(DataKeys.realtimeNetValue);
        if (priceNetValue != null) {
            boardData.sellThreeText = formatPrice(priceNetValue);
        }
        // Amplitude is (high - low) / previous close * 100: high 11, low 9, prev close 10 give
        // "20.00%"; with a zero previous close the open price is the base, and with neither the
        // copied value stays.
        if ((prevClose != null && high != null && low != null)) {
            if (prevClose != 0) {
                String turnoverRate = "" + ((high - low) * 1.0 / prevClose * 100);
                boardData.highPriceText = DataFormatter.formatMoney(turnoverRate, 2) + "%";
            } else if (open != null && open != 0) {
                String turnoverRate = "" + (((high - low) * 1.0 / open) * 100);
                boardData.highPriceText = DataFormatter.formatMoney(turnoverRate, 2) + "%";
            }
        }

        // An empty date string shows as a dash; a missing todayDate becomes 0.
        String date = task.get(DataKeys.date);
        long time = task.getOrDefault(DataKeys.todayDate, 0L);

        boardData.priceRateText = TextUtils.isEmpty(date) ? DataFormatter.SYMBOL_DASH : date;
        boardData.openTime = time;

        if (priceBoardStaticLayer2 == null) {
            priceBoardStaticLayer2 = new PriceBoardStaticLayer(paused);
        }
        // showFlag is switched off only on the copy drawn here.
        boardData.showFlag = false;
        priceBoardStaticLayer2.setStock(stock);
        priceBoardStaticLayer2.setData(boardData);
        priceBoardStaticLayer2.setListener(this);
        chartView.drawLayer(index, new ChartView.Layer[]{priceBoardStaticLayer2});


    }


    /**
     * Same change arithmetic as drawDetailLayer but written into other fields of a copy, plus the
     * trade time, drawn on the secondary board with subBoardLayer.
     */
    private void drawOverlayLayer(TypedDataMap task, int index) {
        PriceBoardData view = boardData.copy();
        Double lastPrice = task.get(DataKeys.latestPrice);
        Double prevClose = task.get(DataKeys.prevClose);
        if (lastPrice != null && prevClose != null) {
            view.premiumRateText = lastPrice == 0 ? DataFormatter.SYMBOL_DASH : formatPrice(lastPrice);
            // A zero previous close shows dashes instead of dividing by zero.
            if (prevClose == 0) {
                view.pureBondValueText = DataFormatter.SYMBOL_DASH;
                view.creditRatingText = DataFormatter.SYMBOL_DASH;
            } else {
                Double change = lastPrice - prevClose;
                view.pureBondValueText = formatPrice(change);
                String percent = formatDecimal(change / Math.abs(prevClose) * 100, 2);
                view.creditRatingText = percent + "%";
            }
        }

        String tradeTime = task.get(DataKeys.tradeTime);
        if (tradeTime != null)
            view.guaranteeText = tradeTime;

        if (subBoardLayer == null)
            subBoardLayer = new PriceBoardLayer();

        subBoardLayer.setPriceBoard(view);
        amendBoard.drawLayer(index, new ChartView.Layer[]{subBoardLayer});
    }


    /**
     * Maps a fund-style package into a new DetailFields, one key per display slot, and draws it on
     * the main board with priceLayer2; keys absent from the package leave their slot unset.
     */
    private void drawFundLayer(TypedDataMap task, int index) {
        DetailFields detailFields = new DetailFields();
        Double open = task.get(DataKeys.highPrice);
        if (open != null)
            detailFields.openPrice = formatPrice(open);
        Double high = task.get(DataKeys.lowPrice);
        if (high != null)
            detailFields.highPrice = formatPrice(high);
        Double low = task.get(DataKeys.turnover);
        if (low != null)
            detailFields.lowPrice = DataFormatter.formatTotalMoney2((long) (double) low);
        Double closed = task.get(DataKeys.volume);
        if (closed != null) {
            detailFields.closePrice = DataFormatter.formatVolume2Hand((long) (double) closed,
                    StockMarketUtil.isPlainCodeAType23(getStock().getStockCodeWithMarket(), getStock().getStockType()),
                    DataFormatter.FormatType.FORMAT_VOLUMN);
        }
        Double turnover = task.get(DataKeys.turnoverRate);
        if (turnover != null)
            detailFields.turnover = formatPrice(turnover) + "%";

        String time1 = task.get(DataKeys.startTime);
        if (time1 != null)
            detailFields.volume = time1;
        String time2 = task.get(DataKeys.endTime);
        if (time2 != null)
            detailFields.peRatio = time2;

        Double money1 = task.get(DataKeys.startPrice);
        if (money1 != null)
            detailFields.pbRatio = formatPrice(money1);
        Double money2 = task.get(DataKeys.finalPrice);
        if (money2 != null)
            detailFields.marketCap = formatPrice(money2);
        // Change over the period is (final - start) / start * 100: start 1.0 and final 1.05 give
        // "5.00%"; a zero start leaves the slot unset.
        if (money1 != null && money2 != null && money1 != 0) {
            detailFields.floatShares = formatDecimal((money2 - money1) / money1 * 100, 2) + "%";
        }

        Double value = task.get(DataKeys.averagePrice);
        if (value != null)
            detailFields.floatCap = formatPrice(value);
        Integer times = task.get(DataKeys.periodCount);
        if (times != null)
            detailFields.totalShares = times + "";
        if (priceLayer2 == null)
            priceLayer2 = new PriceBoardLayer2(paused);
        priceLayer2.setStock(stock);
        priceLayer2.setPriceBoardData(detailFields);
        chartView.drawLayer(index, new ChartView.Layer[]{priceLayer2});
    }


    /**
     * Digits come from boardData, so it must be set before any price is formatted.
     */
    public String formatPrice(double v) {
        // Trace: volumeDigits2 3 and v 1.23456 give "1.235".
        return formatDecimal(v, boardData.volumeDigits2);
    }


    /**
     * BigDecimal.valueOf(double) rounds the double's shortest decimal text, so 1.005 gives "1.01"
     * at two digits. NaN or infinite input throws NumberFormatException.
     */
    public static String formatDecimal(double value, int digit) {
        // HALF_UP rounds ties away from zero, so 2.5 at 0 digits gives "3" and -2.5 gives "-3".
        return BigDecimal.valueOf(value).setScale(digit, BigDecimal.ROUND_HALF_UP).toString();
    }


    /**
     * Re-dispatches a clone of the cached quote when another component asks for it; after onReset
     * the cache is empty and nothing is sent.
     */
    private void submitPendingSnapshot() {
        if (cachedPackage != null && cachedPackage.size() > 0) {
            TypedDataMap package1 = (TypedDataMap) cachedPackage.clone();
            deliverData(package1);
        }
    }


    /**
     * Same as submitPendingSnapshot, but the clone goes out under entrustQueue5512 through
     * sendFundRequest.
     */
    private void submitPendingDetail() {
        if (cachedPackage != null && cachedPackage.size() > 0) {
            TypedDataMap package1 = (TypedDataMap) cachedPackage.clone();
            sendFundRequest(package1);
        }
    }


    /**
     * Wraps the quote with the stock under entrustQueue and then under broadcastPriceBoard, the
     * envelope siblings read.
     */
    private void deliverData(TypedDataMap data) {
        TypedDataMap package1 = new TypedDataMap();
        package1.put2(DataKeys.stock, stock);
        package1.put2(DataKeys.entrustQueue, data);
        TypedDataMap output = new TypedDataMap();
        output.put2(DataKeys.broadcastPriceBoard, package1);
        dispatchData(output);
    }


    /**
     * Same envelope as deliverData with the entrustQueue5512 key; requestPriceBoardByMarket uses
     * it for depth-protocol quotes.
     */
    private void sendFundRequest(TypedDataMap data) {
        TypedDataMap package1 = new TypedDataMap();
        package1.put2(DataKeys.stock, stock);
        package1.put2(DataKeys.entrustQueue5512, data);
        TypedDataMap output = new TypedDataMap();
        output.put2(DataKeys.broadcastPriceBoard, package1);
        dispatchData(output);
    }


    /**
     * Dispatches a numeric summary of the board under broadcastPriceBoard; nothing is sent until
     * the latest price and change-rate texts exist. Text fields are parsed back into BigDecimal,
     * and text that does not parse, such as a dash, becomes 0.
     */
    public void sendBoardRequest() {
        if (stock == null || boardData == null)
            return;
        PriceBoardData data = boardData;
        if (data.buyThreeText == null || data.buyOneVolumeText == null)
            return;

        TypedDataMap dataPackage = new TypedDataMap();
        dataPackage.put2(DataKeys.stock, stock);
        dataPackage.put2(DataKeys.latestPriceDecimal, parseDecimal(data.buyThreeText));
        dataPackage.put2(DataKeys.priceChange, parseDecimal(data.sellFiveText));
        // The change rate is parsed as a percent: "5.00%" becomes 0.05.
        dataPackage.put2(DataKeys.priceChangeRate, parsePercent(data.buyOneVolumeText));
        dataPackage.put2(DataKeys.prevClosePrice, parseDecimal(data.buyOneText));
        dataPackage.put2(DataKeys.tradeStatus, data.statusCode);

        // Both values come from applyTradeStatus's formatted upper and lower limits, as strings.
        dataPackage.put2(DataKeys.starMarketUpperLimit,data.delistDateText);
        dataPackage.put2(DataKeys.starMarketLowerLimit, data.exchangeText);
        // The limit prices are sent only for stocks that support limits and only when both texts
        // exist; limitUp comes from lowLimitText and limitDown from averagePriceText, as
        // applyQuoteData fills them.
        if (StockDetailUtil.isLimitSupported(stock) && data.averagePriceText != null && data.lowLimitText != null) {
            dataPackage.put2(DataKeys.limitUp, parseDecimal(data.lowLimitText));
            dataPackage.put2(DataKeys.limitDown, parseDecimal(data.averagePriceText));
        }
        // For limit-supporting stocks nextLimitUp is parsed from turnoverRateText and
        // nextLimitDown from peRatioText.
        if(StockDetailUtil.isLimitSupported(stock)) {
            if (data.turnoverRateText != null) {
                dataPackage.put2(DataKeys.nextLimitUp, parseDecimal(data.turnoverRateText));
            }
            if (data.turnoverRateText != null) {
                dataPackage.put2(DataKeys.nextLimitDown, parseDecimal(data.peRatioText));
            }
        }
        if (data.buyThreeVolumeText != null)
            dataPackage.put2(DataKeys.volumeText, data.buyThreeVolumeText);
        if (data.sellTwoAmountText != null)
            dataPackage.put2(DataKeys.turnoverText, data.sellTwoAmountText);
        // maxTime holds the raw low price and minTime the raw high price, as applyPriceData and
        // initQuoteData store them.
        dataPackage.put2(DataKeys.rawLowPriceData, data.maxTime);
        dataPackage.put2(DataKeys.rawHighPriceData, data.minTime);
        // OTC money funds also carry the per-unit value text, the 7-day yield text and the income
        // type.
        if (stock.isOtcMoneyFund()) {
            dataPackage.put2(DataKeys.moneyFundYieldX, data.extraOneText);
            dataPackage.put2(DataKeys.moneyFund7DayAnnualYield, data.haPrice10);
            dataPackage.put2(DataKeys.annualYieldType, data.pricePrecision);
        }
        TypedDataMap container = new TypedDataMap();
        container.put2(DataKeys.broadcastPriceBoard, dataPackage);

        dispatchData(container);
    }

    private PriceBoardLayer2 chartLayer;

    private int boardIndex;


    /**
     * Splits the packed high/low time field and dispatches it for A shares: the low 16 bits are
     * the low time and the next 16 bits the high time, so 0x04B00384 gives low 900 and high 1200.
     * Exceptions are swallowed without logging.
     */
    private void sendTimeRequest(Stock stock, long highLowTimeTemp) {
        if (stock == null || !stock.isAShare())
            return;
        try {
            Logger2.log("PriceBoardFragment", "T_TIME_ORIGINAL = " + highLowTimeTemp);
            TypedDataMap boardData = new TypedDataMap();
            boardData.put2(DataKeys.stock, stock);
            boardData.put2(DataKeys.intradayLowTime, (int) (highLowTimeTemp & 0xFFFF));
            boardData.put2(DataKeys.intradayHighTime, (int) ((highLowTimeTemp >> 16) & 0xFFFF));
            TypedDataMap typedDataMap = new TypedDataMap();
            typedDataMap.put2(DataKeys.broadcastPriceBoard, boardData);
            dispatchData(typedDataMap);
        } catch (Exception e) {
        }
    }


    /**
     * Loads the single list row for a stock option through Protocol5028 and writes its fields into
     * boardData; a result with no rows returns without a refresh.
     */
    private void requestBoardStocks()
    {
        TypedDataMap params = new TypedDataMap();
        params.put2(Protocol5028.stockTypeKey, StockType.T0_ZI_XUAN);
        params.put2(Protocol5028.startKey, (short) 0);
        params.put2(Protocol5028.sortKey, SortType.DESC);
        params.put2(Protocol5028.countKey, (short) 0);
        params.put2(Protocol5028.pageSizeKey, (short) 1);
        params.put2(Protocol5028.fieldIdArrayTypeKey, FieldIdArrayType.SHORT);
        params.put2(Protocol5028.fieldIdsKey, new SocketField[]{Protocol5028.prevClosePriceKey, Protocol5028.sellFivePriceKey,
                Protocol5028.buyOneVolumeKey, Protocol5028.buyThreeVolumeKey, Protocol5028.buyThreePriceKey, Protocol5028.buyFourPriceKey,
                Protocol5028.sellFourPriceKey, Protocol5028.buyFivePriceKey, Protocol5028.buyFourAmountKey, Protocol5028.lastPriceKey,
                Protocol5028.lowPriceKey, Protocol5028.highPriceKey, Protocol5028.buyOnePriceKey, Protocol5028.openPriceKey, Protocol5028.remarkOneKey, Protocol5028.remarkThreeKey, Protocol5028.remarkFourKey,
                Protocol5028.openDigitsKey});
        params.put2(Protocol5028.codesKey, new String[]{stock.getStockCodeWithMarket()});

        SocketRequestBuilder.create(new Protocol5028(), "PriceBoardFragment-P5028")
                .params(params)
                .bindTo(this)
                .scope(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult();
                        // The request's own code list is echoed in the result and compared with
                        // the current stock to drop stale answers.
                        String stockCodeInPackage = result.get(SocketRequestKeys.requestData).get(Protocol5028.codesKey)[0];
                        if (!stock.getStockCodeWithMarket().equals(stockCodeInPackage)) {
                            return;
                        }
                        List<TypedDataMap> quotes = result.get(Protocol5028.listKey);
                        if (quotes.size() > 0) {
                            final TypedDataMap quote = quotes.get(0);
                            // The row's digits set both precision fields, which formatPrice and
                            // later callbacks read.
                            short digits = quote.get(Protocol5028.digitsKey);
                            boardData.decimalDigits2 = digits;
                            boardData.volumeDigits2 = digits;
                            int number = quote.get(Protocol5028.prevClosePriceKey);
                            boardData.prevClose = number;
                            boardData.buyOneText = DataFormatter.formatPrice(number, digits);
                            int sellFivePrice = quote.get(Protocol5028.sellFivePriceKey);
                            int changeRate = quote.get(Protocol5028.openDigitsKey);
                            // A zero previous close shows dashes for rate and change.
                            if (number == 0) {
                                boardData.buyOneVolumeText = DataFormatter.SYMBOL_DASH;
                                boardData.sellFiveText = DataFormatter.SYMBOL_DASH;
                            } else {
                                boardData.buyOneVolumeText = DataFormatter.formatOptionRate(changeRate, digits, 2) + "%";
                                boardData.sellFiveText = DataFormatter.format(sellFivePrice, digits);
                            }
                            // number is reused for several fields, each read and formatted right
                            // away.
                            number = quote.get(Protocol5028.buyOneVolumeKey);
                            boardData.buyThreeVolumeText = DataFormatter.formatVolume2Hand(number, false, DataFormatter.FormatType.FORMAT_VOLUMN);
                            number = quote.get(Protocol5028.buyThreeVolumeKey);
                            boardData.sellTwoVolumeText = DataFormatter.formatMoneyOuter(number);
                            number = quote.get(Protocol5028.buyFourPriceKey);
                            boardData.buyFourText = DataFormatter.formatPrice(number, digits);
                            number = quote.get(Protocol5028.sellFourPriceKey);
                            boardData.sellFourText = DataFormatter.formatPrice(number, digits);
                            number = quote.get(Protocol5028.buyFivePriceKey);
                            boardData.buyFiveText = DataFormatter.formatPrice(number, digits);
                            long mountNumber = quote.get(Protocol5028.buyFourAmountKey);
                            boardData.buyFourAmountText = String.valueOf(mountNumber);
                            number = quote.get(Protocol5028.lastPriceKey);
                            boardData.buyThreeText = DataFormatter.formatPrice(number, digits);
                            // latestText mirrors the formatted last price.
                            boardData.latestText = boardData.buyThreeText;

                            short remarkDigits = quote.get(Protocol5028.remarkFourKey);
                            number = quote.get(Protocol5028.buyOnePriceKey);
                            // 为0时显示为0.00
                            String att = DataFormatter.formatPrice(number, digits);
                            if (number == 0) {
                                att = "0.00";
                            }
                            // This price and the two remark prices below use the remark digits,
                            // not the row's price digits.
                            boardData.preCloseText = DataFormatter.formatMoney(att, remarkDigits);

                            boardData.volumeRatioText = String.valueOf(quote.get(Protocol5028.openPriceKey));
                            number = quote.get(Protocol5028.remarkOneKey);
                            boardData.amplitudeText = DataFormatter.formatPrice(number, remarkDigits);
                            number = quote.get(Protocol5028.remarkThreeKey);
                            boardData.exercisePriceText = DataFormatter.formatPrice(number, remarkDigits);
                        } else {
                            return;
                        }
                        refresh();
                    }

                }).build().submit();

    }


    /**
     * Main quote request for stocks on the StockQuoteProtocol path: the field list grows with the
     * stock's kind, and the callback merges or replaces cachedPackage, fills boardData through the
     * apply methods, dispatches events and redraws.
     */
    private void requestPriceBoard(boolean fromPush) {
        TypedDataMap params = new TypedDataMap();
        // With fromPush false pushType is REQUEST; otherwise it is left at the protocol default.
        if (!fromPush)
        {
            params.put2(StockQuoteProtocol.pushTypeKey, PushType.REQUEST);
        }
        ArrayList<SocketField<?, ?>> fields = buildOverviewFieldList();

        // A shares get stock and index fields, plus extra groups for KCB, SB, high/low time,
        // convertible bonds and funds.
        if (StockMarketUtil.isAStock(stock.getStockCodeWithMarket(), stock.getStockType())) {
            addStockFields(fields);

            addIndexFields(fields);

            if(StockMarketUtil.isKcbStock(stock.getStockCodeWithMarket(), stock.getStockType())) {
                addExtraFields(fields);
            }

            if (stock.isSBStock()) {
                addExtraProtocol(fields);
            }

            // highLowTime is requested only when supportsRngdd accepts the stock with the flag
            // from readRngddFlag; otherwise sendTimeRequest below receives 0.
            if (StockDetailUtil.supportsRngdd(stock, hasRngdd)) {
                addOptionalProtocol(fields);
            }

            if (RelatedStockBondManager.isConvertibleBounds(stock)) {
                addBondProtocols(fields);
            }
            if (stock.isJiJin()) {
                fields.add(StockQuoteProtocol.lastMount);
            }
        } else if (StockMarketUtil.isCommodity(stock.getStockCodeWithMarket())) {
            addBaseProtocols(fields);
        } else if (StockMarketUtil.isOverseasStock(stock.getStockCodeWithMarket(), stock.getStockType()) || StockMarketUtil.isOverseasIndex(stock.getStockCodeWithMarket())) {
            addQuoteProtocols(fields);
        }

        SocketField[] fieldArray = new SocketField[fields.size()];
        fields.toArray(fieldArray);

        params.put2(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        params.put2(StockQuoteProtocol.fieldIdList, fieldArray);

        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056")
                .params(params)
                .bindTo(this)
                .scope(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        final TypedDataMap rep = job.getResult();
                        // A response for another code, such as one for the previous stock, is
                        // dropped.
                        String stockCodeInPackage = rep.get(StockQuoteProtocol.codeKey);
                        if (!stock.getStockCodeWithMarket().equals(stockCodeInPackage)) {
                            return;
                        }
                        PackageAttributes packageInfo = rep.get(PackageCodec.attr);

                        // Push packages are merged into the cache and poll packages replace it.
                        if (packageInfo.isPush()) {
                            Logger3.log("PriceBoardFragment", "push package");
                            Logger3.log("PriceBoardFragment", "kcbTradeStatus before merge push:" + (Short) rep.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.tradeStatus));
                            StockQuoteProtocol.mergeQuote(cachedPackage, rep);
                        } else {
                            Logger3.log("PriceBoardFragment", "poll package");
                            cachedPackage = rep;
                        }

                        // Values are read from cachedPackage, the merged result, rather than from
                        // rep.
                        TypedDataMap packageData = cachedPackage.get(StockQuoteProtocol.fieldValues);
                        // applyPriceData sets the precision fields that applyQuoteData and the
                        // other apply methods read, so it runs first.
                        applyPriceData(packageData);
                        // The stock is stored into the field map held by cachedPackage, so later
                        // clones carry it too.
                        packageData.put2(DataKeys.stock, stock);
                        postStockEvent(stock, packageData.getOrDefault(StockQuoteProtocol.stockLabel, ""), packageInfo.isPush());
                        sendTimeRequest(stock, packageData.getOrDefault(StockQuoteProtocol.highLowTime, 0L));
                        if (StockMarketUtil.isAStock(stock.getStockCodeWithMarket(), stock.getStockType())) {
                            applyQuoteData(packageData);

                            if(StockMarketUtil.isKcbStock(stock.getStockCodeWithMarket(), stock.getStockType())) {
                                applyTradeStatus(packageData);
                            }

                            // The release request starts only on poll packages with a non-empty
                            // fxYyCode, so pushes do not start a new release loop.
                            if (stock.isSBStock() && !packageInfo.isPush() && !TextUtils.isEmpty(packageData.get(StockQuoteProtocol.fxYyCode))) {
                                requestSanBanRelease(packageData.get(StockQuoteProtocol.fxYyCode));
                            }
                            // Money-flow fields are taken from poll packages only.
                            if (RelatedStockBondManager.isConvertibleBounds(stock)) {
                                if (!packageInfo.isPush())
                                    applyMoneyFlowData(packageData);
                            }
                            if (stock.isJiJin())
                                boardData.extraTwoText = DataFormatter.formatMoneyOuter(packageData.getOrDefault(StockQuoteProtocol.lastMount, 0L));
                            // A shares and commodities dispatch a clone of the cache under
                            // entrustQueue; overseas quotes are not dispatched here.
                            deliverData((TypedDataMap) cachedPackage.clone());
                        } else if (StockMarketUtil.isCommodity(stock.getStockCodeWithMarket())) {
                            setBigDataVolume(packageData);
                            deliverData((TypedDataMap) cachedPackage.clone());
                        } else if (StockMarketUtil.isOverseasStock(stock.getStockCodeWithMarket(), stock.getStockType()) || StockMarketUtil.isOverseasIndex(stock.getStockCodeWithMarket())) {
                            setBigDataLongV(packageData);
                        }

                        // Runs after the stock's own prices are set, because it copies
                        // buyThreeText and buyOneText into the relation slots.
                        fillRelatedBondFields();

                        refresh();
                    }
                })
                .build().submit();
    }


    /**
     * Quote request for OTC funds through the depth protocol; the callback merges the field values
     * into cachedPackage and fills boardData from the response's own field map.
     */
    private void requestPriceBoard2(final boolean isPush) {
        final TypedDataMap request = new TypedDataMap();
        if (!isPush) {
            request.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);
        }
        request.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        request.put2(DepthQuoteProtocol.fieldIdList, new SocketField[]{
            DepthQuoteProtocol.preClosePrice,
            DepthQuoteProtocol.priceScale,
            DepthQuoteProtocol.displayDecimal,
            DepthQuoteProtocol.lastPrice,
            DepthQuoteProtocol.date,
            DepthQuoteProtocol.riskLevel,
            DepthQuoteProtocol.yield7D,
            DepthQuoteProtocol.ror1M,
            DepthQuoteProtocol.ror3M,
            DepthQuoteProtocol.ror6M,
            DepthQuoteProtocol.ror1Y,
            DepthQuoteProtocol.ror3Y,
            DepthQuoteProtocol.ror5Y,
            DepthQuoteProtocol.rorUp2Now,
            DepthQuoteProtocol.rorJn,
            DepthQuoteProtocol.securityLabelCompat,
            DepthQuoteProtocol.otcIssueStatus,
            DepthQuoteProtocol.otcNrpmType,
            DepthQuoteProtocol.otcEndDate,
            DepthQuoteProtocol.otcDays,
            DepthQuoteProtocol.otcPerNav
        });
        SocketRequestBuilder.create(
            new DepthQuoteProtocol(),
            "PriceBoardFragment-P5512"
        ).withRequest(request).configure().attachTo(this).withLife(MarketSessionLife.COMM).onResponse(new JobCallback2() {
            @Override
            public void run(final Job job) {
                final TypedDataMap response = job.getResult();
                final PackageAttributes header = response.get(PackageCodec.attr);
                final String code = response.get(DepthQuoteProtocol.codeField);
                if (!stock.getStockCodeWithMarket().equals(code)) {
                    return;
                }
                // Existing field values are overwritten with the new ones via putAll; the first
                // response becomes the cache itself.
                if (cachedPackage.get(DepthQuoteProtocol.fieldValues) != null) {
                    cachedPackage.get(DepthQuoteProtocol.fieldValues).putAll(
                        response.get(DepthQuoteProtocol.fieldValues)
                    );
                } else {
                    cachedPackage = response;
                }
                final TypedDataMap fieldMap = response.get(DepthQuoteProtocol.fieldValues);
                applyPriceBoardResponse(fieldMap);
                postStockEvent(stock, fieldMap.getOrDefault(DepthQuoteProtocol.securityLabelCompat, ""), header.isPush());
                postFundEvent(stock, boardData.pricePrecision, header.isPush());
                refresh();
            }
        }).build().start();
    }


    /**
     * Maps OTC fund fields into boardData: prices use the scale and display digits, return-period
     * fields show a dash when they equal Integer.MIN_VALUE, and the issue status drives ad loading
     * and, through the posted judgeAmendArea2, the redeemable mode.
     */
    private void applyPriceBoardResponse(final TypedDataMap data) {
        final Long price = data.get(DepthQuoteProtocol.preClosePrice);
        final short priceScale = data.get(DepthQuoteProtocol.priceScale);
        final short displayDecimal = data.get(DepthQuoteProtocol.displayDecimal);
        boardData.decimalDigits2 = priceScale;
        boardData.volumeDigits2 = displayDecimal;
        boardData.buyOneText = DataFormatter.formatOuterPrice(price, priceScale, displayDecimal);
        final long lastPrice = data.get(DepthQuoteProtocol.lastPrice);
        // prevClose here holds the last price, as in the other apply methods.
        boardData.prevClose = lastPrice;
        boardData.buyThreeText = DataFormatter.formatOuterPrice(lastPrice, priceScale, displayDecimal, stock.isWaiHui());
        boardData.buyOneVolumeText = DataFormatter.formatRate(lastPrice, price);
        final long date = data.get(DepthQuoteProtocol.date);
        boardData.haPrice3 = DataFormatter.formatOtcFundDate(date);
        boardData.haPrice13 = data.getOrDefault(DepthQuoteProtocol.riskLevel, "");
        final int yield7D = data.get(DepthQuoteProtocol.yield7D);
        boardData.haPrice10 = DataFormatter.formatPrice(yield7D, 4);
        final int ror1M = data.get(DepthQuoteProtocol.ror1M);
        final int ror3M = data.get(DepthQuoteProtocol.ror3M);
        final int ror6M = data.get(DepthQuoteProtocol.ror6M);
        final int ror1Y = data.get(DepthQuoteProtocol.ror1Y);
        final int ror3Y = data.get(DepthQuoteProtocol.ror3Y);
        final int ror5Y = data.get(DepthQuoteProtocol.ror5Y);
        final int rorUp2Now = data.get(DepthQuoteProtocol.rorUp2Now);
        // A missing rorJn defaults to Integer.MIN_VALUE and so shows as a dash like the others.
        final int rorJn = data.getOrDefault(DepthQuoteProtocol.rorJn, Integer.MIN_VALUE);
        boardData.haPrice4 = ror1M == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(ror1M, 2);
        boardData.haPrice5 = ror3M == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(ror3M, 2);
        boardData.haPrice6 = ror6M == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(ror6M, 2);
        boardData.haPrice7 = ror1Y == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(ror1Y, 2);
        boardData.haPrice8 = ror3Y == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(ror3Y, 2);
        boardData.haPrice9 = ror5Y == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(ror5Y, 2);
        boardData.haPrice11 = rorUp2Now == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(rorUp2Now, 2);
        boardData.haPrice12 = rorJn == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(rorJn, 2);
        // otcIssueStatus defaults to 3 when absent; judgeAmendArea2 compares digitsLimit with 3.
        boardData.digitsLimit = data.getOrDefault(DepthQuoteProtocol.otcIssueStatus, (short) 3);
        loadAdForSource(boardData.digitsLimit);
        boardData.tradeTimeText = data.get(DepthQuoteProtocol.otcDays);
        // The income type defaults to INCOME_W and is stored as its numeric value.
        boardData.pricePrecision = data.getOrDefault(DepthQuoteProtocol.otcNrpmType, OTCIncomeType.INCOME_W).toValue();
        boardData.extraOneText = DataFormatter.formatOuterPrice(
            data.getOrDefault(DepthQuoteProtocol.otcPerNav, 0L),
            priceScale,
            displayDecimal,
            false
        );
        // The end date is shown only when positive; its digits are reformatted from yyyyMMdd to
        // yyyy-MM-dd.
        final long endDate = data.getOrDefault(DepthQuoteProtocol.otcEndDate, 0L);
        if (endDate > 0L) {
            boardData.tradeDateText = DataFormatter.formatTimeDefault(endDate + "", "yyyyMMdd", "yyyy-MM-dd");
        }
        // judgeAmendArea2 touches views, so it is posted to the UI thread.
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                judgeAmendArea2();
            }
        });
    }


    /**
     * Quote request for stocks on the depth protocol: push unless isPush is false, or the stock is
     * a Hong Kong stock without push support, or a Hong Kong derivative without Hong Kong
     * permission. Field groups depend on market, and the callback fills boardData through
     * initQuoteData and one market-specific apply method.
     */
    private void requestPriceBoardByMarket(final boolean isPush) {
        final TypedDataMap request = new TypedDataMap();
        if (!isPush) {
            request.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);
        } else if ((stock.isGangGu() && !StockDetailUtil.supportsPush(stock)) || (StockMarketUtil.isHkDerivativeCode(stock.getStockCodeWithMarket()) && !PermissionManager.hasHkPermission())) {
            request.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);
        }
        // Base fields read by initQuoteData; US, Hong Kong and other stocks each add their own
        // group.
        final ArrayList<SocketField<?, ?>> list = getNeedParams();
        if (stock.isUSA()) {
            addBServiceParams(list);
        } else if (stock.isGangGu()) {
            addMarketParams(list);
        } else {
            addMoreParams(list);
        }
        // SGE gets five depth levels, Hong Kong stocks with permission ten levels and a ratio,
        // every other stock one level.
        if (stock.isSGE()) {
            list.add(DepthQuoteProtocol.askBid5Array);
        } else if (stock.isGangGu() && PermissionManager.hasHkPermission()) {
            list.add(DepthQuoteProtocol.askBid10Array);
            list.add(DepthQuoteProtocol.weiSellRatio);
        } else {
            list.add(DepthQuoteProtocol.askBid1Array);
        }
        if (StockMarketUtil.isCnyForexCode(stock.getStockCodeWithMarket())) {
            list.add(DepthQuoteProtocol.bidAskTime);
        }
        final SocketField[] fieldArray = new SocketField[list.size()];
        list.toArray(fieldArray);
        request.put2(DepthQuoteProtocol.codeField, stock.getStockCodeWithMarket());
        request.put2(DepthQuoteProtocol.fieldIdList, fieldArray);
        final SocketRequestBuilder builder = SocketRequestBuilder.create(
            new DepthQuoteProtocol(),
            "PriceBoardFragment-P5512"
        ).withRequest(request).configure().attachTo(this).withLife(new StockMatchLife()).onResponse(new JobCallback2() {
            @Override
            public void run(final Job job) {
                final TypedDataMap response = job.getResult();
                final String code = response.get(DepthQuoteProtocol.codeField);
                if (!stock.getStockCodeWithMarket().equals(code)) {
                    return;
                }
                final PackageAttributes header = response.get(PackageCodec.attr);
                // Push packages are merged into the cache and poll packages replace it, as in
                // requestPriceBoard.
                if (header.isPush()) {
                    DepthQuoteProtocol.mergeFields(cachedPackage, response);
                } else {
                    cachedPackage = response;
                }
                final TypedDataMap fieldMap = cachedPackage.get(DepthQuoteProtocol.fieldValues);
                // initQuoteData stores the precision fields the market-specific methods below
                // read.
                initQuoteData(fieldMap);
                postStockEvent(stock, fieldMap.getOrDefault(DepthQuoteProtocol.securityLabelCompat, ""), header.isPush());
                if (stock.isUSA()) {
                    applyQuoteData2(fieldMap);
                } else if (stock.isGangGu()) {
                    applyExtendedData(fieldMap);
                } else {
                    applyQuoteExtras(fieldMap);
                }
                // A clone of the cache goes out under entrustQueue5512.
                sendFundRequest((TypedDataMap) cachedPackage.clone());
                fillRelatedBondFields();
                refresh();
            }
        });
        // Session life by market: Hong Kong with push support follows the HK session, Hong Kong
        // without it and unpermitted derivatives use the default loop life, US stocks the extended
        // US session, others the session from StockDetailUtil when one exists.
        if (stock.isGangGu()) {
            if (StockDetailUtil.supportsPush(stock)) {
                builder.withLife(MarketSessionLife.HK);
            } else {
                builder.withLife(LoopJob.DEFAULT_LIFE);
            }
        } else if (StockMarketUtil.isHkDerivativeCode(stock.getStockCodeWithMarket()) && !PermissionManager.hasHkPermission()) {
            builder.withLife(LoopJob.DEFAULT_LIFE);
        } else if (stock.isUSA()) {
            builder.withLife(MarketSessionLife.USA_EXTENDED);
        } else if (StockDetailUtil.getSessionLife(stock) != null) {
            builder.withLife(StockDetailUtil.getSessionLife(stock));
        }
        builder.build().start();
    }


    /**
     * Base field list for requestPriceBoard; applyPriceData reads these for every market.
     */
    private ArrayList<SocketField<?, ?>> buildOverviewFieldList() {
        final ArrayList<SocketField<?, ?>> list = new ArrayList<SocketField<?, ?>>();
        list.add(StockQuoteProtocol.priceLast);
        list.add(StockQuoteProtocol.priceHigh);
        list.add(StockQuoteProtocol.priceLow);
        list.add(StockQuoteProtocol.priceOpen);
        list.add(StockQuoteProtocol.volume);
        list.add(StockQuoteProtocol.amount);
        list.add(StockQuoteProtocol.netShare);
        list.add(StockQuoteProtocol.decimalNum);
        list.add(StockQuoteProtocol.prePrice);
        list.add(StockQuoteProtocol.preSettlementPrice);
        list.add(StockQuoteProtocol.tradeTimeArray);
        list.add(StockQuoteProtocol.stockLabel);
        return list;
    }


    /**
     * KCB fields read by applyTradeStatus: after-hours volume and amount, trade status and the two
     * limits.
     */
    private void addExtraFields(final ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.panHouVolume);
        list.add(StockQuoteProtocol.panHouAmount);
        list.add(StockQuoteProtocol.tradeStatus);
        list.add(StockQuoteProtocol.limitUpper);
        list.add(StockQuoteProtocol.limitLower);
    }


    /**
     * These two flags become volumeUnit and priceUnit in applyPriceData, defaulting to 0.
     */
    private void addIndexFields(final ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.cdrFlag);
        list.add(StockQuoteProtocol.kcFlag);
    }


    /**
     * A-share fields read by applyQuoteData; Level-2 quotes get ten depth levels except for plain
     * B codes, and all others five.
     */
    private void addStockFields(final ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.outsideVolume);
        list.add(StockQuoteProtocol.volumeRatio);
        list.add(StockQuoteProtocol.limitUpPrice);
        list.add(StockQuoteProtocol.limitDownPrice);
        list.add(StockQuoteProtocol.season);
        list.add(StockQuoteProtocol.netProfit);
        list.add(StockQuoteProtocol.totalSharesEx1);
        list.add(StockQuoteProtocol.stockStatus);
        list.add(StockQuoteProtocol.iopv);
        list.add(StockQuoteProtocol.avePrice);
        list.add(StockQuoteProtocol.preJiaQuan);
        list.add(StockQuoteProtocol.zgPrice);
        list.add(StockQuoteProtocol.nextUpPrice);
        list.add(StockQuoteProtocol.nextDownPrice);
        if (StockDetailUtil.isLevel2Quote(stock)) {
            if (StockMarketUtil.isPlainCodeB(stock.getStockCodeWithMarket())) {
                list.add(StockQuoteProtocol.reqAskBid5);
            } else {
                list.add(StockQuoteProtocol.reqAskBid10);
            }
        } else {
            list.add(StockQuoteProtocol.reqAskBid5);
        }
        list.add(StockQuoteProtocol.weiBuyPer);
        list.add(StockQuoteProtocol.allTradeStatus);
        list.add(StockQuoteProtocol.peTtmEx);
        list.add(StockQuoteProtocol.useDays);
        list.add(StockQuoteProtocol.millionProfit);
    }


    private static final String TAG = "PriceBoardFragment";


    /**
     * Commodity fields read by setBigDataVolume.
     */
    private void addBaseProtocols(ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.outsideVolume);
        list.add(StockQuoteProtocol.openInterest);
        list.add(StockQuoteProtocol.reqAskBid1);
    }


    /**
     * Overseas fields read by setBigDataLongV.
     */
    private void addQuoteProtocols(ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.totalShares);
        list.add(StockQuoteProtocol.totalSharesEx1);
        list.add(StockQuoteProtocol.upNum);
        list.add(StockQuoteProtocol.downNum);
        list.add(StockQuoteProtocol.midNum);
        list.add(StockQuoteProtocol.turnoverRatio);
    }


    /**
     * Release field list for requestSanBanRelease; SanBanReleaseData.parse reads them and
     * applyOcRelation reads fxVolume.
     */
    private SocketField<?, ?>[] buildProtocols() {
        ArrayList<SocketField<?, ?>> list = new ArrayList<>();

        list.add(StockQuoteProtocol.marketCode);
        list.add(StockQuoteProtocol.stockName);
        list.add(StockQuoteProtocol.decimalNum);
        list.add(StockQuoteProtocol.optCode);

        list.add(StockQuoteProtocol.fxStatus);
        list.add(StockQuoteProtocol.fxPriceZt);
        list.add(StockQuoteProtocol.fxDate);
        list.add(StockQuoteProtocol.xjStartDate);
        list.add(StockQuoteProtocol.xjEndDate);

        list.add(StockQuoteProtocol.xjPriceDown);
        list.add(StockQuoteProtocol.xjPriceUp);
        list.add(StockQuoteProtocol.xjVolumeDown);
        list.add(StockQuoteProtocol.xjVolumeUp);
        list.add(StockQuoteProtocol.offlineVolumeDown);
        list.add(StockQuoteProtocol.offlineVolumeUp);

        list.add(StockQuoteProtocol.fxVolume);
        list.add(StockQuoteProtocol.fxPriceDt);

        return list.toArray(new SocketField[list.size()]);
    }


    private void addExtraProtocol(ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.fxYyCode);
    }


    private void addOptionalProtocol(ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.highLowTime);
    }


    private void addBondProtocols(ArrayList<SocketField<?, ?>> list) {
        list.add(StockQuoteProtocol.ziQMount);
        list.add(StockQuoteProtocol.zgValue);
        list.add(StockQuoteProtocol.zgYjRate);
    }


    /**
     * Fills the common board fields from a StockQuoteProtocol field map: stocks that use
     * yesterday's settlement take it as the base price; a zero last price shows dashes for price
     * and change and leaves prevClose unchanged.
     */
    private void applyPriceData(TypedDataMap data) {
        short numDigits = data.get(StockQuoteProtocol.decimalNum).shortValue();
        boardData.decimalDigits2 = numDigits;
        boardData.volumeDigits2 = numDigits;
        long preClosePrice;
        // The settlement base is also shown in buyTwoText; other stocks use the previous close.
        if (stock.isUseYesterdaySettle()) {
            preClosePrice = data.get(StockQuoteProtocol.preSettlementPrice);
            boardData.buyTwoText = DataFormatter.formatPrice(preClosePrice, numDigits);
        }
        else {
            preClosePrice = data.get(StockQuoteProtocol.prePrice);
        }
        long price = data.get(StockQuoteProtocol.priceLast);
        if (price == 0) {
            boardData.sellFiveText = DataFormatter.SYMBOL_DASH;
            boardData.buyThreeText = DataFormatter.SYMBOL_DASH;
        } else {
            // The change is last minus base, formatted with the same digits.
            boardData.sellFiveText = DataFormatter.formatWithDecimal((price - preClosePrice), numDigits, numDigits);
            // prevClose stores the raw last price; fillRelatedBondFields treats 0 as no price yet.
            boardData.prevClose = price;
            boardData.buyThreeText = DataFormatter.formatWithDecimal(price, numDigits, numDigits);
        }
        boardData.buyOneText = DataFormatter.formatPrice(preClosePrice, numDigits);
        boardData.buyOneVolumeText = DataFormatter.formatRate(price, preClosePrice);
        long highPrice = data.get(StockQuoteProtocol.priceHigh);
        // minTime keeps the raw high and maxTime the raw low; sendBoardRequest sends them as raw
        // high and low.
        boardData.minTime = highPrice;
        // The long prices are narrowed to int before formatting.
        boardData.sellFourText = DataFormatter.formatWithDecimalZeroToDetch((int) highPrice, numDigits, numDigits);
        long lowPrice = data.get(StockQuoteProtocol.priceLow);
        boardData.maxTime = lowPrice;
        boardData.buyFiveText = DataFormatter.formatWithDecimalZeroToDetch((int) lowPrice, numDigits, numDigits);
        long openPrice = data.get(StockQuoteProtocol.priceOpen);
        boardData.buyFourText = DataFormatter.formatWithDecimalZeroToDetch((int) openPrice, numDigits, numDigits);
        long volume = data.get(StockQuoteProtocol.volume);
        boardData.buyThreeVolumeText = DataFormatter.formatVolume2Hand(volume, StockMarketUtil.isPlainCodeAType23(getStock().getStockCodeWithMarket(), getStock().getStockType()), DataFormatter.FormatType.FORMAT_VOLUMN);
        long amount = data.get(StockQuoteProtocol.amount);
        boardData.sellTwoVolumeText = DataFormatter.formatMoneyOuter(amount);
        long netShare = data.get(StockQuoteProtocol.netShare);
        // netShare arrives in units of 10,000 shares: 5000 becomes 50,000,000, stored as
        // totalVolume for drawDetailLayer.
        netShare *= 10000;
        boardData.totalVolume = netShare;
        boardData.buyOneAmountText = DataFormatter.calLiuZhi((int) price, (int) preClosePrice, numDigits, netShare);
        // Volume is multiplied by 100 unless the stock is a type23 plain A code, then compared
        // with the share count through calHands.
        boardData.sellFourVolumeText = DataFormatter.calHands(volume * (StockMarketUtil.isPlainCodeAType23(stock.getStockCodeWithMarket(), stock.getStockType()) ? 1 : 100), netShare);
        boardData.volumeUnit = data.getOrDefault(StockQuoteProtocol.cdrFlag, (short) 0);
        boardData.priceUnit = data.getOrDefault(StockQuoteProtocol.kcFlag, (short) 0);

        Short useDays = data.getOrDefault(StockQuoteProtocol.useDays, (short) 0);
        boardData.highPriceText = String.valueOf(useDays);
        Integer millionProfit = data.getOrDefault(StockQuoteProtocol.millionProfit, 0);
        // The per-million profit is formatted with three implied decimals, 0 when absent.
        boardData.lowPriceText = DataFormatter.formatWithDecimal(millionProfit, 3, 3);
    }


    /**
     * Dispatches the stock's tag string under broadcastTags, only for poll responses; the forward
     * flag is the push flag from the callers.
     */
    private void postStockEvent(Stock stock, String key, boolean forward) {
        if (forward) {
            return;
        }
        TypedDataMap tagData = new TypedDataMap();
        tagData.put(DataKeys.stockTags, key);
        tagData.put(DataKeys.stock, stock);

        TypedDataMap data = new TypedDataMap();
        data.put(DataKeys.broadcastTags, tagData);
        dispatchData(data);
    }


    /**
     * For OTC money funds only and only on poll responses: landscape mode posts event 501 with the
     * income type through EventPoster, portrait dispatches it under broadcastFundPriceBoard.
     */
    private void postFundEvent(Stock stock, int position, boolean forward) {
        if (forward) {
            return;
        }
        // 仅处理场外货币基金
        if (stock == null || !stock.isOtcMoneyFund())
            return;

        if (paused) {
            EventPoster.postData(501, position);
        } else {
            TypedDataMap tagData = new TypedDataMap();
            tagData.put(DataKeys.moneyFundIncomeType, position);
            tagData.put(DataKeys.stock, stock);

            TypedDataMap data = new TypedDataMap();
            data.put(DataKeys.broadcastFundPriceBoard, tagData);
            dispatchData(data);
        }
    }


    /**
     * Fills the A-share specific fields, reading decimalDigits2 that applyPriceData set just
     * before.
     */
    private void applyQuoteData(TypedDataMap data) {
        int numDigits = boardData.decimalDigits2;
        long preClosePrice;
        if (stock.isUseYesterdaySettle()) {
            preClosePrice = data.get(StockQuoteProtocol.preSettlementPrice);
        } else {
            preClosePrice = data.get(StockQuoteProtocol.prePrice);
        }
        long price = data.get(StockQuoteProtocol.priceLast);
        long volume = data.get(StockQuoteProtocol.volume);
        long outsideVolume = data.get(StockQuoteProtocol.outsideVolume);

        boardData.sellOneVolumeText = DataFormatter.formatVolumn(outsideVolume);
        // Inner volume is total minus outer volume.
        boardData.buyTwoVolumeText = DataFormatter.formatVolumn(volume - outsideVolume);
        long volumeRatio = data.get(StockQuoteProtocol.volumeRatio);
        // The volume ratio arrives with four implied decimals and is shown with two.
        boardData.highLimitText = DataFormatter.formatWithDecimal((int) volumeRatio, 4, 2);
        long limitUpPrice = data.get(StockQuoteProtocol.limitUpPrice);
        boardData.lowLimitText = DataFormatter.formatWithDecimal((int) limitUpPrice, numDigits, numDigits);
        long limitDownPrice = data.get(StockQuoteProtocol.limitDownPrice);
        boardData.averagePriceText = DataFormatter.formatWithDecimal((int) limitDownPrice, numDigits, numDigits);
        long nextUpPrice = data.get(StockQuoteProtocol.nextUpPrice);
        boardData.turnoverRateText = DataFormatter.formatWithDecimal((int) nextUpPrice, numDigits, numDigits);
        long nextDownPrice = data.get(StockQuoteProtocol.nextDownPrice);
        boardData.peRatioText = DataFormatter.formatWithDecimal((int) nextDownPrice, numDigits, numDigits);

        short season = data.get(StockQuoteProtocol.season);
        double netProfit = data.get(StockQuoteProtocol.netProfit);
        long allValue = data.get(StockQuoteProtocol.totalSharesEx1);
        boardData.sellFiveVolumeText = DataFormatter.formatBigData(allValue);
        // Total value and PE are derived from price, base, precision and share count by
        // DataFormatter.
        boardData.buyFiveVolumeText = DataFormatter.calZongshizhi((int) price, (int) preClosePrice, numDigits, allValue);
        boardData.sellOneAmountText = DataFormatter.calPEWithNet((int) price, (int) preClosePrice, numDigits, allValue, netProfit, season);
        StockStatus stockStatus = data.get(StockQuoteProtocol.stockStatus);
        // Any status other than NORMAL, including a missing one, sets isRightAdjusted.
        boardData.isRightAdjusted = !StockStatus.NORMAL.equals(stockStatus);

        long iopv = data.get(StockQuoteProtocol.iopv);
        boardData.lastPrice = iopv;
        boardData.sellThreeText = DataFormatter.formatWithDecimal((int) iopv, numDigits, numDigits);

        long avePrice = data.get(StockQuoteProtocol.avePrice);
        boardData.tradeAmountText = DataFormatter.formatPrice(avePrice, numDigits);
        long preJiaQuan = data.get(StockQuoteProtocol.preJiaQuan);
        boardData.tradeVolumeText = DataFormatter.formatPrice(preJiaQuan, numDigits);

        Integer zgprice = data.get(StockQuoteProtocol.zgPrice);
        // A zero or missing conversion price leaves coverRatioText unchanged.
        if (zgprice != null && zgprice != 0) {
            boardData.coverRatioText = DataFormatter.formatPrice(zgprice, numDigits);
        }
    }


    /**
     * Fills the KCB after-hours and limit fields and toggles the after-hours area from the trade
     * status: 10 to 12 shows it and sets isDelisted, below 10 hides it and clears isDelisted, and
     * values above 12 leave both as they are.
     */
    private void applyTradeStatus(TypedDataMap data) {
        short numDigits = data.get(StockQuoteProtocol.decimalNum).shortValue();
        Long panHouVolume = data.get(StockQuoteProtocol.panHouVolume);
        Long panHouAmount = data.get(StockQuoteProtocol.panHouAmount);
        if (panHouVolume != null && getStock() != null) {
            boardData.noteText = DataFormatter.formatVolume2Hand(panHouVolume, true, DataFormatter.FormatType.FORMAT_VOLUMN);
        }

        if (panHouAmount != null) {
            // 盘后成交金额
            boardData.tagText = DataFormatter.formatMoneyOuter(panHouAmount);
        }

        Integer limitUpper = data.getOrDefault(StockQuoteProtocol.limitUpper, 0);
        // Limits default to 0 and are formatted with the quote's own digits; sendBoardRequest
        // sends these texts.
        boardData.delistDateText = DataFormatter.formatWithDecimal(limitUpper, numDigits, numDigits);
        Integer limitLower = data.getOrDefault(StockQuoteProtocol.limitLower, 0);
        boardData.exchangeText = DataFormatter.formatWithDecimal(limitLower, numDigits, numDigits);

        Short cTradeStatus = data.getOrDefault(StockQuoteProtocol.tradeStatus, (short) 0);
        Logger3.log(TAG, "cTradeStatus:" + cTradeStatus);
        boardData.statusCode = cTradeStatus;

        // In landscape or before the view exists only the data fields are updated.
        if (paused || contentView == null) {
            return;
        }
        // The visibility is read on the callback thread and changed later on the UI thread, so the
        // flag is set now while the view changes afterwards.
        if (cTradeStatus >= 10 && cTradeStatus <= 12 && contentView.getVisibility() == View.GONE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (contentView != null) {
                        contentView.setVisibility(View.VISIBLE);
                    }
                }
            });
            boardData.isDelisted = true;
            Logger3.log(TAG, "change PanHouArea visibility: VISIBLE");
        }
        if (cTradeStatus < 10 && contentView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (contentView != null) {
                        contentView.setVisibility(View.GONE);
                    }
                }
            });
            boardData.isDelisted = false;
            Logger3.log(TAG, "change PanHouArea visibility: GONE");
        }
    }


    /**
     * Builds the release relation from a release response: parses the details for the setPeriod
     * dialog, creates an OCRelation with offerType "type_fx" and the issued volume, then posts
     * judgeAmendArea2 so the relation is appended as a tab. Each loop response creates a fresh
     * relation.
     */
    private void applyOcRelation(TypedDataMap data) {
        boardData.isCalled = true;
        detailBean = new SanBanReleaseData();
        detailBean.parse(data);
        long releaseVolume = data.get(StockQuoteProtocol.fxVolume); //发行股数
        ocRelation = new XinSanBanConfig.OCRelation();
        ocRelation.offerType = "type_fx";
        // A positive volume is formatted with the "股" suffix; zero or less shows a dash.
        ocRelation.releaseVolume = releaseVolume > 0 ? DataFormatter.formatVolumn(releaseVolume) + "股" : DataFormatter.SYMBOL_DASH;
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                judgeAmendArea2();
            }
        });
    }


    /**
     * Money-flow fields default to 0; the two rates arrive with four implied decimals and are
     * shown with two.
     */
    private void applyMoneyFlowData(TypedDataMap data) {
        if (data == null)
            return;

        long coverAmount = data.getOrDefault(StockQuoteProtocol.ziQMount, 0L);
        boardData.coverPriceText = DataFormatter.formatMoneyOuter(coverAmount);

        Integer coverVolume = data.getOrDefault(StockQuoteProtocol.zgValue, 0);
        boardData.coverVolumeText = DataFormatter.formatWithDecimal(coverVolume, 4, 2);
        Integer buyRate = data.getOrDefault(StockQuoteProtocol.zgYjRate, 0);
        boardData.coverAmountText = DataFormatter.formatWithDecimal(buyRate, 4, 2);
    }


    /**
     * Copies this stock's own latest price and previous close into the slot pair of its own
     * relation type, next to the values the related requests fill; types 5 and 6 also copy the
     * configured ratio.
     */
    private void fillRelatedBondFields() {
        String left = boardData.buyThreeText;
        String right = boardData.buyOneText;
        // Until a last price arrives prevClose is 0, and the previous close text is shown in the
        // latest-price slot instead.
        if (boardData.prevClose == 0) {
            //价格为0，则默认为前收盘
            left = boardData.buyOneText;
        }
        if (relatedBond == null) {
            return;
        }
        switch (relatedBond.type) {
            case 1:
                boardData.settlePriceText = left;
                boardData.settleVolumeText = right;
                break;
            case 2:
                boardData.ratioPriceText = left;
                boardData.ratioVolumeText = right;
                break;
            case 3:
                boardData.strikePriceText = left;
                boardData.strikeVolumeText = right;
                break;
            case 4:
                boardData.exercisePriceText = left;
                boardData.exerciseRatioText = right;
                break;
            case 5:
                boardData.conversionPriceText = left;
                boardData.conversionRatioText = right;
                boardData.conversionVolumeText = relatedBond.chgRatio;
                break;
            case 6:
                boardData.strikeBasePriceText = left;
                boardData.conversionText = right;
                boardData.conversionValueText = relatedBond.chgRatio;
                break;
            case 7:
                boardData.sectorText = left;
                boardData.industryText = right;
                break;
            default:
                break;
        }
    }


    //成交量
    private void setBigDataVolume(TypedDataMap bigData) {
        //进行赋值和单位添加
        long volumSell = bigData.get(StockQuoteProtocol.volume).longValue();
        // Outer volume as delivered; inner volume is total volume minus it, both formatted by
        // formatVolumn.
        long volumBuy = bigData.get(StockQuoteProtocol.outsideVolume).longValue();
        boardData.outerVolumeText = DataFormatter.formatVolumn(volumBuy);
        long volumBuySub = volumSell - volumBuy;
        boardData.innerVolumeText = DataFormatter.formatVolumn(volumBuySub);
        //持仓量
        long Position = bigData.get(StockQuoteProtocol.openInterest).longValue();

        // Open interest is shown with the same volume formatter.
        boardData.buyFourAmountText = DataFormatter.formatVolumn(Position);
    }


    /**
     * 总股本、总市值、涨跌平家数、换手率
     */
    private void setBigDataLongV(TypedDataMap bigData) {

        // Fills overseas fields: share counts, total value, advance/decline counts and turnover,
        // using decimalDigits2 set by applyPriceData.
        int decimal = boardData.decimalDigits2;
        //进行总市值赋值
        long preClose;
        if (stock.isUseYesterdaySettle()) {
            preClose = bigData.get(StockQuoteProtocol.preSettlementPrice).longValue();
        } else {
            preClose = bigData.get(StockQuoteProtocol.prePrice).longValue();
        }
        long currentPrice = bigData.get(StockQuoteProtocol.priceLast).longValue();
        long val = bigData.get(StockQuoteProtocol.totalShares).longValue();
        boardData.totalSharesText = DataFormatter.formatBigData(val);

        long valu = bigData.get(StockQuoteProtocol.totalSharesEx1).longValue();
        // boardData.totalValueText is also written by initQuoteData from the total value field, so
        // whichever of the two methods runs last decides the shown market value.
        boardData.totalValueText = DataFormatter.calZongshizhi((int) currentPrice, (int) preClose, decimal, valu);

        int totalUpCount = bigData.get(StockQuoteProtocol.upNum).intValue();
        int totalDownCount = bigData.get(StockQuoteProtocol.downNum).intValue();
        int flatUpCount = bigData.get(StockQuoteProtocol.midNum).intValue();
        // All three counts being zero shows dashes rather than "0".
        if (totalUpCount == 0 && totalDownCount == 0 && flatUpCount == 0) {
            //涨跌平家数
            boardData.downCountText = DataFormatter.SYMBOL_DASH;
            boardData.upCountText = DataFormatter.SYMBOL_DASH;
            boardData.flatCountText = DataFormatter.SYMBOL_DASH;
        } else {
            boardData.downCountText = totalDownCount + "";
            boardData.upCountText = totalUpCount + "";
            boardData.flatCountText = flatUpCount + "";
        }

        //换手率
        int shourate = bigData.get(StockQuoteProtocol.turnoverRatio).intValue();
        // Turnover arrives with two implied decimals; "%" is appended only when positive, so zero
        // shows without it.
        String shourateText = DataFormatter.formatPrice(shourate, 2);
        if (shourate > 0) {
            shourateText = shourateText + "%";
        }
        boardData.turnoverRateText = shourateText;

    }


    /**
     * Base depth-protocol field list read by initQuoteData.
     */
    private ArrayList<SocketField<?, ?>> getNeedParams() {
        ArrayList<SocketField<?, ?>> arr = new ArrayList<SocketField<?, ?>>();
        arr.add(DepthQuoteProtocol.preClosePrice);
        arr.add(DepthQuoteProtocol.preSettlementPrice);
        arr.add(DepthQuoteProtocol.priceScale);
        arr.add(DepthQuoteProtocol.displayDecimal);
        arr.add(DepthQuoteProtocol.lastPrice);
        arr.add(DepthQuoteProtocol.openPrice);
        arr.add(DepthQuoteProtocol.highPrice);
        arr.add(DepthQuoteProtocol.lowPrice);
        arr.add(DepthQuoteProtocol.volume);
        arr.add(DepthQuoteProtocol.amount);
        arr.add(DepthQuoteProtocol.totalValue);
        arr.add(DepthQuoteProtocol.pe);
        arr.add(DepthQuoteProtocol.pb);
        arr.add(DepthQuoteProtocol.tradeStatus);
        arr.add(DepthQuoteProtocol.timezoneId);
        arr.add(DepthQuoteProtocol.quoteDataTime);
        arr.add(DepthQuoteProtocol.tradeFlag);
        return arr;
    }


    /**
     * US fields read by applyQuoteData2: share counts, trade flag, pre- and post-market trades and
     * 52-week range.
     */
    private void addBServiceParams(ArrayList<SocketField<?, ?>> arr) {
        arr.add(DepthQuoteProtocol.totalShare);
        arr.add(DepthQuoteProtocol.hkShare);
        arr.add(DepthQuoteProtocol.tradeFlag);
        arr.add(DepthQuoteProtocol.preTradeTime);
        arr.add(DepthQuoteProtocol.preTradePrice);
        arr.add(DepthQuoteProtocol.preTradeVolume);
        arr.add(DepthQuoteProtocol.preTradeClose);
        arr.add(DepthQuoteProtocol.postTradePrice);
        arr.add(DepthQuoteProtocol.postTradeVolume);
        arr.add(DepthQuoteProtocol.postTradeTime);
        arr.add(DepthQuoteProtocol.lowPrice52Weeks);
        arr.add(DepthQuoteProtocol.highPrice52Weeks);
    }


    /**
     * Hong Kong fields read by applyExtendedData: shares, value, rights issue and product type,
     * plus warrant/CBBC fields by code kind.
     */
    private void addMarketParams(ArrayList<SocketField<?, ?>> arr) {
        arr.add(DepthQuoteProtocol.hkShare);
        arr.add(DepthQuoteProtocol.hkValue);
        arr.add(DepthQuoteProtocol.rightsIssuePrice);
        arr.add(DepthQuoteProtocol.lastTradingDay);
        arr.add(DepthQuoteProtocol.productType);
        // The checks are exclusive and the first match wins, so a stock satisfying both only gets
        // the extended fields. Both field sets share the precision and premium fields.
        if (StockMarketUtil.needsExtendedQuoteFields(stock.getStockCodeWithMarket(), stock.getStockType())) {
            arr.add(DepthQuoteProtocol.underlyingPriceDigits);
            arr.add(DepthQuoteProtocol.premium);
        } else if (StockMarketUtil.needsAlternateQuoteFields(stock.getStockCodeWithMarket(), stock.getStockType())) {
            arr.add(DepthQuoteProtocol.underlyingPriceDigits);
            arr.add(DepthQuoteProtocol.callLevel);
            arr.add(DepthQuoteProtocol.impliedVolatility);
            arr.add(DepthQuoteProtocol.effectiveLeverageRatio);
            arr.add(DepthQuoteProtocol.premium);
            arr.add(DepthQuoteProtocol.outStandingRatio);
            arr.add(DepthQuoteProtocol.rawDelta);
            arr.add(DepthQuoteProtocol.underlyingDisplayDigits);
            arr.add(DepthQuoteProtocol.underlyingStockName);
            arr.add(DepthQuoteProtocol.underlyingStockId);
            arr.add(DepthQuoteProtocol.underlyingStockPrice);
            arr.add(DepthQuoteProtocol.underlyingStockClose);
        }
    }


    /**
     * Fields for stocks outside the US and Hong Kong, read by applyQuoteExtras.
     */
    private void addMoreParams(ArrayList<SocketField<?, ?>> arr) {
        arr.add(DepthQuoteProtocol.bid1Price);
        arr.add(DepthQuoteProtocol.openInterest);
        arr.add(DepthQuoteProtocol.ask1Price);
        arr.add(DepthQuoteProtocol.bid1Volume);
        arr.add(DepthQuoteProtocol.limitUpPrice);
        arr.add(DepthQuoteProtocol.limitDownPrice);
        arr.add(DepthQuoteProtocol.avgPrice);
        arr.add(DepthQuoteProtocol.totalShare);
        arr.add(DepthQuoteProtocol.hkShare);
        arr.add(DepthQuoteProtocol.hkValue);
        arr.add(DepthQuoteProtocol.curVolume);
        arr.add(DepthQuoteProtocol.outsideVolume);
        arr.add(DepthQuoteProtocol.curOpenInterest);
        arr.add(DepthQuoteProtocol.settlementPrice);
        arr.add(DepthQuoteProtocol.blockStocks);
        arr.add(DepthQuoteProtocol.blockUpStocks);
        arr.add(DepthQuoteProtocol.blockDownStocks);
        arr.add(DepthQuoteProtocol.priceOfLastTrade);
        arr.add(DepthQuoteProtocol.highPrice52Weeks);
        arr.add(DepthQuoteProtocol.lowPrice52Weeks);
        arr.add(DepthQuoteProtocol.currencyCode);
    }


    /**
     * 填充数据
     *
     * @param dataMap 请求得到的数据
     */
    private void initQuoteData(TypedDataMap dataMap) {
        // Fills the common fields from a depth-protocol field map: priceScale is the price
        // precision and displayDecimal the shown digits, stored in decimalDigits2 and
        // volumeDigits2 for the market-specific methods that follow.
        short precise = dataMap.get(DepthQuoteProtocol.priceScale).shortValue();
        short decimal = dataMap.get(DepthQuoteProtocol.displayDecimal).shortValue();
        boardData.decimalDigits2 = precise;
        boardData.volumeDigits2 = decimal;

        long yesterDayClose;
        // Settlement-based stocks use yesterday's settlement as base and also show it in
        // buyTwoText.
        if (stock.isUseYesterdaySettle()) {
            yesterDayClose = dataMap.get(DepthQuoteProtocol.preSettlementPrice).longValue();
            boardData.buyTwoText = DataFormatter.formatOuterPrice(yesterDayClose, precise, decimal);
        } else {
            yesterDayClose = dataMap.get(DepthQuoteProtocol.preClosePrice).longValue();
        }

        boardData.buyOneText = DataFormatter.formatOuterPrice(yesterDayClose, precise, decimal);

        long currentPirce = dataMap.get(DepthQuoteProtocol.lastPrice).longValue();
        boardData.prevClose = currentPirce;
        boardData.buyThreeText = DataFormatter.formatOuterPrice(currentPirce, precise, decimal, stock.isWaiHui());
        String chengfu;
        // Forex uses its own delta formatter; others format the delta with the precision and then
        // round to the display digits.
        if (stock.isWaiHui()) {
            chengfu = DataFormatter.formatDeltaWaihui((int) currentPirce, (int) yesterDayClose, precise, decimal);
        } else {
            chengfu = DataFormatter.formatDelta((int) currentPirce, (int) yesterDayClose, precise, stock.isWaiHui());
            chengfu = DataFormatter.formatBigDecimal(chengfu, decimal);
        }
        boardData.sellFiveText = chengfu;

        String zhangfu = DataFormatter.formatRate(currentPirce, yesterDayClose);
        boardData.buyOneVolumeText = zhangfu;
        long openPrice = dataMap.get(DepthQuoteProtocol.openPrice).longValue();
        boardData.buyFourText = DataFormatter.formatOuterPrice(openPrice, precise, decimal, stock.isWaiHui());
        long highPrice = dataMap.get(DepthQuoteProtocol.highPrice).longValue();
        boardData.minTime = highPrice;
        boardData.sellFourText = DataFormatter.formatOuterPrice(highPrice, precise, decimal, stock.isWaiHui());
        long lowPrice = dataMap.get(DepthQuoteProtocol.lowPrice).longValue();
        boardData.maxTime = lowPrice;
        boardData.buyFiveText = DataFormatter.formatOuterPrice(lowPrice, precise, decimal, stock.isWaiHui());
        long volume = dataMap.get(DepthQuoteProtocol.volume).longValue();
        String hushu = DataFormatter.formatVolume2Hand(volume, false, DataFormatter.FormatType.FORMAT_VOLUMN);
        boardData.buyThreeVolumeText = hushu;
        long amount = dataMap.get(DepthQuoteProtocol.amount).longValue();
        boardData.sellTwoVolumeText = DataFormatter.formatMoneyOuter(amount);
        long total = dataMap.get(DepthQuoteProtocol.totalValue).longValue();
        boardData.totalValueText = DataFormatter.FormatLiuTongShiZhi(total);
        long peRatio = dataMap.get(DepthQuoteProtocol.pe).intValue();
        long pbRatio = dataMap.get(DepthQuoteProtocol.pb).intValue();
        boardData.sellOneAmountText = DataFormatter.formatWithDecimal(peRatio, 3, 2);
        boardData.buyTwoAmountText = DataFormatter.formatWithDecimal(pbRatio, 3, 2);
        TradeStatus halt = dataMap.get(DepthQuoteProtocol.tradeStatus);

        // HALT and TING_PAI set isRightAdjusted; any other status clears it.
        boardData.isRightAdjusted = (halt == TradeStatus.HALT || halt == TradeStatus.TING_PAI);
        //振幅
        if (yesterDayClose != 0) {
            boardData.sellFiveAmountText = DataFormatter
                    .formatMoney(((highPrice - lowPrice) * 1.0 / yesterDayClose * 100) + "", 2) + "%";
        }
        // A missing time zone id defaults to "Asia/Shanghai"; setTimeRange and setDisplayType pass
        // it on.
        boardData.timeZoneId = dataMap.getOrDefault(DepthQuoteProtocol.timezoneId, "Asia/Shanghai");
        boardData.closeTime = dataMap.get(DepthQuoteProtocol.quoteDataTime).intValue();
        Logger3.debug("PriceBoardFragment",
                "P5512$GMTOFFSET = " + boardData.timeZoneId + "$iQuoteDataTime = " + boardData.closeTime);
    }


    private PriceBoardLayer mainLayer;


    /**
     * Fills US fields: turnover on total shares, 52-week range and the pre/post-market block, then
     * shows or hides the secondary board depending on whether there is extended-hours data.
     */
    private void applyQuoteData2(final TypedDataMap data) {
        int priceDigits = boardData.decimalDigits2;

        int displayDigits = boardData.volumeDigits2;

        //流通股本
        long totalShare = data.get(DepthQuoteProtocol.totalShare);
        boardData.shareCount = totalShare;

        //换手率
        long volume = data.get(DepthQuoteProtocol.volume);
        // Turnover: volume 2,000,000 over 100,000,000 shares gives "2.00%".
        boardData.sellFourVolumeText = formatPercent(volume, "0.00", totalShare * 1.0f);

        //52周最低
        long lowPrice = data.get(DepthQuoteProtocol.lowPrice52Weeks);

        // 52周最高
        long highPrice = data.get(DepthQuoteProtocol.highPrice52Weeks);

        boardData.peRatioText = DataFormatter.formatOuterPrice(lowPrice, priceDigits, displayDigits);
        boardData.floatValueText = DataFormatter.formatOuterPrice(highPrice, priceDigits, displayDigits);

        //盘前盘后
        final TradeFlag tradeFlag = data.get(DepthQuoteProtocol.tradeFlag);
        final Long preTradeVolume = data.get(DepthQuoteProtocol.preTradeVolume);
        // Without a pre-market volume the method returns before the board visibility update below.
        if (preTradeVolume == null)
            return;
        if (tradeFlag == TradeFlag.Trading || tradeFlag == TradeFlag.BeforeTrading) {

            // During or before regular trading, PRE is shown only when a pre-market volume exists.
            boolean needData = preTradeVolume != 0;
            if (!needData) {
                //盘前无数据
                boardData.displayType = PriceBoardData.DisplayType.NON;
            } else {
                //有盘前数据
                boardData.displayType = PriceBoardData.DisplayType.PRE;
                // 盘前成交时间
                long preTradeTime = data.get(DepthQuoteProtocol.preTradeTime);
                // 盘前成交价
                long preTradePrice = data.get(DepthQuoteProtocol.preTradePrice);
                // 昨收
                long preTradeClose = data.get(DepthQuoteProtocol.preTradeClose);

                try {
                    Date date = timeFormat.parse(preTradeTime + "");
                    calendar.setTime(date);
                    String hourStr = calendar.get(Calendar.HOUR_OF_DAY) + "";
                    String minuteStr = calendar.get(Calendar.MINUTE) + "";

                    // Single-digit hours and minutes are zero padded, so 9:05 becomes "09:05".
                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        hourStr = "0" + hourStr;
                    }

                    if (calendar.get(Calendar.MINUTE) < 10) {
                        minuteStr = "0" + minuteStr;
                    }

                    boardData.extendedTime = hourStr + ":" + minuteStr;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                boardData.extendedPrice = DataFormatter.formatOuterPrice(preTradePrice, priceDigits, displayDigits);
                // Pre-market change and rate are measured against the pre-market close field.
                boardData.extendedChange = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(preTradePrice, preTradeClose, priceDigits), displayDigits);
                boardData.extendedChangeRate = DataFormatter.formatRate(preTradePrice, preTradeClose);
            }
        } else if (tradeFlag == TradeFlag.AfterTrading || tradeFlag == TradeFlag.Finished) {

            //盘后成交数量
            long postTradeVolume = data.get(DepthQuoteProtocol.postTradeVolume);

            // After trading, POST is shown when either session has volume; with no post volume the
            // price fields show dashes while the time is still set.
            boolean needData = postTradeVolume != 0 || preTradeVolume != 0;
            if (!needData) {
                boardData.displayType = PriceBoardData.DisplayType.NON;
            } else {
                boardData.displayType = PriceBoardData.DisplayType.POST;
                // 盘后成交时间
                long postTradeTime = data.get(DepthQuoteProtocol.postTradeTime);
                // 盘后成交价
                long postTradePrice = data.get(DepthQuoteProtocol.postTradePrice);

                try {
                    Date date = timeFormat.parse(postTradeTime + "");
                    calendar.setTime(date);
                    String hourStr = calendar.get(Calendar.HOUR_OF_DAY) + "";
                    String minuteStr = calendar.get(Calendar.MINUTE) + "";

                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        hourStr = "0" + hourStr;
                    }

                    if (calendar.get(Calendar.MINUTE) < 10) {
                        minuteStr = "0" + minuteStr;
                    }

                    boardData.extendedTime = hourStr + ":" + minuteStr;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (postTradeVolume != 0) {
                    //盘后有数据
                    long closePrice = data.get(DepthQuoteProtocol.lastPrice);
                    boardData.extendedPrice = DataFormatter.formatOuterPrice(postTradePrice, priceDigits, displayDigits);
                    // Post-market change and rate are measured against the regular last price.
                    boardData.extendedChange = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(postTradePrice, closePrice, priceDigits), displayDigits);
                    boardData.extendedChangeRate = DataFormatter.formatRate(postTradePrice, closePrice);
                } else {
                    //盘后无数据
                    boardData.extendedPrice = DataFormatter.SYMBOL_DASH;
                    boardData.extendedChange = DataFormatter.SYMBOL_DASH;
                    boardData.extendedChangeRate = DataFormatter.SYMBOL_DASH;
                }
            }
        }
        // 暂停则不做更新
        if (paused) {
            return;
        }
        // The first extended-hours data shows the secondary board with a new boardLayer and sets
        // isLoaded, so refresh redraws it from then on.
        if (boardData.displayType != PriceBoardData.DisplayType.NON && amendBoard.getVisibility() == View.GONE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    amendBoard.setVisibility(View.VISIBLE);
                }
            });
            boardLayer = new PriceBoardLayer();
            boardLayer.setListener(PriceBoardFragment.this);
            boardLayer.setStock(stock);
            boardLayer.setPriceBoard(boardData);

            boardData.isLoaded = true;
        }
        // Losing the data hides the board again and clears isLoaded, which stops the refresh
        // redraws.
        if (boardData.displayType == PriceBoardData.DisplayType.NON && amendBoard.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    amendBoard.setVisibility(View.GONE);
                }
            });
            boardData.isLoaded = false;
        }
    }


    /**
     * Fills Hong Kong fields: turnover on Hong Kong shares, market value, rights issue details,
     * and the premium, warrant or CBBC and underlying fields; everything from the premium onward
     * is skipped when the premium is missing.
     */
    private void applyExtendedData(final TypedDataMap data) {
        int priceDigits = boardData.decimalDigits2;
        int displayDigits = boardData.volumeDigits2;

        long hkShare = data.get(DepthQuoteProtocol.hkShare);
        boardData.shareCount = hkShare;

        long volume = data.get(DepthQuoteProtocol.volume);
        // Turnover is volume over Hong Kong shares, for example 500,000 over 50,000,000 gives
        // "1.00%".
        boardData.sellFourVolumeText = formatPercent(volume, "0.00", hkShare * 1.0f);

        long hkValue = data.get(DepthQuoteProtocol.hkValue);
        boardData.totalValueText = DataFormatter.FormatLiuTongShiZhi(hkValue);

        //供股
        ProductType productType = data.getOrDefault(DepthQuoteProtocol.productType, ProductType.OTHER);
        boardData.hasRightsIssue = (productType == ProductType.RIGHTS);

        if (boardData.hasRightsIssue) {
            // 供股认购价
            long rigthsPrice = data.getOrDefault(DepthQuoteProtocol.rightsIssuePrice, 0L);
            // 供股最后交易日
            long lastTradingDay = data.getOrDefault(DepthQuoteProtocol.lastTradingDay, 0L);

            boardData.rightsPriceText = DataFormatter.formatOuterPrice(rigthsPrice, priceDigits, displayDigits);
            // A last trading day of 0 leaves the previous text in place.
            if (lastTradingDay != 0) {
                boardData.lastTradeDateText = lastTradingDay + "";
            }
        }

        //溢价率
        Integer premium = data.get(DepthQuoteProtocol.premium);

        if (premium == null) {
            return;
        }
        boardData.outerVolumeText = DataFormatter.formatWithDecimal(premium, 2, 2) + "%";
        //流通股比例,杠杆比例,转股价
        if (StockMarketUtil.isHkCbbc(stock.getStockCodeWithMarket(), stock.getStockType())) {
            //流通股比例
            Integer outStandingRatio = data.get(DepthQuoteProtocol.outStandingRatio);
            boardData.streetRatioText = DataFormatter.formatWithDecimal(outStandingRatio, 2, 2) + "%";

            //转股价
            long callLevel = data.get(DepthQuoteProtocol.callLevel);
            byte underlyingPriceDigits = data.get(DepthQuoteProtocol.underlyingPriceDigits);
            byte underlyingDisplayDigits = data.get(DepthQuoteProtocol.underlyingDisplayDigits);
            boardData.recoveryPriceText = DataFormatter.formatOuterPrice(callLevel, underlyingPriceDigits, underlyingDisplayDigits);

            //转换比率
            long underlyingStockPrice = data.get(DepthQuoteProtocol.underlyingStockPrice);

            // The distance is the rate between the underlying price and the call level.
            boardData.recoveryDistanceText = DataFormatter.formatRate(underlyingStockPrice, callLevel);
        } else if (StockMarketUtil.isHkWarrant(stock.getStockCodeWithMarket(), stock.getStockType())) {
            //杠杆比例(实际)
            Integer effectiveLeverageRatio = data.get(DepthQuoteProtocol.effectiveLeverageRatio);
            boardData.effectiveLeverageText = DataFormatter.formatWithDecimal(effectiveLeverageRatio, 2, 2);

            //实际delta
            Integer rawDelta = data.get(DepthQuoteProtocol.rawDelta);
            boardData.hedgeValueText = DataFormatter.formatWithDecimal(rawDelta, 3, 3);

            //实际引伸波幅
            Integer impliedVolatility = data.get(DepthQuoteProtocol.impliedVolatility);
            boardData.impliedVolatilityText = DataFormatter.formatWithDecimal(impliedVolatility, 3, 3);
        }
        // onHide builds a Stock from bondNameText and bondCodeText, so these fields drive opening
        // the underlying from the board.
        if (StockMarketUtil.isHkCbbc(stock.getStockCodeWithMarket(), stock.getStockType()) ||
                StockMarketUtil.isHkWarrant(stock.getStockCodeWithMarket(), stock.getStockType())) {
            //标的股
            byte underlyingPriceDigits = data.get(DepthQuoteProtocol.underlyingPriceDigits);
            byte underlyingDisplayDigits = data.get(DepthQuoteProtocol.underlyingDisplayDigits);
            boardData.bondCodeText = data.get(DepthQuoteProtocol.underlyingStockName);
            boardData.bondNameText = data.get(DepthQuoteProtocol.underlyingStockId);
            // 标的股当前价
            long underlyingPrice = data.get(DepthQuoteProtocol.underlyingStockPrice);
            boardData.issuerText = DataFormatter.formatOuterPrice(underlyingPrice, underlyingPriceDigits, underlyingDisplayDigits);
            // 标的股前收
            long underlyingStockClose = data.get(DepthQuoteProtocol.underlyingStockClose);
            boardData.listingDateText = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(underlyingPrice, underlyingStockClose, underlyingPriceDigits), underlyingDisplayDigits);
            boardData.maturityDateText = DataFormatter.formatRate(underlyingPrice, underlyingStockClose);
        }
    }


    /**
     * Fills fields for stocks outside the US and Hong Kong: raw outer/inner volumes, open
     * interest, settlement, forex spread, advance/decline counts, turnover, last-trade price and
     * 52-week range, then asks for the currency's exchange rate.
     */
    private void applyQuoteExtras(final TypedDataMap data) {
        int priceDigits = boardData.decimalDigits2;
        int displayDigits = boardData.volumeDigits2;

        long outVolume = data.get(DepthQuoteProtocol.outsideVolume);
        long volume = data.get(DepthQuoteProtocol.volume);
        boardData.outerVolumeText = String.valueOf(outVolume);
        boardData.innerVolumeText = String.valueOf(volume - outVolume);

        //持仓
        long holdingVolume = data.get(DepthQuoteProtocol.openInterest);
        //当日增仓
        long holdingIncreaseVolume = data.get(DepthQuoteProtocol.curOpenInterest);

        //结算价
        long settlementPrice = data.get(DepthQuoteProtocol.settlementPrice);
        // The daily increase is formatted from its absolute value with "-" added back, so -1500
        // shows as "-" plus the formatted 1500.
        boardData.sellThreeAmountText = DataFormatter.formatVolumn(Math.abs(holdingIncreaseVolume));
        if (holdingIncreaseVolume < 0) {
            boardData.sellThreeAmountText = "-" + boardData.sellThreeAmountText;
        }
        boardData.buyFourAmountText = DataFormatter.formatVolumn(holdingVolume);
        boardData.sellFourAmountText = DataFormatter.formatOuterPrice(settlementPrice, priceDigits, displayDigits, stock.isWaiHui());

        if (stock.isWaiHui()) {
            TypedDataMap askBid1Array = data.get(DepthQuoteProtocol.askBid1Array);

            long askPrice1 = askBid1Array.get(DepthQuoteProtocol.ask1Price);
            long bidPrice1 = askBid1Array.get(DepthQuoteProtocol.bid1Price);
            // The forex spread in points is (ask - bid) * 10000 / 10^digits, truncated: ask 71234,
            // bid 71220 at 4 digits give 14.
            boardData.buyFiveAmountText = (long) ((askPrice1 - bidPrice1) * 10000L / Math.pow(10, priceDigits)) + "";
        }

        Integer blockStocks = data.get(DepthQuoteProtocol.blockStocks);
        Integer blockUpStocks = data.get(DepthQuoteProtocol.blockUpStocks);
        Integer blockDownStocks = data.get(DepthQuoteProtocol.blockDownStocks);

        if (blockUpStocks != null && blockDownStocks != null && blockStocks != null) {
            // A block total of 0 shows dashes; otherwise flat = total - up - down, so 50, 30 and
            // 15 give 5.
            if (blockStocks == 0) {
                boardData.upCountText = DataFormatter.SYMBOL_DASH;
                boardData.downCountText = DataFormatter.SYMBOL_DASH;
                boardData.flatCountText = DataFormatter.SYMBOL_DASH;
            } else {
                boardData.upCountText = blockUpStocks + "";
                boardData.downCountText = blockDownStocks + "";
                boardData.flatCountText = (blockStocks - blockUpStocks - blockDownStocks) + "";
            }
        }

        long stockCount = data.get(DepthQuoteProtocol.totalShare);
        long hkStockCount = data.get(DepthQuoteProtocol.hkShare);
        //换手率是否是港股通口径
        float floatStockCount = 0;
        // Hong Kong stocks use Hong Kong shares for turnover and shareCount, others total shares.
        if (StockMarketUtil.isHkStock(stock.getStockCodeWithMarket())) {
            floatStockCount = hkStockCount * 1.0f;
            boardData.shareCount = hkStockCount;
        } else {
            boardData.shareCount = stockCount;
            floatStockCount = stockCount * 1.0f;
        }
        boardData.sellFourVolumeText = formatPercent(volume, "0.00", floatStockCount);

        long hkValue = data.get(DepthQuoteProtocol.hkValue);
        boardData.totalValueText = DataFormatter.FormatLiuTongShiZhi(hkValue);

        long currentPrice = data.getOrDefault(DepthQuoteProtocol.priceOfLastTrade, 0L);
        boardData.lastTradePrice = DataFormatter.formatOuterPrice(currentPrice, priceDigits, displayDigits);

        // 52周最高
        long highPrice = data.getOrDefault(DepthQuoteProtocol.highPrice52Weeks, 0L);
        //52周最低
        long lowPrice = data.getOrDefault(DepthQuoteProtocol.lowPrice52Weeks, 0L);

        boardData.peRatioText = DataFormatter.formatOuterPrice(lowPrice, priceDigits, displayDigits);
        boardData.floatValueText = DataFormatter.formatOuterPrice(highPrice, priceDigits, displayDigits);

        String currencyCode = data.get(DepthQuoteProtocol.currencyCode);

        // Runs on every response, but amendExchangeBoard sends its request at most once per
        // activation.
        amendExchangeBoard(currencyCode);
    }


    /**
     * Percentage of sum over share with the given DecimalFormat pattern, which rounds half-even; a
     * zero share or sum gives a dash. Both values are floats, so large longs lose precision before
     * dividing.
     */
    private String formatPercent(float sum, String pattern, float share) {
        if (share == 0 || sum == 0) {
            return DataFormatter.SYMBOL_DASH;
        }
        DecimalFormat percentFormat = new DecimalFormat(pattern);
        return percentFormat.format(sum * 100 / share) + "%";
    }


    /**
     * Requests the upper and lower limits of two forex codes; with exactly two rows the first
     * fills the up* texts and the second the down* texts, lower limits into the volume texts and
     * upper into the price texts. Any other row count is only logged.
     */
    private void requestForexRates() {
        TypedDataMap dataMap = new TypedDataMap();
        dataMap.put2(Protocol5502Keys.startPos, 0);
        dataMap.put2(Protocol5502Keys.requestType, RequestType.T1_ZI_XUAN);
        dataMap.put2(Protocol5502Keys.fieldKeys, new SocketField[]{
                Protocol5501Keys.upperLimit,
                Protocol5501Keys.lowerLimit,
                Protocol5501Keys.priceDigits
        });
        dataMap.put2(Protocol5502Keys.pageIndex, 0);
        dataMap.put2(Protocol5502Keys.pageSize, 0);
        dataMap.put2(Protocol5502Keys.sortType, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        dataMap.put2(Protocol5502Keys.sortField, 2);
        // 两个汇率代码
        dataMap.put2(Protocol5502Keys.codes, new String[]{
                "CNYFOREX|HKDCNYI",
                "CNYFOREX|USDCNYI"
        });

        SocketRequestBuilder.create(new Protocol5502Keys(), "PriceBoardFragment-P5502")
                .params(dataMap)
                .timeout(10000L)
                .owner(this)
                .lifecycle(MarketSessionLife.ALL_DAY)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> list = job.getResponseData().get(Protocol5502Keys.dataList);

                        if (list.size() == 2) {
                            long upperLimit1 = list.get(0).get(Protocol5501Keys.upperLimit);
                            long lowerLimit1 = list.get(0).get(Protocol5501Keys.lowerLimit);
                            short digit = list.get(0).get(Protocol5501Keys.priceDigits);
                            // 港币汇率上下限
                            boardData.upVolumeText = DataFormatter.formatPrice(lowerLimit1, digit);
                            boardData.upPriceText = DataFormatter.formatPrice(upperLimit1, digit);

                            long upperLimit2 = list.get(1).get(Protocol5501Keys.upperLimit);
                            long lowerLimit2 = list.get(1).get(Protocol5501Keys.lowerLimit);
                            short digit2 = list.get(1).get(Protocol5501Keys.priceDigits);
                            // 美元汇率上下限
                            boardData.downVolumeText = DataFormatter.formatPrice(lowerLimit2, digit2);
                            boardData.downPriceText = DataFormatter.formatPrice(upperLimit2, digit2);
                        } else {
                            Logger3.e("PriceBoardFragment", "P5502: CNYFOREX|HKDCNYI & CNYFOREX|USDCNYI request failed");
                        }
                    }
                })
                .build()
                .start();
    }


    /**
     * 获取汇率
     */
    private void amendExchangeBoard(String currency) {
        // Requests a currency's CNY rate once per activation; an empty currency is ignored. GBX
        // sets isPercentScale and is queried as GBP, and lowercase input is upper-cased, so "usd"
        // becomes "CNYFOREX|USDCNYI".
        if (TextUtils.isEmpty(currency) || exchangeQueried) {
            return;
        }
        boardData.isPercentScale = "GBX".equals(currency.toUpperCase());
        // GBX 按 GBP 查询汇率
        if (boardData.isPercentScale) {
            currency = "GBP";
        }
        Logger3.debug("PriceBoardFragment", "AmendBoard trade currency:" + currency);
        String code = "CNYFOREX|" + currency.toUpperCase() + "CNYI";
        TypedDataMap datas = new TypedDataMap();
        datas.put(Protocol5501Keys.codeKey, code);
        datas.put(Protocol5501Keys.dataTypeKey, DataType.Nothing);
        SocketField[] params = new SocketField[]{
                Protocol5501Keys.preClose, Protocol5501Keys.lastPrice, Protocol5501Keys.priceDecimal
        };
        datas.put(Protocol5501Keys.fieldIdList, params);
        datas.put(Protocol5501Keys.Extra.timeKey, 0L);
        datas.put(Protocol5501Keys.Extra.extraIdList, new SocketField[0]);
        SocketRequestBuilder.create(new Protocol5501Keys(), "PriceBoardFragment-P5501-Exchange")
                .data(datas)
                .toJobBuilder()
                .timeout(10000L)
                .bindTo(this)
                .session(MarketSessionLife.ALL_DAY)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        TypedDataMap data = t.getResponse().get(Protocol5501Keys.responseKey);
                        long price = data.get(Protocol5501Keys.lastPrice);
                        long basePrice = data.get(Protocol5501Keys.preClose);
                        short scale = data.get(Protocol5501Keys.priceDecimal);
                        // A zero last price falls back to the previous close; both are formatted
                        // with the response's digits.
                        price = price != 0 ? price : basePrice;
                        boardData.basePriceText = DataFormatter.formatPrice(price, scale);
                        boardData.baseVolumeText = DataFormatter.formatPrice(basePrice, scale);
                        Logger3.debug("PriceBoardFragment", "AmendBoard Exchange uk price:" + price);
                    }
                })
                .build()
                .start();
        // The flag is set as soon as the request starts, so later callers in this activation skip
        // even before the answer arrives.
        exchangeQueried = true;
    }



    /**
     * One-shot quote for a type-1 related code with a 5 s timeout; the price falls back to the
     * previous close when 0, and both fill the settle* pair that fillRelatedBondFields uses for
     * type 1.
     */
    private void requestAPrice(String code) {

        TypedDataMap datas = new TypedDataMap();
        datas.put(StockQuoteProtocol.codeKey, code);
        SocketField[] params = new SocketField[]{
                StockQuoteProtocol.prePrice,
                StockQuoteProtocol.priceLast,
                StockQuoteProtocol.decimalNum
        };
        datas.put(StockQuoteProtocol.fieldIdList, params);
        datas.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-A")
                .data(datas)
                .toJobBuilder()
                .timeout(5000L)
                .bindTo(this)
                .session(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        TypedDataMap data = t.getResponse().get(StockQuoteProtocol.fieldValues);
                        long price = data.get(StockQuoteProtocol.priceLast);
                        long basePrice = data.get(StockQuoteProtocol.prePrice);
                        short scale = data.get(StockQuoteProtocol.decimalNum);
                        price = price != 0 ? price : basePrice;
                        boardData.settlePriceText = DataFormatter.formatPrice(price, scale);
                        boardData.settleVolumeText = DataFormatter.formatPrice(basePrice, scale);
                    }
                })
                .build()
                .start();
    }


    /**
     * Requests the per-million profit for repo codes and redraws when the echoed code matches.
     */
    private void requestSzReverse(String code) {
        TypedDataMap datas = new TypedDataMap();
        datas.put(StockQuoteProtocol.codeKey, code);
        SocketField[] params = new SocketField[]{
                StockQuoteProtocol.millionProfit
        };
        datas.put(StockQuoteProtocol.fieldIdList, params);
        datas.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-SZ-Reverse")
                .data(datas)
                .toJobBuilder()
                .bindTo(this)
                .session(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        final TypedDataMap response = t.getResponse();
                        String responseCode = response.get(StockQuoteProtocol.codeKey);
                        if (code.equals(responseCode)) {
                            TypedDataMap data = response.get(StockQuoteProtocol.fieldValues);
                            if (data != null) {
                                // A missing value is read as 0 and shown with three implied
                                // decimals.
                                boardData.lowPriceText = DataFormatter.formatWithDecimal(data.get(StockQuoteProtocol.millionProfit, 0).intValue(), 3, 3);
                                refresh();
                            }
                        }
                    }
                })
                .build()
                .start();
    }



    /**
     * Option quote: precision, inner and time values, and days to maturity; the digits also set
     * both board precision fields.
     */
    private void requestQuote() {

        if (stock == null) {
            return;
        }

        TypedDataMap datas = new TypedDataMap();

        datas.put(StockQuoteProtocol.codeKey, stock.getStockCodeWithMarket());
        SocketField[] params = new SocketField[]{
                StockQuoteProtocol.decimalNum, StockQuoteProtocol.innerValue, StockQuoteProtocol.timeValue, StockQuoteProtocol.maturity
        };
        datas.put(StockQuoteProtocol.fieldIdList, params);
        datas.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-QQ")
                .data(datas)
                .toJobBuilder()
                .bindTo(this)
                .session(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        final TypedDataMap data = t.getResponse();
                        String responseCode = data.get(StockQuoteProtocol.codeKey);
                        if (stock == null || !stock.getStockCodeWithMarket().equals(responseCode)) {
                            return;
                        }

                        TypedDataMap dataMap = data.get(StockQuoteProtocol.fieldValues);
                        if (dataMap != null) {
                            short scale = dataMap.get(StockQuoteProtocol.decimalNum);
                            boardData.decimalDigits2 = scale;
                            boardData.volumeDigits2 = scale;
                            int liangBi = dataMap.get(StockQuoteProtocol.innerValue, 0);
                            int amplitude = dataMap.get(StockQuoteProtocol.timeValue, 0);
                            boardData.amplitudeText = DataFormatter.formatWithDecimal(liangBi, scale, scale);
                            boardData.volumeRatioText = DataFormatter.formatWithDecimal(amplitude, scale, scale);

                            Short maturity = dataMap.get(StockQuoteProtocol.maturity);
                            // Days to maturity get the "天" suffix; a missing value shows a dash.
                            if (maturity != null) {
                                boardData.maturityText = maturity + "天";
                            } else {
                                boardData.maturityText = DataFormatter.SYMBOL_DASH;
                            }
                            refresh();
                        }
                    }
                })
                .build()
                .start();
    }


    /**
     * Same shape as requestAPrice for type-2 codes, filling the ratio* pair.
     */
    private void requestBPrice(String bCode) {
        TypedDataMap datas = new TypedDataMap();
        datas.put(StockQuoteProtocol.codeKey, bCode);
        SocketField[] params = new SocketField[]{
                StockQuoteProtocol.prePrice,
                StockQuoteProtocol.priceLast,
                StockQuoteProtocol.decimalNum
        };
        datas.put(StockQuoteProtocol.fieldIdList, params);
        datas.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-B")
                .data(datas)
                .toJobBuilder()
                .timeout(5000L)
                .bindTo(this)
                .session(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        TypedDataMap response = t.getResponse();
                        final TypedDataMap data = response.get(StockQuoteProtocol.fieldValues);
                        long price = data.get(StockQuoteProtocol.priceLast);
                        long basePrice = data.get(StockQuoteProtocol.prePrice);
                        short scale = data.get(StockQuoteProtocol.decimalNum);
                        price = price != 0 ? price : basePrice;
                        boardData.ratioPriceText = DataFormatter.formatPrice(price, scale);
                        boardData.ratioVolumeText = DataFormatter.formatPrice(basePrice, scale);
                    }
                })
                .build()
                .start();
    }


    /**
     * Type-3 codes through Protocol5501 under the HK session, filling the strike* pair.
     */
    private void requestHPrice(String code) {
        TypedDataMap datas = new TypedDataMap();
        datas.put(Protocol5501Keys.codeKey, code);
        datas.put(Protocol5501Keys.dataTypeKey, DataType.Nothing);
        SocketField[] params = new SocketField[]{
                Protocol5501Keys.preClose, Protocol5501Keys.lastPrice, Protocol5501Keys.priceDecimal
        };
        datas.put(Protocol5501Keys.fieldIdList, params);
        datas.put(Protocol5501Keys.Extra.timeKey, 0L);
        datas.put(Protocol5501Keys.Extra.extraIdList, new SocketField[0]);
        SocketRequestBuilder.create(new Protocol5501Keys(), "PriceBoardFragment-P5501-H")
                .data(datas)
                .toJobBuilder()
                .timeout(5000L)
                .bindTo(this)
                .session(MarketSessionLife.HK)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        TypedDataMap data = t.getResponse().get(Protocol5501Keys.responseKey);
                        long price = data.get(Protocol5501Keys.lastPrice);
                        long basePrice = data.get(Protocol5501Keys.preClose);
                        short scale = data.get(Protocol5501Keys.priceDecimal);
                        price = price != 0 ? price : basePrice;
                        boardData.strikePriceText = DataFormatter.formatPrice(price, scale);
                        boardData.strikeVolumeText = DataFormatter.formatPrice(basePrice, scale);
                    }
                })
                .build()
                .start();
    }


    /**
     * Two modes: withTrigger requests this stock's money-flow fields and redraws when the code
     * matches; otherwise it requests a type-4 related code's prices, stored in maps keyed by that
     * code so several codes keep separate values.
     */
    private void requestBoardPrices(String additionalCode, final boolean withTrigger) {
        TypedDataMap datas = new TypedDataMap();
        datas.put(StockQuoteProtocol.codeKey, additionalCode);

        if (withTrigger) {
            SocketField[] params = new SocketField[]{
                    StockQuoteProtocol.ziQMount,
                    StockQuoteProtocol.zgValue,
                    StockQuoteProtocol.zgYjRate
            };
            datas.put(StockQuoteProtocol.fieldIdList, params);
        } else {
            SocketField[] params = new SocketField[]{
                    StockQuoteProtocol.prePrice,
                    StockQuoteProtocol.priceLast,
                    StockQuoteProtocol.decimalNum,
                    StockQuoteProtocol.zgPrice
            };
            datas.put(StockQuoteProtocol.fieldIdList, params);
        }

        datas.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-Z" + additionalCode)
                .data(datas)
                .toJobBuilder()
                .timeout(5000L)
                .bindTo(this)
                .session(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        TypedDataMap response = t.getResponse();
                        final TypedDataMap data = response.get(StockQuoteProtocol.fieldValues);
                        if (data == null) {
                            return;
                        }

                        if (withTrigger) {
                            String responseCode = response.get(StockQuoteProtocol.codeKey);
                            if (additionalCode.equals(responseCode)) {
                                applyMoneyFlowData(data);
                                refresh();
                            }
                            return;
                        }

                        // A missing last price is read as 0 and then replaced by the previous
                        // close.
                        long price = data.get(StockQuoteProtocol.priceLast, 0L);
                        long basePrice = data.get(StockQuoteProtocol.prePrice);
                        short scale = data.get(StockQuoteProtocol.decimalNum);
                        price = price != 0 ? price : basePrice;
                        boardData.firstValueMap.put(additionalCode, DataFormatter.formatPrice(price, scale));
                        boardData.secondValueMap.put(additionalCode, DataFormatter.formatPrice(basePrice, scale));
                        Integer zgPriceVal = data.get(StockQuoteProtocol.zgPrice);
                        // A zero or missing conversion price is stored as a dash.
                        boardData.priceMap.put(additionalCode, (zgPriceVal != null && zgPriceVal.intValue() != 0) ? DataFormatter.formatPrice(zgPriceVal.intValue(), scale) : DataFormatter.SYMBOL_DASH);
                    }
                })
                .build()
                .start();

    }


    /**
     * Type-5 codes fill the conversion* fields; the ratio text comes from the relation config
     * rather than the response.
     */
    private void requestCdrPrice(final RelatedStockBondConfig.RelatedStockBond relatedStockBond) {
        TypedDataMap datas = new TypedDataMap();
        datas.put(StockQuoteProtocol.codeKey, relatedStockBond.code);
        SocketField[] params = new SocketField[]{
                StockQuoteProtocol.prePrice,
                StockQuoteProtocol.priceLast,
                StockQuoteProtocol.decimalNum
        };
        datas.put(StockQuoteProtocol.fieldIdList, params);
        datas.put(NatureProtocol.pushTypeKey, PushType.REQUEST);
        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-CDR")
                .data(datas)
                .toJobBuilder()
                .timeout(5000L)
                .bindTo(this)
                .session(MarketSessionLife.COMM)
                .life(new StockMatchLife())
                .callback(new JobCallback2() {
                    @Override
                    public void run(Job t) {
                        final TypedDataMap data = t.getResponse().get(StockQuoteProtocol.fieldValues);
                        long price = data.get(StockQuoteProtocol.priceLast);
                        long basePrice = data.get(StockQuoteProtocol.prePrice);
                        short scale = data.get(StockQuoteProtocol.decimalNum);
                        price = price != 0 ? price : basePrice;
                        boardData.conversionPriceText = DataFormatter.formatPrice(price, scale);
                        boardData.conversionVolumeText = relatedStockBond.chgRatio;
                        boardData.conversionRatioText = DataFormatter.formatPrice(basePrice, scale);
                        Logger3.debug("PriceBoardFragment", "AmendBoard CDR price:" + price);
                    }
                })
                .build()
                .start();
    }

    private ImageView imageView;

    private TextView textView;

    private boolean boardShown;


    /**
     * Loop request for one relation offer code; each answer updates offerPrice and offerVolume of
     * every relation in the current ocRelations list with that code, in place and without a
     * refresh call.
     */
    private void requestOcrBoardPrice(final String code) {
        TypedDataMap params = new TypedDataMap();
        params.put2(StockQuoteProtocol.codeKey, code);

        SocketField<?, ?>[] socketFields = new SocketField[]{StockQuoteProtocol.yyBuyBackPrice,
                StockQuoteProtocol.yyVolume, StockQuoteProtocol.decimalNum};
        params.put2(StockQuoteProtocol.fieldIdList, socketFields);
        params.put2(NatureProtocol.pushType, PushType.REQUEST);

        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-SBOCR-" + code)
                .withParams(params)
                .asLoop()
                .timeout(5000L)
                .bindFragment(this)
                .addLife(MarketSessionLife.COMM)
                .addLife(new StockMatchLife())
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult().get(StockQuoteProtocol.fieldValues);
                        int price = result.get(StockQuoteProtocol.yyBuyBackPrice);
                        long volume = result.get(StockQuoteProtocol.yyVolume);
                        short decimal = result.get(StockQuoteProtocol.decimalNum);

                        for (XinSanBanConfig.OCRelation ocRelation : ocRelations) {
                            if (ocRelation.offerCode.equals(code)) {
                                ocRelation.offerPrice = DataFormatter.formatPrice(price, decimal);
                                ocRelation.offerVolume = DataFormatter.formatVolumn(volume);
                            }
                        }

                        Logger3.info("PriceBoardFragment", "AmendBoard SBOCR code: " + code + "price = " + price + "volume = " + volume);
                    }
                })
                .build()
                .start();
    }


    /**
     * Loop request for the release data of fxYyCode with the default loop life; every answer goes
     * through applyOcRelation.
     */
    private void requestSanBanRelease(final String code) {
        TypedDataMap params = new TypedDataMap();
        params.put2(StockQuoteProtocol.codeKey, code);
        params.put2(StockQuoteProtocol.fieldIdList, buildProtocols());
        params.put2(NatureProtocol.pushType, PushType.REQUEST);

        SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-SBRelease")
                .withParams(params)
                .asLoop()
                .bindFragment(this)
                .addLife(LoopJob.DEFAULT_LIFE)
                .addLife(new StockMatchLife())
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult().get(StockQuoteProtocol.fieldValues);
                        applyOcRelation(result);
                        Logger3.info("PriceBoardFragment", "AmendBoard SanBanRelease code: " + code);
                    }
                })
                .build()
                .start();
    }


    /**
     * Type-6 codes through the depth protocol under the UK session; a zero price falls back to the
     * previous close, and the currency is passed to amendExchangeBoard.
     */
    private void requestRelatedBondQuote(final RelatedStockBondConfig.RelatedStockBond relatedStockBond) {
        TypedDataMap params = new TypedDataMap();
        params.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);
        params.put2(DepthQuoteProtocol.codeField, relatedStockBond.code);

        SocketField<?, ?>[] socketFields = new SocketField[]{DepthQuoteProtocol.lastPrice, DepthQuoteProtocol.preClosePrice,
                DepthQuoteProtocol.priceScale, DepthQuoteProtocol.displayDecimal, DepthQuoteProtocol.currencyCode};
        params.put2(DepthQuoteProtocol.fieldIdList, socketFields);

        SocketRequestBuilder.create(new DepthQuoteProtocol(), "PriceBoardFragment-P5512-GDR")
                .withParams(params)
                .asLoop()
                .timeout(5000L)
                .bindFragment(this)
                .addLife(MarketSessionLife.UK)
                .addLife(new StockMatchLife())
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult().get(DepthQuoteProtocol.fieldValues);
                        long price = result.get(DepthQuoteProtocol.lastPrice);
                        long closePrice = result.get(DepthQuoteProtocol.preClosePrice);
                        short priceScale = result.get(DepthQuoteProtocol.priceScale);
                        short displayDecimal = result.get(DepthQuoteProtocol.displayDecimal);

                        if (price == 0L) {
                            price = closePrice;
                        }

                        boardData.conversionValueText = relatedStockBond.chgRatio;
                        boardData.strikeBasePriceText = DataFormatter.formatOuterPrice(price, priceScale, displayDecimal);
                        boardData.conversionText = DataFormatter.formatOuterPrice(closePrice, priceScale, displayDecimal);

                        Logger3.info("PriceBoardFragment", "AmendBoard GDR price:" + price);
                        String codeValue = result.get(DepthQuoteProtocol.currencyCode);
                        amendExchangeBoard(codeValue);
                    }
                })
                .build()
                .start();
    }


    /**
     * Type-7 codes, same shape as the type-6 request, filling callTriggerText and sectorText.
     */
    private void requestUkPrice(final String code) {
        TypedDataMap params = new TypedDataMap();
        params.put2(DepthQuoteProtocol.pushType, PushType.REQUEST);
        params.put2(DepthQuoteProtocol.codeField, code);

        SocketField<?, ?>[] socketFields = new SocketField[]{DepthQuoteProtocol.lastPrice, DepthQuoteProtocol.preClosePrice,
                DepthQuoteProtocol.priceScale, DepthQuoteProtocol.displayDecimal, DepthQuoteProtocol.currencyCode};
        params.put2(DepthQuoteProtocol.fieldIdList, socketFields);

        SocketRequestBuilder.create(new DepthQuoteProtocol(), "PriceBoardFragment-P5512-UK")
                .withParams(params)
                .asLoop()
                .timeout(5000L)
                .bindFragment(this)
                .addLife(MarketSessionLife.UK)
                .addLife(new StockMatchLife())
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap result = job.getResult().get(DepthQuoteProtocol.fieldValues);
                        long price = result.get(DepthQuoteProtocol.lastPrice);
                        long closePrice = result.get(DepthQuoteProtocol.preClosePrice);
                        short priceScale = result.get(DepthQuoteProtocol.priceScale);
                        short displayDecimal = result.get(DepthQuoteProtocol.displayDecimal);

                        if (price == 0L) {
                            price = closePrice;
                        }

                        boardData.callTriggerText = DataFormatter.formatOuterPrice(price, priceScale, displayDecimal);
                        boardData.sectorText = DataFormatter.formatOuterPrice(closePrice, priceScale, displayDecimal);
                        Logger3.info("PriceBoardFragment", "AmendBoard UK price:" + price);

                        String codeValue = result.get(DepthQuoteProtocol.currencyCode);
                        amendExchangeBoard(codeValue);
                    }
                })
                .build()
                .start();
    }


    /**
     * Loop request for an option's underlying: name, code, price and top price; refresh3 later
     * opens the stock whose code lands in remarkTwoText. An empty result changes nothing.
     */
    private void requestRelatedIndex() {
        TypedDataMap params = new TypedDataMap();
        params.put2(Protocol5028.stockType, StockType.T0_ZI_XUAN);
        params.put2(Protocol5028.startIndex, (short)0);
        params.put2(Protocol5028.sortType, SortType.DESC);
        params.put2(Protocol5028.sortFlag, (short)0);
        params.put2(Protocol5028.count,(short)1);
        params.put2(Protocol5028.fieldIdArrayType, FieldIdArrayType.SHORT);
        params.put2(Protocol5028.fieldIdList,new SocketField[]{Protocol5028.underlyingCode,Protocol5028.underlyingName,
                Protocol5028.underlyingPrice,Protocol5028.underlyingTopPrice,Protocol5028.underlyingDecimal});
        params.put2(Protocol5028.codeList, new String[]{stock.getStockCodeWithMarket()});

        SocketRequestBuilder.create(new Protocol5028(), "PriceBoardFragment-P5028")
                .withParams(params)
                .asLoop()
                .bindFragment(this)
                .addLife(MarketSessionLife.COMM)
                .addLife(new StockMatchLife())
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        List<TypedDataMap> result = job.getResult().get(Protocol5028.resultList);
                        if (result.size() > 0){
                            String bdName = result.get(0).get(Protocol5028.underlyingName);
                            String bdCode = result.get(0).get(Protocol5028.underlyingCode);
                            int bangdingPrice = result.get(0).get(Protocol5028.underlyingPrice);
                            int topPrice = result.get(0).get(Protocol5028.underlyingTopPrice);
                            short decimalDigits = result.get(0).get(Protocol5028.underlyingDecimal);
                            boardData.remarkOneText = bdName;
                            boardData.remarkTwoText = bdCode;
                            Logger3.info("IFRelation","bdName = "+bdName+", bdCode = "+bdCode);

                            boardData.remarkThreeText = DataFormatter.formatPrice(bangdingPrice, decimalDigits);
                            boardData.remarkFourText = DataFormatter.formatPrice(topPrice, decimalDigits);
                            refresh();
                        }
                    }
                })
                .build()
                .start();
    }


    // 基金实时信息
    private void requestFundRealPrice() {
        // HTTP loop for a fund's real-time snapshot with a 60 s timeout; the data string must
        // split on commas into exactly four parts, so "a,b,c,d" fills premiumRateText "a",
        // pureBondValueText "b", creditRatingText "c%" and guaranteeText "d". Other counts are
        // logged.
        final String code = stock.getRequestCode();
        RequestJobBuilder.of(
                new OtcFundProtocol.AcquireTimeRequest(101, code),
                String.format("%s_otcfundsnapshot_%s", "PriceBoardFragment", code)
                )
                .withLoop()
                .timeout(60 * 1000L)
                .bindFragment(this)
                .addLife(new StockMatchLife())
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        // The request code is captured when the loop starts; a stock change drops
                        // the answer.
                        if (stock == null || !stock.getRequestCode().equals(code)) {
                            Logger3.error("PriceBoardFragment", "Fund code changed!");
                            return;
                        }
                        StringDataResp dataResp =
                                JsonUtil2.fromJson(job.getResult().get(OtcFundProtocol.responseData), StringDataResp.class);
                        if (dataResp == null) {
                            return;
                        }

                        if (dataResp.isSuccess()) {
                            String dataStr = dataResp.getData();
                            if (dataStr == null) {
                                return;
                            }

                            String[] datas = dataStr.split(",");

                            if ( datas.length != 4) {
                                Logger3.error("PriceBoardFragment", "Fund real price error:" + dataStr);
                            } else {
                                boardData.premiumRateText = datas[0];
                                boardData.pureBondValueText = datas[1];
                                boardData.creditRatingText = datas[2] + "%";
                                boardData.guaranteeText = datas[3];

                                refreshBoardLayer();
                            }
                        }
                    }
                })
                .build()
                .start();
    }


    /**
     * Looks up a related future in the local stock database and loads its quote in a loop; an
     * empty code or a code not in the database issues nothing. Its name goes to callTriggerText at
     * once.
     */
    private void requestIndexRelatedFuture(String relatedFutureCode) {
        if (TextUtils.isEmpty(relatedFutureCode)) {
            return;
        }

        // The local stock shadows the field, so the callbacks below receive the related future,
        // not the displayed stock.
        final Stock stock =
                StockDataBaseHelper.getInstance().getStockByCode(relatedFutureCode);
        if (stock == null) {
            return;
        }

        boardData.callTriggerText = stock.getStockName();

        // Depth-protocol futures use the session life of that future; others the common session.
        if (stock.isToWindowsServer()) {
            TypedDataMap params = new TypedDataMap();
            params.put2(DepthQuoteProtocol.codeField, relatedFutureCode);
            // 最新，昨收，昨结，价格精度
            params.put2(DepthQuoteProtocol.fieldIdList, new SocketField[]{DepthQuoteProtocol.lastPrice,
                    DepthQuoteProtocol.preClosePrice,DepthQuoteProtocol.preSettlementPrice,
                    DepthQuoteProtocol.priceScale, DepthQuoteProtocol.displayDecimal});
            params.put2(NatureProtocol.pushType, PushType.REQUEST);

            SocketRequestBuilder.create(new DepthQuoteProtocol(), "PriceBoardFragment-P5512-IndexRelatedFuture")
                    .withParams(params)
                    .asLoop()
                    .timeout(5000L)
                    .bindFragment(this)
                    .addLife(StockDetailUtil.getSessionLife(stock))
                    .addLife(new StockMatchLife())
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            applyQuoteData(stock, job.getResult());
                        }
                    })
                    .build()
                    .start();
        } else {
            // 行情
            TypedDataMap params = new TypedDataMap();
            params.put2(StockQuoteProtocol.codeKey, relatedFutureCode);

            // 最新，昨收，昨结，价格精度
            params.put2(StockQuoteProtocol.fieldIdList,
                    new SocketField[]{StockQuoteProtocol.priceLast, StockQuoteProtocol.prePrice,
                            StockQuoteProtocol.preSettlementPrice, StockQuoteProtocol.decimalNum});
            params.put2(NatureProtocol.pushType, PushType.REQUEST);

            SocketRequestBuilder.create(new StockQuoteProtocol(), "PriceBoardFragment-P5056-IndexRelatedFuture")
                    .withParams(params)
                    .asLoop()
                    .timeout(5000L)
                    .bindFragment(this)
                    .addLife(MarketSessionLife.COMM)
                    .addLife(new StockMatchLife())
                    .onSuccess(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            applyQuoteData(stock, job.getResult());
                        }
                    })
                    .build()
                    .start();
        }
    }


    /**
     * Writes the related future's price, change and rate into putTriggerText, resetText and
     * remainingText and redraws the secondary board; the echoed code is compared with the related
     * future's code.
     */
    private void applyQuoteData(Stock stock, TypedDataMap data) {
        if (data == null || stock == null) {
            return;
        }

        if (stock.isToWindowsServer()) {
            TypedDataMap quoteFields = data.get(DepthQuoteProtocol.fieldValues);
            if (!stock.getStockCodeWithMarket().equals(data.get(DepthQuoteProtocol.codeField))) {
                return;
            }
            long lastPrice = quoteFields.get(DepthQuoteProtocol.lastPrice);
            long prePrice = quoteFields
                .get(stock.isUseYesterdaySettle() ? DepthQuoteProtocol.preSettlementPrice
                    : DepthQuoteProtocol.preClosePrice);
            short priceScale = quoteFields.get(DepthQuoteProtocol.priceScale);
            short displayScale = quoteFields.get(DepthQuoteProtocol.displayDecimal);

            // A zero last price falls back to the base, which makes the change 0.
            if (lastPrice == 0) {
                lastPrice = prePrice;
            }

            boardData.putTriggerText = DataFormatter.formatOuterPrice(lastPrice, priceScale, displayScale);
            boardData.resetText = DataFormatter
                .formatBigDecimal(DataFormatter.formatDelta((int)lastPrice, (int)prePrice, priceScale, false),
                    displayScale);
            boardData.remainingText = DataFormatter.formatRate(lastPrice, prePrice);
            refreshBoardLayer();
        } else {
            TypedDataMap quoteFields = data.get(StockQuoteProtocol.fieldValues);
            if (!stock.getStockCodeWithMarket().equals(data.get(StockQuoteProtocol.codeKey))) {
                return;
            }
            long lastPrice = quoteFields.get(StockQuoteProtocol.priceLast);
            long prePrice = quoteFields
                .get(stock.isUseYesterdaySettle() ? StockQuoteProtocol.preSettlementPrice : StockQuoteProtocol.prePrice);
            short scalePrice = quoteFields.get(StockQuoteProtocol.decimalNum);

            if (lastPrice == 0) {
                lastPrice = prePrice;
            }

            boardData.putTriggerText = DataFormatter.formatPrice(lastPrice, scalePrice);
            boardData.resetText = DataFormatter.formatWithDecimal(lastPrice - prePrice, scalePrice, scalePrice);
            boardData.remainingText = DataFormatter.formatRate(lastPrice, prePrice);
            refreshBoardLayer();
        }
    }


    /**
     * Parses a percent text with the default locale's percent format: "5.00%" becomes 0.05. Text
     * that does not parse, such as a dash, gives 0.
     */
    private static BigDecimal parsePercent(String rate) {
        NumberFormat nf = NumberFormat.getPercentInstance();

        try {
            Number number = nf.parse(rate);
            String s = number.toString();

            return parseDecimal(s);
        } catch (ParseException e) {
            return new BigDecimal(0);
        }
    }


    /**
     * Text such as a dash throws NumberFormatException and yields 0.
     */
    private static BigDecimal parseDecimal(String s) {
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return new BigDecimal(0);
        }

    }


    /**
     * Layer click: OTC funds record a tracking event and open the fund detail page built from the
     * stock code, name and current skin theme; other stocks open StockMoreActivity anchored at the
     * quote detail panel.
     */
    @Override
    public void onShow() {
        if (stock == null) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (stock.isOtcFund()) {
            //场外基金详情
            Tracking.trackEventWithType("cwjjdy.rzdf.bjbxq", "click");
            ActivityLauncher.openUrlOrLaunch(getActivity(),
                "https://fundpages.example/F10OTC/HTML/detail.html?fc=" + stock.getCode() + "&fn=" + stock
                    .getStockName() + (SkinManager.getCurrentTheme() == SkinTheme.WHITE ? "&color=w" : "&color=")
                    + "&platform=android" + "#/history/0/lsjz", false
            );
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), StockMoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_STOCK", stock);
            bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    /**
     * Tab click on a related entry: the index selects a relatedBonds entry, and StockActivity
     * opens for it when the code resolves to a stock in the local database.
     */
    @Override
    public void setTabIndex(int index) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Stock stock2 = null;
        String code = null;
        if (relatedBonds != null && index < relatedBonds.size()) {
            code = relatedBonds.get(index).code;
        }
        stock2 = StockDataBaseHelper.getInstance().getStockByCode(code);

        if (stock2 == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock2);
        bundle.putBoolean("fromGuba", true);
        bundle.putBoolean("noclearcache", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }



    /**
     * Dispatches an openHistoryMinute package with the time range, both precisions, the stock and
     * the time zone id from boardData.
     */
    @Override
    public void setTimeRange(long todayStart, long todayEnd) {
        TypedDataMap params = new TypedDataMap();

        params.put2(DataKeys.dateLong, todayStart);
        params.put2(DataKeys.todayDate, todayEnd);

        params.put2(DataKeys.actualPrecision, boardData.decimalDigits2);
        params.put2(DataKeys.displayPrecision, boardData.volumeDigits2);

        params.put2(DataKeys.stock, stock);
        params.put2(DataKeys.timezoneOffset, boardData.timeZoneId);

        TypedDataMap params2 = new TypedDataMap();
        params2.put2(DataKeys.openHistoryMinute, params);

        dispatchData(params2);
    }


    /**
     * Opens the pre/post-market dialog with boardData's display type, time zone id and close time.
     */
    @Override
    public void setDisplayType(PriceBoardData.DisplayType displayType) {
        USPrePostDialogFragment pre_post = new USPrePostDialogFragment();
        pre_post.setData(this.stock, this.boardData.displayType, this.boardData.timeZoneId, this.boardData.closeTime);
        pre_post.show(getFragmentManager(), "USPrePostDialog");
    }


    /**
     * Opens the underlying stock built from bondNameText and bondCodeText; nothing happens while
     * no underlying name has been filled.
     */
    @Override
    public void onHide() {
        if (boardData == null) {
            return;
        }
        if (TextUtils.isEmpty(boardData.bondNameText)) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Stock mBond = new Stock(boardData.bondNameText, boardData.bondCodeText);
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", mBond);
        bundle.putBoolean("fromGuba", true);
        bundle.putBoolean("noclearcache", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Relation tab click: a "type_fx" entry shows the release detail dialog once detailBean
     * exists; any other entry opens its offer code in StockActivity. Exceptions are logged and
     * swallowed.
     */
    @Override
    public void setPeriod(int index) {
        try {
            if (ocRelations != null && index < ocRelations.size()) {
                XinSanBanConfig.OCRelation ocRelation = ocRelations.get(index);
                if (ocRelation.offerType.equals("type_fx")) {//发行
                    if (detailBean != null) {
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        View view = inflater.inflate(R.layout.layout_sanban_release_info, null);
                        ((AppCompatTextView)view.findViewById(R.id.tv_code_v)).setText(detailBean.code);
                        ((AppCompatTextView)view.findViewById(R.id.tv_parent_code_v)).setText(detailBean.sOptCode);
                        ((AppCompatTextView)view.findViewById(R.id.tv_name_v)).setText(detailBean.name);
                        ((AppCompatTextView)view.findViewById(R.id.tv_status_v)).setText(detailBean.cFxStatus);
                        ((AppCompatTextView)view.findViewById(R.id.tv_price_down_v)).setText(detailBean.iFxPriceDt);
                        ((AppCompatTextView)view.findViewById(R.id.tv_price_up_v)).setText(detailBean.iFxPriceZt);
                        ((AppCompatTextView)view.findViewById(R.id.tv_date_v)).setText(detailBean.iFxDate);
                        ((AppCompatTextView)view.findViewById(R.id.tv_enquiry_start_v)).setText(detailBean.iXJStartDate);
                        ((AppCompatTextView)view.findViewById(R.id.tv_enquiry_end_v)).setText(detailBean.iXJEndDate);
                        ((AppCompatTextView)view.findViewById(R.id.tv_enquiry_down_v)).setText(detailBean.iXJPriceDown);
                        ((AppCompatTextView)view.findViewById(R.id.tv_enquiry_up_v)).setText(detailBean.iXJPriceUp);
                        ((AppCompatTextView)view.findViewById(R.id.tv_enquiry_volume_down_v))
                            .setText(detailBean.iXJVolumeDown);
                        ((AppCompatTextView)view.findViewById(R.id.tv_enquiry_volume_up_v))
                            .setText(detailBean.iXJVolumeUp);
                        ((AppCompatTextView)view.findViewById(R.id.tv_offline_down_v))
                            .setText(detailBean.iOfflineVolumeDown);
                        ((AppCompatTextView)view.findViewById(R.id.tv_offline_up_v))
                            .setText(detailBean.iOfflineVolumeUp);

                        AlertDialog dialog = DialogUtils.createViewDialog(getActivity(), "发行详情", view, "确定", null,
                            null, null
                        );
                        DialogUtils.showDialogSafely(getActivity(), dialog);
                    }
                } else {
                    Stock target = StockDataBaseHelper.getInstance().getStockByCode(ocRelation.offerCode);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), StockActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("stock", target);
                    bundle.putBoolean("fromGuba", true);
                    bundle.putBoolean("noclearcache", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            Logger2.e(TAG, "clickSanBanAmendArea() catch error: " + e.getMessage());
        }
    }


    /**
     * In the limit mode, opens the underlying whose code requestRelatedIndex stored in
     * remarkTwoText; an unknown code does nothing.
     */
    @Override
    public void refresh3() {
        if (boardData == null) {
            return;
        }
        if (!boardData.showLimit) {
            return;
        }
        String code = boardData.remarkTwoText;

        Stock target = StockDataBaseHelper.getInstance().getStockByCode(code);
        if (target == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", target);
        bundle.putBoolean("fromGuba", true);
        bundle.putBoolean("noclearcache", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * For OTC funds, records a tracking event and opens the fund's basic information page with the
     * same code, name and theme parameters as onShow.
     */
    @Override
    public void onDataChanged() {
        if (stock == null || !stock.isOtcFund()) {
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        //场外基金基本信息
        Tracking.trackEventWithType("cwjjdy.jbzlbq.rybq", "click");
        ActivityLauncher.openUrlOrLaunch(getActivity(),
            "https://fundpages.example/F10OTC/HTML/detail.html?fc=" + stock.getCode() + "&fn=" + stock
                .getStockName() + (SkinManager.getCurrentTheme() == SkinTheme.WHITE ? "&color=w" : "&color=")
                + "&platform=android" + "#/base/jjgk", false
        );
    }


    /**
     * Shows the ratio formula dialog; its positive button runs onShow.
     */
    @Override
    public void onReset3() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.layout_shiyin_intro, null);
        AlertDialog dialog = DialogUtils.createViewDialog(getActivity(), "市盈率公式说明", view, "查看更多",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PriceBoardFragment.this.onShow();
                }
            }, "关闭", null
        );
        DialogUtils.showDialogSafely(getActivity(), dialog);
    }


    /**
     * Returns the live model, so callers see and share later writes.
     */
    @Override
    public PriceBoardData getPriceBoardData() {
        return boardData;
    }


    @Override
    public void refresh4() {
        sendBoardRequest();
    }


    /**
     * hasRngdd comes from the activity intent only when that intent's "stock" extra equals the
     * current stock; any other case, or any exception, sets it to false.
     */
    public void readRngddFlag() {
        try {
            if (stock.equals(getActivity().getIntent().getSerializableExtra("stock"))) {
                hasRngdd = getActivity().getIntent().getBooleanExtra("hasRNGDD", false);
            } else {
                hasRngdd = false;
            }
        } catch (Exception e) {
            Logger2.e(TAG, e.getMessage());
            hasRngdd = false;
        }
    }


    /**
     * Passes the stock to both ad sections and registers the ad receiver for this stock's key.
     */
    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        statisticsListener.setStock(stock);
        dataHandler.setStock(stock);
        ADBeanStockActivity.Args adStyleInfoArg = new ADBeanStockActivity.Args(
            stock.getStockCodeWithMarket(), stock.getMarketValue(), stock.getStockType()
        );
        registerNetAdReceiver(adStyleInfoArg);
    }


    /**
     * Removes both ad receivers when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        unregisterNetAdReceiver();
        unregisterAdReceiver();
    }


    /**
     * Posted through AppUtil2: without a stock or in landscape the ads are hidden; for OTC funds a
     * new status loads the fund ads and an unchanged status is skipped; other stocks hide them.
     */
    private void loadAdForSource(final int fundSuitabilityStatus) {
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                Stock stock = getStock();

                if (stock == null || paused) {
                    dataHandler.setAdVisible(false);

                    return;
                }

                if (stock.isOtcFund()) {
                    if (lastAdSource == fundSuitabilityStatus) {
                        return;
                    } else {
                        lastAdSource = fundSuitabilityStatus;
                    }

                    loadOtcFundAds(fundSuitabilityStatus, stock);
                } else {
                    dataHandler.setAdVisible(false);
                }
            }
        });
    }


    /**
     * Shows cached stock ad positions for non-fund stocks; adReceiver reloads them when new ads
     * arrive.
     */
    private void loadAdPositions(Stock stock) {
        if (stock.isOtcFund()) {
            return;
        }
        ADPosition[] adPositions = AdManager.getPositions(ADRequest.make(new ADBeanStockActivity.Args(stock
            .getStockCodeWithMarket(), stock.getMarketValue(), stock.getStockType())));
        dataHandler.showAds(adPositions);
    }


    /**
     * Registers the fund receiver for this status key before reading cached positions, so ads
     * arriving later from the network reload through otcFundReceiver; both sections get the same
     * positions.
     */
    private void loadOtcFundAds(final int fundSuitabilityStatus, Stock stock) {
        String code = String.format("%s.OF", StockMarketUtil.getPureCode(stock.getStockCodeWithMarket()));
        ADBeanStockActivity.OTCFundArgs adStyleInfoArg = new ADBeanStockActivity.OTCFundArgs(code,
            stock.getMarketValue(), stock.getStockType(), String.valueOf(fundSuitabilityStatus)
        );
        registerAdReceiver(adStyleInfoArg);
        ADPosition[] positions = AdManager.getPositions(ADRequest.make(adStyleInfoArg));
        statisticsListener.showAds(positions);
        dataHandler.showAds(positions);
    }


    /**
     * Not registered in landscape; the receiver is unregistered first so only the latest key's
     * filter stays active.
     */
    private void registerNetAdReceiver(AdArgs adArgs) {
        if (paused) {
            return;
        }

        LocalBroadcastUtil.unregisterReceiver(getContext(), adReceiver);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", adArgs.getCacheKey()));
        LocalBroadcastUtil.registerReceiver(getContext(), adReceiver, intentFilter);
    }


    /**
     * Mirrors registerNetAdReceiver, skipping in landscape where nothing was registered.
     */
    private void unregisterNetAdReceiver() {
        if (paused) {
            return;
        }

        LocalBroadcastUtil.unregisterReceiver(getContext(), adReceiver);
    }


    /**
     * Unregisters first, so each new fund status replaces the previous filter.
     */
    private void registerAdReceiver(ADBeanStockActivity.OTCFundArgs adArgs) {
        LocalBroadcastUtil.unregisterReceiver(getContext(), otcFundReceiver);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|", adArgs.getCacheKey()));
        LocalBroadcastUtil.registerReceiver(getContext(), otcFundReceiver, intentFilter);
    }


    /**
     * Removes the fund ad receiver from local broadcasts.
     */
    private void unregisterAdReceiver() {
        LocalBroadcastUtil.unregisterReceiver(getContext(), otcFundReceiver);
    }

}
