package com.elveza.android.stockdetail.fragment.chart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.sdk.net.socket.life.FragmentActiveLife;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.P5101RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.keys.BoardKeys;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.bean.BoardReleaseInfo;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardListener;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerListener;
import com.elveza.android.stockdetail.fragment.chart.layer.OverlayLayer;
import com.elveza.android.stockdetail.http.bean.BaseListResp;
import com.elveza.android.stockdetail.http.bean.HttpBaseResponse;
import com.elveza.android.stockdetail.http.bean.NewSanBanDealInfo;
import com.elveza.android.stockdetail.http.api.SanBanHttpApi;
import com.elveza.android.stockdetail.util.StockOptionUtil;
import com.elveza.android.stockdetail.util.TabStatistics;
import com.elveza.android.stockdetail.util.AfterCloseSettings;
import com.elveza.android.ui.AutoVerticalScrollTextView;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.ViewAnimUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.config.RelatedStockBondConfig;
import com.elveza.config.XinSanBanConfig;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.category.StockCategoryUtil;
import com.elveza.stock.manager.RelatedStockBondManager;
import com.elveza.stock.manager.XinSanBanManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PriceBoardDynamicFragment extends ChartFragment implements ChartDataListener, BoardListener, BoardLayerListener.ChartLayerCallback {

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");
    /**
     * Converted to pixels once, when the class loads.
     */
    private static final int boardHeight = DensityUtil.dp2px(115.0F);
    private Calendar calendar = Calendar.getInstance();

    private ChartView topChartView;

    private ChartView bottomChartView;

    private PriceBoardData boardData;

    private BoardLayerListener boardLayer;

    private OverlayLayer layer;

    private OverlayLayer dealLayer;

    private Stock stock;

    private DataMap lastData;

    private XinSanBanConfig.OCRelation ocRelation;

    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;

    private List<XinSanBanConfig.OCRelation> ocRelations;

    private BoardReleaseInfo boardInfo;

    private RelatedStockBondConfig.RelatedStockBond relatedBond;

    private RelativeLayout priceBoardLayout;

    private AutoVerticalScrollTextView avsInfoView;

    private boolean dataChanged;

    private boolean checkFlag;

    private View headerView;

    private TextView panHouLValue;

    private TextView panHouEValue;

    private CheckBox afterCloseCheck;

    private View anchorView;

    private PopupWindow popupWindow;

    private ValueAnimator blinkAnimator;

    private Job amendBoardJob;

    private int refreshCount = 0;

    private boolean pendingRefresh = false;

    private boolean abHjActive = false;

    private P5101RequestType requestType = P5101RequestType.REQ_DEFAULT;

    public PriceBoardDynamicFragment()
    {
        // This calendar reads its fields in New York time.
        calendar.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price_board, container, false);
        topChartView = (ChartView) view.findViewById(R.id.main_board);

        bottomChartView = (ChartView) view.findViewById(R.id.amend_board);

        anchorView = view.findViewById(R.id.tag_pop_guideline);

        headerView = view.findViewById(R.id.kcb_pan_hou);
        panHouLValue = (TextView) view.findViewById(R.id.pan_hou_l_value);
        panHouEValue = (TextView) view.findViewById(R.id.pan_hou_e_value);

        afterCloseCheck = (CheckBox) view.findViewById(R.id.open_pan_hou);
        afterCloseCheck.setChecked(AfterCloseSettings.getInstance().isAfterCloseOn());
        afterCloseCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The setting is stored, published to the other chart fragments, and broadcast
                // under the key's action string.
                AfterCloseSettings.getInstance().setAfterCloseOn(isChecked);

                DataMap map = new DataMap();
                map.put(BoardKeys.AFTER_CLOSE_ON, isChecked);
                PriceBoardDynamicFragment.this.publishData(map);

                Intent intent = new Intent(BoardKeys.AFTER_CLOSE_ON.getKey());
                LocalBroadcastUtil.sendBroadcast(PriceBoardDynamicFragment.this.getContext(), intent);
            }
        });

        priceBoardLayout = (RelativeLayout) view.findViewById(R.id.rl_avs_info);
        avsInfoView = (AutoVerticalScrollTextView) view.findViewById(R.id.tv_avs_info);

        bindClickListener();

        return view;
    }

    private void bindClickListener() {
        if (topChartView == null) {
            return;
        }
        topChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewAnimUtil.applyClickEffect(topChartView, 200);
                // Clicking toggles between REQ_DEFAULT and REQ_WHOLE and re-requests both data
                // sets. Any other request type is left unchanged and nothing is requested.
                if (requestType == P5101RequestType.REQ_DEFAULT) {
                    requestType = P5101RequestType.REQ_WHOLE;
                    requestDynamicData(stock, requestType, false);
                    requestBoardData(requestType);
                    TabStatistics.report("fs.pankou.expand", stock);
                } else if (requestType == P5101RequestType.REQ_WHOLE) {
                    requestType = P5101RequestType.REQ_DEFAULT;
                    requestDynamicData(stock, requestType, false);
                    requestBoardData(requestType);
                    TabStatistics.report("fs.pankou.fold", stock);
                }

            }
        });
    }

    @Override
    protected void onReset() {
        topChartView.removeAllLayer();
        // Layout parameter changes are applied on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = topChartView.getLayoutParams();
                // Restores the fixed 115 dp board height, undoing the MATCH_PARENT height set in
                // landscape.
                layoutParams.height = boardHeight;
                topChartView.setLayoutParams(layoutParams);
            }
        });

        stock = getStock();
        lastData = new DataMap();
        boardData = new PriceBoardData();
        ocRelation = null;
        boardInfo = null;
        // The expanded state does not carry over to a newly shown stock.
        requestType = P5101RequestType.REQ_DEFAULT;

        dataChanged = getParameter("KEY_CHART_ORIENTATION_TYPE") == "CHART_ORIENTATION_LANDSCAPE";
        // dataChanged marks landscape. It hides the bottom board and header and skips all
        // related-quote requests in onActivate.
        boardLayer = new BoardLayerListener(dataChanged);
        boardLayer.setCallback(this);
        boardLayer.setStock(stock);
        requestDynamicData(stock, P5101RequestType.REQ_DEFAULT, true);
        topChartView.drawLayer(1, new ChartView.Layer[]{boardLayer});

        relatedBonds = new ArrayList<>();
        ocRelations = new ArrayList<>();

        // These must be cleared before setupBoards. setupAnimator assigns blinkAnimator only when
        // there is more than one relation, so an animator left from the previous stock would
        // otherwise survive.
        blinkAnimator = null;
        refreshCount = 0;
        pendingRefresh = false;
        abHjActive = false;
        setupBoards();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling the animator makes any already posted start a no-op.
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
            blinkAnimator = null;
        }

        dismissTagPopWindow2();
    }

    private void setupBoards() {
        if (dataChanged) {
            // 横屏状态下
            bottomChartView.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);

            topChartView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            topChartView.requestLayout();
        } else {
            // 如果是股指期权
            if (stock.isStockOptions()) {
                boardData.showDerivativeBoard = true;
            }

            // 如果是期货、但不是国债期货
            if ((StockCategoryUtil.isFutures(stock.getStockCodeWithMarket())) && !stock.isTreasuryGZQH()) {
                boardData.showDerivativeBoard = true;
            }

            // 如果是可转债
            if (StockCategoryUtil.isShConvertibleBond(stock.getStockCodeWithMarket(), stock.getStockType())
                    || StockCategoryUtil.isSzConvertibleBond(stock.getStockCodeWithMarket(), stock.getStockType())) {
                boardData.showBondBoard = true;
            }

            // relatedBonds excludes this stock, while thisRelatedBonds is the full list. This
            // stock's own entry is taken from the full list, and the related board shows only when
            // other entries exist and this one is found.
            relatedBonds = RelatedStockBondManager.findRelatedStockBondExcludeMeSorted(stock.getStockCodeWithMarket());

            List<RelatedStockBondConfig.RelatedStockBond> thisRelatedBonds = RelatedStockBondManager.findRelatedStockBondSorted(stock.getStockCodeWithMarket());
            if (relatedBonds != null && relatedBonds.size() > 0) {
                if (thisRelatedBonds != null) {
                    for (int i = 0; i < thisRelatedBonds.size(); i++) {
                        RelatedStockBondConfig.RelatedStockBond index = thisRelatedBonds.get(i);
                        // If several entries match the code, the last one wins.
                        if (TextUtils.equals(index.code, stock.getStockCodeWithMarket())) {
                            relatedBond = index;
                        }
                    }
                }
                if (relatedBond != null) {
                    boardData.showRelatedBoard = true;
                }
            }

            // 是否场外基金
            if (stock.isOtcFund() && !stock.isOtcMoneyFund()) {
                boardData.showFundBoard = true;
            }

            // 是否新三板
            if (stock.isSBStock()) {
                this.ocRelations = XinSanBanManager.findOcRelations(stock.getStockCodeWithMarket());
                if (ocRelation != null) {
                    this.ocRelations.add(this.ocRelation);
                }
                if (this.ocRelations != null && this.ocRelations.size() > 0) {
                    boardData.showOcRelationBoard = true;
                }
            }

            // A related index turns on the related board even without related bonds. onActivate
            // then requests the index instead of the bonds.
            if (StockOptionUtil.hasRelatedIndex(stock)) {
                boardData.showRelatedBoard = true;
            }


            // With no board flag set, the bottom chart is hidden and no overlay layer is created.
            if (!boardData.showDerivativeBoard && !boardData.showRelatedBoard
                    && !boardData.showBondBoard && !boardData.showFundBoard && !boardData.showOcRelationBoard) {
                bottomChartView.setVisibility(View.GONE);
            } else {
                bottomChartView.setVisibility(View.VISIBLE);

                layer = new OverlayLayer();
                layer.setListener(this);
                layer.setStock(stock);
                layer.setData(boardData);

                if (boardData.showRelatedBoard) {
                    layer.setRelatedBonds(relatedBonds);
                    layer.setCurrentBond(relatedBond);
                }
                if (boardData.showOcRelationBoard) {
                    layer.setOcRelations(ocRelations);
                }
                if (boardData.showRelatedBoard || boardData.showOcRelationBoard) {//动画
                    setupAnimator();
                }

                // When both rows are shown, the bottom board is doubled in height to fit them.
                if (boardData.showRelatedBoard && boardData.showOcRelationBoard) {
                    //如果两个都有，则调整高度
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams layoutParams = bottomChartView
                                    .getLayoutParams();
                            layoutParams.height *= 2;
                            bottomChartView.setLayoutParams(layoutParams);
                        }
                    });
                }
                bottomChartView.drawLayer(1, new ChartView.Layer[]{layer});
            }

            if (boardData.showAfterClose) {
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivate() {
        // Before the first reset there is no stock, so nothing is requested.
        if (stock == null) {
            return;
        }
        loadRngDdFlag();
        loadStockSpecificData();
        if (!dataChanged && boardData.showRelatedBoard) {
            if (StockOptionUtil.hasRelatedIndex(stock)) {
                requestRelatedIndex(StockOptionUtil.getRelatedIndexCode(stock));
            } else {
                loadRelatedStockBonds();
            }
        }
        if (!dataChanged && boardData.showOcRelationBoard) {
            loadOcRelations();
        }

        if (!dataChanged && boardData.showFundBoard) {
            requestFundRealPrice();
        }

        // The refresh loop is needed only for boards that switch between relations, and never in
        // landscape.
        if (!dataChanged && (boardData.showRelatedBoard || boardData.showOcRelationBoard)) {
            AppLog.debug("PriceBoardDynamicFragment", "startABHJob() called");
            startAmendJob();
        }

        // Re-reads the global after-close setting. setChecked fires the change listener when the
        // state differs, which republishes and rebroadcasts it.
        if (headerView != null) {
            afterCloseCheck.setChecked(AfterCloseSettings.getInstance().isAfterCloseOn());
        }
    }

    private void startAmendJob() {
        // Restart the cycle so the first switch comes a full six ticks after activation.
        refreshCount = 0;
        pendingRefresh = false;
        // Only one refresh loop may exist, so any earlier one is cancelled before a new one starts
        // on each activation.
        if (amendBoardJob != null) {
            amendBoardJob.cancel();
        }
        amendBoardJob = new Job("amend-board-refresh") {
            @Override
            protected State execute() {
                // every sixth tick starts the switch animation, the other ticks redraw the board
                refreshCount = (refreshCount + 1) % 6;
                // blinkAnimator stays null when there is at most one relation, so in that case
                // every tick simply redraws.
                if (refreshCount == 0 && blinkAnimator != null) {
                    // The layer is prepared on the job thread, and only the start is posted to the
                    // UI thread.
                    layer.prepareAnimation(blinkAnimator);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because onDestroy may null the animator before this
                            // posted run executes.
                            if (blinkAnimator != null) {
                                blinkAnimator.start();
                            }
                        }
                    });
                } else {
                    // pendingRefresh is true from the start of the animation until it ends or is
                    // cancelled. Redraws are skipped meanwhile so they do not overwrite animation
                    // frames.
                    if (!pendingRefresh) {
                        refreshAmendBoard();
                    }
                }
                return State.next();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Any switch animation still running is cancelled on the UI thread, so no frame
                // redraws after the loop ends.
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
        // The loop first runs after 800 ms and then every 200 ms. It keeps running only while the
        // fragment is active and the shown stock is unchanged, so it stops by itself on
        // deactivation or a stock switch.
        amendBoardJob.tag("amend-board-refresh")
                .interval(200L).asLoopJob().delay(800L)
                .addLives(new LoopJob.Life[]{new FragmentActiveLife(this)})
                .addLives(new LoopJob.Life[]{new StockChangeLife()})
                .start();
    }

    private void requestSanBanDeals() {
        SanBanHttpApi.requestDealList(stock.getCode(), new EMCallback<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>>() {
            @Override
            public void onSuccess(b.b_2<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> call, b.l<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> response) {
                if (response == null || response.d() == null) {
                    return;
                }

                final HttpBaseResponse<BaseListResp<NewSanBanDealInfo>> body = response.d();
                // Only response code 0 is handled. Other codes leave the deals panel as it is.
                if (body.getCode() == 0) {
                    BaseListResp<NewSanBanDealInfo> data = body.getData();
                    if (data != null && data.getCount() > 0) {
                        final ArrayList<String> dealInfo = new ArrayList<>();
                        for (NewSanBanDealInfo dealData : data.getItems()) {
                            // The deal time is read in the device's default time zone, not in the
                            // fragment's New York calendar.
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(dealData.getEgetTime());
                            // getResources needs an attached fragment. Items met while detached
                            // are skipped, so the list can be shorter than the count.
                            if (isAdded()) {
                                dealInfo.add(getResources().getString(R.string.tip_xsb_deal_info, cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE), dealData.getTransPrice(), dealData.getTransVol()));
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The view may not exist or may already be gone when this posted
                                // run executes.
                                if (priceBoardLayout != null) {
                                    priceBoardLayout.setVisibility(View.VISIBLE);
                                    avsInfoView.setDataList(dealInfo);
                                    avsInfoView.startTextAnima();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (priceBoardLayout != null) {
                                    priceBoardLayout.setVisibility(View.GONE);
                                    avsInfoView.stopTextAnima();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(b.b_2<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> call, Throwable error) {
                AppLog.error("PriceBoardDynamicFragment", "sendHttpForSanBanDealList() error occurred:" + error.getMessage());
            }
        });
    }

    @Override
    protected void onInactivate() {
        // Stops the deal ticker, hides its panel and ends the refresh loop. Ending the loop also
        // cancels any running switch animation.
        abHjActive = false;
        if (avsInfoView != null) {
            avsInfoView.stopTextAnima();
        }
        if (priceBoardLayout != null) {
            priceBoardLayout.setVisibility(View.GONE);
        }
        if (amendBoardJob != null) {
            amendBoardJob.cancel();
        }
    }

    private void loadStockSpecificData() {
        requestBoardData(requestType);

        if (stock.isStockOptions()) {
            requestPriceBoard();
            requestTradeTimes();
            return;
        }

        if (stock.isOtcFund()) {
            requestDetailFields(false);
        } else if (stock.isToWindowsServer()) {
            requestPriceBoard2(true);
        } else {
            requestPriceBoard(true);
        }
        if (StockCategoryUtil.isFutures(stock.getStockCodeWithMarket()) && !dataChanged && !stock.isTreasuryGZQH()) {
            requestIfRelation();
        }

        if (stock.isSBStock()) {
            // 三板行情中的成交信息
            requestSanBanDeals();
        }
    }

    private void loadRelatedStockBonds() {
        requestForexQuotes();

        if (relatedBonds == null) {
            return;
        }

        // Types 1 to 8 each use their own request, and any other type is ignored.
        for (RelatedStockBondConfig.RelatedStockBond bond : relatedBonds) {
            switch (bond.type) {
                case 1:
                    requestPriceA(bond.code);
                    break;
                case 2:
                    requestPriceB(bond.code);
                    break;
                case 3:
                    requestPriceH(bond.code);
                    break;
                case 4:
                    requestPriceZ(bond.code);
                    break;
                case 5:
                    requestCdrPrice(bond);
                    break;
                case 6:
                    requestGdrQuote(bond);
                    break;
                case 7:
                    requestUkQuote(bond.code);
                    break;
                case 8:
                    amendKcbPrice(bond.code);
                    break;
                default:
                    break;
            }
        }
    }

    private void loadOcRelations() {
        if (ocRelations == null) {
            return;
        }

        for (XinSanBanConfig.OCRelation ocr : ocRelations) {
            // Offers of type "type_fx" get no amended quote.
            if (!ocr.offerType.equals("type_fx")) {
                amendOcrRelation(ocr.offerCode);
            }
        }
    }

    @Override
    public void refresh() {
        // The top board is redrawn on every refresh. The related and OC boards are redrawn by the
        // refresh loop instead, so only derivative and bond boards are redrawn here.
        topChartView.drawLayer(1, new ChartView.Layer[]{boardLayer});
        sendBoardSnapshot();

        if (boardData.showDerivativeBoard || boardData.showBondBoard) {
            refreshAmendBoard();
        }

        if (boardData.showAfterClose) {
            refreshPanHouValues();
        }
    }

    private void setupAnimator() {
        // 如果有两个以上的关联，则需要吧动画处理起来
        if ((relatedBonds != null && relatedBonds.size() > 1) ||
                (ocRelations != null && ocRelations.size() > 1)) {

            // The animator acts as a 200 ms frame clock: every update redraws the bottom layer,
            // and the layer receives it through setAnimator.
            blinkAnimator = ValueAnimator.ofInt();
            blinkAnimator.setDuration(200L);
            blinkAnimator.setInterpolator(new LinearInterpolator());
            blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    bottomChartView.drawLayer(1, new ChartView.Layer[]{layer});
                }
            });
            // These callbacks keep pendingRefresh true exactly while an animation runs, which the
            // refresh loop reads.
            blinkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pendingRefresh = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    pendingRefresh = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    pendingRefresh = true;
                }
            });

            layer.setAnimator(blinkAnimator);
        }
    }

    private void refreshAmendBoard() {
        // No redraw happens while the fragment is inactive.
        if (isActive()) {
            layer.setData(boardData);
            bottomChartView.drawLayer(1, new ChartView.Layer[]{layer});
        }
    }

    private void refreshPanHouValues() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                panHouLValue.setText(boardData.panHouLValue);
                panHouEValue.setText(boardData.panHouEValue);
            }
        });
    }

    /**
     * Captures the stock at construction. The job stays alive only while getStock() still returns
     * a stock with the same code and market, and it dies on a null on either side.
     */
    class StockChangeLife extends LoopJob.Life {

        private final Stock stock = getStock();

        @Override
        public State getState(LoopJob job) {
            Stock _stock = getStock();
            if (stock == null || _stock == null || stock.getStockCodeWithMarket() == null) {
                return State.STATE_DEAD;
            }

            if (stock.getStockCodeWithMarket().equals(_stock.getStockCodeWithMarket())) {
                return State.STATE_ALIVE;
            }
            return State.STATE_DEAD;
        }

        @Override
        protected void onStart(LoopJob job) {

        }

        @Override
        protected void onStop(LoopJob job) {

        }
    }

    /**
     * Alive only while the fragment's current requestType equals the one captured here, so
     * toggling expand/fold ends a job tied to the old type.
     */
    class RequestTypeLife extends LoopJob.Life {
        private final P5101RequestType requestType;

        RequestTypeLife(P5101RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        public State getState(LoopJob job) {
            if (requestType == PriceBoardDynamicFragment.this.requestType) {
                return State.STATE_ALIVE;
            }
            return State.STATE_DEAD;
        }

        @Override
        protected void onStart(LoopJob job) {

        }

        @Override
        protected void onStop(LoopJob job) {

        }
    }

    class DividerDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childNum = parent.getChildCount();
            int left = DensityUtil.dp2px(10.0F);
            int right = parent.getWidth();
            Drawable divider = new ColorDrawable(ResourceUtil.getColor(R.color.em_skin_color_10_1));
            // Running to childNum - 1 leaves no divider under the last child, and with zero
            // children the loop does not run. Each divider is a 1 px line from 10 dp to the right
            // edge.
            for (int index = 0, count = childNum - 1; index < count; index++) {
                int top = parent.getChildAt(index).getBottom();
                int bottom = top + 1;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

}
