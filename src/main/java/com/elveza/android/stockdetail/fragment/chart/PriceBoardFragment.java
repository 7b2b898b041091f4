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

import c.l;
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

public class PriceBoardFragment extends ChartFragment implements PriceBoardProvider,
        BoardLayerCallback {

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");

    private static final int boardHeight = ScreenUtils.dpToPx(80.0F);

    private Stock stock;

    private ChartView chartView;

    private ChartView amendBoard;
    private PriceBoardStaticLayer priceLayer;
    private PriceBoardLayer boardLayer;
    private PriceBoardStaticLayer secondaryLayer;
    private PriceBoardLayer2 extraLayer;
    private PriceBoardLayer extraBoardLayer;
    private ValueAnimator blinkAnimator;
    private int refreshStep;
    private Job refreshJob;
    private boolean loaded;
    private PriceBoardData boardData;
    private boolean paused;

    private View contentView;
    private TextView priceView;
    private TextView changeView;
    private TextView extraView;
    private CheckBox checkBox;

    private TypedDataMap cachedPackage;

    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;
    private List<XinSanBanConfig.OCRelation> ocRelations;

    private Calendar calendar = Calendar.getInstance();

    private boolean exchangeQueried;

    private SanBanReleaseData detailBean;
    private RelatedStockBondConfig.RelatedStockBond relatedBond;
    private XinSanBanConfig.OCRelation ocRelation;

    private OtcFundTopTextAdSection statisticsListener = new OtcFundTopTextAdSection();
    private OtcFundAdSection dataHandler = new OtcFundAdSection();

    private int lastAdSource;
    private final BroadcastReceiver otcFundReceiver;
    private final BroadcastReceiver adReceiver;

    private RelativeLayout avsInfoLayout;
    private AutoVerticalScrollTextView avsInfoView;
    private ImageView avsCloseView;
    private boolean hasRngdd;


    public PriceBoardFragment() {
        // Every field read from this calendar is in New York time, whatever the device zone.
        calendar.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        // -1 means no ad source yet. The value is part of the OTC receiver's cache key.
        lastAdSource = -1;
        // Acts only for OTC funds, and only when the action equals "ACTION_WHEN_AD_GET_FROM_NET|"
        // plus the cache key of the current fund ("<code>.OF"), market, type and lastAdSource.
        // Broadcasts for other stocks or sources are ignored.
        otcFundReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Read at receipt time because onReset replaces stock. It is null until the first
                // reset.
                Stock current = PriceBoardFragment.this.stock;
                if (current == null) {
                    return;
                }
                String action = intent.getAction();
                Logger3.debug("PriceBoardFragment",
                        String.format("mOTCFundReceiver: %s, isOtc: %s", action, Boolean.valueOf(current.isOtcFund())));
                if (current.isOtcFund()) {
                    int adSource = lastAdSource;
                    String fundCode = String.format("%s.OF",
                            StockMarketUtil.getCodeWithoutMarket(current.getStockCodeWithMarket()));
                    if (String.format("%s%s", "ACTION_WHEN_AD_GET_FROM_NET|",
                            new ADBeanStockActivity.OTCFundArgs(fundCode, current.getMarketValue(),
                                    current.getStockType(), String.valueOf(lastAdSource)).getCacheKey()).equals(action)) {
                        loadOtcFundAds(adSource, current);
                    }
                }
            }
        };
        // Same matching as the OTC receiver, but the key is built from code-with-market, market
        // and type only.
        adReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Stock current = PriceBoardFragment.this.stock;
                if (current == null) {
                    return;
                }
                String action = intent.getAction();
                Logger3.debug("PriceBoardFragment", String.format("mReceiver: %s", action));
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

        final View root = inflater.inflate(R.layout.fragment_price_board, container, false);


        chartView = root.findViewById(R.id.main_board);
        amendBoard = root.findViewById(R.id.amend_board);
        contentView = root.findViewById(R.id.ll_pan_hou);
        priceView = root.findViewById(R.id.pan_hou_price_value);
        changeView = root.findViewById(R.id.pan_hou_l_value);
        extraView = root.findViewById(R.id.pan_hou_e_value);
        dataHandler.bindViews(root);
        statisticsListener.bindViews(root);
        checkBox = root.findViewById(R.id.open_pan_hou);
        // Set before the listener is attached, so restoring the saved state dispatches nothing.
        checkBox.setChecked(StockDetailUtil.getSettings().isAfterCloseOn());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Persist first, then notify the chart through dispatchData and other components
                // through a local broadcast whose action is the openAfterHours key.
                StockDetailUtil.getSettings().setAfterCloseOn(isChecked);

                TypedDataMap data = new TypedDataMap();
                data.put2(DataKeys.openAfterHours, Boolean.valueOf(isChecked));
                dispatchData(data);
                Intent intent = new Intent(DataKeys.openAfterHours.getKey());
                LocalBroadcastUtil.sendBroadcast(getContext(), intent);
            }
        });
        initAvsView(root);
        return root;
    }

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
                // Saving the latest shown time marks these tips as seen. requestDealList checks it
                // with isSameDay and keeps the row hidden.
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


    @Override
    protected void onReset() {

        chartView.removeAllLayer();
        stock = getStock();

        LinearLayout.LayoutParams drawableParams = (LinearLayout.LayoutParams)
                chartView.getLayoutParams();
        // OTC funds get a 113 dp main board, all others 80 dp.
        drawableParams.height = ScreenUtils.dpToPx(stock.isOtcFund() ? 113.0F : 80.0F);
        chartView.setLayoutParams(drawableParams);

        cachedPackage = new TypedDataMap();
        boardData = new PriceBoardData();

        ocRelation = null;
        detailBean = null;

        // paused follows the landscape orientation parameter. When it is set, the secondary areas
        // are hidden and onActivate skips the related-bond, OC and ETF requests.
        paused = getParameter("KEY_CHART_ORIENTATION_TYPE") == "CHART_ORIENTATION_LANDSCAPE";

        // The layer shares this boardData instance, so flags set later in judgeAmendArea2 are seen
        // by it.
        priceLayer = new PriceBoardStaticLayer(paused);
        priceLayer.setListener(this);
        priceLayer.setStock(stock);
        priceLayer.setData(boardData);
        chartView.drawLayer(1, new ChartView.Layer[]{priceLayer});

        relatedBonds = new ArrayList<>();
        ocRelations = new ArrayList<>();
        blinkAnimator = null;

        refreshStep = 0;
        loaded = false;
        exchangeQueried = false;

        // Must run after paused and boardData are reset, because it reads both.
        judgeAmendArea2();
        dataHandler.reset();
        statisticsListener.reset();
        lastAdSource = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel so no animation callbacks run after destroy.
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
            blinkAnimator = null;
        }
        dataHandler.destroy();
        statisticsListener.destroy();
    }

    /**
     * Derives the amend board's visibility, layers and height from boardData flags. Any exception
     * is logged and leaves the views as far as they had been updated.
     */
    private void judgeAmendArea2() {
        try {
            if (paused) {
                amendBoard.setVisibility(View.GONE);
                dataHandler.setAdVisible(false);
                statisticsListener.setAdVisible(false);
                contentView.setVisibility(View.GONE);
                avsInfoLayout.setVisibility(View.GONE);

                // -1 is MATCH_PARENT, so in landscape the main chart takes all the space.
                chartView.getLayoutParams().height = -1;
                chartView.requestLayout();
                return;
            }

            if (stock.isStockOptions()) {
                boardData.isOption = true;
            }
            // Option codes count as options except treasury GZQH ones.
            if (StockMarketUtil.isOptionCode(stock.getStockCodeWithMarket()) && !stock.isTreasuryGZQH()) {
                boardData.isOption = true;
            }
            if (StockMarketUtil.isWarrantCode(stock.getStockCodeWithMarket(), stock.getStockType())
                    || StockMarketUtil.isCbbcCode(stock.getStockCodeWithMarket(), stock.getStockType())) {
                boardData.isWarrant = true;
            }
            // relatedBonds excludes this stock, while allRelatedBonds includes it and is searched
            // for this stock's own entry. The last match wins. hasRelatedBond needs both another
            // bond and this stock's own entry.
            relatedBonds = RelatedStockBondManager.findRelatedStockBondExcludeMeSorted(stock.getStockCodeWithMarket());
            List<RelatedStockBondConfig.RelatedStockBond> allRelatedBonds =
                    RelatedStockBondManager.findRelatedStockBondSorted(stock.getStockCodeWithMarket());
            if (relatedBonds != null && relatedBonds.size() > 0) {
                if (allRelatedBonds != null) {
                    for (int i = 0; i < allRelatedBonds.size(); i++) {
                        RelatedStockBondConfig.RelatedStockBond relatedBond = allRelatedBonds.get(i);
                        if (TextUtils.equals(relatedBond.code, stock.getStockCodeWithMarket())) {
                            this.relatedBond = relatedBond;
                        }
                    }
                }
                if (this.relatedBond != null) {
                    boardData.hasRelatedBond = true;
                }
            }
            if (StockDetailUtil.isEtfCode(stock.getStockCodeWithMarket(), stock.getStockType())) {
                // The ETF row shows only when statusType is 3.
                boardData.showEtfRow = boardData.statusType == 3;
            }
            if (stock.isSBStock()) {
                ocRelations = XinSanBanManager.getOCRelations(stock.getStockCodeWithMarket());
                if (ocRelation != null) {
                    ocRelations.add(ocRelation);
                }
                // hasOcRelation is set only for a non-empty relation list.
                if (ocRelations != null && ocRelations.size() > 0) {
                    boardData.hasOcRelation = true;
                }
            }

            if (boardData.isOption || boardData.hasRelatedBond ||
                    boardData.isWarrant || boardData.showEtfRow ||
                    boardData.hasOcRelation) {
                amendBoard.setVisibility(View.VISIBLE);
                boardLayer = new PriceBoardLayer();
                boardLayer.setListener(this);
                boardLayer.setStock(stock);
                boardLayer.setPriceBoard(boardData);
                if (boardData.hasRelatedBond) {
                    boardLayer.setRelatedBonds(relatedBonds);
                    boardLayer.setCurrentBond(relatedBond);
                }
                if (boardData.hasOcRelation) {
                    boardLayer.setOcRelations(ocRelations);
                }
                // Animation only when there are entries to rotate through.
                if (boardData.hasRelatedBond || boardData.hasOcRelation) {
                    startLayerAnimation();
                }

                // layout params.
                LinearLayout.LayoutParams drawableParams = (LinearLayout.LayoutParams)
                        amendBoard.getLayoutParams();
                // Heights: ETF row 32 dp, both bonds and OC relations 56 dp, otherwise 28 dp.
                if (boardData.showEtfRow) {
                    drawableParams.height = ScreenUtils.dpToPx(32.0F);
                } else {
                    drawableParams.height = boardData.hasRelatedBond && boardData.hasOcRelation ?
                            ScreenUtils.dpToPx(56.0F) : ScreenUtils.dpToPx(28.0F);
                }
                amendBoard.setLayoutParams(drawableParams);
                amendBoard.drawLayer(1, new ChartView.Layer[]{boardLayer});
            } else {
                amendBoard.setVisibility(View.GONE);
            }

            if (boardData.showAfterClose) {
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }
            // The OTC fund ad sections are visible only for OTC funds.
            dataHandler.setAdVisible(stock.isOtcFund());
            statisticsListener.setAdVisible(stock.isOtcFund());
        } catch (Exception e) {
            Logger3.error("PriceBoardFragment", "judgeAmendArea() catch error:" + e.getMessage());
        }
    }

    @Override
    protected void onActivate() {
        // No stock before the first onReset, so nothing is requested.
        if (stock == null) {
            return;
        }

        readRngddFlag();

        updateAmendModes();

        if (!paused && boardData.hasRelatedBond) {
            applyRelatedBonds();
        }

        if (!paused && boardData.hasOcRelation) {
            applyXinSanBanRelations();
        }

        if (!paused && boardData.showEtfRow) {
            requestFundRealPrice();
        }

        if (!paused && (boardData.hasRelatedBond || boardData.hasOcRelation)) {
            Logger3.debug("PriceBoardFragment", "startABHJob() called");
            startAbhJob();
        }

        if (null != contentView) {
            checkBox.setChecked(StockDetailUtil.getSettings().isAfterCloseOn());
        }

        // Ad positions are reloaded on every activation.
        loadAdPositions(stock);
    }

    private void startAbhJob() {
        refreshStep = 0;
        loaded = false;

        // Cancel any earlier loop so only one refresh job drives refreshStep and the animator.
        if (refreshJob != null) {
            refreshJob.cancel();
        }
        refreshJob = new Job("amend-board-refresh") {
            @Override
            protected State onRun() {

                // 每6次轮询播放一次切换动画，其余轮询刷新副板
                refreshStep = (refreshStep + 1) % 6;
                if (refreshStep == 0 && blinkAnimator != null) {
                    // Runs on the job's thread before the animator start is posted to the UI
                    // thread.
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
                return State.next();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // The animator is started on the UI thread, so it is cancelled there too.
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
        // The loop stops when either life reports dead: the fragment's lifecycle, or
        // StockMatchLife once the shown stock changes.
        refreshJob.name("amend-board-refresh").delay(200L).toLoopJob().interval(800L)
                .addLife(new LoopJob.Life[]{new FragmentLife(PriceBoardFragment.this)})
                .addLife(new LoopJob.Life[]{new StockMatchLife()})
                .start();
    }

    private void requestDealList(final String code) {
        GubaDealInfoApi.fetchDealInfo(code, new EMCallback<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>>() {
            @Override
            public void onSuccess(c.b_2<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> call,
                                  l<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> response) {

                // The response can arrive after the stock has switched. Drop it unless the code
                // still matches the current stock.
                if (stock == null || !code.equals(stock.getCode())) {
                    return;
                }

                if (response != null && response.e() != null) {
                    HttpBaseResponse<BaseListResp<NewSanBanDealInfo>> resp = response.e();
                    // Only code 0 is handled. Other codes and failures leave the tip row as it
                    // was, while a zero count hides it.
                    if (resp.getCode() == 0) {
                        BaseListResp<NewSanBanDealInfo> respBean = resp.getData();
                        if (null != respBean && respBean.getCount() > 0) {
                            final ArrayList<String> mTextTipsList = new ArrayList<>();
                            for (NewSanBanDealInfo item : respBean.getItems()) {
                                // isAdded() is checked before getResources(), which needs an
                                // attached fragment.
                                if (isAdded() && !TextUtils.isEmpty(item.getTransPrice())
                                        && !TextUtils.isEmpty(item.getTransVol())) {
                                    String latestTime = getResources().getString(R.string.tip_xsb_deal_info, item.getTransPrice(), item.getTransVol());
                                    mTextTipsList.add(latestTime);
                                }
                                if (avsInfoView != null) {
                                    // Overwritten for each item, so the last item's time is the
                                    // one kept.
                                    avsInfoView.setLatestTime(item.getEgetTime());
                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (avsInfoLayout != null && avsInfoView != null) {
                                        // The dismiss button stores the latest time, so tips stay
                                        // hidden for the rest of that same day.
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
            public void onFail(c.b_2<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> call, Throwable t) {
                Logger3.error("PriceBoardFragment", "sendHttpForSanBanDealList() error occurred:" + t.getMessage());
            }
        });
    }

    @Override
    protected void onInactivate() {
        // Stops the tip animation and the refresh loop while inactive. exchangeQueried is cleared
        // so the next activation starts fresh.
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
     * Stock options take their own two requests and return early, skipping every request below.
     */
    private void updateAmendModes() {
        if (stock.isStockOptions()) {
            requestBoardStocks();
            requestQuote();
            return;
        }
        if (stock.isOtcFund()) {
            //场外基金类型
            requestPriceBoard2(false);
        } else if (stock.isToWindowsServer()) {
            requestPriceBoardByMarket(true);
        } else {
            requestPriceBoard(true);
        }

        // The related index is fetched only in portrait, and not for treasury GZQH codes.
        if (StockMarketUtil.isOptionCode(stock.getStockCodeWithMarket()) && !paused && !stock.isTreasuryGZQH()) {
            requestRelatedIndex();
        }

        if (stock.isSBStock()) {
            requestDealList(stock.getCode());
        }

        if (RelatedStockBondManager.isConvertibleBounds(stock)) {
            requestBoardPrices(stock.getStockCodeWithMarket(), true);
        }

        if (StockDetailUtil.isReverseRepo(stock)) {
            requestSzReverse(stock.getStockCodeWithMarket());
        }
    }

    /**
     * Forex rates are requested even when relatedBonds is null. Each bond is then dispatched by
     * type: type 8 is skipped for options, and unknown types are ignored.
     */
    private void applyRelatedBonds() {

        requestForexRates();

        if (relatedBonds == null) {
            return;
        }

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

                case 8:
                    if (!boardData.isOption) {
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

    private void applyXinSanBanRelations() {
        if (ocRelations == null) {
            return;
        }

        for (XinSanBanConfig.OCRelation ocRelation : ocRelations) {
            // Relations with offerType "type_fx" get no price request. offerType must be non-null
            // here.
            if (!ocRelation.offerType.equals("type_fx")) {
                requestOcrBoardPrice(ocRelation.offerCode);
            }
        }
    }

    /**
     * Redraws the main layer with the current boardData before issuing the next request. The amend
     * layer is refreshed here only for options and warrants.
     */
    @Override
    public void refresh() {

        priceLayer.setData(boardData);
        chartView.drawLayer(1, new ChartView.Layer[]{priceLayer});
        sendBoardRequest();

        if (boardData.isOption || boardData.isWarrant) {
            refreshBoardLayer();
        }

        if (boardData.showAfterClose) {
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
            if (initialStock == null || currentStock == null
                    || initialStock.getStockCodeWithMarket() == null
                    || !initialStock.getStockCodeWithMarket().equals(currentStock.getStockCodeWithMarket())) {
                return State.STATE_DEAD;
            }
            return State.STATE_ALIVE;
        }

    }
}
