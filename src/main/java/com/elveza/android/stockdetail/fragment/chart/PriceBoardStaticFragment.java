package com.elveza.android.stockdetail.fragment.chart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.sdk.net.socket.lifecycle.FragmentLife;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.keys.BoardKeys;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.bean.BoardReleaseInfo;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerListener;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.AuxBoardLayer;
import com.elveza.android.stockdetail.fragment.chart.layer.OverlayLayer;
import com.elveza.android.stockdetail.http.api.SanBanHttpApi;
import com.elveza.android.stockdetail.http.bean.BaseListResp;
import com.elveza.android.stockdetail.http.bean.HttpBaseResponse;
import com.elveza.android.stockdetail.http.bean.NewSanBanDealInfo;
import com.elveza.android.stockdetail.util.StockOptionUtil;
import com.elveza.android.stockdetail.util.AfterCloseSettings;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCategoryUtil;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.manager.XinSanBanManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stockdetail.bean.BoardTableData;
import com.elveza.android.stockdetail.fragment.chart.layer.LayerCallbacks;
import com.elveza.android.util.log.Logger;
import java.math.BigDecimal;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.channel.SocketChannel;
import com.elveza.android.sdk.net.socket.core.SocketResponseKeys;
import com.elveza.android.sdk.net.socket.core.SocketSender;
import com.elveza.android.sdk.net.socket.protocol.common.CommonHeader;
import com.elveza.android.sdk.net.socket.protocol.common.header.PushInfo;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028Fields;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5512.Protocol5512Fields;
import com.elveza.android.sdk.net.socket.SocketAuthority;
import com.elveza.android.sdk.net.socket.interval.LoopIntervals;
import com.elveza.android.sdk.net.socket.protocol.header.ProtocolHeader;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayer;
import com.elveza.stock.util.StockCodeUtil;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.ProductType;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;
import java.text.ParseException;
import java.util.Date;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.server.ServerGroup;
import java.text.DecimalFormat;
import com.elveza.android.sdk.net.socket.policy.SocketPolicy;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocolFields;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.sdk.net.http.HttpSender;
import com.elveza.android.sdk.net.http.protocol.fund.FundSnapshotProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureFields;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.server.ServerRoute;
import com.elveza.android.stockdetail.fragment.USPrePostDialogFragment;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardLayer;
import com.elveza.android.stockdetail.http.bean.FundSnapshotResponse;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.JsonUtil;
import com.elveza.stock.data.StockDataProvider;
import java.text.NumberFormat;
/**
 * Implements the layer callback interfaces so the layers drawn here can call back for navigation,
 * dialogs, time-share requests and the current boardData; onReset, onActivate and onInactivate are
 * the overridden lifecycle hooks that build, start and stop everything.
 */
