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
import com.elveza.android.sdk.net.socket.life.FragmentLife;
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

public class PriceBoardStaticFragment extends ChartFragment
        implements ChartDataListener, BoardListener, BoardLayerListener.ChartLayerCallback {

    private static final int DEFAULT_WIDTH = DensityUtil.dp2px(80.0F);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmm");

    private ChartView mainBoard;
    private ChartView chartView;
    private View contentView;
    private TextView panHouLValueText;
    private TextView panHouEValueText;
    private CheckBox checkBox;
    private RelativeLayout rootLayout;
    private AutoVerticalScrollTextView scrollNotice;

    private DataMap pendingParams;
    private PriceBoardData boardData;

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

    private Job refreshJob;

    private ValueAnimator blinkAnimator;
    private Calendar calendar = Calendar.getInstance();

    private int refreshIndex = 0; // 定时刷新计数
    private boolean animating = false;

    private Stock stock;
    private boolean isSubscribed = false;

    public PriceBoardStaticFragment() {
        // Fields read from this calendar are in New York time.
        calendar.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_price_board_static, container,
                false);
        mainBoard = (ChartView) root.findViewById(R.id.main_board);
        chartView = (ChartView) root.findViewById(R.id.amend_board);
        contentView = root.findViewById(R.id.kcb_pan_hou);
        panHouLValueText = (TextView) root.findViewById(R.id.pan_hou_l_value);
        panHouEValueText = (TextView) root.findViewById(R.id.pan_hou_e_value);

        checkBox = (CheckBox) root.findViewById(R.id.open_pan_hou);
        checkBox.setChecked(AfterCloseSettings.getInstance().isAfterCloseOn());
        // The toggle writes the shared setting, then announces the change in two ways: through
        // dispatchData, and through a local broadcast whose action is the key's name.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AfterCloseSettings.getInstance().setAfterCloseOn(isChecked);
                // 盘后数据选中
                DataMap dataMap = new DataMap();
                dataMap.put(BoardKeys.AFTER_CLOSE_ON, isChecked);
                dispatchData(dataMap);

                Intent intent = new Intent(BoardKeys.AFTER_CLOSE_ON.getName());
                LocalBroadcastUtil.sendBroadcast(getContext(), intent);
            }
        });

        rootLayout = root.findViewById(R.id.rl_avs_info);
        scrollNotice = root.findViewById(R.id.tv_avs_info);

        return root;
    }

    @Override
    protected void onReset() {
        // The main board is put back to 80 dp, because compact mode sets it to MATCH_PARENT.
        // Layout params are changed on the UI thread.
        mainBoard.removeAllLayer();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mainBoard.getLayoutParams();
                layoutParams.height = DEFAULT_WIDTH;
                mainBoard.setLayoutParams(layoutParams);
            }
        });

        stock = getStock();
        pendingParams = new DataMap();
        boardData = new PriceBoardData();

        ocRelation = null;
        boardBean = null;

        compact = getParameter("KEY_CHART_ORIENTATION_TYPE")
                == "CHART_ORIENTATION_LANDSCAPE";
        priceLayer = new ChartLayer(compact);
        priceLayer.setCallback(this);
        priceLayer.setStock(stock);
        priceLayer.setData(boardData);
        mainBoard.drawLayer(1, new ChartView.Layer[]{priceLayer});

        relatedBonds = new ArrayList<>();
        ocRelations = new ArrayList<>();
        blinkAnimator = null;
        refreshIndex = 0;
        animating = false;
        isSubscribed = false;

        configureBoard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling fires onAnimationCancel, which resets animating.
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
            blinkAnimator = null;
        }
    }

    // 横屏只显示主面板, 竖屏时按股票类型决定附加面板的内容
    private void configureBoard() {
        // Landscape shows only the main board, filling the parent. The aux board and after-close
        // panel are hidden.
        if (compact) {
            chartView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
            mainBoard.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            mainBoard.requestLayout();
        } else {
            if (stock.isStockOptions()) {
                boardData.showAmendQuote = true;
            }

            // GZQH treasury contracts have no amend quote even when their category has one.
            if (StockCategoryUtil.hasAmendQuote(stock.getStockCodeWithMarket()) && !stock.isTreasuryGZQH()) {
                boardData.showAmendQuote = true;
            }

            if (StockCategoryUtil.hasTradeInfo(stock.getStockCodeWithMarket(),
                    stock.getStockType()) || StockCategoryUtil.hasTradeDetail(
                    stock.getStockCodeWithMarket(), stock.getStockType())) {
                boardData.showTradeInfo = true;
            }

            relatedBonds = RelatedStockBondManager
                    .findRelatedStockBondExcludeMeSorted(stock.getStockCodeWithMarket());
            List<RelatedStockBondConfig.RelatedStockBond> originBonds = RelatedStockBondManager
                    .findRelatedStockBondSorted(stock.getStockCodeWithMarket());

            // The bond is kept only if other related bonds exist. selectedBond is the entry in the
            // full sorted list whose code equals this stock's.
            if (relatedBonds != null && relatedBonds.size() > 0) {
                if (originBonds != null) {
                    for (int i = 0; i < originBonds.size(); i++) {
                        RelatedStockBondConfig.RelatedStockBond bond = originBonds.get(i);
                        if (TextUtils.equals(bond.code, stock.getStockCodeWithMarket())) {
                            selectedBond = bond;
                        }
                    }
                }
                if (selectedBond != null) {
                    boardData.showRelatedBond = true;
                }
            }

            // OTC funds show fund info, except money funds.
            if (stock.isOtcFund() && !stock.isOtcMoneyFund()) {
                boardData.showFundInfo = true;
            }

            if (stock.isSBStock()) {
                ocRelations = XinSanBanManager.getOCRelations(stock.getStockCodeWithMarket());
                if (ocRelation != null) {
                    ocRelations.add(ocRelation);
                }
                if (ocRelations != null && ocRelations.size() > 0) {
                    boardData.showOcRelation = true;
                }
            }

            // Options always show the related section, whatever the bond list holds. Their data
            // comes from the option group request in onActivate.
            if (StockOptionUtil.isOptionALL(stock)) {
                boardData.showRelatedBond = true;
            }

            // With no section flag set, the aux board stays hidden and infoLayer is not created.
            if (!boardData.showAmendQuote && !boardData.showRelatedBond && !boardData.showTradeInfo
                    && !boardData.showFundInfo && !boardData.showOcRelation) {
                chartView.setVisibility(View.GONE);
            } else {
                chartView.setVisibility(View.VISIBLE);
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
                if (boardData.showRelatedBond || boardData.showOcRelation) {
                    startBlinkAnimation();
                }

                if (boardData.showRelatedBond && boardData.showOcRelation) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams layoutParams = chartView.getLayoutParams();
                            // Both bond and relation sections share the aux board, so its height
                            // is doubled to hold two rows.
                            layoutParams.height = layoutParams.height * 2;
                            chartView.setLayoutParams(layoutParams);
                        }
                    });
                }
                chartView.drawLayer(1, new ChartView.Layer[]{infoLayer});
            }
            if (boardData.showAfterClose) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onActivate() {
        if (stock == null) {
            return;
        }
        loadRngddFlag();
        initStockData();
        // Options fetch the index-related future by group code instead of per-bond quotes.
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

        // The refresh loop runs only in portrait, and only for the rotating bond or relation
        // sections.
        if (!compact && (boardData.showRelatedBond || boardData.showOcRelation)) {
            AppLog.d("PriceBoardStaticFragment", "startABHJob() called");
            startRefreshJob();
        }

        // The after-close setting is shared through AfterCloseSettings, so it is re-read into the
        // checkbox on each activation.
        if (contentView != null) {
            checkBox.setChecked(AfterCloseSettings.getInstance().isAfterCloseOn());
        }

    }

    private void startRefreshJob() {
        refreshIndex = 0;
        animating = false;

        // Only one loop may run at a time. A repeated activation would otherwise stack a second
        // refresh loop on the same layer.
        if (refreshJob != null) {
            refreshJob.cancel();
        }

        refreshJob = new Job("amend-board-refresh") {
            @Override
            protected State execute() {
                // refreshIndex cycles 0 to 5, so with the 800 ms interval every sixth tick (about
                // 4.8 s) starts the rotation animation, and the other five tick only redraw. Ticks
                // 1 to 5 redraw; the 6th wraps to 0 and animates.
                refreshIndex = (refreshIndex + 1) % 6;
                if (refreshIndex == 0 && blinkAnimator != null) {
                    // 触发轮播动画
                    infoLayer.prepareAnimator(blinkAnimator);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread, because onDestroy can null the
                            // animator between posting and running.
                            if (blinkAnimator != null) {
                                blinkAnimator.start();
                            }
                        }
                    });
                } else if (animating == false) {
                    // While the rotation animation runs, the plain redraw is skipped so it does
                    // not cut into the animation frames. animating is driven by the animator
                    // listener.
                    refreshAmendBoard();
                }
                return State.success();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling here fires onAnimationCancel, which clears animating for the
                        // next job.
                        if (blinkAnimator != null && blinkAnimator.isRunning()) {
                            blinkAnimator.cancel();
                        }
                    }
                });
            }
        };

        // First tick after 200 ms, then every 800 ms. The loop ends when the fragment's life ends
        // or when StockMatchLife sees the stock change.
        refreshJob.setName("amend-board-refresh").setDelay(200L).asLoop().setInterval(800L)
                .addLives(new LoopJob.Life[]{new FragmentLife(this)})
                .addLives(new LoopJob.Life[]{new StockMatchLife()}).start();
    }

    private void requestSanBanDealList() {
        SanBanHttpApi.requestDealList(stock.getCode(),
                new EMCallback<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>>() {
                    @Override
                    public void onSuccess(b.b_2<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> call,
                                          b.l<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> response) {
                        if (response != null && response.d() != null) {
                            HttpBaseResponse<BaseListResp<NewSanBanDealInfo>> baseResponse = response
                                    .d();
                            // Only response code 0 updates the notice. Other codes leave it as it
                            // was.
                            if (baseResponse.getCode() == 0) {
                                BaseListResp<NewSanBanDealInfo> d = baseResponse.getData();
                                // An empty deal list hides the notice and stops its scrolling.
                                if (d != null && d.getCount() > 0) {
                                    final ArrayList<String> items = new ArrayList<>();
                                    for (NewSanBanDealInfo deal : d.getItems()) {
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeInMillis(deal.getEgetTime());
                                        // The minute is not zero-padded, so 09:05 shows as "9:5".
                                        String time = calendar.get(Calendar.HOUR_OF_DAY) +
                                                ":" + calendar.get(Calendar.MINUTE);
                                        // Resources need the fragment attached. Deals that arrive
                                        // after detach are dropped from the list.
                                        if (isAdded()) {
                                            items.add(
                                                    getResources().getString(R.string.tip_xsb_deal_info, time,
                                                            deal.getTransPrice(), deal.getTransVol()));
                                        }
                                    }

                                    // The view is touched only on the UI thread and only while the
                                    // layout exists.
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
                        AppLog.e("PriceBoardStaticFragment",
                                "sendHttpForSanBanDealList() error occurred:" + t.getMessage());
                    }
                });
    }

    /**
     * Deactivation hides the deal notice and stops the refresh loop. onActivate starts them again.
     */
    @Override
    protected void onInactivate() {
        isSubscribed = false;
        if (scrollNotice != null) {
            scrollNotice.stopTextAnima();
        }
        if (rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }

        if (refreshJob != null) {
            refreshJob.cancel();
        }
    }

    private void initStockData() {
        // Options take their own board request and skip the rest, including the amend boards and
        // the SanBan deal list.
        if (stock.isStockOptions()) {
            requestPriceBoard2();
            return;
        }
        // OTC funds, Windows-server stocks and all others each use a different quote source. The
        // boolean flags are passed as they stand.
        if (stock.isOtcFund()) {
            requestRelatedBond(false);
        } else if (stock.isToWindowsServer()) {
            sendPriceRequest(true);
        } else {
            requestPriceBoardPush(true);
        }

        if (StockCategoryUtil.hasAmendQuote(stock.getStockCodeWithMarket()) && !compact && !stock.isTreasuryGZQH()) {
            loadRelatedBoards();
        }

        if (stock.isSBStock()) {
            requestSanBanDealList();
        }

    }

    // 按关联证券的类型分别请求行情
    private void applyRelatedBonds() {
        // Forex rates are requested even when there are no related bonds.
        requestForexRates();
        if (relatedBonds == null) {
            return;
        }

        for (RelatedStockBondConfig.RelatedStockBond bond : relatedBonds) {
            // Each related-bond type has its own quote request. Unknown types are skipped without
            // error.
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
        if (ocRelations == null) {
            return;
        }
        for (XinSanBanConfig.OCRelation rel : ocRelations) {
            // Relations of offer type "type_fx" get no offer-price request.
            if (!rel.offerType.equals("type_fx")) {
                requestOfferPrices(rel.offerCode);
            }
        }
    }

    @Override
    public void refresh() {
        // The price layer is redrawn and a snapshot sent on every refresh. The aux and after-close
        // parts refresh only when their sections are shown.
        priceLayer.setData(boardData);
        mainBoard.drawLayer(1, new ChartView.Layer[]{priceLayer});
        sendBoardSnapshot();

        if (boardData.showAmendQuote || boardData.showTradeInfo) {
            refreshAmendBoard();
        }

        if (boardData.showAfterClose) {
            refreshPanHouText();
        }
    }

    private void startBlinkAnimation() {
        // 只有多于一项时才需要轮播
        if ((relatedBonds != null && relatedBonds.size() > 1)
                || (ocRelations != null && ocRelations.size() > 1)) {

            blinkAnimator = ValueAnimator.ofInt();
            blinkAnimator.setDuration(200);
            blinkAnimator.setInterpolator(new LinearInterpolator());
            blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each animation frame redraws infoLayer in layer 1 of the aux board.
                    chartView
                            .drawLayer(1, new ChartView.Layer[]{infoLayer});
                }
            });
            // These callbacks are the only place animating changes after a reset. They gate the
            // redraws in the refresh job.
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
        // Job ticks can arrive after deactivation, so drawing stops unless the fragment is active.
        if (!isActive()) {
            return;
        }

        infoLayer.setData(boardData);
        chartView.drawLayer(1, new ChartView.Layer[]{infoLayer});
    }

    private void refreshPanHouText() {
        // The after-close texts are set on the UI thread, since refresh can be called off it.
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

        // Any request type ends handling here. Only type 19 acts, by re-reading the after-close
        // setting into the checkbox.
        Integer requestType = param.get(StockActivity.KEY_REQUEST_TYPE);

        if (requestType != null) {
            if (requestType == 19) {
                if(checkBox != null) {
                    checkBox.setChecked(
                            AfterCloseSettings.getInstance().isAfterCloseOn());
                }
            }

            return;
        }

        // Price and volume board requests are checked before results, so a map carrying one of
        // them is never treated as a board result.
        if (param.get(BoardKeys.PRICE_BOARD_REQUEST) != null) {
            requestPriceBoard();
            return;
        }

        if (param.get(BoardKeys.VOLUME_BOARD_REQUEST) != null) {
            requestVolumeBoard();
            return;
        }

        DataMap map = param.get(BoardKeys.BOARD_RESULT);
        if (map == null) {
            return;
        }

        // Layer slots: the aux board uses 3 for board info. The main board uses 2 for board type 4
        // and 3 for other results; slot 1 holds the price and info layers. A failed result removes
        // the slot that a success would have drawn.
        if (map.get(BoardKeys.SUCCESS) != null
                && map.get(BoardKeys.SUCCESS).booleanValue()) {

            Boolean hasBoardInfo = map.get(BoardKeys.BOARD_INFO);
            if (hasBoardInfo != null && hasBoardInfo == true) {
                drawAmendLayer(map, 3);
            } else if (map.get(BoardKeys.BOARD_TYPE) != null
                    && map.get(BoardKeys.BOARD_TYPE).intValue() == 4) {
                drawSubTypeLayer(map, 2);
            } else {
                drawMainLayer(map, 3);
            }

        } else {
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
                // A failed result with neither flag clears every main-board layer from slot 2 up
                // and keeps only the price layer.
                mainBoard.removeLayerFrom(2);
            }
        }
    }

    // 股票切换后让刷新任务结束
    class StockMatchLife extends LoopJob.Life {
        private final Stock initialStock;

        StockMatchLife() {
            this.initialStock = PriceBoardStaticFragment.this.getStock();
        }

        @Override
        public State checkState(LoopJob job) {
            Stock curStock = PriceBoardStaticFragment.this.getStock();

            // The loop dies as soon as either stock is null, or the market-qualified code no
            // longer matches the one captured when the job was built.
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

}