public class PriceBoardStaticFragment extends ChartFragment
        implements ChartDataListener, BoardListener, BoardLayerListener.ChartLayerCallback,
        PriceBoardLayer.Callback {

    /**
     * 80 dp converted to pixels; despite the name, onReset writes it back as the main board's
     * height.
     */
    private static final int DEFAULT_WIDTH = DensityUtil.dp2px(80.0F);
    /**
     * Static, so one formatter is shared by every instance; the constructor sets its zone to New
     * York, and applyTradeStatus parses ten-digit year-to-minute numbers with it.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmm");

    private ChartView mainBoard;
    private ChartView chartView;
    private View contentView;
    private TextView panHouLValueText;
    private TextView panHouEValueText;
    private CheckBox checkBox;
    private RelativeLayout rootLayout;
    private AutoVerticalScrollTextView scrollNotice;

    /**
     * Latest full quote reply: full or poll packets replace it, push or incremental packets are
     * merged into it, and it is cloned before being dispatched or sent so later merges do not
     * alter what was handed out.
     */
    private DataMap pendingParams;
    /**
     * Shared display model: every request callback writes formatted text into it and every layer
     * reads it when redrawn, so it must exist before any request starts (onReset creates it).
     */
    private PriceBoardData boardData;

    /**
     * Set by loadRngddFlag; requestPriceBoardPush passes it to AfterCloseSettings.showAfterClose
     * to decide whether the news field is requested.
     */
    private boolean dataLoaded;

    private boolean compact;    // 横屏展示

    private ChartLayer priceLayer;
    private OverlayLayer infoLayer;
    private ChartLayer priceLayer2;
    private AuxBoardLayer tradeLayer;
    private OverlayLayer backupLayer;

    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;
    private List<XinSanBanConfig.OCRelation> ocRelations;

    private RelatedStockBondConfig.RelatedStockBond selectedBond;
    private XinSanBanConfig.OCRelation ocRelation;
    private BoardReleaseInfo boardBean;

    /**
     * Only one refresh job is kept; startRefreshJob cancels the previous one before creating the
     * next, and onInactivate cancels it.
     */
    private Job refreshJob;

    /**
     * The aux board's height as first seen; captured once so repeated configureBoard calls double
     * the original height rather than the already doubled one.
     */
    private Integer auxBoardBaseHeight;

    /**
     * Non-null only when more than one related bond or relation exists (see startBlinkAnimation);
     * the refresh job uses the null check to decide whether rotation is possible.
     */
    private ValueAnimator blinkAnimator;
    /**
     * Reused for every extended-hours time parse; its zone matches the formatter's so hours and
     * minutes come out in New York time.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Cycles 1..5,0 on each refresh tick; reaching 0 triggers the blink animation.
     */
    private int refreshIndex = 0; // 定时刷新计数
    /**
     * True between the animator's start and its end or cancel; while set, the refresh job skips
     * redrawing the aux board so the two do not draw over each other.
     */
    private boolean animating = false;

    private Stock stock;
    /**
     * Guards requestTradeCurrency so the exchange rate is requested once per activation; onReset
     * and onInactivate clear it.
     */
    private boolean isSubscribed = false;

    /**
     * Both the instance calendar and the shared static formatter use New York time so that times
     * parsed and read back in applyTradeStatus agree.
     */
    public PriceBoardStaticFragment() {
        calendar.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The layout supplies the main board, the aux (amend) board, the after-close panel and its
        // two value texts, the after-close checkbox and the scrolling deal ticker.
        View root = inflater.inflate(R.layout.fragment_price_board_static, container,
                false);
        mainBoard = (ChartView) root.findViewById(R.id.main_board);
        chartView = (ChartView) root.findViewById(R.id.amend_board);
        contentView = root.findViewById(R.id.kcb_pan_hou);
        panHouLValueText = (TextView) root.findViewById(R.id.pan_hou_l_value);
        panHouEValueText = (TextView) root.findViewById(R.id.pan_hou_e_value);

        checkBox = (CheckBox) root.findViewById(R.id.open_pan_hou);
        // The initial state is set before the listener is attached, so restoring the saved setting
        // does not fire the listener or broadcast anything.
        checkBox.setChecked(AfterCloseSettings.getInstance().isAfterCloseOn());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A user toggle persists the setting, tells sibling components through
                // dispatchData with AFTER_CLOSE_ON, and broadcasts locally so other screens can
                // resync.
                AfterCloseSettings.getInstance().setAfterCloseOn(isChecked);
                // 盘后数据选中
                DataMap dataMap = new DataMap();
                dataMap.put(BoardKeys.AFTER_CLOSE_ON, isChecked);
                dispatchData(dataMap);

                // The broadcast action is the key's name, so receivers must register for that same
                // name.
                Intent intent = new Intent(BoardKeys.AFTER_CLOSE_ON.getName());
                LocalBroadcastUtil.sendBroadcast(getContext(), intent);
            }
        });

        // Container and ticker for new-third-board deal lines; requestSanBanDealList fills them
        // and onInactivate hides them.
        rootLayout = root.findViewById(R.id.rl_avs_info);
        scrollNotice = root.findViewById(R.id.tv_avs_info);

        return root;
    }

    @Override
    protected void onReset() {
        // Clears every layer of the main board before a new stock's layers are drawn.
        mainBoard.removeAllLayer();
        // The height change is posted via runOnUiThread so layout params are touched on the UI
        // thread even if onReset runs elsewhere.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mainBoard.getLayoutParams();
                layoutParams.height = DEFAULT_WIDTH;
                mainBoard.setLayoutParams(layoutParams);
            }
        });

        // stock is re-read here and every later request compares reply codes against it, so
        // replies for the previous stock are dropped.
        stock = getStock();
        // Fresh empty maps mean requestPriceBoard and requestVolumeBoard send nothing until the
        // first quote reply arrives.
        pendingParams = new DataMap();
        boardData = new PriceBoardData();

        // ocRelation is cleared here so the following configureBoard call sees none;
        // updateFxRelease later sets it and calls configureBoard again, which then appends it.
        ocRelation = null;
        selectedBond = null;
        boardBean = null;

        // Landscape mode is read from a fragment parameter; compact hides the aux board and
        // after-close panel and suppresses every aux-board request in onActivate.
        compact = "CHART_ORIENTATION_LANDSCAPE".equals(
                getParameter("KEY_CHART_ORIENTATION_TYPE"));
        priceLayer = new ChartLayer(compact);
        priceLayer.setCallback(this);
        priceLayer.setStock(stock);
        priceLayer.setData(boardData);
        // Slot 1 is the main price layer's slot; refresh redraws the same slot, while
        // onReceiveData uses slots 2 and 3 for extra layers.
        mainBoard.drawLayer(1, new ChartView.Layer[]{priceLayer});

        // Reset to empty lists so a stock without related items never keeps the previous stock's
        // entries.
        relatedBonds = new ArrayList<>();
        ocRelations = new ArrayList<>();
        blinkAnimator = null;
        refreshIndex = 0;
        animating = false;
        // Cleared so requestTradeCurrency may run again for the new stock.
        isSubscribed = false;

        // Runs last because it reads stock, boardData, compact and the cleared related fields set
        // above.
        configureBoard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a running blink so its update listener stops redrawing a destroyed view.
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
            blinkAnimator = null;
        }
    }

    // 横屏只显示主面板, 竖屏时按股票类型决定附加面板的内容
    private void configureBoard() {
        // In landscape only the main board is shown and it is stretched to fill the parent height.
        if (compact) {
            chartView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            mainBoard.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            mainBoard.requestLayout();
        } else {
            // Each show-flag below turns on one section of the aux board; a flag once set is never
            // cleared here, because onReset supplies a fresh boardData.
            if (stock.isStockOptions()) {
                boardData.showAmendQuote = true;
            }

            // Stocks with an amend quote show it unless isTreasuryGZQH() holds.
            if (StockCategoryUtil.hasAmendQuote(stock.getStockCodeWithMarket()) && !stock.isTreasuryGZQH()) {
                boardData.showAmendQuote = true;
            }

            // Either trade info or trade detail availability turns on the trade section.
            if (StockCategoryUtil.hasTradeInfo(stock.getStockCodeWithMarket(),
                    stock.getStockType()) || StockCategoryUtil.hasTradeDetail(
                    stock.getStockCodeWithMarket(), stock.getStockType())) {
                boardData.showTradeInfo = true;
            }

            // relatedBonds excludes the current stock and is what the aux board lists; originBonds
            // includes it and is used only to find the current stock's own entry.
            relatedBonds = RelatedStockBondManager
                    .findRelatedStockBondExcludeMeSorted(stock.getStockCodeWithMarket());
            List<RelatedStockBondConfig.RelatedStockBond> originBonds = RelatedStockBondManager
                    .findRelatedStockBondSorted(stock.getStockCodeWithMarket());

            if (relatedBonds != null && relatedBonds.size() > 0) {
                if (originBonds != null) {
                    // Scans the whole list, so if several entries share the current code the last
                    // one becomes selectedBond.
                    for (int i = 0; i < originBonds.size(); i++) {
                        RelatedStockBondConfig.RelatedStockBond bond = originBonds.get(i);
                        if (TextUtils.equals(bond.code, stock.getStockCodeWithMarket())) {
                            selectedBond = bond;
                        }
                    }
                }
                // The bond section shows only when there is at least one other related security
                // and the current stock's own entry was found, since updateRelatedBond uses that
                // entry's type to store the current prices.
                if (selectedBond != null) {
                    boardData.showRelatedBond = true;
                }
            }

            // OTC funds show fund info unless isOtcMoneyFund() holds.
            if (stock.isOtcFund() && !stock.isOtcMoneyFund()) {
                boardData.showFundInfo = true;
            }

            // For new-third-board stocks the relation list comes from XinSanBanManager; a release
            // relation built by updateFxRelease is appended on later calls.
            if (stock.isSBStock()) {
                ocRelations = XinSanBanManager.getOCRelations(stock.getStockCodeWithMarket());
                if (ocRelation != null) {
                    ocRelations.add(ocRelation);
                }
                if (ocRelations != null && ocRelations.size() > 0) {
                    boardData.showOcRelation = true;
                }
            }

            // Options reuse the bond section to show the related future, filled by
            // requestIndexRelatedFuture.
            if (StockOptionUtil.isOptionALL(stock)) {
                boardData.showRelatedBond = true;
            }

            // With no section to show the aux board is hidden and no infoLayer is created.
            if (!boardData.showAmendQuote && !boardData.showRelatedBond && !boardData.showTradeInfo
                    && !boardData.showFundInfo && !boardData.showOcRelation) {
                chartView.setVisibility(View.GONE);
            } else {
                chartView.setVisibility(View.VISIBLE);
                // A new infoLayer is built on every call so it always holds the current lists and
                // boardData.
                infoLayer = new OverlayLayer();
                infoLayer.setCallback(this);
                infoLayer.setStock(stock);
                infoLayer.setData(boardData);
                if (boardData.showRelatedBond) {
                    infoLayer.setRelatedBonds(relatedBonds);
                    infoLayer.setSelectedBond(selectedBond);
                }
                if (boardData.showOcRelation) {
                    infoLayer.setOcRelations(ocRelations);
                }
                // Rotation is only needed for the bond or relation sections; startBlinkAnimation
                // further requires more than one item.
                if (boardData.showRelatedBond || boardData.showOcRelation) {
                    startBlinkAnimation();
                }

                // When both sections show, the board needs two rows; e.g. a base height of 100 px
                // becomes 200 px on every call, never 400.
                if (boardData.showRelatedBond && boardData.showOcRelation) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams layoutParams = chartView.getLayoutParams();
                            // auxBoardBaseHeight survives onReset, so it stays the height first
                            // read from the layout.
                            if (auxBoardBaseHeight == null) {
                                auxBoardBaseHeight = layoutParams.height;
                            }
                            // Both bond and relation sections share the aux board, so its original
                            // height is doubled to hold two rows.
                            layoutParams.height = auxBoardBaseHeight * 2;
                            chartView.setLayoutParams(layoutParams);
                        }
                    });
                }
                // Drawn in slot 1 of the aux board; refreshAmendBoard and the blink animator
                // redraw the same slot.
                chartView.drawLayer(1, new ChartView.Layer[]{infoLayer});
            }
            // showAfterClose is only read here, so the panel's visibility follows whatever
            // boardData held at configure time; updateKcbStatus toggles it later from live trade
            // status.
            if (boardData.showAfterClose) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onActivate() {
        // stock is null until onReset has run, and every request below dereferences it.
        if (stock == null) {
            return;
        }
        // Must precede initStockData because requestPriceBoardPush reads dataLoaded when building
        // its field list.
        loadRngddFlag();
        initStockData();
        // Options request the related future by group code; other stocks request each related
        // security by type.
        if (!compact && boardData.showRelatedBond) {
            if (StockOptionUtil.isOptionALL(stock)) {
                requestIndexRelatedFuture(StockOptionUtil.getOptionGroupCode(stock));
            } else {
                applyRelatedBonds();
            }
        }

        if (!compact && boardData.showOcRelation) {
            applyOcRelations();
        }
        if (!compact && boardData.showFundInfo) {
            requestFundSnapshot();
        }

        // The periodic redraw and rotation is only needed when the bond or relation sections are
        // visible.
        if (!compact && (boardData.showRelatedBond || boardData.showOcRelation)) {
            AppLog.d("PriceBoardStaticFragment", "startABHJob() called");
            startRefreshJob();
        }

        // Resyncs the checkbox in case the setting changed on another screen while this one was
        // inactive.
        if (contentView != null) {
            checkBox.setChecked(AfterCloseSettings.getInstance().isAfterCloseOn());
        }

    }

    private void startRefreshJob() {
        // Counter and flag start over so the first blink happens six ticks after each start.
        refreshIndex = 0;
        animating = false;

        // Cancelling first keeps a single job redrawing the aux board.
        if (refreshJob != null) {
            refreshJob.cancel();
        }

        refreshJob = new Job("amend-board-refresh") {
            @Override
            protected State execute() {
                // Counts 1,2,3,4,5,0 repeatedly; with an 800 ms interval, every sixth tick (about
                // 4.8 s) starts a blink.
                refreshIndex = (refreshIndex + 1) % 6;
                // Rotation needs an animator, which exists only when there is more than one item
                // to rotate.
                if (refreshIndex == 0 && blinkAnimator != null) {
                    // 触发轮播动画
                    infoLayer.prepareAnimator(blinkAnimator);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the runnable because onDestroy may have cleared
                            // the field in between.
                            if (blinkAnimator != null) {
                                blinkAnimator.start();
                            }
                        }
                    });
                } else if (animating == false) {
                    refreshAmendBoard();
                }
                return State.success();
            }

            @Override
            protected void onFinish() {
                // When the job ends (stock change, fragment life end or cancel) a running blink is
                // stopped on the UI thread.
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

        // First run after 200 ms, then every 800 ms; FragmentLife ties it to the fragment and
        // StockMatchLife ends it once the shown stock changes.
        refreshJob.setName("amend-board-refresh").setDelay(200L).asLoop().setInterval(800L)
                .addLives(new LoopJob.Life[]{new FragmentLife(this)})
                .addLives(new LoopJob.Life[]{new StockMatchLife()}).start();
    }

    private void requestSanBanDealList() {
        // Single HTTP request for the new-third-board deal list; results feed the vertical ticker.
        SanBanHttpApi.requestDealList(stock.getCode(),
                new EMCallback<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>>() {
                    @Override
                    public void onSuccess(b.b_2<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> call,
                                          b.l<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> response) {
                        // Only a response whose d() value is non-null is read further; anything
                        // else is silently ignored.
                        if (response != null && response.d() != null) {
                            HttpBaseResponse<BaseListResp<NewSanBanDealInfo>> baseResponse = response
                                    .d();
                            // A code other than 0 leaves the ticker unchanged.
                            if (baseResponse.getCode() == 0) {
                                BaseListResp<NewSanBanDealInfo> d = baseResponse.getData();
                                // A non-empty list shows the ticker; an empty one hides it and
                                // stops its animation.
                                if (d != null && d.getCount() > 0) {
                                    final ArrayList<String> items = new ArrayList<>();
                                    for (NewSanBanDealInfo deal : d.getItems()) {
                                        // A local Calendar in the device zone converts each deal
                                        // time; hour and minute are joined with ':' without
                                        // zero-padding.
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeInMillis(deal.getEgetTime());
                                        String time = calendar.get(Calendar.HOUR_OF_DAY) +
                                                ":" + calendar.get(Calendar.MINUTE);
                                        // getResources needs the fragment to be attached, so deals
                                        // arriving after detachment are skipped.
                                        if (isAdded()) {
                                            items.add(
                                                    getResources().getString(R.string.tip_xsb_deal_info, time,
                                                            deal.getTransPrice(), deal.getTransVol()));
                                        }
                                    }

                                    // View changes are posted to the UI thread because the
                                    // callback may run elsewhere; the null check covers a view
                                    // that no longer exists.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (rootLayout != null) {
                                                rootLayout.setVisibility(View.VISIBLE);
                                                scrollNotice.setDataList(items);
                                                scrollNotice.startTextAnima();
                                            }
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (rootLayout != null) {
                                                rootLayout.setVisibility(View.GONE);
                                                scrollNotice.stopTextAnima();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(b.b_2<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> call, Throwable t) {
                        // A failed request is only logged, leaving the ticker as it was.
                        AppLog.e("PriceBoardStaticFragment",
                                "sendHttpForSanBanDealList() error occurred:" + t.getMessage());
                    }
                });
    }

    @Override
    protected void onInactivate() {
        // Clearing the flag lets the next activation request the trade currency again.
        isSubscribed = false;
        // The ticker is stopped and hidden so it does not animate while the fragment is inactive.
        if (scrollNotice != null) {
            scrollNotice.stopTextAnima();
        }
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }

        // Only the refresh job is cancelled here; socket requests rely on their own bindTo/owner
        // and life objects to stop.
        if (refreshJob != null) {
            refreshJob.cancel();
        }
    }

    private void initStockData() {
        // Options use only the P5028 request and skip the amend-board and deal-list requests
        // below.
        if (stock.isStockOptions()) {
            requestPriceBoard2();
            return;
        }
        // Exactly one main quote request runs: P5512 fund request, P5512 full request, or P5056
        // push request, chosen in that order.
        if (stock.isOtcFund()) {
            requestRelatedBond(false);
        } else if (stock.isToWindowsServer()) {
            sendPriceRequest(true);
        } else {
            requestPriceBoardPush(true);
        }

        // The related-board quote is requested only in portrait and under the same condition that
        // set showAmendQuote.
        if (StockCategoryUtil.hasAmendQuote(stock.getStockCodeWithMarket()) && !compact && !stock.isTreasuryGZQH()) {
            loadRelatedBoards();
        }

        // New-third-board stocks also load the deal ticker once per activation.
        if (stock.isSBStock()) {
            requestSanBanDealList();
        }

    }

    // 按关联证券的类型分别请求行情
    private void applyRelatedBonds() {
        // Exchange rates are requested even when there are no related bonds, and before the
        // per-bond requests.
        requestForexRates();
        if (relatedBonds == null) {
            return;
        }

        for (RelatedStockBondConfig.RelatedStockBond bond : relatedBonds) {
            // Each bond type uses its own request and writes its own boardData fields; unknown
            // types are skipped.
            switch (bond.type) {
                case 1:
                    requestPricesA(bond.code);
                    break;

                case 2:
                    requestPricesB(bond.code);
                    break;

                case 3:
                    requestPricesH(bond.code);
                    break;

                case 4:
                    requestTradePrices(bond.code);
                    break;

                // Types 5 and 6 pass the whole bond because their callbacks also copy its
                // chgRatio.
                case 5:
                    requestCdrPrice(bond);
                    break;

                case 6:
                    requestGdrPrice(bond);
                    break;

                case 7:
                    requestUkPrice(bond.code);
                    break;

                case 8:
                    requestKcbPrice(bond.code);
                    break;

                default:
                    break;
            }
        }
    }


    // 请求非 type_fx 对照关联的行情
    private void applyOcRelations() {
        // Release-type relations ("type_fx") are built locally by updateFxRelease, so only the
        // other relations have an offer code to request.
        if (ocRelations == null) {
            return;
        }
        for (XinSanBanConfig.OCRelation rel : ocRelations) {
            if (!rel.offerType.equals("type_fx")) {
                requestOfferPrices(rel.offerCode);
            }
        }
    }

    @Override
    public void refresh() {
        // Redraws slot 1 of the main board with the current boardData; every quote callback ends
        // here.
        priceLayer.setData(boardData);
        mainBoard.drawLayer(1, new ChartView.Layer[]{priceLayer});
        // Publishes the latest figures to other components; it does nothing until a price and
        // change rate exist.
        sendBoardSnapshot();

        // The aux board is redrawn here only for amend quote or trade info; the other sections
        // rely on the refresh job.
        if (boardData.showAmendQuote || boardData.showTradeInfo) {
            refreshAmendBoard();
        }

        // The after-close texts are set on the UI thread from boardData.
        if (boardData.showAfterClose) {
            refreshPanHouText();
        }
    }

    private void startBlinkAnimation() {
        // 只有多于一项时才需要轮播
        if ((relatedBonds != null && relatedBonds.size() > 1)
                || (ocRelations != null && ocRelations.size() > 1)) {

            // No values are given here; infoLayer.prepareAnimator is called with this animator
            // before each start.
            blinkAnimator = ValueAnimator.ofInt();
            // Each blink lasts 200 ms, well inside the 800 ms tick.
            blinkAnimator.setDuration(200);
            blinkAnimator.setInterpolator(new LinearInterpolator());
            // Every frame redraws the aux board so the layer can draw its intermediate state.
            blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    chartView
                            .drawLayer(1, new ChartView.Layer[]{infoLayer});
                }
            });
            // The three callbacks keep animating true exactly while the animator runs, whether it
            // ends normally or is cancelled.
            blinkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }
            });

            // 设置动画
            infoLayer.setAnimator(blinkAnimator);
        }
    }

    // 通知界面重绘
    private void refreshAmendBoard() {
        // Skips the redraw while the fragment is inactive, which also covers callbacks from
        // requests that finish late.
        if (!isActive()) {
            return;
        }

        // The layer gets the same boardData instance that callbacks mutate, so each redraw shows
        // whatever they have written so far.
        infoLayer.setData(boardData);
        chartView.drawLayer(1, new ChartView.Layer[]{infoLayer});
    }

    private void refreshPanHouText() {
        // TextViews may only be changed on the UI thread, and this is called from request
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                panHouLValueText.setText(boardData.afterCloseLValue);
                panHouEValueText.setText(boardData.afterCloseEValue);
            }
        });
    }


    // 响应外来请求
    @Override
    protected void onReceiveData(DataMap param) {

        // Checks are ordered: a request type wins, then a price-board request, then a volume-board
        // request, and only then a board result.
        Integer requestType = param.get(StockActivity.KEY_REQUEST_TYPE);

        if (requestType != null) {
            // Type 19 resyncs the after-close checkbox; every request type returns here, whether
            // handled or not.
            if (requestType == 19) {
                if(checkBox != null) {
                    checkBox.setChecked(
                            AfterCloseSettings.getInstance().isAfterCloseOn());
                }
            }

            return;
        }

        // Another component asks for the current price parameters; they are sent back via
        // sendData.
        if (param.get(BoardKeys.PRICE_BOARD_REQUEST) != null) {
            requestPriceBoard();
            return;
        }

        if (param.get(BoardKeys.VOLUME_BOARD_REQUEST) != null) {
            requestVolumeBoard();
            return;
        }

        // Anything without a board result map is ignored.
        DataMap map = param.get(BoardKeys.BOARD_RESULT);
        if (map == null) {
            return;
        }

        // SUCCESS must be present and true; a missing value goes to the removal branch.
        if (map.get(BoardKeys.SUCCESS) != null
                && map.get(BoardKeys.SUCCESS).booleanValue()) {

            Boolean hasBoardInfo = map.get(BoardKeys.BOARD_INFO);
            if (hasBoardInfo != null && hasBoardInfo == true) {
                // Board-info results go to the amend layer in slot 3, board type 4 to the sub-type
                // layer in slot 2, anything else to the main layer in slot 3.
                drawAmendLayer(map, 3);
            } else if (map.get(BoardKeys.BOARD_TYPE) != null
                    && map.get(BoardKeys.BOARD_TYPE).intValue() == 4) {
                drawSubTypeLayer(map, 2);
            } else {
                drawMainLayer(map, 3);
            }

        } else {
            // A failed result removes the matching layer: slot 3 of the aux board for board info,
            // slot 2 or 3 of the main board by type, or every main board slot from 2 upward when
            // no type is given.
            Boolean hasBoardInfo = map.get(BoardKeys.BOARD_INFO);
            if (hasBoardInfo != null && hasBoardInfo == true) {
                chartView.removeLayer(new int[]{3});
            } else if (map.get(BoardKeys.BOARD_TYPE) != null) {
                if (map.get(BoardKeys.BOARD_TYPE).intValue() == 4) {
                    mainBoard.removeLayer(new int[]{2});
                } else {
                    mainBoard.removeLayer(new int[]{3});
                }
            } else {
                mainBoard.removeLayerFrom(2);
            }
        }
    }

    // 股票切换后让刷新任务结束
    class StockMatchLife extends LoopJob.Life {
        /**
         * The stock shown when the request or job was created; the life compares it with the
         * fragment's current stock on each check.
         */
        private final Stock initialStock;

        StockMatchLife() {
            this.initialStock = PriceBoardStaticFragment.this.getStock();
        }

        @Override
        public State checkState(LoopJob job) {
            // Read fresh on every check so a stock switch is noticed while the loop is still
            // running.
            Stock curStock = PriceBoardStaticFragment.this.getStock();

            // Any null on either side, or a different market code, ends the loop; only an exact
            // code match keeps it alive.
            if (initialStock == null || curStock == null
                    || initialStock.getStockCodeWithMarket() == null
                    || !initialStock.getStockCodeWithMarket()
                    .equals(curStock.getStockCodeWithMarket())) {
                return State.STATE_DEAD;
            } else {
                return State.STATE_ALIVE;
            }
        }

        @Override
        protected void onBegin(LoopJob job) {

        }

        @Override
        protected void onEnd(LoopJob job) {

        }
    }


    /**
     * Builds the overlay price layer from a pushed DataMap; missing keys leave the copied
     * boardData values in place.
     */
    private void fillPriceLayer(DataMap dataMap, int priceLayerIndex) {
        if (boardData == null) return;
        // Works on a copy so the main boardData and priceLayer are not changed by overlay data.
        PriceBoardData priceData = boardData.copy();

        priceData.tradeStatus = dataMap.getOrDefault(BoardKeys.TRADE_STATUS, 0);
        priceData.statusFlag = dataMap.getOrDefault(BoardKeys.STATUS_FLAG, false);
        // savedPreClose takes the copy's old preClose before the code below may overwrite it.
        boolean judge = dataMap.getOrDefault(BoardKeys.SAVE_PRE_CLOSE, false);
        if (judge) {
            priceData.savedPreClose = priceData.preClose;
        }

        Double latestPrice = dataMap.get(BoardKeys.LATEST_PRICE);
        Double yestodayClose = dataMap.get(BoardKeys.PRE_CLOSE);
        // Both prices are needed; e.g. latest 10.5 and previous close 10.0 give change 0.5 and
        // rate 0.5/10.0*100 = "5.00%", with a zero previous close showing dashes instead of
        // dividing.
        if ((latestPrice != null) && (yestodayClose != null)) {
            priceData.latestPrice = (latestPrice == 0.0D) ? DataFormatter.SYMBOL_DASH : formatPrice(latestPrice);
            if (yestodayClose == 0.0D) {
                priceData.preClose = DataFormatter.SYMBOL_DASH;
                priceData.change = DataFormatter.SYMBOL_DASH;
                priceData.changeRate = DataFormatter.SYMBOL_DASH;
            } else {
                priceData.preClose = formatPrice(yestodayClose);
                Double priceChange = latestPrice - yestodayClose;
                priceData.change = formatPrice(priceChange);
                priceData.changeRate = (formatDecimal(priceChange / Math.abs(yestodayClose) * 100.0D, 2) + "%");
            }
        }
        Double volumn = dataMap.get(BoardKeys.VOLUME);
        if (volumn != null) {
            // Volume is formatted in shares or hands depending on the stock category.
            priceData.volume = DataFormatter.formatVolume2Hand(volumn.longValue(), StockCategoryUtil.isVolumeInShares(getStock()
                                                                                      .getStockCodeWithMarket(),
                                                                                  getStock().getStockType()),
                                                          DataFormatter.FormatType.FORMAT_VOLUMN);
            // Hidden categories show a dash; otherwise turnover is computed from volume and
            // boardData.floatShares, multiplying hand volumes by 100 to get shares.
            if ((StockCategoryUtil.isTurnoverHidden(this.stock.getStockCodeWithMarket(), this.stock.getStockType())) || (
                    StockCategoryUtil
                            .isTurnoverHiddenByCode(this.stock.getStockCodeWithMarket()))) {
                priceData.turnoverRate = DataFormatter.SYMBOL_DASH;
            } else if (this.stock.isToWindowsServer()) {
                // For window-server stocks: e.g. 5,000 volume over 1,000,000 float shares gives
                // "0.500%".
                priceData.turnoverRate = formatPercent(volumn.longValue(), "0.000", boardData.floatShares * 1f);
            } else {
                if (StockCategoryUtil
                        .isVolumeInShares(this.stock.getStockCodeWithMarket(), this.stock.getStockType())) {
                    priceData.turnoverRate = DataFormatter.calHands(volumn.longValue(), boardData.floatShares, 3);
                } else {
                    priceData.turnoverRate = DataFormatter.calHands(volumn.longValue() * 100L, boardData.floatShares, 3);
                }
            }
        }

        Double turnover = dataMap.get(BoardKeys.AMOUNT);
        if (turnover != null) {
            // Trade status 1 formats the amount with formatMoneyOuter; any other status uses
            // formatTotalMoney2.
            if ((dataMap.get(BoardKeys.TRADE_STATUS) != null) && (dataMap.get(BoardKeys.TRADE_STATUS)
                    .intValue() == 1)) {
                priceData.amount = DataFormatter.formatMoneyOuter(turnover.longValue());
            } else {
                priceData.amount = DataFormatter.formatTotalMoney2(turnover.longValue());
            }
        }

        Double maxPrice = dataMap.get(BoardKeys.MAX_PRICE);
        if (maxPrice != null) {
            priceData.maxPrice = formatPrice(maxPrice);
        }
        Double minPrice = dataMap.get(BoardKeys.MIN_PRICE);
        if (minPrice != null) {
            priceData.minPrice = formatPrice(minPrice);
        }

        Double averagePrice = dataMap.get(BoardKeys.AVERAGE_PRICE);
        if (averagePrice != null) {
            priceData.averagePrice = formatPrice(averagePrice);
        }
        // A supplied turnover rate overrides the one computed from volume above.
        Double turnOverRate = dataMap.get(BoardKeys.TURNOVER_RATE);
        if (turnOverRate != null) {
            priceData.turnoverRate = (formatDecimal(turnOverRate, 2) + "%");
        }
        // Limit prices show a dash only when absent and trade status is 3; absent with another
        // status keeps the copied value.
        Double itemA12 = dataMap.get(BoardKeys.LIMIT_UP_PRICE);
        if (itemA12 != null) {
            priceData.limitUpPrice = formatPrice(itemA12);
        } else if ((dataMap.get(BoardKeys.TRADE_STATUS) != null) && (dataMap.get(BoardKeys.TRADE_STATUS)
                .intValue() == 3)) {
            priceData.limitUpPrice = DataFormatter.SYMBOL_DASH;
        }

        Double itemB13 = dataMap.get(BoardKeys.LIMIT_DOWN_PRICE);
        if (itemB13 != null) {
            priceData.limitDownPrice = formatPrice(itemB13);
        } else if ((dataMap.get(BoardKeys.TRADE_STATUS) != null) && (dataMap.get(BoardKeys.TRADE_STATUS)
                .intValue() == 3)) {
            priceData.limitDownPrice = DataFormatter.SYMBOL_DASH;
        }

        Long itemA14 = dataMap.get(BoardKeys.RISE_COUNT);
        if (itemA14 != null) {
            priceData.riseCount = itemA14.toString();
        }
        Long itemB15 = dataMap.get(BoardKeys.FALL_COUNT);
        if (itemB15 != null) {
            priceData.fallCount = itemB15.toString();
        }

        // Inner volume is total minus outer, so it needs the volume read above; e.g. 10,000 total
        // and 6,000 outer give 4,000.
        Double itemA16 = dataMap.get(BoardKeys.OUTER_VOLUME);
        if (itemA16 != null) {
            priceData.outerVolume = DataFormatter.formatVolumn(itemA16.longValue());
            if (volumn != null) {
                priceData.innerVolume = DataFormatter.formatVolumn(volumn.longValue() - itemA16.longValue());
            }
        }

        Double itemA17 = dataMap.get(BoardKeys.AFTER_HOURS_VOLUME);
        if (itemA17 != null) {
            priceData.afterHoursVolume = DataFormatter.formatVolume2Hand(itemA17.longValue(), true,
                                                          DataFormatter.FormatType.FORMAT_VOLUMN);
        }

        Double itemB18 = dataMap.get(BoardKeys.AFTER_HOURS_AMOUNT);
        if (itemB18 != null) {
            priceData.afterHoursAmount = DataFormatter.formatMoneyOuter(itemB18.longValue());
        }

        Double avg = dataMap.get(BoardKeys.MEAN_PRICE);
        if (avg != null) {
            priceData.meanPrice = formatPrice(avg);
        }
        // Rate of (min - average) over the previous close, or over the max price when the close is
        // 0; e.g. min 9.8, average 10.0, close 10 give "-2.00%".
        if ((yestodayClose != null) && (minPrice != null) && (averagePrice != null)) {
            if (yestodayClose != 0.0D) {
                priceData.spreadRate = (DataFormatter
                        .formatMoney("" + 1.0D * (minPrice - averagePrice) / yestodayClose * 100.0D, 2) + "%");
            } else if ((maxPrice != null) && (maxPrice != 0.0D)) {
                priceData.spreadRate = (DataFormatter
                        .formatMoney("" + 1.0D * (minPrice - averagePrice) / maxPrice * 100.0D, 2) + "%");
            }
        }

        String mTx = dataMap.get(BoardKeys.TITLE);
        // An empty or missing title shows a dash.
        priceData.title = (TextUtils.isEmpty(mTx) ? DataFormatter.SYMBOL_DASH : mTx);
        // The overlay layer is created once and reused; its data is replaced on each call.
        if (priceLayer2 == null) {
            priceLayer2 = new ChartLayer(compact);
        }
        priceData.highlight = false;
        priceLayer2.setStock(stock);
        priceLayer2.setData(priceData);
        priceLayer2.setListener(this);
        // The caller chooses the slot, so the same layer can be drawn at different main board
        // slots.
        mainBoard.drawLayer(priceLayerIndex, new ChartView.Layer[]{priceLayer2});
    }


    private void fillBackupLayer(DataMap dataMap, int backupIndex) {

        // Same price and change arithmetic as fillPriceLayer, but written to the overlay fields of
        // a copy and drawn on the aux board.
        PriceBoardData priceData = boardData.copy();
        Double latestPrice = dataMap.get(BoardKeys.LATEST_PRICE);

        Double yestodayClose = dataMap.get(BoardKeys.PRE_CLOSE);
        if ((latestPrice != null) && (yestodayClose != null)) {
            // A zero latest price shows a dash but change and rate are still computed when the
            // close is non-zero.
            priceData.overlayPrice = (latestPrice == 0.0D) ? DataFormatter.SYMBOL_DASH : formatPrice(latestPrice);
            if (yestodayClose == 0.0D) {
                priceData.overlayChange = DataFormatter.SYMBOL_DASH;
                priceData.overlayChangeRate = DataFormatter.SYMBOL_DASH;
            } else {
                Double priceChange = latestPrice - yestodayClose;
                priceData.overlayChange = (formatPrice(priceChange));
                priceData.overlayChangeRate = (formatDecimal(priceChange / Math.abs(yestodayClose) * 100.0D, 2) + "%");
            }
        }

        String mTx = dataMap.get(BoardKeys.OVERLAY_LABEL);
        // A missing label keeps the copied overlayLabel.
        if (mTx != null) {
            priceData.overlayLabel = mTx;
        }
        // Created once and reused across calls.
        if (backupLayer == null) {
            backupLayer = new OverlayLayer();
        }
        backupLayer.setData(priceData);
        chartView.drawLayer(backupIndex, new ChartView.Layer[]{backupLayer});
    }


    private void fillTradeLayer(DataMap dataMap, int popIndex) {

        // Starts from an empty table, so any key missing from this map leaves its cell unset.
        BoardTableData tableData = new BoardTableData();

        Double minPrice = dataMap.get(BoardKeys.MIN_PRICE);

        if (minPrice != null) {
            tableData.minPrice = (formatPrice(minPrice));
        }
        Double averagePrice = dataMap.get(BoardKeys.AVERAGE_PRICE);
        if (averagePrice != null) {
            tableData.averagePrice = (formatPrice(averagePrice));
        }

        Double turnover = dataMap.get(BoardKeys.AMOUNT);
        if (turnover != null) {
            tableData.amount = DataFormatter.formatTotalMoney2(turnover.longValue());
        }

        Double volumn = dataMap.get(BoardKeys.VOLUME);
        if (volumn != null) {
            tableData.volume = DataFormatter.formatVolume2Hand(volumn.longValue(), StockCategoryUtil.isVolumeInShares(getStock()
                                                                                      .getStockCodeWithMarket(),
                                                                                  getStock().getStockType()),
                                                          DataFormatter.FormatType.FORMAT_VOLUMN);
        }

        Double dPirce = dataMap.get(BoardKeys.TURNOVER_RATE);
        if (dPirce != null) {
            // The turnover rate is formatted with the price's decimals and then gets "%".
            tableData.turnoverRate = (formatPrice(dPirce) + "%");
        }
        String note1 = dataMap.get(BoardKeys.NOTE_1);
        if (note1 != null) {
            tableData.note1 = note1;
        }
        String note2 = dataMap.get(BoardKeys.NOTE_2);
        if (note2 != null) {
            tableData.note2 = note2;
        }

        Double baseVal = dataMap.get(BoardKeys.BASE_VALUE);
        if (baseVal != null) {
            tableData.baseValue = formatPrice(baseVal);
        }

        Double currentVal = dataMap.get(BoardKeys.CURRENT_VALUE);
        if (currentVal != null) {
            tableData.currentValue = formatPrice(currentVal);
        }
        // Needs a non-zero base; e.g. base 100 and current 103 give (103-100)/100*100 = "3.00%".
        if ((baseVal != null) && (currentVal != null) && (baseVal != 0.0D)) {
            tableData.changeRate = (formatDecimal((currentVal - baseVal) / baseVal * 100.0D, 2) + "%");
        }

        Double tExchange = dataMap.get(BoardKeys.EXCHANGE_VALUE);
        if (tExchange != null) {
            tableData.exchangeValue = formatPrice(tExchange);
        }

        Integer tCount = dataMap.get(BoardKeys.TRADE_COUNT);
        if (tCount != null) {
            tableData.tradeCount = (tCount + "");
        }

        // Created once, then reused with fresh data each call.
        if (tradeLayer == null) {
            tradeLayer = new com.elveza.android.stockdetail.fragment.chart.layer.AuxBoardLayer(compact);
        }
        tradeLayer.setStock(stock);
        tradeLayer.setData(tableData);
        mainBoard.drawLayer(popIndex, new ChartView.Layer[]{tradeLayer});
    }


    public String formatPrice(double price) {
        // Rounds to boardData.priceDecimals places using formatDecimal.
        return formatDecimal(price, boardData.priceDecimals);
    }


    public static String formatDecimal(double d, int bit) {
        BigDecimal b = new BigDecimal(d);
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP; e.g. 1.125 (exact in binary) with 2 places
        // gives "1.13", and 2.5 with 0 gives "3".
        return b.setScale(bit, 4).toString();
    }


    private void requestPriceBoard() {
        // Nothing is sent before the first quote reply has filled pendingParams.
        if (pendingParams == null || pendingParams.size() <= 0) {
            return;
        }
        // A clone is sent rather than the live map that quote callbacks keep replacing or merging
        // into.
        DataMap params = (DataMap) pendingParams.clone();
        sendPriceParams(params);
    }


    private void requestVolumeBoard() {
        if (pendingParams == null || pendingParams.size() <= 0) {
            return;
        }
        DataMap params = (DataMap) pendingParams.clone();
        sendVolumeParams(params);
    }


    private void sendPriceParams(DataMap params) {
        // Replies are wrapped as BOARD_UPDATE -> {STOCK, PRICE_PARAMS} so receivers can tell price
        // parameters from volume parameters.
        DataMap dataMap = new DataMap();
        dataMap.put(BoardKeys.STOCK, stock);
        dataMap.put(BoardKeys.PRICE_PARAMS, params);
        DataMap dm = new DataMap();
        dm.put(BoardKeys.BOARD_UPDATE, dataMap);
        sendData(dm);
    }


    private void sendVolumeParams(DataMap params) {
        DataMap dataMap = new DataMap();
        dataMap.put(BoardKeys.STOCK, stock);
        dataMap.put(BoardKeys.VOLUME_PARAMS, params);
        DataMap dm = new DataMap();
        dm.put(BoardKeys.BOARD_UPDATE, dataMap);
        sendData(dm);
    }


    private void sendBoardSnapshot() {
        // Without a price or change rate there is nothing to publish yet.
        if ((boardData.latestPrice == null) || (boardData.changeRate == null)) {
            return;
        }
        DataMap dataMap = new DataMap();
        dataMap.put(BoardKeys.STOCK, stock);
        // Display strings are turned back into numbers; text BigDecimal cannot parse becomes 0.
        dataMap.put(BoardKeys.SNAPSHOT_PRICE, parseDecimal(boardData.latestPrice));
        dataMap.put(BoardKeys.SNAPSHOT_CHANGE, parseDecimal(boardData.change));
        // The change rate text carries a percent sign, so it goes through parsePercent; e.g.
        // "5.00%" becomes 0.05.
        dataMap.put(BoardKeys.SNAPSHOT_CHANGE_RATE, parsePercent(boardData.changeRate));
        dataMap.put(BoardKeys.SNAPSHOT_PRE_CLOSE, parseDecimal(boardData.preClose));
        dataMap.put(BoardKeys.SNAPSHOT_FLAG_TYPE, Integer.valueOf(boardData.flagType));
        dataMap.put(BoardKeys.SNAPSHOT_FLAG_TEXT, boardData.flagText);
        dataMap.put(BoardKeys.SNAPSHOT_FLAG_EXTRA, boardData.flagExtra);
        // After-close price and change are sent only together and only when the stock supports
        // after-close data.
        if (AfterCloseSettings.supportsAfterClose(stock) && boardData.afterCloseChange != null && boardData.afterClosePrice != null) {
            dataMap.put(BoardKeys.SNAPSHOT_AFTER_CLOSE_PRICE, parseDecimal(boardData.afterClosePrice));
            dataMap.put(BoardKeys.SNAPSHOT_AFTER_CLOSE_CHANGE, parseDecimal(boardData.afterCloseChange));
        }
        if (AfterCloseSettings.supportsAfterClose(stock)) {
            if (boardData.afterCloseVolume != null) {
                dataMap.put(BoardKeys.SNAPSHOT_AFTER_CLOSE_VOLUME, parseDecimal(boardData.afterCloseVolume));
            }
            if (boardData.afterCloseAmount != null) {
                dataMap.put(BoardKeys.SNAPSHOT_AFTER_CLOSE_AMOUNT, parseDecimal(boardData.afterCloseAmount));
            }
        }
        if (boardData.volume != null) {
            dataMap.put(BoardKeys.SNAPSHOT_VOLUME, boardData.volume);
        }
        if (boardData.amount != null) {
            dataMap.put(BoardKeys.SNAPSHOT_AMOUNT, boardData.amount);
        }
        // Both server and local times are sent so receivers can relate the snapshot to when it was
        // taken.
        dataMap.put(BoardKeys.SNAPSHOT_SERVER_TIME, Long.valueOf(boardData.serverTime));
        dataMap.put(BoardKeys.SNAPSHOT_LOCAL_TIME, Long.valueOf(boardData.localTime));

        DataMap dm = new DataMap();
        dm.put(BoardKeys.BOARD_UPDATE, dataMap);
        sendData(dm);
    }


    private void sendTimeRequest(Stock stock, long t_calendar) {
        // Only A-shares send the trade time; any exception is swallowed so a bad value never
        // breaks the quote callback.
        if ((stock == null) || (!stock.isAShare())) {
            return;
        }
        try {
            Logger.log("PriceBoardStaticFragment", "T_TIME_ORIGINAL = " + t_calendar);
            DataMap dataMap = new DataMap();
            dataMap.put(BoardKeys.STOCK, stock);
            // The time goes out as its low and high 16-bit halves.
            dataMap.put(BoardKeys.TIME_LOW_BITS, Integer.valueOf((int) t_calendar & 0xFFFF));
            // E.g. 70000 splits into low 70000 & 0xFFFF = 4464 and high 70000 >> 16 = 1; bits
            // above 32 are dropped by the int cast.
            dataMap.put(BoardKeys.TIME_HIGH_BITS, Integer.valueOf((int) (t_calendar >> 16) & 0xFFFF));
            DataMap dm = new DataMap();
            dm.put(BoardKeys.BOARD_UPDATE, dataMap);
            sendData(dm);
        } catch (Exception e) {
        }
    }

    private RelativeLayout bannerLayout;

    private AutoVerticalScrollTextView scrollTextView;


    /**
     * Looping P5028 request for one option code; the reply fills main board fields and then calls
     * refresh.
     */
    private void requestPriceBoard2() {
        DataMap params = new DataMap();
        params.put(Protocol5028Fields.STOCK_TYPE, StockType.T0_ZI_XUAN);
        params.put(Protocol5028Fields.SORT_FIELD, Short.valueOf((short) 0));
        params.put(Protocol5028Fields.SORT_TYPE, SortType.DESC);
        params.put(Protocol5028Fields.START_INDEX, Short.valueOf((short) 0));
        // Exactly one code is requested, so the reply list holds at most one entry.
        params.put(Protocol5028Fields.REQUEST_COUNT, Short.valueOf((short) 1));
        params.put(Protocol5028Fields.FIELD_ID_ARRAY_TYPE, FieldIdArrayType.SHORT);
        List<SocketField<?, ?>> fields = new ArrayList<SocketField<?, ?>>();
        fields.add(Protocol5028Fields.PRICE);
        fields.add(Protocol5028Fields.CHANGE);
        fields.add(Protocol5028Fields.VOLUME);
        fields.add(Protocol5028Fields.AMOUNT);
        fields.add(Protocol5028Fields.REFERENCE_PRICE);
        fields.add(Protocol5028Fields.HIGH_PRICE);
        fields.add(Protocol5028Fields.LOW_PRICE);
        fields.add(Protocol5028Fields.OPEN_PRICE);
        fields.add(Protocol5028Fields.OPEN_INTEREST);
        fields.add(Protocol5028Fields.PREV_CLOSE);
        fields.add(Protocol5028Fields.TOTAL_SELL);
        fields.add(Protocol5028Fields.IOPV);
        fields.add(Protocol5028Fields.TOTAL_BUY);
        fields.add(Protocol5028Fields.EXTRA_INFO);
        fields.add(Protocol5028Fields.UPPER_LIMIT_PRICE);
        fields.add(Protocol5028Fields.LOWER_LIMIT_PRICE);
        fields.add(Protocol5028Fields.MONEY_DECIMAL);
        fields.add(Protocol5028Fields.PRICE_DECIMAL);
        fields.add(Protocol5028Fields.CHANGE_RATE);
        params.put(Protocol5028Fields.FIELDS, fields.toArray(new SocketField<?, ?>[]{}));
        params.put(Protocol5028Fields.STOCK_CODES, new String[]{stock.getStockCodeWithMarket()});
        // Bound to the fragment on the quote channel and ended by StockMatchLife when the stock
        // changes.
        SocketSender.create(new Protocol5028Fields(), PriceBoardStaticFragment.class.getSimpleName() + "-P5028")
                .data(params).bindTo(this).server(SocketChannel.QUOTE).life(new StockMatchLife()).loop()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap result = job.getData();
                        // ignore results that belong to a stock no longer shown
                        String[] codes = result.get(SocketResponseKeys.REQUEST_DATA).get(Protocol5028Fields.STOCK_CODES);
                        // The echoed request code is compared with the current stock, so replies
                        // for a previous stock are dropped.
                        if (!stock.getStockCodeWithMarket().equals(codes[0])) {
                            return;
                        }

                        List<DataMap> data = result.get(Protocol5028Fields.STOCK_LIST);
                        // An empty list leaves boardData as it was and skips refresh.
                        if (data.size() > 0) {
                            DataMap map = data.get(0);
                            // The reported price decimals are used both for storing and for
                            // displaying every price below.
                            short priceDigit = map.get(Protocol5028Fields.PRICE_DECIMAL).shortValue();
                            boardData.priceDecimal = priceDigit;
                            boardData.displayDecimal = priceDigit;

                            int prPrice = map.get(Protocol5028Fields.PRICE).intValue();
                            boardData.priceValue = prPrice;
                            boardData.price = DataFormatter.formatPrice(prPrice, priceDigit);

                            int upsAndDowns = map.get(Protocol5028Fields.CHANGE).intValue();
                            int changePercent = map.get(Protocol5028Fields.CHANGE_RATE).intValue();
                            // A zero price means no trade yet, so change and rate show dashes.
                            if (prPrice == 0) {
                                boardData.changeRate =
                                        boardData.change = DataFormatter.SYMBOL_DASH;
                            } else {
                                boardData.changeRate = DataFormatter.formatOptionRate(changePercent, priceDigit, 2) + '%';
                                boardData.change = DataFormatter.format(upsAndDowns, priceDigit);
                            }

                            int volume = map.get(Protocol5028Fields.VOLUME).intValue();
                            boardData.volume = DataFormatter.formatVolume2Hand(volume, false,
                                    DataFormatter.FormatType.FORMAT_VOLUMN);

                            int turnover = map.get(Protocol5028Fields.AMOUNT).intValue();
                            boardData.amount = DataFormatter.formatMoneyOuter(turnover);

                            int prHighest = map.get(Protocol5028Fields.HIGH_PRICE).intValue();
                            boardData.high = DataFormatter.formatPrice(prHighest, priceDigit);

                            int prLowest = map.get(Protocol5028Fields.LOW_PRICE).intValue();
                            boardData.low = DataFormatter.formatPrice(prLowest, priceDigit);

                            int onTheOpen = map.get(Protocol5028Fields.OPEN_PRICE).intValue();
                            boardData.open = DataFormatter.formatPrice(onTheOpen, priceDigit);

                            long openInterest = map.get(Protocol5028Fields.OPEN_INTEREST).longValue();
                            boardData.openInterest = String.valueOf(openInterest);

                            int yesterdayClose = map.get(Protocol5028Fields.PREV_CLOSE).intValue();
                            boardData.prevClose = DataFormatter.formatPrice(yesterdayClose, priceDigit);
                            boardData.basePrice = boardData.prevClose;

                            // Totals are formatted with the money decimals; a zero total is forced
                            // to "0.00" before that.
                            short moneyDigit = map.get(Protocol5028Fields.MONEY_DECIMAL).shortValue();
                            int totalSellPrice = map.get(Protocol5028Fields.TOTAL_SELL).intValue();
                            int totalBuyPrice = map.get(Protocol5028Fields.TOTAL_BUY).intValue();
                            String sell = DataFormatter.formatPrice(totalSellPrice, priceDigit);
                            String buy = DataFormatter.formatPrice(totalBuyPrice, priceDigit);
                            if (totalSellPrice == 0) {
                                sell = "0.00";
                            }
                            if (totalBuyPrice == 0) {
                                buy = "0.00";
                            }
                            boardData.totalSell = DataFormatter.formatMoney(sell, moneyDigit);
                            boardData.totalBuy = DataFormatter.formatMoney(buy, moneyDigit);

                            int iopv = map.get(Protocol5028Fields.IOPV).intValue();
                            boardData.iopv = String.valueOf(iopv);

                            boardData.extraInfo = map.get(Protocol5028Fields.EXTRA_INFO);

                            // Limit prices are formatted with the money decimals, unlike the other
                            // prices.
                            int upperLimitPrice = map.get(Protocol5028Fields.UPPER_LIMIT_PRICE).intValue();
                            boardData.upperLimitPrice = DataFormatter.formatPrice(upperLimitPrice, moneyDigit);

                            int lowerLimitPrice = map.get(Protocol5028Fields.LOWER_LIMIT_PRICE).intValue();
                            boardData.lowerLimitPrice = DataFormatter.formatPrice(lowerLimitPrice, moneyDigit);

                            // Redraws once all option fields are set.
                            refresh();
                        }
                    }
                }).build().start();
    }


    /**
     * Main P5056 request for ordinary stocks: the field list grows by category, and replies are
     * merged, parsed and dispatched.
     */
    private void requestPriceBoardPush(boolean supportPush) {
        DataMap params = new DataMap();
        // With push support no push type is set; otherwise the request is marked as a plain
        // request.
        if (!supportPush) {
            params.put(Protocol5056Fields.PUSH_TYPE, PushType.REQUEST);
        }
        ArrayList<SocketField<?, ?>> fields = createBasicProtocolList();
        // Stocks supporting after-close data get the main and extra fields, plus auxiliary fields
        // for KCB stocks, an exchange field for new-third-board stocks, and the news field when
        // showAfterClose allows it.
        if (AfterCloseSettings.supportsAfterClose(stock)) {
            addMainProtocols(fields);
            addExtraProtocols(fields);
            if (StockCategoryUtil.isKcbStock(stock.getStockCodeWithMarket(), stock.getStockType())) {
                addAuxProtocols(fields);
            }
            if (stock.isSBStock()) {
                addExchangeProtocol(fields);
            }
            if (AfterCloseSettings.showAfterClose(stock, dataLoaded)) {
                addNewsProtocol(fields);
            }
        } else {
            // Other stocks get optional fields or trade fields by category, or only the basic
            // list.
            if (StockCategoryUtil.isOptionalStock(stock.getStockCodeWithMarket())) {
                addOptionalProtocols(fields);
            } else if (StockCategoryUtil.isTradableStock(stock.getStockCodeWithMarket(), stock.getStockType())
                    || StockCategoryUtil.isTradableCode(stock.getStockCodeWithMarket())) {
                addTradeProtocols(fields);
            }
        }
        SocketField<?, ?>[] fieldArray = new SocketField<?, ?>[fields.size()];
        fields.toArray(fieldArray);
        params.put(Protocol5056Fields.STOCK_CODE, stock.getStockCodeWithMarket());
        params.put(Protocol5056Fields.FIELDS, fieldArray);
        // Looping, bound to the fragment, on the quote channel, and ended by StockMatchLife.
        SocketSender.create(new Protocol5056Fields(), PriceBoardStaticFragment.class.getSimpleName() + "-P5056")
                .data(params).loop().bindTo(this).server(SocketChannel.QUOTE).life(new StockMatchLife())
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap result = job.getData();
                        String code = result.get(Protocol5056Fields.STOCK_CODE);
                        // ignore results that belong to a stock no longer shown
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }

                        // A push packet carries only changes and is merged into the stored reply;
                        // a poll packet replaces it.
                        PushInfo pushInfo = result.get(CommonHeader.PUSH_INFO);
                        if (pushInfo.isPush()) {
                            AppLog.log(PriceBoardStaticFragment.class.getSimpleName(), "push package");
                            AppLog.log(PriceBoardStaticFragment.class.getSimpleName(),
                                    "kcbTradeStatus before merge push:"
                                            + result.get(Protocol5056Fields.QUOTE_DATA)
                                                    .get(Protocol5056Fields.KCB_TRADE_STATUS));
                            Protocol5056Fields.mergePush(pendingParams, result);
                        } else {
                            AppLog.log(PriceBoardStaticFragment.class.getSimpleName(), "poll package");
                            pendingParams = result;
                        }
                        DataMap priceData =
                                pendingParams.get(Protocol5056Fields.QUOTE_DATA);

                        // Runs first because it sets boardData.priceDecimal, which
                        // updateVolumeFields and updateTurnover read.
                        updatePriceFields(priceData);

                        priceData.put(BoardKeys.STOCK, stock);
                        // A missing trade time defaults to 0; only A-shares send it.
                        sendTimeRequest(stock, priceData.getOrDefault(Protocol5056Fields.TRADE_TIME, 0L).longValue());
                        if (AfterCloseSettings.supportsAfterClose(stock)) {
                            updateVolumeFields(priceData);
                            if (StockCategoryUtil.isKcbStock(stock.getStockCodeWithMarket(), stock.getStockType())) {
                                updateKcbStatus(priceData);
                            }
                            if (stock.isSBStock()) {
                                // The release request starts only from a full poll packet with a
                                // non-empty new-third-board code, so push updates do not start it
                                // again.
                                if (!pushInfo.isPush()
                                        && !TextUtils.isEmpty(priceData.get(Protocol5056Fields.SB_CODE))) {
                                    requestSanBanRelease(priceData.get(Protocol5056Fields.SB_CODE));
                                }
                            }
                            // A clone is dispatched so later merges into pendingParams do not
                            // change what receivers hold.
                            dispatchBoardData((DataMap) pendingParams.clone());
                        } else {
                            if (StockCategoryUtil.isOptionalStock(stock.getStockCodeWithMarket())) {
                                updateVolumeAmount(priceData);
                                dispatchBoardData((DataMap) pendingParams.clone());
                            } else if (StockCategoryUtil.isTradableStock(stock.getStockCodeWithMarket(), stock.getStockType())
                                    || StockCategoryUtil.isTradableCode(stock.getStockCodeWithMarket())) {
                                // Tradable stocks update share and market value figures but
                                // dispatch nothing.
                                updateTurnover(priceData);
                            }
                        }

                        // Copies the just-parsed price into the related-bond slot of the current
                        // stock's own type.
                        updateRelatedBond();

                        refresh();

                    }
                }).build().start();
    }


    /**
     * Looping P5512 request for OTC funds; the reply is parsed by applyPriceData.
     */
    private void requestRelatedBond(boolean supportPush) {
        DataMap params = new DataMap();
        if (!supportPush) {
            params.put(Protocol5512Fields.PUSH_TYPE, PushType.REQUEST);
        }
        params.put(Protocol5512Fields.STOCK_CODE, stock.getStockCodeWithMarket());
        params.put(Protocol5512Fields.FIELDS, new SocketField[] {
                Protocol5512Fields.LATEST_PRICE,
                Protocol5512Fields.CHANGE,
                Protocol5512Fields.CHANGE_RATE,
                Protocol5512Fields.DECIMAL,
                Protocol5512Fields.BOND_CODE,
                Protocol5512Fields.BOND_NAME,
                Protocol5512Fields.BOND_MARKET,
                Protocol5512Fields.BOND_PRICE,
                Protocol5512Fields.BOND_CHANGE_RATE,
                Protocol5512Fields.CONVERT_PRICE,
                Protocol5512Fields.CONVERT_VALUE,
                Protocol5512Fields.CONVERT_PREMIUM,
                Protocol5512Fields.BOND_DECIMAL,
                Protocol5512Fields.BOND_STATUS,
                Protocol5512Fields.UPDATE_TIME
        });

        SocketSender.create(new Protocol5512Fields(), PriceBoardStaticFragment.class.getSimpleName() + "-P5512")
                .data(params).loop().bindTo(this).server(SocketChannel.QUOTE).
                onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap result = job.getData();
                        String stockCodeWithMarket = result.get(Protocol5512Fields.STOCK_CODE);
                        // ignore results that belong to a stock no longer shown
                        if (!stock.getStockCodeWithMarket().equals(stockCodeWithMarket)) {
                            return;
                        }
                        // Existing quote data is merged with the new one; the first reply becomes
                        // pendingParams.
                        if (pendingParams.get(Protocol5512Fields.QUOTE_DATA) != null) {
                            pendingParams.get(Protocol5512Fields.QUOTE_DATA)
                                    .merge(result.get(Protocol5512Fields.QUOTE_DATA));
                        } else {
                            pendingParams = result;
                        }
                        // Parsing reads this reply's own quote data, not the merged map.
                        DataMap priceData =
                                result.get(Protocol5512Fields.QUOTE_DATA);
                        applyPriceData(priceData);

                        refresh();
                    }
                }).build().start();
    }


    private boolean loaded;


    private void applyPriceData(final DataMap data) {
        // Tick and price decimals are stored first because the fund size, unit value and return
        // texts depend on them.
        Long tick = data.get(P5512.PRICE);
        short tickDeci = data.get(P5512.TICK_DECIMAL);
        short priceDeci = data.get(P5512.PRICE_DECIMAL);
        boardData.tickDecimal = tickDeci;
        boardData.priceDecimal = priceDeci;

        boardData.priceText = DataFormatter.formatOuterPrice(tick, tickDeci, priceDeci);
        long fundSize = data.get(P5512.FUND_SIZE);
        boardData.fundSize = fundSize;
        boardData.fundSizeText = DataFormatter.formatOuterPrice(fundSize, tickDeci, priceDeci, stock.isWaiHui());
        boardData.rateText = DataFormatter.formatRate(fundSize, tick);
        long fundDate = data.get(P5512.FUND_DATE);
        boardData.fundDateText = DataFormatter.formatOtcFundDate(fundDate);
        boardData.fundLabel = data.get(P5512.FUND_LABEL);
        int fundUnit = data.get(P5512.FUND_UNIT_VALUE);
        boardData.fundUnitValueText = DataFormatter.formatPrice(fundUnit, 4);
        int fundOneweek = data.get(P5512.FUND_RETURN_ONE_WEEK);
        int fundOnemonth = data.get(P5512.FUND_RETURN_ONE_MONTH);
        int fundThreemonths = data.get(P5512.FUND_RETURN_THREE_MONTHS);
        int fundSixmonths = data.get(P5512.FUND_RETURN_SIX_MONTHS);
        int fundOneyear = data.get(P5512.FUND_RETURN_ONE_YEAR);
        int fundTwoyears = data.get(P5512.FUND_RETURN_TWO_YEARS);
        int fundThreeyears = data.get(P5512.FUND_RETURN_THREE_YEARS);
        // The ten-day return defaults to Integer.MIN_VALUE when absent, so a missing value shows a
        // dash.
        int fundTendays = data.get(P5512.FUND_RETURN_TEN_DAYS, Integer.MIN_VALUE);
        // Integer.MIN_VALUE marks a missing return and shows a dash; other values use two
        // decimals.
        boardData.oneWeekReturn = fundOneweek == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundOneweek, 2);
        boardData.oneMonthReturn = fundOnemonth == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundOnemonth, 2);
        boardData.threeMonthReturn = fundThreemonths == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundThreemonths, 2);
        boardData.sixMonthReturn = fundSixmonths == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundSixmonths, 2);
        boardData.oneYearReturn = fundOneyear == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundOneyear, 2);
        boardData.twoYearReturn = fundTwoyears == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundTwoyears, 2);
        boardData.threeYearReturn = fundThreeyears == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundThreeyears, 2);
        boardData.tenDayReturn = fundTendays == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fundTendays, 2);
    }


    /**
     * 发送P5512请求
     */
    private void sendPriceRequest(boolean isFull) {
    	DataMap para = new DataMap();
		
		// A partial request is always a plain request; a full one is also downgraded to a plain
		// request for non-real-time HK stocks, or when real-time authority is needed but missing.
		if(!isFull) {
			para.put(P5512.PUSH_TYPE, PushType.REQUEST);
		} else if((stock.isGangGu() && !AfterCloseSettings.isHkRealTime(stock)) || (StockCodeUtil.needsRealTimeAuthority(stock.getStockCodeWithMarket()) &&
                    !SocketAuthority.hasRealTimeAuthority())) {
			para.put(P5512.PUSH_TYPE, PushType.REQUEST);
		}

        // The common field list is extended per market (US, HK, or basic), then with one market
        // field set, then with extra quote fields when the code needs them.
        ArrayList<SocketField<?, ?>> protocolList = buildRequestIds();
        if (stock.isUSA()) {
        	addExtraRequests(protocolList);
        } else if (stock.isGangGu()) {
        	addTypeProtocols(protocolList);
        } else {
        	addBasicProtocols(protocolList);
        }

        if (stock.isSGE()) {
            protocolList.add(P5512.SGE_FIELDS);
        } else if (stock.isGangGu() && SocketAuthority.hasRealTimeAuthority()) {
            protocolList.add(P5512.HK_FIELDS);
            protocolList.add(P5512.HK_EXTRA_FIELDS);
        } else {
            protocolList.add(P5512.DEFAULT_FIELDS);
        }

        if (StockCodeUtil.hasExtraQuoteFields(stock.getStockCodeWithMarket())) {
        	protocolList.add(P5512.EXTRA_FIELDS);
        }

        SocketField<?, ?>[] protocolArray = new SocketField<?, ?>[protocolList.size()];
        protocolList.toArray(protocolArray);

        para.put(P5512.CODE, stock.getStockCodeWithMarket());
        para.put(P5512.REQUEST_FIELDS, protocolArray);

        SocketSender socketSender = SocketSender.create(new P5512(),
                "PriceBoardStaticFragment-P5512")
                        .params(para)
                        .loop()
                        .bind(PriceBoardStaticFragment.this).life(new StockMatchLife())
                        .onSuccess(new JobCallback() {
                            @Override
                            public void run(final Job job) {
                                DataMap result = job.getResult();
                                String innerCode = result.get(P5512.CODE);
                                if (!stock.getStockCodeWithMarket().equals(innerCode)) {
                                    return;
                                }

                                // Incremental packets are merged into the stored reply, full ones
                                // replace it, so pendingParams always holds the complete picture.
                                if (result.get(ProtocolHeader.PUSH_MODE).isIncremental()) {
                                    // 增量：合并到已有数据
                                    P5512.merge(pendingParams, result);
                                } else {
                                    // 全量：直接替换
                                    pendingParams = result;
                                }
                                // applyPriceFields runs first because the market-specific parsers
                                // read the price and display scales it stores.
                                DataMap quote = pendingParams.get(P5512.RESPONSE_DATA);

                                applyPriceFields(quote);
                                if(stock.isUSA()) {
                                	applyTradeStatus(quote);
                                } else if(stock.isGangGu()) {
                                    applyProductFields(quote);
                                }else {
                                	fillQuoteData(quote);
                                }

                                // The snapshot receives a clone so it does not see later merges.
                                DataMap snapshot = (DataMap)pendingParams.clone();
                                applyBoardSnapshot(snapshot);
                                updateRelatedBond();
                                refresh();
                            }
                        });
        // HK stocks poll at the HK real-time interval or the default, stocks lacking required
        // authority at the default, US stocks at the US interval; others use AfterCloseSettings'
        // interval if it gives one.
        if (stock.isGangGu()) {
            if (AfterCloseSettings.isHkRealTime(stock)) {
            	socketSender.interval(LoopIntervals.HK_REALTIME);
            } else {
            	socketSender.interval(LoopJob.DEFAULT_INTERVAL);
            }
        } else if (StockCodeUtil.needsRealTimeAuthority(stock.getStockCodeWithMarket())
                && !SocketAuthority.hasRealTimeAuthority()) {
        	socketSender.interval(LoopJob.DEFAULT_INTERVAL);
        } else {
            if (stock.isUSA()) {
            	socketSender.interval(LoopIntervals.USA);
            } else if (AfterCloseSettings.getLoopInterval(stock) != null) {
                socketSender.interval(AfterCloseSettings.getLoopInterval(stock));
            }
        }
        socketSender.build().start();
    }


    /*** 构建基础的协议列表 */
    private ArrayList<SocketField<?, ?>> createBasicProtocolList() {
        // Fields every P5056 request carries, whatever the stock category.
        ArrayList<SocketField<?, ?>> protocolList = new ArrayList<>();
        protocolList.add(P5056.TRADE_DETAIL);
        protocolList.add(P5056.WEIGHTED_ROE);
        protocolList.add(P5056.TOTAL_DEAL_COUNT);
        protocolList.add(P5056.NET_ASSET);
        protocolList.add(P5056.SIGN_DATE);
        protocolList.add(P5056.SUBSCRIBE_STATUS);
        protocolList.add(P5056.SEVEN_DAY_YIELD);
        protocolList.add(P5056.TRADE_STATUS);
        protocolList.add(P5056.TRACK_FREQUENCY);
        protocolList.add(P5056.SECURITY_ID);
        protocolList.add(P5056.CODE_ALIAS);
        return protocolList;
    }


    private void addAuxProtocols(ArrayList<SocketField<?, ?>> param1) {
        param1.add(P5056.RETURN_RATE);
        param1.add(P5056.TOTAL_RETURN_RATE);
        param1.add(P5056.PURCHASE_REDEEM_STATUS);
        param1.add(P5056.AGENCY_COUNT);
        param1.add(P5056.FUND_RATING);
    }


    private void addExtraProtocols(ArrayList<SocketField<?, ?>> protocolList) {
        protocolList.add(P5056.FULL_NAME);
        protocolList.add(P5056.LINKED_MARKET_ID);
    }


    private void addMainProtocols(ArrayList<SocketField<?, ?>> param0) {
        param0.add(P5056.LATEST_PRICE);
        param0.add(P5056.PRICE_CHANGE);
        param0.add(P5056.LATEST_TICK);
        param0.add(P5056.CHANGE_RATE);
        param0.add(P5056.TOTAL_VOLUME);
        param0.add(P5056.MARGIN_RATIO);
        param0.add(P5056.CONTRACT_MULTIPLIER);
        param0.add(P5056.CONTRACT_NAME);
        param0.add(P5056.CONTRACT_VALUE);
        param0.add(P5056.CURRENT_PRICE);
        param0.add(P5056.LAST_PRICE);
        param0.add(P5056.UPPER_LIMIT_PRICE);
        param0.add(P5056.LIMIT_UP);
        param0.add(P5056.LIMIT_DOWN);
        // Settlement stocks use the previous close only when their code calls for it, otherwise
        // the previous settle price.
        if (AfterCloseSettings.isSettlementStock(stock)) {
            if (StockCodeUtil.usesPreClose(stock.getStockCodeWithMarket())) {
                param0.add(P5056.PRE_CLOSE);
            } else {
                param0.add(P5056.PRE_SETTLE);
            }
        } else {
            param0.add(P5056.PRE_CLOSE);
        }
        param0.add(P5056.CLOSE_PRICE);
        param0.add(P5056.TRADING_DAY);
    }


    private void addOptionalProtocols(ArrayList<SocketField<?, ?>> protocolList) {
        protocolList.add(P5056.LATEST_PRICE);
        protocolList.add(P5056.GEAR_POSITION);
        protocolList.add(P5056.BUFFER_SECURITY_ID);
    }


    private void addTradeProtocols(ArrayList<SocketField<?, ?>> protocolList) {
        protocolList.add(P5056.TOTAL_BUY);
        protocolList.add(P5056.CONTRACT_MULTIPLIER);
        protocolList.add(P5056.ORDER_RATIO);
        protocolList.add(P5056.ORDER_DIFF);
        protocolList.add(P5056.CURRENT_ORDER_RATIO);
        protocolList.add(P5056.BUY1_QUANTITY);
    }


    /**
     * Fields for the release request: outer and inner volume, trade status, five sell and five buy
     * volumes, and five buy prices.
     */
    private SocketField<?, ?>[] buildDetailProtocolArray() {
        ArrayList<SocketField<?, ?>> protoList = new ArrayList<>();
        protoList.add(P5056.OUTER_VOLUME);
        protoList.add(P5056.INNER_VOLUME);
        protoList.add(P5056.TRADE_STATUS);
        protoList.add(P5056.SELL5_VOLUME);
        protoList.add(P5056.SELL4_VOLUME);
        protoList.add(P5056.SELL3_VOLUME);
        protoList.add(P5056.SELL2_VOLUME);
        protoList.add(P5056.SELL1_VOLUME);
        protoList.add(P5056.BUY1_VOLUME);
        protoList.add(P5056.BUY2_VOLUME);
        protoList.add(P5056.BUY3_VOLUME);
        protoList.add(P5056.BUY4_VOLUME);
        protoList.add(P5056.BUY5_VOLUME);
        protoList.add(P5056.BUY1_PRICE);
        protoList.add(P5056.BUY2_PRICE);
        protoList.add(P5056.BUY3_PRICE);
        protoList.add(P5056.BUY4_PRICE);
        protoList.add(P5056.BUY5_PRICE);
        return protoList.toArray(new SocketField<?, ?>[protoList.size()]);
    }


    private void addExchangeProtocol(ArrayList<SocketField<?, ?>> protocolList) {
        protocolList.add(P5056.BUY4_PRICE);
    }


    private void addNewsProtocol(ArrayList<SocketField<?, ?>> protocolList) {
        protocolList.add(P5056.NEWS_FLAG);
    }

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyMMddHHmm");


    private ChartLayer chartLayer;

    
    /**
     * 更新现价、涨跌额、涨跌幅、今开、最高、最低、成交量、成交额等指标
     * @param dataBlock
     */
    private void updatePriceFields(DataMap dataBlock){
		// Prices arrive as integers with this many implied decimals; it also becomes the display
		// precision.
		short power = dataBlock.get(P5056Fields.PRICE_DECIMAL);//小数点位数
		boardData.priceDecimal = power;
		boardData.displayDecimal = power;
		//使用昨结算时，以昨结算作为涨跌的基准价
		long price;
		// The change base is the previous settle price for stocks that use it, otherwise the
		// previous close.
		if(stock.isUseYesterdaySettle()){
			price = dataBlock.get(P5056Fields.YESTERDAY_SETTLE_PRICE);
			boardData.settlePriceText = DataFormatter.formatPrice(price, power);
		}else{
			price = dataBlock.get(P5056Fields.YESTERDAY_CLOSE_PRICE);
		}
		long current = dataBlock.get(P5056Fields.LATEST_PRICE);//现价
		// A zero latest price shows dashes for price and change, leaves boardData.price unchanged,
		// and the previous close is still shown.
		if(current == 0){
			boardData.changeText = DataFormatter.SYMBOL_DASH;
			boardData.priceText = DataFormatter.SYMBOL_DASH;
		}else{
			boardData.changeText = DataFormatter.formatWithDecimal(current - price, power, power);
			boardData.price = current;
			boardData.priceText = DataFormatter.formatWithDecimal(current, power, power);
		}
		boardData.preClosePriceText = DataFormatter.formatPrice(price, power);
		// The rate is computed even when the price is zero.
		boardData.changeRateText = DataFormatter.formatRate(current, price);
		//今开
		long temp = dataBlock.get(P5056Fields.OPEN_PRICE);
		boardData.openPrice = temp;
		boardData.openText = DataFormatter.formatWithDecimalZeroToDetch((int)temp,power,power);
		//最高
		temp = dataBlock.get(P5056Fields.HIGH_PRICE);
		boardData.highPrice = temp;
		boardData.highText = DataFormatter.formatWithDecimalZeroToDetch((int)temp,power,power);
		//最低
		temp = dataBlock.get(P5056Fields.LOW_PRICE);
		boardData.lowText = DataFormatter.formatWithDecimalZeroToDetch((int)temp, power, power);
		//成交量
		long volume = dataBlock.get(P5056Fields.VOLUME);
		boardData.volumeText = DataFormatter.formatVolume2Hand(volume, StockCategoryUtil.isVolumeInShares(getStock().getStockCodeWithMarket(), getStock().getStockType()),
				DataFormatter.FormatType.FORMAT_VOLUMN);
		//成交额
		temp = dataBlock.get(P5056Fields.AMOUNT);
		boardData.amountText = DataFormatter.formatMoneyOuter(temp);
		// Float shares are multiplied by 10,000; e.g. 350 becomes 3,500,000, which fillPriceLayer
		// then uses as the turnover denominator.
		temp = dataBlock.get(P5056Fields.FLOAT_SHARES);
		temp *= 10000;
		boardData.floatShares = temp;
		boardData.floatMarketValueText = DataFormatter.calLiuZhi((int)current, (int)price, power, temp);
		// Hand volumes are multiplied by 100 to get shares before dividing by float shares.
		boardData.turnoverText = DataFormatter.calHands(volume*(StockCategoryUtil.isVolumeInShares(stock.getStockCodeWithMarket(), stock.getStockType())?1:100),
				temp);
		// Limit flags default to 0 when absent.
		boardData.limitUpFlag = dataBlock.get(P5056Fields.LIMIT_UP_FLAG, (short)0);
		boardData.limitDownFlag = dataBlock.get(P5056Fields.LIMIT_DOWN_FLAG, (short)0);
    }

    
	/**
	 * 更新内外盘、委比、振幅、换手、量比、均价、总市值、市盈率与集合竞价数据
	 * @param dataBlock
	 */
	private void updateVolumeFields(DataMap dataBlock){
		// Relies on updatePriceFields having stored the price decimals first.
		int power = boardData.priceDecimal;
		
		long price;
		if(stock.isUseYesterdaySettle()){
			price = dataBlock.get(P5056Fields.YESTERDAY_SETTLE_PRICE);
		}else{
			price = dataBlock.get(P5056Fields.YESTERDAY_CLOSE_PRICE);
		}
		
		long current = dataBlock.get(P5056Fields.LATEST_PRICE);//现价
		
		//外盘
		long volume = dataBlock.get(P5056Fields.VOLUME);
		long outside = dataBlock.get(P5056Fields.OUTER_VOLUME);
		boardData.outerVolumeText = DataFormatter.formatVolumn(outside);
		// Inner volume is total minus outer; e.g. 10,000 total and 6,000 outer give 4,000.
		boardData.innerVolumeText = DataFormatter.formatVolumn(volume - outside);
		//委比
		long temp = dataBlock.get(P5056Fields.ORDER_RATIO);
		// The order ratio always has four implied decimals shown as two, not the price decimals.
		boardData.orderRatioText = DataFormatter.formatWithDecimal((int)temp, 4, 2);
		//振幅
		temp = dataBlock.get(P5056Fields.AMPLITUDE);
		boardData.amplitudeText = DataFormatter.formatWithDecimal((int)temp, power, power);
		//换手
		temp = dataBlock.get(P5056Fields.TURNOVER_RATE);
		boardData.turnoverRateText = DataFormatter.formatWithDecimal((int)temp, power, power);
		//量比
		temp = dataBlock.get(P5056Fields.VOLUME_RATIO);
		boardData.volumeRatioText = DataFormatter.formatWithDecimal((int)temp, power, power);
		//均价
		temp = dataBlock.get(P5056Fields.AVERAGE_PRICE);
		boardData.averagePriceText = DataFormatter.formatWithDecimal((int)temp, power, power);
		
		short iPn = dataBlock.get(P5056Fields.PROFIT_PERIOD);
		double netProfit = dataBlock.get(P5056Fields.NET_PROFIT);
		long totalEquity = dataBlock.get(P5056Fields.TOTAL_SHARES);
		boardData.sharesText = DataFormatter.formatBigData(totalEquity);
		//总市值
		boardData.totalMarketValueText = DataFormatter.calZongshizhi((int)current, (int)price, power, totalEquity);
		//动态市盈率
		boardData.peText = DataFormatter.calPEWithNet((int)current, (int)price, power, totalEquity, netProfit, iPn);
		StockStatus stockStatus = dataBlock.get(P5056Fields.STOCK_STATUS);
		// Any status other than NORMAL marks the stock abnormal.
		boardData.abnormalStatus = (stockStatus!=StockStatus.NORMAL); 
		Long totalAmount = dataBlock.get(P5056Fields.TOTAL_AMOUNT);
		boardData.totalAmount = totalAmount;
		boardData.totalAmountText = DataFormatter.formatWithDecimal(totalAmount.intValue(), power, power);
		
		//集合竞价
		temp = dataBlock.get(P5056Fields.AUCTION_PRICE);
		boardData.auctionPriceText = DataFormatter.formatPrice(temp, power);
		temp = dataBlock.get(P5056Fields.AUCTION_REFERENCE_PRICE);
		boardData.auctionReferencePriceText = DataFormatter.formatPrice(temp, power);
		// A missing or zero auction net buy leaves the previous text unchanged.
		Integer num = dataBlock.get(P5056Fields.AUCTION_NET_BUY);
		if(!(num == null || num.equals(Integer.valueOf(0)))){
			boardData.auctionNetBuyText = DataFormatter.formatPrice(num.intValue(), power);
		}
	}

    
	/**
	 * 更新科创板的交易状态等数据，并按交易状态切换contentView的显示
	 * @param dataBlock
	 */
	private void updateKcbStatus(DataMap dataBlock){
		// Reads its own decimals from the block rather than boardData.
		final short power = dataBlock.get(P5056Fields.PRICE_DECIMAL);//小数点位数

		Long temp = dataBlock.get(P5056Fields.KCB_VOLUME);
		Long money = dataBlock.get(P5056Fields.KCB_AMOUNT);
		if (null != temp) {
			boardData.kcbVolumeText = DataFormatter.formatVolume2Hand(temp, true, DataFormatter.FormatType.FORMAT_VOLUMN);
		}

		if (null != money) {
			boardData.kcbAmountText = DataFormatter.formatMoneyOuter(money);
		}

		boardData.kcbBidPriceText = DataFormatter.formatWithDecimal(dataBlock.get(P5056Fields.KCB_BID_PRICE, Integer.valueOf(0)).intValue(), power, power);
		boardData.kcbAskPriceText = DataFormatter.formatWithDecimal(dataBlock.get(P5056Fields.KCB_ASK_PRICE, Integer.valueOf(0)).intValue(), power, power);

		Short status = dataBlock.get(P5056Fields.KCB_TRADE_STATUS);
		AppLog.debug("PriceBoardStaticFragment", "kcbTradeStatus:" + status);
		// A missing status is stored as 0.
		boardData.kcbTradeStatus = status==null?0:status.shortValue();

		// Status 8 and above shows the after-close panel, below 8 hides it; the visibility check
		// means only a change posts a UI update, and landscape never shows it.
		if (status != null && !compact) {
			if (status.shortValue() >= 8 && contentView.getVisibility() == View.GONE) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						contentView.setVisibility(View.VISIBLE);
					}

				});
				boardData.kcbPanelVisible = true;
				AppLog.debug("PriceBoardStaticFragment", "change visibility: VISIBLE");
			}
			if (status.shortValue() < 8 && contentView.getVisibility() == View.VISIBLE) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						contentView.setVisibility(View.GONE);
					}
				});
				boardData.kcbPanelVisible = false;
				AppLog.debug("PriceBoardStaticFragment", "change visibility: GONE");
			}
		}
	
	}

    
	/**
	 * 解析发行信息，填充ocRelation后在主线程刷新面板
	 */
	private void updateFxRelease(DataMap dataBlock) {
		// Marks the release data as present and parses it into boardBean, which onSanbanAmendClick
		// shows in a dialog.
		boardData.isFxRelease = true;
		boardBean = new BoardReleaseInfo();
		boardBean.parse(dataBlock);
		
		long releaseVolume = dataBlock.get(P5056Fields.RELEASE_VOLUME);
		ocRelation = new XinSanBanConfig.OCRelation();
		ocRelation.offerType = "type_fx";
		// A positive volume becomes formatted text with the shares suffix, otherwise a dash.
		ocRelation.releaseVolume = (releaseVolume > 0?DataFormatter.formatVolumn(releaseVolume) +"股":DataFormatter.SYMBOL_DASH);
		
		// configureBoard is rerun on the UI thread so the new release relation joins the relation
		// list and the aux board is rebuilt.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				configureBoard();
			}
		});
	}

	
	private void updateRelatedBond() {
		// Without a price, i.e. boardData.price of 0, the previous close text stands in for the
		// current price.
		String p_h = boardData.priceText;
		String p = boardData.preClosePriceText;
		
		//没有现价时以昨收代替
		if (boardData.price == 0) {
			p_h = boardData.preClosePriceText;
		}
		
		// The current stock's own values are written into the slot of its bond type, so the aux
		// board can show it beside its related securities.
		if(selectedBond != null) {
			switch (selectedBond.type) {
				// Types 1 and 8 share the same slot.
				case 1:
				case 8:
					boardData.relatedPriceType1 = p_h;
					boardData.relatedPreCloseType1 = p;
					break;
				case 2:
					boardData.relatedPriceType2 = p_h;
					boardData.relatedPreCloseType2 = p;
					break;
				case 3:
					boardData.relatedPriceType3 = p_h;
					boardData.relatedPreCloseType3 = p;
					break;
				case 4:
					boardData.relatedPriceType4 = p_h;
					boardData.relatedPreCloseType4 = p;
					break;
				// Types 5 and 6 also carry the bond's configured change ratio.
				case 5:
					boardData.relatedPriceType5 = p_h;
					boardData.relatedPreCloseType5 = p;
					boardData.relatedChgRatioType5 = selectedBond.chgRatio;
					break;
				case 6:
					boardData.relatedPriceType6 = p_h;
					boardData.relatedPreCloseType6 = p;
					boardData.relatedChgRatioType6 = selectedBond.chgRatio;
					break;
				case 7:
					boardData.relatedPriceType7 = p_h;
					boardData.relatedPreCloseType7 = p;
					break;
			}
		}
	}

	

	private void updateVolumeAmount(DataMap dataBlock){
        // Inner volume is total minus outer; the main net volume is formatted alongside.
        long volume = dataBlock.get(P5056Fields.VOLUME);
        //外盘
        long outside = dataBlock.get(P5056Fields.OUTER_VOLUME);
        boardData.outerVolumeText = DataFormatter.formatVolumn(outside);
        boardData.innerVolumeText = DataFormatter.formatVolumn(volume-outside);
        long mainNet = dataBlock.get(P5056Fields.MAIN_NET_VOLUME);
        boardData.mainNetVolumeText = DataFormatter.formatVolumn(mainNet);
	}

	
	private void updateTurnover(DataMap dataBlock){
        // Relies on updatePriceFields having stored the price decimals first.
        int power = boardData.priceDecimal;

        long price;
		if(stock.isUseYesterdaySettle()) {
            price = dataBlock.get(P5056Fields.YESTERDAY_SETTLE_PRICE);
        } else {
            price = dataBlock.get(P5056Fields.YESTERDAY_CLOSE_PRICE);
        }

		long current = dataBlock.get(P5056Fields.LATEST_PRICE);// 现价
		long temp = dataBlock.get(P5056Fields.SHARE_CAPITAL).longValue();
		boardData.sharesText = DataFormatter.formatBigData(temp);
		long totalEquity = dataBlock.get(P5056Fields.TOTAL_SHARES).longValue();
        boardData.totalMarketValueText = DataFormatter.calZongshizhi((int) current, (int) price,
				power, totalEquity);

        int numberV1 = dataBlock.get(P5056Fields.UNRESTRICTED_SHARES);
        int numberV2 = dataBlock.get(P5056Fields.FROZEN_SHARES);
        int numberV3 = dataBlock.get(P5056Fields.ORIGINAL_HOLDER_SHARES);
        // All three share counts being zero means none are known, so all show dashes.
        if (numberV1 == 0 && numberV2 == 0 && numberV3 == 0) {
			boardData.frozenSharesText = DataFormatter.SYMBOL_DASH;
			boardData.unrestrictedSharesText = DataFormatter.SYMBOL_DASH;
			boardData.originalHolderSharesText = DataFormatter.SYMBOL_DASH;
        } else {
			boardData.frozenSharesText = "" + numberV2;
			boardData.unrestrictedSharesText = "" + numberV1;
			boardData.originalHolderSharesText = "" + numberV3;
        }

        // 涨跌幅，正值时追加%
		int temp1 = dataBlock.get(P5056Fields.CHANGE_RATE);
		// The change rate is formatted with two decimals and gets "%" only when positive, then is
		// stored as turnoverText.
		String shRate = DataFormatter.formatPrice(temp1, 2);
		shRate = (temp1 > 0) ? (shRate + "%") : (shRate);
		boardData.turnoverText = shRate;
	}


    /**
     * Fields every P5512 request carries; the market-specific builders append to this list.
     */
    private ArrayList<SocketField<?, ?>> buildRequestIds() {
        ArrayList<SocketField<?, ?>> fields = new ArrayList<SocketField<?, ?>>();
        fields.add(P5512Fields.AMPLITUDE);
        fields.add(P5512Fields.PE_RATIO);
        fields.add(P5512Fields.LIMIT_UP_PRICE);
        fields.add(P5512Fields.LIMIT_DOWN_PRICE);
        fields.add(P5512Fields.UNDISTRIBUTED_PROFIT_PER_SHARE);
        fields.add(P5512Fields.TURNOVER_RATE);
        fields.add(P5512Fields.SHARE_CAPITAL);
        fields.add(P5512Fields.FLOAT_SHARES);
        fields.add(P5512Fields.NET_ASSETS);
        fields.add(P5512Fields.NET_PROFIT);
		fields.add(P5512Fields.PB_RATIO);
        fields.add(P5512Fields.CHANGE_RATE);
        fields.add(P5512Fields.STOCK_STATUS);
        fields.add(P5512Fields.MAPPED_VARIETY);
		fields.add(P5512Fields.MINUTE_ALERT_COUNT);
		fields.add(P5512Fields.OPEN_PRICE);
        return fields;
	}


	/**
	 * 追加额外的请求字段
	 */
	private void addExtraRequests(ArrayList<SocketField<?, ?>> fields) {
		// Extra fields for US stocks, including auction, limit-down and KCB figures.
		fields.add(P5512Fields.QUOTE_ALERT);
		fields.add(P5512Fields.TOTAL_AMOUNT);
		fields.add(P5512Fields.TOTAL_SHARES);
		fields.add(P5512Fields.ORDER_RATIO);
		//集合竞价
		fields.add(P5512Fields.AUCTION_REFERENCE_PRICE);
		fields.add(P5512Fields.AUCTION_VOLUME);
		fields.add(P5512Fields.AUCTION_NET_BUY);
		fields.add(P5512Fields.LIMIT_DOWN_FLAG);
		fields.add(P5512Fields.KCB_VOLUME);
		fields.add(P5512Fields.KCB_AMOUNT);
		fields.add(P5512Fields.KCB_TRADE_STATUS);
	}


    /**
     * 基本实时需要的data5512
     */
    private void addBasicProtocols(ArrayList<SocketField<?, ?>> protocols) {
        // Basic fields for stocks that are neither US nor HK; the forex status field is added only
        // for forex codes.
        protocols.add(P5512Fields.REFERENCE_CLOSE);
        protocols.add(P5512Fields.UPPER_LIMIT);
        protocols.add(P5512Fields.LOWER_LIMIT);
        protocols.add(P5512Fields.LIMIT_REFERENCE_PRICE);
        if (stock.isWaiHui()) {
            protocols.add(P5512Fields.FOREX_STATUS);
        }
        protocols.add(P5512Fields.SESSION_FLAG);
        protocols.add(P5512Fields.SESSION_START_TIME);
        protocols.add(P5512Fields.SESSION_END_TIME);
        protocols.add(P5512Fields.SHARE_CAPITAL);
        protocols.add(P5512Fields.FLOAT_SHARES);
        protocols.add(P5512Fields.FLOAT_MARKET_VALUE);
        protocols.add(P5512Fields.LIMIT_DOWN_PRICE);
        protocols.add(P5512Fields.LIMIT_UP_PRICE);
        protocols.add(P5512Fields.LOCAL_DATE);
        protocols.add(P5512Fields.LOCAL_TIME);
    }


    /**
     * 按品种需要的data5512
     */
    private void addTypeProtocols(ArrayList<SocketField<?, ?>> protocols) {
        // HK fields; premium fields are added in one of two sets depending on which the category
        // supports.
        protocols.add(P5512Fields.FLOAT_SHARES);
        protocols.add(P5512Fields.FLOAT_MARKET_VALUE);
        protocols.add(P5512Fields.PRODUCT_TYPE);
        protocols.add(P5512Fields.RIGHTS_PRICE);
        protocols.add(P5512Fields.RIGHTS_RATIO);
        if (StockCategoryUtil.hasPremiumAndPrice(stock.getStockCodeWithMarket(), stock.getStockType())) {
            protocols.add(P5512Fields.PREMIUM_RATE);
            protocols.add(P5512Fields.DISCOUNT_RATE);
            protocols.add(P5512Fields.BASE_PRICE);
            protocols.add(P5512Fields.RELATED_PRICE_SCALE);
            protocols.add(P5512Fields.RELATED_DISPLAY_SCALE);
            protocols.add(P5512Fields.RELATED_CODE);
            protocols.add(P5512Fields.RELATED_PREV_CLOSE);
            protocols.add(P5512Fields.RELATED_LATEST_PRICE);
            protocols.add(P5512Fields.RELATED_NAME);
        } else if (StockCategoryUtil.hasPremiumAndValuation(stock.getStockCodeWithMarket(), stock.getStockType())) {
            protocols.add(P5512Fields.PREMIUM_RATE);
            protocols.add(P5512Fields.CONVERTED_PE);
            protocols.add(P5512Fields.CONVERTED_NAV);
            protocols.add(P5512Fields.CONVERTED_NAV_ADJUSTED);
            protocols.add(P5512Fields.RELATED_PRICE_SCALE);
            protocols.add(P5512Fields.RELATED_DISPLAY_SCALE);
            protocols.add(P5512Fields.RELATED_CODE);
            protocols.add(P5512Fields.RELATED_PREV_CLOSE);
            protocols.add(P5512Fields.RELATED_LATEST_PRICE);
            protocols.add(P5512Fields.RELATED_NAME);
        }
    }


    /**
     * protocol 取值
     */
    private void applyPriceFields(DataMap data) {
        // 精度
        short scalePrice = data.get(P5512Fields.PRICE_SCALE);
        short scaleVolume = data.get(P5512Fields.DISPLAY_SCALE);
        // The price scale and display scale are stored for applyTradeStatus and
        // applyProductFields, which read them from boardData.
        boardData.priceScale = scalePrice;
        boardData.displayScale = scaleVolume;
        long yesterdaySettle;
        // Settle-based stocks also get a settle text; either way the chosen base becomes the
        // previous close text.
        if (stock.isUseYesterdaySettle()) {
            yesterdaySettle = data.get(P5512Fields.YESTERDAY_SETTLE); // 昨结
            boardData.yesterdaySettleText = DataFormatter.formatOuterPrice(yesterdaySettle,
                    scalePrice, scaleVolume);
        } else {
            yesterdaySettle = data.get(P5512Fields.YESTERDAY_CLOSE); // 昨收
        }
        boardData.preCloseText = DataFormatter.formatOuterPrice(yesterdaySettle,
                scalePrice, scaleVolume);
        // 最新价
        long lastPrice = data.get(P5512Fields.LATEST_PRICE);
        boardData.latestPrice = DataFormatter.formatOuterPrice(lastPrice, scalePrice, scaleVolume);
        boardData.latestPriceText = DataFormatter.formatOuterPrice(lastPrice, scalePrice,
                scaleVolume, stock.isWaiHui());
        // Forex uses its own delta formatter; other stocks compute the delta and round it to the
        // display scale.
        if (stock.isWaiHui()) {
            boardData.changeText = DataFormatter.formatDeltaWaihui((int) lastPrice,
                    (int) yesterdaySettle, scalePrice, scaleVolume);
        } else {
            boardData.changeText = DataFormatter.formatBigDecimal(DataFormatter
                    .formatDelta((int) lastPrice, (int) yesterdaySettle, scalePrice,
                            stock.isWaiHui()), scaleVolume);
        }
        boardData.changeRateText = DataFormatter.formatRate(lastPrice, yesterdaySettle);

        // 今日最高
        long iHigh = data.get(P5512Fields.HIGH_PRICE);
        boardData.highText = DataFormatter.formatOuterPrice(iHigh, scalePrice,
                scaleVolume, stock.isWaiHui());
        // 今日最低
        long iLow = data.get(P5512Fields.LOW_PRICE);
        boardData.lowPrice = iLow;
        boardData.lowText = DataFormatter.formatOuterPrice(iLow, scalePrice,
                scaleVolume, stock.isWaiHui());
        // 今开
        long iOpen = data.get(P5512Fields.OPEN_PRICE);
        boardData.openPrice = iOpen;
        boardData.openText = DataFormatter.formatOuterPrice(iOpen, scalePrice,
                scaleVolume, stock.isWaiHui());
        // 总手
        long iVolume = data.get(P5512Fields.VOLUME);
        boardData.volumeText = DataFormatter.formatVolume2Hand(iVolume, false, DataFormatter.FormatType.FORMAT_VOLUMN);
        // 总金额
        long amount = data.get(P5512Fields.AMOUNT);
        boardData.amountText = DataFormatter.formatMoneyOuter(amount);
        // 流通市值
        long marketValue = data.get(P5512Fields.MARKET_VALUE);
        boardData.marketValueText = DataFormatter.FormatLiuTongShiZhi(marketValue);
        // 买盘比&&卖盘比
        long buy = data.get(P5512Fields.BUY_RATIO).intValue();
        long sell = data.get(P5512Fields.SELL_RATIO).intValue();
        boardData.buyRatioText = DataFormatter.formatWithDecimal(buy, 3, 2);
        boardData.sellRatioText = DataFormatter.formatWithDecimal(sell, 3, 2);
        TradeStatus status = data.get(P5512Fields.TRADE_STATUS);
        // Both halt statuses mark the stock as halted.
        boardData.halted = status == TradeStatus.HALT || status == TradeStatus.TING_PAI;
        //振幅
        if (yesterdaySettle != 0) {
            // High minus low over the base price; e.g. high 1050, low 1000, base 1000 give
            // 50/1000*100 = "5.00%". A zero base skips it.
            String Amplitude = ((iHigh - iLow) * 1.0 / yesterdaySettle * 100) + "";
            boardData.amplitudeText = DataFormatter.formatMoney(Amplitude, 2) + "%";
        }
        // The zone defaults to Asia/Shanghai when the reply has none.
        boardData.gmtOffset = data.getOrDefault(P5512Fields.GMT_OFFSET, "Asia/Shanghai"); // 当地时区
        boardData.quoteDataTime = data.get(P5512Fields.QUOTE_DATA_TIME).intValue();
        AppLog.log("PriceBoardStaticFragment",
                "P5512$GMTOFFSET = " + boardData.gmtOffset + "$iQuoteDataTime = " + boardData.quoteDataTime);
    }


    /**
     * 交易时间相关的数据
     */
    private void applyTradeStatus(DataMap data) {
        // Uses the scales stored by applyPriceFields, so that must run first.
        int scalePrice = boardData.priceScale;
        int scaleVolume = boardData.displayScale;

        // Turnover rate is volume over share capital; e.g. 5,000 over 1,000,000 gives "0.50%", and
        // zero on either side gives a dash.
        long prevSettle = data.get(P5512Fields.SHARE_CAPITAL);
        boardData.shareCapital = prevSettle;

        long totalAmount = data.get(P5512Fields.VOLUME);
        boardData.turnoverRateText = formatPercent(totalAmount, "0.00",
                prevSettle * 1.0f);

        // 涨停价
        long upLimit = data.get(P5512Fields.LIMIT_UP_PRICE);
        long dropLimit = data.get(P5512Fields.LIMIT_DOWN_PRICE);
        boardData.limitUpText = DataFormatter.formatOuterPrice(upLimit, scalePrice,
                scaleVolume);
        boardData.limitDownText = DataFormatter.formatOuterPrice(dropLimit, scalePrice,
                scaleVolume);

        TradeFlag flag = data.get(P5512Fields.TRADE_FLAG);
        Long haveQaf = data.get(P5512Fields.PRE_MARKET_VOLUME);

        // Without a pre-market volume the extended section is left untouched.
        if (haveQaf == null) {
            return;
        }

        // During or before trading, a zero pre-market volume hides the extended section; otherwise
        // pre-market price, time and change are shown.
        if (flag == TradeFlag.Trading || flag == TradeFlag.BeforeTrading) {
            // 盘前交易
            if (haveQaf == 0) {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.NON;
            } else {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.PRE;
                // 盘前交易数据
                long preTotalAmount = data.get(P5512Fields.PRE_MARKET_TIME);
                long preLastPrice = data.get(P5512Fields.PRE_MARKET_PRICE);
                long preUpDown = data.get(P5512Fields.PRE_MARKET_BASE_PRICE);
                // 时间
                try {
                    String datePre = preTotalAmount + "";
                    // The number is parsed as year-to-minute text; hour and minute are
                    // zero-padded, e.g. 9 and 5 give "09:05". A parse failure keeps the previous
                    // time text.
                    Date date = dateFormat.parse(datePre);
                    calendar.setTime(date);

                    String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
                    String minite = calendar.get(Calendar.MINUTE) + "";
                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        hour = "0" + hour;
                    }
                    if (calendar.get(Calendar.MINUTE) < 10) {
                        minite = "0" + minite;
                    }
                    boardData.extendedTimeText = hour + ":" + minite;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                boardData.extendedPriceText = DataFormatter.formatOuterPrice(preLastPrice,
                        scalePrice, scaleVolume);
                // Change and rate are measured against the pre-market base price, not the previous
                // close.
                boardData.extendedChangeText = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(preLastPrice, preUpDown, scalePrice),
                        scaleVolume);
                boardData.extendedRateText = DataFormatter.formatRate(preLastPrice,
                        preUpDown);

            }
        } else if (flag == TradeFlag.AfterTrading || flag == TradeFlag.Finished) {
            // 盘后交易
            long afterTotalAmount = data.get(P5512Fields.AFTER_HOURS_VOLUME);

            // After or at the end of trading the section hides only when both pre-market and
            // after-hours volume are zero.
            if (haveQaf == 0 && afterTotalAmount == 0) {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.NON;
            } else {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.POST;
                // 盘后交易数据
                long afterTime = data.get(P5512Fields.AFTER_HOURS_TIME);
                long afterLastPrice = data.get(P5512Fields.AFTER_HOURS_PRICE);
                // 时间
                try {
                    String datePost = afterTime + "";
                    Date date = dateFormat.parse(datePost);
                    calendar.setTime(date);

                    String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
                    String minite = calendar.get(Calendar.MINUTE) + "";
                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        hour = "0" + hour;
                    }
                    if (calendar.get(Calendar.MINUTE) < 10) {
                        minite = "0" + minite;
                    }

                    boardData.extendedTimeText = hour + ":" + minite;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The after-hours price is compared with the regular latest price; without
                // after-hours volume all three texts show dashes.
                if (afterTotalAmount != 0) {
                    long afterUpDown = data.get(P5512Fields.LATEST_PRICE);
                    boardData.extendedPriceText = DataFormatter.formatOuterPrice(
                            afterLastPrice, scalePrice, scaleVolume);
                    boardData.extendedChangeText = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(afterLastPrice, afterUpDown, scalePrice),
                            scaleVolume);
                    boardData.extendedRateText = DataFormatter.formatRate(afterLastPrice,
                            afterUpDown);
                } else {
                    boardData.extendedPriceText = DataFormatter.SYMBOL_DASH;
                    boardData.extendedChangeText = DataFormatter.SYMBOL_DASH;
                    boardData.extendedRateText = DataFormatter.SYMBOL_DASH;
                }
            }
        }
        // Landscape never shows the aux board, so visibility is not changed there.
        if (compact) {
            return;
        }
        // 是否需要显示盘前盘后面板
        if (boardData.extendedDisplayType != PriceBoardData.DisplayType.NON
                && chartView.getVisibility() == View.GONE) {
            // Shows the aux board when there is extended data and it is hidden, and creates an
            // infoLayer bound to boardData; hides it again when the display type returns to NON.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chartView.setVisibility(View.VISIBLE);
                }
            });
            infoLayer = new OverlayLayer();
            infoLayer.setCallback(this);
            infoLayer.setStock(stock);
            infoLayer.setBoardData(boardData);
            boardData.extendedVisible = true;
        }
        if (boardData.extendedDisplayType == PriceBoardData.DisplayType.NON
                && chartView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chartView.setVisibility(View.GONE);
                }
            });
            boardData.extendedVisible = false;
        }

    }


    /**
     * Uses float shares as the turnover denominator, the same way applyTradeStatus uses share
     * capital.
     */
    private void applyProductFields(DataMap data) {
        int scalePrice = boardData.priceScale;
        int scaleVolume = boardData.displayScale;

        long prevSettle = data.get(P5512Fields.FLOAT_SHARES);
        boardData.shareCapital = prevSettle;

        long bidDiff = data.get(P5512Fields.VOLUME);
        boardData.turnoverRateText = formatPercent(bidDiff, "0.00",
                prevSettle * 1.0f);

        // 流通市值
        long value = data.get(P5512Fields.FLOAT_MARKET_VALUE);
        boardData.floatMarketValueText = DataFormatter.FormatLiuTongShiZhi(value);

        // A missing product type counts as OTHER; only RIGHTS shows the rights price, and a zero
        // ratio leaves the ratio text unset.
        ProductType type = data.getOrDefault(P5512Fields.PRODUCT_TYPE, ProductType.OTHER);
        boardData.showRightsPrice = type == ProductType.RIGHTS;
        if (boardData.showRightsPrice) { // 对于需要显示除权价的case
            long price = data.getOrDefault(P5512Fields.RIGHTS_PRICE, Long.valueOf(0));
            long ratio = data.getOrDefault(P5512Fields.RIGHTS_RATIO, Long.valueOf(0));
            boardData.rightsPriceText = DataFormatter.formatOuterPrice(price, scalePrice, scaleVolume);
            if (ratio != 0) {
                boardData.rightsRatioText = String.valueOf(ratio);
            }
        }

        Integer premiumRate = data.get(P5512Fields.PREMIUM_RATE);
        // 各种需要显示的protocol都null了。就得return了。
        if (premiumRate == null) {
            // Without a premium rate none of the premium fields were sent, so the rest is skipped.
            return;
        }
        boardData.premiumRateText = DataFormatter.formatWithDecimal(premiumRate, 2, 2) + "%";

        // The two premium categories read different field sets, matching what addTypeProtocols
        // requested.
        if (StockCategoryUtil.hasPremiumAndPrice(stock.getStockCodeWithMarket(), stock.getStockType())) {
            int bRate = data.get(P5512Fields.DISCOUNT_RATE).intValue();
            boardData.discountRateText = DataFormatter.formatWithDecimal(bRate, 2, 2) + "%";
            long baseLast = data.get(P5512Fields.BASE_PRICE);
            byte scale1 = data.get(P5512Fields.RELATED_PRICE_SCALE).byteValue();
            byte scale2 = data.get(P5512Fields.RELATED_DISPLAY_SCALE).byteValue();
            boardData.basePriceText = DataFormatter.formatOuterPrice(baseLast, scale1,
                    scale2);
            long baseYes = data.get(P5512Fields.RELATED_LATEST_PRICE).longValue();
            boardData.baseRateText = DataFormatter.formatRate(baseYes, baseLast);
        } else if (StockCategoryUtil.hasPremiumAndValuation(stock.getStockCodeWithMarket(), stock.getStockType())) {
            // 折合市盈率
            int pe = data.get(P5512Fields.CONVERTED_PE).intValue();
            boardData.convertedPeText = DataFormatter.formatWithDecimal(pe, 2, 2);
            // 折合净资产
            int nav1 = data.get(P5512Fields.CONVERTED_NAV).intValue();
            boardData.convertedNavText = DataFormatter.formatWithDecimal(nav1, 3, 3);
            // 折合净资产
            int nav2 = data.get(P5512Fields.CONVERTED_NAV_ADJUSTED).intValue();
            boardData.convertedNavAdjustedText = DataFormatter.formatWithDecimal(nav2, 3, 3);
        }

        // Related-security price, change and rate use their own scales from the reply.
        if (StockCategoryUtil.hasPremiumAndPrice(stock.getStockCodeWithMarket(), stock.getStockType())
                || StockCategoryUtil.hasPremiumAndValuation(stock.getStockCodeWithMarket(), stock.getStockType())) {
            byte scale1 = data.get(P5512Fields.RELATED_PRICE_SCALE).byteValue();
            byte scale2 = data.get(P5512Fields.RELATED_DISPLAY_SCALE).byteValue();
            boardData.relatedCode = data.get(P5512Fields.RELATED_CODE);
            boardData.relatedName = data.get(P5512Fields.RELATED_NAME);
            long item3 = data.get(P5512Fields.RELATED_LATEST_PRICE).longValue();
            boardData.relatedPriceText = DataFormatter.formatOuterPrice(item3, scale1, scale2);

            long item4 = data.get(P5512Fields.RELATED_PREV_CLOSE).longValue();
            boardData.relatedChangeText = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(item3, item4, scale1), scale2);
            boardData.relatedRateText = DataFormatter.formatRate(item3, item4);
        }
    }

	private AuxBoardLayer auxLayer;


	/**
	 * Uses boardData.hqxs and boardData.hqpz as the scales for the tick and the limit prices.
	 */
	private void fillQuoteData(DataMap quote) {
		int hqxs = boardData.hqxs;
		int hqpz = boardData.hqpz;
		long zt = quote.get(P5512.PREV_CLOSE);
		long nowPrice = quote.get(P5512.NOW_PRICE);

		// Previous close and change are stored as raw unscaled numbers.
		boardData.prevClose = String.valueOf(zt);
		boardData.change = String.valueOf(nowPrice - zt);

		long outSize = quote.get(P5512.OUTER_SIZE);
		long inSize = quote.get(P5512.INNER_SIZE);
		long tick = quote.get(P5512.TICK);
		// The sign is removed before formatting and put back as a leading "-".
		boardData.innerSize = DataFormatter.formatVolumn(Math.abs(inSize));
		if (inSize < 0) {
			boardData.innerSize = "-" + boardData.innerSize;
		}
		boardData.outerSize = DataFormatter.formatVolumn(outSize);
		boardData.tick = DataFormatter.formatOuterPrice(tick, hqxs, hqpz, stock.isWaiHui());

		// 外汇：最高最低价差（点）
		if (stock.isWaiHui()) {
			DataMap price = quote.get(P5512.PRICE_RANGE);
			long min_ = price.get(P5512.MIN_PRICE);
			long max_ = price.get(P5512.MAX_PRICE);
			// Forex spread in points: e.g. hqxs 4, max 11050, min 11000 give 50*10000/10^4 = 50.
			long avg_ = (long) ((max_ - min_) * 10000L / Math.pow(10, hqxs));
			boardData.spread = avg_ + "";
		}

		Integer deal = quote.get(P5512.DEAL_COUNT);
		Integer buy = quote.get(P5512.BUY_COUNT);
		Integer sell = quote.get(P5512.SELL_COUNT);
		// All three counts must be present; zero deals show dashes, otherwise neutral is deals
		// minus buys minus sells, e.g. 100-40-35 = 25.
		if (buy != null && sell != null && deal != null) {
			if (deal == 0) {
				boardData.buyCount = DataFormatter.SYMBOL_DASH;
				boardData.sellCount = DataFormatter.SYMBOL_DASH;
				boardData.neutralCount = DataFormatter.SYMBOL_DASH;
			} else {
				boardData.buyCount = buy + "";
				boardData.sellCount = sell + "";
				boardData.neutralCount = deal - buy - sell + "";
			}
		}

		// 换手率
		long liutonggu = quote.get(P5512.FLOAT_SHARES);
		long shicaishu = quote.get(P5512.TOTAL_SHARES);
		float totalshare;
		// The turnover denominator is total shares for categories that use them, float shares
		// otherwise.
		if (StockCategoryUtil.usesTotalShares(stock.getStockCodeWithMarket())) {
			totalshare = shicaishu * 1f;
			boardData.shareCount = shicaishu;
		} else {
			totalshare = liutonggu * 1f;
			boardData.shareCount = liutonggu;
		}
		// Volume over the chosen share count; e.g. 5,000 over 1,000,000 gives "0.50%".
		boardData.turnoverRate = formatPercent(quote.get(P5512Fields.VOLUME), "0.00", totalshare);

		// 流通市值
		long liutongshizhi = quote.get(P5512.FLOAT_MARKET_VALUE);
		boardData.floatMarketValue = DataFormatter.FormatLiuTongShiZhi(liutongshizhi);

		// High and limit prices default to 0 when absent.
		long high = quote.get(P5512.HIGH, (long) 0);
		boardData.high = DataFormatter.formatOuterPrice(high, hqxs, hqpz);

		long ztPrice = quote.get(P5512.LIMIT_UP_PRICE, (long) 0);
		long dtPrice = quote.get(P5512.LIMIT_DOWN_PRICE, (long) 0);

		// 获取停板价
		boardData.limitUpPrice = DataFormatter.formatOuterPrice(ztPrice, hqxs, hqpz);
		boardData.limitDownPrice = DataFormatter.formatOuterPrice(dtPrice, hqxs, hqpz);

		// 添加盘后成交
		DataMap tradeInfo = quote.get(P5512.AFTER_HOURS_TRADE);
		// After-hours trades are handed to applyTradeInfo.
		applyTradeInfo(tradeInfo);
	}


	/**
	 * Volume over share count times 100; e.g. 5,000 over 1,000,000 with "0.00" gives "0.50%". A
	 * zero on either side gives a dash.
	 */
	private String formatPercent(float nowPrice, String pattern, float totalshare) {
		if (totalshare == 0 || nowPrice == 0) {
			return DataFormatter.SYMBOL_DASH;
		} else {
			float huanshou = nowPrice * 100 / totalshare;
			return new DecimalFormat(pattern).format(huanshou) + "%";
		}
	}


	/**
	 * One-shot request for two exchange rates on the forex server; a 10 s timeout and
	 * StockMatchLife bound it.
	 */
	private void requestForexRates() {
		DataMap dm = new DataMap();
		dm.put(Protocol5502Keys.RESERVED, (short) 0);
		dm.put(Protocol5502Keys.REQUEST_TYPE, RequestType.T1_ZI_XUAN);
		dm.put(Protocol5502Keys.FIELDS, new SocketField[] { P5501.NOW_PRICE, P5501.PREV_CLOSE, P5501.DECIMAL });
		dm.put(Protocol5502Keys.SORT_FIELD, 0);
		dm.put(Protocol5502Keys.START, 0);
		dm.put(Protocol5502Keys.SORT_TYPE, SortType.DESC);
		dm.put(Protocol5502Keys.COUNT, 2);
		dm.put(Protocol5502Keys.CODES, new String[] { "CNYFOREX|HKDCNYI", "CNYFOREX|USDCNYI" });
		SocketSender.create(new Protocol5502Keys(), "PriceBoardStaticFragment-P5502").withData(dm).prepare().timeout(10000L).bindTo(this)
				.server(ServerGroup.FOREX).life(new StockMatchLife()).callback(new JobCallback() {
					@Override
					public void run(Job job) {
						List<DataMap> list = job.getResult().get(Protocol5502Keys.RESULT_LIST);
						// Results are read by position in request order, so exactly two entries
						// are required; anything else is only logged.
						if (list.size() == 2) {
							// HKDCNY
							long now = list.get(0).get(P5501.NOW_PRICE);
							long zt = list.get(0).get(P5501.PREV_CLOSE);
							short pz = list.get(0).get(P5501.DECIMAL);
							boardData.hkdCnyPrevClose = DataFormatter.formatPrice(zt, pz);
							boardData.hkdCnyPrice = DataFormatter.formatPrice(now, pz);
							// USDCNY
							now = list.get(1).get(P5501.NOW_PRICE);
							zt = list.get(1).get(P5501.PREV_CLOSE);
							pz = list.get(1).get(P5501.DECIMAL);
							boardData.usdCnyPrevClose = DataFormatter.formatPrice(zt, pz);
							boardData.usdCnyPrice = DataFormatter.formatPrice(now, pz);
						} else {
							AppLog.e("PriceBoardStaticFragment", "P5502: CNYFOREX|HKDCNYI & CNYFOREX|USDCNYI request failed");
						}
					}
				}).build().start();
	}


	private void requestTradeCurrency(String tradeCurrency) {
		// Runs at most once per activation and needs a non-empty currency.
		if (TextUtils.isEmpty(tradeCurrency) || isSubscribed) {
			return;
		}

		// A GBX currency sets isGbx and is requested as GBP.
		boardData.isGbx = "GBX".equals(tradeCurrency.toUpperCase());
		if (boardData.isGbx) {
			tradeCurrency = "GBP";
		}

		AppLog.info("PriceBoardStaticFragment", "AmendBoard trade currency:" + tradeCurrency);

		// The code is built from the currency; e.g. "usd" becomes "CNYFOREX|USDCNYI".
		tradeCurrency = "CNYFOREX|" + tradeCurrency.toUpperCase() + "CNYI";
		DataMap dm = new DataMap();
		dm.put(P5501.CODE, tradeCurrency);
		dm.put(P5501.DATA_TYPE, DataType.Nothing);
		dm.put(P5501.FIELDS, new SocketField[] {
				P5501.NOW_PRICE,
				P5501.PREV_CLOSE,
				P5501.DECIMAL });
		dm.put(P5501.Option.TIME, (long) 0);
		dm.put(P5501.Option.EXTRA_FIELDS,
				new SocketField[] {});
		SocketSender.create(new P5501(), "PriceBoardStaticFragment-P5501-Exchange").withData(dm).prepare()
				.timeout(10000L).bindTo(this).server(ServerGroup.FOREX).life(new StockMatchLife()).callback(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap map = job.getResult().get(P5501.RESULT);
						long zt = map.get(P5501.PREV_CLOSE);
						long now = map.get(P5501.NOW_PRICE);
						short pz = map.get(P5501.DECIMAL);

						// A zero previous close falls back to the current rate.
						if (zt == 0)
							zt = now;

						boardData.exchangeRatePrevClose = DataFormatter.formatPrice(zt, pz);
						boardData.exchangeRatePrice = DataFormatter.formatPrice(now, pz);

						AppLog.info("PriceBoardStaticFragment", "AmendBoard Exchange uk price:" + zt);
					}
				}).build().start();
		// Set right after starting, so a second GDR or UK reply does not request again.
		isSubscribed = true;
	}


	/**
	 * One-shot A-share quote on the AB-share server; a zero previous close falls back to the
	 * current price.
	 */
	private void requestPricesA(String stockCodeWithMarketA) {
		DataMap dm = new DataMap();
		dm.put(P5056.CODE, stockCodeWithMarketA);
		dm.put(P5056.FIELDS, new SocketField[] {
				P5056.NOW_PRICE, P5056.PREV_CLOSE,
				P5056.DECIMAL });
		dm.put(Nature.PUSH_TYPE, PushType.REQUEST);
		SocketSender.create(new P5056(), "PriceBoardStaticFragment-P5056-A").withData(dm).prepare()
				.timeout(5000L).bindTo(this).server(ServerGroup.AB_SHARE).life(new StockMatchLife())
				.callback(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap map = job.getResult().get(P5056.RESULT);
						long zt = map.get(P5056.PREV_CLOSE);
						long now = map.get(P5056.NOW_PRICE);
						short pz = map.get(P5056.DECIMAL);

						// The previous close falls back to the current price when zero, so the
						// section shows no change instead of a zero base.
						if (zt == 0)
							zt = now;

						boardData.aStockPrevClose = DataFormatter.formatPrice(zt, pz);
						boardData.aStockPrice = DataFormatter.formatPrice(now, pz);
					}
				}).build().start();
	}


	private void requestPricesB(String stockCodeWithMarketB) {
		DataMap dm = new DataMap();
		dm.put(P5056.CODE, stockCodeWithMarketB);
		dm.put(P5056.FIELDS, new SocketField[] {
				P5056.NOW_PRICE, P5056.PREV_CLOSE,
				P5056.DECIMAL });
		dm.put(Nature.PUSH_TYPE, PushType.REQUEST);
		SocketSender.create(new P5056(), "PriceBoardStaticFragment-P5056-B").withData(dm).prepare()
				.timeout(5000L).bindTo(this).server(ServerGroup.AB_SHARE).life(new StockMatchLife())
				.callback(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap map = job.getResult().get(P5056.RESULT);
						long zt = map.get(P5056.PREV_CLOSE);
						long now = map.get(P5056.NOW_PRICE);
						short pz = map.get(P5056.DECIMAL);

						if (zt == 0)
							zt = now;

						boardData.bStockPrevClose = DataFormatter.formatPrice(zt, pz);
						boardData.bStockPrice = DataFormatter.formatPrice(now, pz);
					}
				}).build().start();
	}


	/**
	 * One-shot H-share quote via P5501 on the H-share server, with the same zero fallback.
	 */
	private void requestPricesH(String stockCodeWithMarketH) {
		DataMap dm = new DataMap();
		dm.put(P5501.CODE, stockCodeWithMarketH);
		dm.put(P5501.DATA_TYPE, DataType.Nothing);
		dm.put(P5501.FIELDS, new SocketField[] {
				P5501.NOW_PRICE,
				P5501.PREV_CLOSE,
				P5501.DECIMAL });
		dm.put(P5501.Option.TIME, (long) 0);
		dm.put(P5501.Option.EXTRA_FIELDS, new SocketField[] {});
		SocketSender.create(new P5501(), "PriceBoardStaticFragment-P5501-H").withData(dm).prepare().timeout(5000L).bindTo(this)
				.server(ServerGroup.H_SHARE).life(new StockMatchLife()).callback(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap map = job.getResult().get(P5501.RESULT);
						long zt = map.get(P5501.PREV_CLOSE);
						long now = map.get(P5501.NOW_PRICE);
						short pz = map.get(P5501.DECIMAL);

						if (zt == 0)
							zt = now;

						boardData.hStockPrevClose = DataFormatter.formatPrice(zt, pz);
						boardData.hStockPrice = DataFormatter.formatPrice(now, pz);
					}
				}).build().start();
	}

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyMMddHHmm");

	private RelativeLayout containerLayout;

	private OverlayLayer overlayLayer;

	private RelatedStockBondConfig.RelatedStockBond relatedStockBond;

	private boolean firstLoad;

	private boolean dataReady;


	/**
	 * One-shot quote for one related code; results are stored in maps keyed by that code, so
	 * several codes can be shown at once.
	 */
	private void requestTradePrices(final String code) {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5056Fields.CODE, code);
		requestParams.put(Protocol5056Fields.REQ_FIELDS, new SocketField[] { Protocol5056Fields.PRE_CLOSE,
				Protocol5056Fields.PRICE, Protocol5056Fields.DECIMAL, Protocol5056Fields.NAV });
		requestParams.put(NatureProtocolFields.PUSH_TYPE, PushType.REQUEST);

		SocketSender.create(new Protocol5056Fields(), "PriceBoardStaticFragment-P5056-Z" + code)
				.request(requestParams).asJob().timeout(5000).owner(this).policy(SocketPolicy.DOMESTIC)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap response = job.getResponse();
				DataMap resultMap = response.get(Protocol5056Fields.RESULT);
				long price = resultMap.get(Protocol5056Fields.PRICE);
				long pclose = resultMap.get(Protocol5056Fields.PRE_CLOSE);
				short decimal = resultMap.get(Protocol5056Fields.DECIMAL);
				// A zero price falls back to the previous close.
				price = price == 0 ? pclose : price;
				boardData.tradePriceMap.put(code, DataFormatter.formatPrice(price, decimal));
				boardData.tradePreCloseMap.put(code, DataFormatter.formatPrice(pclose, decimal));

				Integer pnav = resultMap.get(Protocol5056Fields.NAV);
				// A missing or zero NAV shows a dash.
				boardData.tradeNavMap.put(code, pnav == null || pnav == 0 ?
						DataFormatter.SYMBOL_DASH : DataFormatter.formatPrice(pnav, decimal));
			}
		}).build().start();
	}




	/**
	 * The CDR change ratio comes from the bond's configuration, not from the reply.
	 */
	private void requestCdrPrice(final RelatedStockBondConfig.RelatedStockBond bond) {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5056Fields.CODE, bond.code);
		requestParams.put(Protocol5056Fields.REQ_FIELDS, new SocketField[] { Protocol5056Fields.PRE_CLOSE,
				Protocol5056Fields.PRICE, Protocol5056Fields.DECIMAL });
		requestParams.put(NatureProtocolFields.PUSH_TYPE, PushType.REQUEST);

		SocketSender.create(new Protocol5056Fields(), "PriceBoardStaticFragment-P5056-CDR")
				.request(requestParams).asJob().timeout(5000).owner(this).policy(SocketPolicy.DOMESTIC)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap response = job.getResponse();
				DataMap resultMap = response.get(Protocol5056Fields.RESULT);
				long price = resultMap.get(Protocol5056Fields.PRICE);
				long pclose = resultMap.get(Protocol5056Fields.PRE_CLOSE);
				short decimal = resultMap.get(Protocol5056Fields.DECIMAL);

				price = price == 0 ? pclose : price;
				boardData.cdrPrice = DataFormatter.formatPrice(price, decimal);
				boardData.cdrChgRatio = bond.chgRatio;
				boardData.cdrPreClose = DataFormatter.formatPrice(pclose, decimal);

				AppLog.log("PriceBoardStaticFragment", "AmendBoard CDR price:"+price);
			}
		}).build().start();
	}


	/**
	 * KCB-related quote with the same zero-price fallback as the other related requests.
	 */
	private void requestKcbPrice(final String code) {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5056Fields.CODE, code);
		requestParams.put(Protocol5056Fields.REQ_FIELDS, new SocketField[] { Protocol5056Fields.PRE_CLOSE,
				Protocol5056Fields.PRICE, Protocol5056Fields.DECIMAL });
		requestParams.put(NatureProtocolFields.PUSH_TYPE, PushType.REQUEST);

		SocketSender.create(new Protocol5056Fields(), "PriceBoardStaticFragment-P5056-KCB")
				.request(requestParams).asJob().timeout(5000).owner(this).policy(SocketPolicy.DOMESTIC)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap response = job.getResponse();
				DataMap resultMap = response.get(Protocol5056Fields.RESULT);
				long price = resultMap.get(Protocol5056Fields.PRICE);
				long pclose = resultMap.get(Protocol5056Fields.PRE_CLOSE);
				short decimal = resultMap.get(Protocol5056Fields.DECIMAL);
				price = price == 0 ? pclose : price;
				boardData.kcbPrice = DataFormatter.formatPrice(price, decimal);
				boardData.kcbPreClose = DataFormatter.formatPrice(pclose, decimal);
				AppLog.log("PriceBoardStaticFragment", "AmendBoard KCB price:"+price);
			}
		}).build().start();
	}


	/**
	 * One-shot offer quote; the name includes the code so several requests can run at once.
	 */
	private void requestOfferPrices(final String code) {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5056Fields.CODE, code);
		requestParams.put(Protocol5056Fields.REQ_FIELDS, new SocketField[] { Protocol5056Fields.OFFER_PRICE,
				Protocol5056Fields.OFFER_VOLUME, Protocol5056Fields.DECIMAL });
		requestParams.put(NatureProtocolFields.PUSH_TYPE, PushType.REQUEST);
		SocketSender.create(new Protocol5056Fields(), "PriceBoardStaticFragment-P5056-SBOCR-" + code)
				.request(requestParams).asJob().timeout(5000).owner(this).policy(SocketPolicy.DOMESTIC)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap response = job.getResponse();
				DataMap resultMap = response.get(Protocol5056Fields.RESULT);
				int price = resultMap.get(Protocol5056Fields.OFFER_PRICE);
				long volume = resultMap.get(Protocol5056Fields.OFFER_VOLUME);
				short decimal = resultMap.get(Protocol5056Fields.DECIMAL);
				// Every relation with this offer code gets the price and volume, so duplicates
				// stay in step.
				for(XinSanBanConfig.OCRelation sanban : ocRelations) {
					if(sanban.offerCode.equals(code)) {
						sanban.offerPrice = DataFormatter.formatPrice(price,
								decimal);
						sanban.offerVolume = DataFormatter.formatVolumn(volume);
					}
				}
				AppLog.log("PriceBoardStaticFragment", "AmendBoard SBOCR code: " + code + "price = " + price + "volume = " + volume);
			}
		}).build().start();
	}


	/**
	 * Loops forever until the fragment owner or StockMatchLife ends it; each reply rebuilds the
	 * release relation.
	 */
	private void requestSanBanRelease(final String code) {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5056Fields.CODE, code);
		requestParams.put(Protocol5056Fields.REQ_FIELDS, buildDetailProtocolArray());
		requestParams.put(NatureProtocolFields.PUSH_TYPE, PushType.REQUEST);
		SocketSender.create(new Protocol5056Fields(), "PriceBoardStaticFragment-P5056-SBRelease")
				.request(requestParams).asJob().owner(this).loop(LoopJob.LOOP_FOREVER)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap response = job.getResponse();
				DataMap resultMap = response.get(Protocol5056Fields.RESULT);
				// Each reply reruns updateFxRelease, which posts configureBoard again.
				updateFxRelease(resultMap);
				AppLog.log("PriceBoardStaticFragment", "AmendBoard SanBanRelease code: " + code);
			}
		}).build().start();
	}


	/**
	 * One-shot GDR quote on the outer policy; its trade currency then drives requestTradeCurrency.
	 */
	private void requestGdrPrice(final RelatedStockBondConfig.RelatedStockBond bond) {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5512Fields.PUSH_TYPE, PushType.REQUEST);
		requestParams.put(Protocol5512Fields.CODE, bond.code);
		requestParams.put(Protocol5512Fields.REQ_FIELDS, new SocketField[] { Protocol5512Fields.PRICE,
				Protocol5512Fields.PRE_CLOSE, Protocol5512Fields.DECIMAL, Protocol5512Fields.UNIT,Protocol5512Fields.TRADE_CURRENCY});
		SocketSender.create(new Protocol5512Fields(), "PriceBoardStaticFragment-P5512-GDR")
				.request(requestParams).asJob().timeout(5000).owner(this).policy(SocketPolicy.OUTER)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap response = job.getResponse();
				DataMap resultMap = response.get(Protocol5512Fields.RESULT);
				long price = resultMap.get(Protocol5512Fields.PRICE);
				long pclose = resultMap.get(Protocol5512Fields.PRE_CLOSE);
				short pcDecimal = resultMap.get(Protocol5512Fields.DECIMAL);
				short pcUnit = resultMap.get(Protocol5512Fields.UNIT);
				price = price == 0 ? pclose : price;
				boardData.gdrChgRatio = bond.chgRatio;
				boardData.gdrPrice = DataFormatter.formatOuterPrice(price, pcDecimal, pcUnit);
				boardData.gdrPreClose = DataFormatter.formatOuterPrice(pclose, pcDecimal, pcUnit);

				AppLog.log("PriceBoardStaticFragment", "AmendBoard GDR price:"+price);

				String bondCode = resultMap.get(Protocol5512Fields.TRADE_CURRENCY);
				// The trade currency text, not a bond code, is passed on for the exchange rate
				// request.
				requestTradeCurrency(bondCode);
			}
		}).build().start();
	}



	/**
	 * UK quote, same fields and currency step as the GDR request.
	 */
	private void requestUkPrice(String code) {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5512Fields.PUSH_TYPE, PushType.REQUEST);
		requestParams.put(Protocol5512Fields.CODE, code);
		requestParams.put(Protocol5512Fields.REQ_FIELDS, new SocketField[] { Protocol5512Fields.PRICE,
				Protocol5512Fields.PRE_CLOSE, Protocol5512Fields.DECIMAL, Protocol5512Fields.UNIT,Protocol5512Fields.TRADE_CURRENCY});
		SocketSender.create(new Protocol5512Fields(), "PriceBoardStaticFragment-P5512-UK")
				.request(requestParams).asJob().timeout(5000).owner(this).policy(SocketPolicy.OUTER)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {
			@Override
			public void run(Job job) {
				DataMap response = job.getResponse();
				DataMap resultMap = response.get(Protocol5512Fields.RESULT);
				long price = resultMap.get(Protocol5512Fields.PRICE);
				long pclose = resultMap.get(Protocol5512Fields.PRE_CLOSE);
				short pcDecimal = resultMap.get(Protocol5512Fields.DECIMAL);
				short pcUnit = resultMap.get(Protocol5512Fields.UNIT);
				price = price == 0 ? pclose : price;
				boardData.ukPrice = DataFormatter.formatOuterPrice(price, pcDecimal, pcUnit);
				boardData.ukPreClose = DataFormatter.formatOuterPrice(pclose, pcDecimal, pcUnit);

				AppLog.log("PriceBoardStaticFragment", "AmendBoard UK price:"+price);


				String bondCode = resultMap.get(Protocol5512Fields.TRADE_CURRENCY);
				requestTradeCurrency(bondCode);
			}
		}).build().start();
	}



	/**
	 * One-shot P5028 request for the related board's name, code, buy value and sell value.
	 */
	private void loadRelatedBoards() {
		DataMap requestParams = new DataMap();
		requestParams.put(Protocol5028Fields.STOCK_TYPE, StockType.T0_ZI_XUAN);
		requestParams.put(Protocol5028Fields.SORT_FIELD, (short) 0);
		requestParams.put(Protocol5028Fields.SORT_TYPE, SortType.DESC);
		requestParams.put(Protocol5028Fields.BEGIN_INDEX, (short) 0);
		requestParams.put(Protocol5028Fields.COUNT, (short) 1);
		requestParams.put(Protocol5028Fields.FIELD_ID_ARRAY_TYPE, FieldIdArrayType.SHORT);
		requestParams.put(Protocol5028Fields.REQ_FIELDS, new SocketField[]{
				Protocol5028Fields.BD_CODE, Protocol5028Fields.BD_NAME, Protocol5028Fields.BD_BUY_VALUE,
				Protocol5028Fields.BD_SELL_VALUE, Protocol5028Fields.BD_DECIMAL
		});
		requestParams.put(Protocol5028Fields.CODES, new String[] {
				stock.getStockCodeWithMarket()
		});

		SocketSender.create(new Protocol5028Fields(), "PriceBoardStaticFragment-P5028")
				.request(requestParams).asJob().owner(this).policy(SocketPolicy.DOMESTIC)
				.life(new StockMatchLife()).onSuccess(new JobCallback() {

			@Override
			@SuppressWarnings("unchecked")
			public void run(Job job) {
				DataMap response = job.getResponse();
				List<DataMap> result = response.get(Protocol5028Fields.RESULT_LIST);
				// Only the first entry is read; an empty list changes nothing.
				if (result.size() > 0) {
					String bdName = result.get(0).get(Protocol5028Fields.BD_NAME);
					String bdCode = result.get(0).get(Protocol5028Fields.BD_CODE);
					int buyValue = result.get(0).get(Protocol5028Fields.BD_BUY_VALUE);
					int sellValue = result.get(0).get(Protocol5028Fields.BD_SELL_VALUE);
					short decimal = result.get(0).get(Protocol5028Fields.BD_DECIMAL);

					boardData.bdName = bdName;
					boardData.bdCode = bdCode;
					AppLog.log("IFRelation","bdName = " + bdName + ", bdCode = " + bdCode);

					boardData.bdBuyValue = DataFormatter.formatPrice(buyValue, decimal);
					boardData.bdSellValue = DataFormatter.formatPrice(sellValue, decimal);
					// 刷新界面数据
					refresh();
				}
			}
		}).build().start();
	}


	private RelatedStockBondConfig.RelatedStockBond currentBond;


	/**
	 * 基金实时净值
	 */
	private void requestFundSnapshot() {
		// Fund snapshot over HTTP, repeated every 60 s while the fragment owns it and the stock
		// stays the same.
		final String netCode = FundSnapshotResponse.getRequestCode();
		HttpSender.create(new FundSnapshotProtocol.Request(101, netCode),
				String.format("%s_otcfundsnapshot_%s", "PriceBoardStaticFragment", netCode)).loop()
				.interval(60L * 1000L).owner(this).life(new StockMatchLife())
				.onSuccess(new com.elveza.android.lib.job.JobCallback() {
					@Override
					public void run(com.elveza.android.lib.job.jobs.Job job) {
						FundSnapshotResponse resp = JsonUtil.fromJson(
								job.getResponse().get(FundSnapshotProtocol.RESULT), FundSnapshotResponse.class);
						if (resp == null) {
							return;
						}
						if (!resp.isSuccess()) {
							return;
						}
						String content = resp.getData();
						if (content == null) {
							return;
						}
						// The data must split into exactly four comma-separated parts, e.g.
						// "a,b,c,d" gives price a, date b, rate "c%" and extra d; any other count
						// is logged and ignored.
						String[] items = content.split(",");
						if (items.length != 4) {
							AppLog.e("PriceBoardStaticFragment", "Fund real price error:" + content);
							return;
						}
						boardData.fundRealPrice = items[0];
						boardData.fundRealDate = items[1];
						boardData.fundRealRate = items[2]+"%";
						boardData.fundRealExtra = items[3];
						// The fund section is redrawn right away instead of waiting for the
						// refresh job.
						refreshAmendBoard();
					}
				}).build().start();
	}


	/**
	 * 请求指数的关联期货
	 */
	private void requestIndexRelatedFuture(String code) {
		// Looks up the related future by code; an empty code or an unknown stock stops here.
		if (TextUtils.isEmpty(code)) {
			return;
		}
		// This local stock is the future, not the option shown, and it shadows the field in the
		// callbacks below.
		final Stock stock = StockDataProvider.getInstance().getStock(code);
		if (stock == null) {
			return;
		}
		boardData.relatedFutureName = stock.getStockName();

		// Window-server futures use P5512 with display decimals; others use P5056; both poll every
		// 5 s.
		if (stock.isToWindowsServer()) {
			final DataMap request = new DataMap();
			request.put(P5512Protocol.CODE, code);
			request.put(P5512Protocol.REQUEST_FIELDS,
					new SocketField[] {
							P5512Protocol.PRICE_LATEST,
							P5512Protocol.PRICE_PRE_CLOSE,
							P5512Protocol.PRICE_PRE_SETTLE,
							P5512Protocol.PRICE_DECIMAL,
							P5512Protocol.DISPLAY_DECIMAL });
			request.put(NatureFields.PUSH_TYPE, PushType.REQUEST);

			SocketSender.create(new P5512Protocol(),
					"PriceBoardStaticFragment-P5512-IndexRelatedFuture").request(request).loop().interval(5000l).owner(this)
					.route(AfterCloseSettings.getServerRoute(stock))
					.life(new StockMatchLife()).onSuccess(new JobCallback() {
				@Override
				public void run(Job job) {
					DataMap reply = job.getResponse();
					handleIndexRelatedReply(stock, reply);
				}
			}).build().start();
		} else {
			final DataMap request = new DataMap();
			request.put(P5056Protocol.CODE, code);
			request.put(P5056Protocol.REQUEST_FIELDS,
					new SocketField[] {
							P5056Protocol.PRICE_LATEST,
							P5056Protocol.PRICE_PRE_CLOSE,
							P5056Protocol.PRICE_PRE_SETTLE,
							P5056Protocol.PRICE_DECIMAL });
			request.put(NatureFields.PUSH_TYPE, PushType.REQUEST);

			SocketSender.create(new P5056Protocol(),
					"PriceBoardStaticFragment-P5056-IndexRelatedFuture").request(request).loop().interval(5000l).owner(this)
					.route(ServerRoute.DEFAULT).life(new StockMatchLife())
					.onSuccess(new JobCallback() {
				@Override
				public void run(Job job) {
					DataMap reply = job.getResponse();
					handleIndexRelatedReply(stock, reply);
				}
			}).build().start();
		}
	}


	/**
	 * Handles replies for the future; its own code check drops replies for any other code.
	 */
	private void handleIndexRelatedReply(Stock stock, DataMap reply) {
		if (reply == null || stock == null) {
			return;
		}
		if (stock.isToWindowsServer()) {
			DataMap content = reply.get(P5512Protocol.RESPONSE_DATA);
			String requestCode = reply.get(P5512Protocol.CODE);
			if (!stock.getStockCodeWithMarket().equals(requestCode)) {
				return;
			}
			long latestPrice = content.get(P5512Protocol.PRICE_LATEST).longValue();
			// Settle-based futures measure change from the previous settle, others from the
			// previous close.
			long lastClose = content.get(stock.isUseYesterdaySettle() ? P5512Protocol.PRICE_PRE_SETTLE : P5512Protocol.PRICE_PRE_CLOSE).longValue();
			short dp = content.get(P5512Protocol.PRICE_DECIMAL).shortValue();
			short stockType = content.get(P5512Protocol.DISPLAY_DECIMAL).shortValue();
			// A zero latest price falls back to the base, so change and rate show no move.
			if(latestPrice == 0) {
				latestPrice = lastClose;
			}
			boardData.relatedFuturePrice = DataFormatter.formatOuterPrice(latestPrice, dp, stockType);
			boardData.relatedFutureDelta = DataFormatter.formatBigDecimal(DataFormatter.formatDelta((int)latestPrice, (int)lastClose, dp, false), stockType);
			boardData.relatedFutureRate = DataFormatter.formatRate(latestPrice, lastClose);
			refreshAmendBoard();
		} else {
			// This branch formats with the price decimals only, since no display decimals were
			// requested.
			DataMap content = reply.get(P5056Protocol.RESPONSE_DATA);
			String requestCode = reply.get(P5056Protocol.CODE);
			if (!stock.getStockCodeWithMarket().equals(requestCode)) {
				return;
			}
			long latestPrice = content.get(P5056Protocol.PRICE_LATEST).longValue();
			long lastClose = content.get(stock.isUseYesterdaySettle() ? P5056Protocol.PRICE_PRE_SETTLE : P5056Protocol.PRICE_PRE_CLOSE).longValue();
			short stockType = content.get(P5056Protocol.PRICE_DECIMAL).shortValue();
			if(latestPrice == 0) {
				latestPrice = lastClose;
			}
			boardData.relatedFuturePrice = DataFormatter.formatPrice(latestPrice, stockType);
			boardData.relatedFutureDelta = DataFormatter.formatWithDecimal(latestPrice - lastClose, stockType, stockType);
			boardData.relatedFutureRate = DataFormatter.formatRate(latestPrice, lastClose);
			refreshAmendBoard();
		}
	}



	@Override
	public void onMoreClick(String type) {
		// Nothing happens without a live activity.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// Only the exact label literal opens the more page, anchored at the handicap info section.
		if (TextUtils.equals(type, "查看更多")) {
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
	 * Uses the default locale's percent format, so "5.00%" parses to 0.05; a parse failure yields
	 * 0.
	 */
	private static BigDecimal parsePercent(String percent) {
		NumberFormat nf = NumberFormat.getPercentInstance();
		try {
			Number number = nf.parse(percent);
			return parseDecimal(number.toString());
		} catch (ParseException e) {
		}
		return new BigDecimal(0);
	}


	/**
	 * Text BigDecimal cannot parse yields 0 instead of an exception.
	 */
	private static BigDecimal parseDecimal(String decimal) {
		try {
			return new BigDecimal(decimal);
		} catch (NumberFormatException e) {
		}
		return new BigDecimal(0);
	}


	@Override
	public void openMorePage() {
		// Opens the same more page as onMoreClick, with no label check.
		Intent intent = new Intent();
		intent.setClass(getActivity(), StockMoreActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("KEY_STOCK", stock);
		bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
		intent.putExtras(bundle);
		startActivity(intent);
	}




	@Override
	public void openStockAt(int index) {
		// Options open their underlying stock; other stocks open the related bond at index when it
		// is in range.
		String code = null;
		if(StockOptionUtil.isStockOption(stock)) {
			code = StockOptionUtil.getUnderlyingCode(stock);
		} else if ((relatedBonds != null && index < relatedBonds.size()) || StockOptionUtil.isStockOption(stock)) {
			code = relatedBonds.get(index).code;
		}
		// An unknown code, including null, opens nothing.
		Stock targetStock = StockDataProvider.getInstance().getStock(code);
		if (targetStock == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), StockActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", targetStock);
		bundle.putBoolean("fromGuba", true);
		bundle.putBoolean("noclearcache", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	@Override
	public void requestPriceSubscription(long timestamp) {
		// Packages the time-share request with the US pre/post-market parameters for the chart
		// component via sendData.
		DataMap params = new DataMap();
		params.put(BoardKeys.TIME, timestamp);
		params.put(BoardKeys.TIME_SHARE_TYPE, boardData.timeShareType);
		params.put(BoardKeys.TIME_SHARE_COUNT, boardData.timeShareCount);
		params.put(BoardKeys.STOCK, stock);
		params.put(BoardKeys.US_PRE_POST_PARAMS, boardData.usPrePostParams); //美股盘前盘后分时的请求参数
		DataMap data = new DataMap();
		data.put(BoardKeys.TIME_SHARE_REQUEST, params);
		sendData(data);
	}



	@Override
	public void showUsPrePostDialog(PriceBoardData.DisplayType type) {
		// The dialog gets the stock and the current US pre/post state, parameters and display
		// settings.
		USPrePostDialogFragment usPrePostDialogFragment = new USPrePostDialogFragment();
		usPrePostDialogFragment.setData(stock,
				boardData.usPrePostState,  boardData.usPrePostParams, boardData.usPrePostDisplay);
		usPrePostDialogFragment.show(getFragmentManager(), "USPrePostDialog");
	}


	@Override
	public void openBoardStock() {
		// Needs board data with a board stock code and a live activity.
		if (boardData == null
				|| TextUtils.isEmpty(boardData.boardStockCode)
				|| getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// The target is built from the code and name rather than looked up.
		Stock targetStock = new Stock(boardData.boardStockCode, boardData.boardStockName);
		Intent intent = new Intent();
		intent.setClass(getActivity(), StockActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", targetStock);
		bundle.putBoolean("fromGuba", true);
		bundle.putBoolean("noclearcache", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	/**
	 * 点击三板修订区域
	 */
	@Override
	public void onSanbanAmendClick(int index) {
		// Any exception while building the dialog or intent is logged, and the click is dropped.
		try {
			if (ocRelations == null) {
				return;
			}
			// An out-of-range index is ignored.
			if (index < ocRelations.size()) {
				XinSanBanConfig.OCRelation oc = ocRelations.get(index);
				// Release relations show a details dialog, but only once boardBean has been
				// parsed; other relations open their offer stock.
				if (oc.offerType.equals("type_fx")) {
					if (boardBean != null) {
						View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_sanban_release_info, null);
						AppCompatTextView tvCodeV = (AppCompatTextView) contentView.findViewById(R.id.tv_code_v);
						tvCodeV.setText(boardBean.code);
						AppCompatTextView tvParentCodeV = (AppCompatTextView) contentView.findViewById(R.id.tv_parent_code_v);
						tvParentCodeV.setText(boardBean.parentCode);
						AppCompatTextView tvNameV = (AppCompatTextView) contentView.findViewById(R.id.tv_name_v);
						tvNameV.setText(boardBean.name);
						AppCompatTextView tvStatusV = (AppCompatTextView) contentView.findViewById(R.id.tv_status_v);
						tvStatusV.setText(boardBean.status);
						AppCompatTextView tvPriceDownV = (AppCompatTextView) contentView.findViewById(R.id.tv_price_down_v);
						tvPriceDownV.setText(boardBean.priceDown);
						AppCompatTextView tvPriceUpV = (AppCompatTextView) contentView.findViewById(R.id.tv_price_up_v);
						tvPriceUpV.setText(boardBean.priceUp);
						AppCompatTextView tvDateV = (AppCompatTextView) contentView.findViewById(R.id.tv_date_v);
						tvDateV.setText(boardBean.date);
						AppCompatTextView tvEnquiryStartV = (AppCompatTextView) contentView.findViewById(R.id.tv_enquiry_start_v);
						tvEnquiryStartV.setText(boardBean.enquiryStart);
						AppCompatTextView tvEnquiryEndV = (AppCompatTextView) contentView.findViewById(R.id.tv_enquiry_end_v);
						tvEnquiryEndV.setText(boardBean.enquiryEnd);
						AppCompatTextView tvEnquiryDownV = (AppCompatTextView) contentView.findViewById(R.id.tv_enquiry_down_v);
						tvEnquiryDownV.setText(boardBean.enquiryDown);
						AppCompatTextView tvEnquiryUpV = (AppCompatTextView) contentView.findViewById(R.id.tv_enquiry_up_v);
						tvEnquiryUpV.setText(boardBean.enquiryUp);
						AppCompatTextView tvEnquiryVolumeDownV = (AppCompatTextView) contentView.findViewById(R.id.tv_enquiry_volume_down_v);
						tvEnquiryVolumeDownV.setText(boardBean.enquiryVolumeDown);
						AppCompatTextView tvEnquiryVolumeUpV = (AppCompatTextView) contentView.findViewById(R.id.tv_enquiry_volume_up_v);
						tvEnquiryVolumeUpV.setText(boardBean.enquiryVolumeUp);
						AppCompatTextView tvOfflineDownV = (AppCompatTextView) contentView.findViewById(R.id.tv_offline_down_v);
						tvOfflineDownV.setText(boardBean.offlineDown);
						AppCompatTextView tvOfflineUpV = (AppCompatTextView) contentView.findViewById(R.id.tv_offline_up_v);
						tvOfflineUpV.setText(boardBean.offlineUp);
						// A dialog with a title and a single confirm button, no listeners.
						AlertDialog dialog = DialogUtil.createDialog(getActivity(), "发行详情",
								contentView, "确定", null, null, null);
						DialogUtil.showDialog(getActivity(), dialog);
						return;
					}
				} else {
					// The offer stock is looked up by code and opened.
					Stock targetStock = StockDataProvider.getInstance().getStock(oc.offerCode);
					Intent intent = new Intent();
					intent.setClass(getActivity(), StockActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("stock", targetStock);
					bundle.putBoolean("fromGuba", true);
					bundle.putBoolean("noclearcache", true);
					intent.putExtras(bundle);
					startActivity(intent);
					return;
				}
			}
		} catch (Exception e) {
			AppLog.e("PriceBoardStaticFragment", "clickSanBanAmendArea() catch error: " + e.getMessage());
			return;
		}

	}




	@Override
	public void openLinkedStock() {
		// Only runs when the board data says a linked stock exists.
		if (boardData == null || !boardData.hasLinkedStock) {
			return;
		}
		Stock targetStock = StockDataProvider.getInstance().getStock(boardData.linkedStockCode);
		if (targetStock == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(getActivity(), StockActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", targetStock);
		bundle.putBoolean("fromGuba", true);
		bundle.putBoolean("noclearcache", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}



	@Override
	public PriceBoardData getBoardData() {
		// Returns the live shared model, not a copy, so callers see later updates.
		return boardData;
	}


	/**
	 * 是否是RNGDD股票
	 */
	public void loadRngddFlag(){
		// dataLoaded is true only when the activity intent's stock equals this one and its
		// hasRNGDD flag is set; any exception, such as a missing activity, leaves it false.
		try {
			if (stock.equals(getActivity().getIntent().getSerializableExtra("stock"))) {
				dataLoaded = getActivity().getIntent().getBooleanExtra("hasRNGDD",false);
			}
			else{
				dataLoaded = false;
			}
		} catch (Exception e) {
			AppLog.e("PriceBoardStaticFragment", e.getMessage());
			dataLoaded = false;
		}

	}
}
