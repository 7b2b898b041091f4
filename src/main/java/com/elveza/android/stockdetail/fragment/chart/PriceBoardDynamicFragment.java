/*
 * Drives a stock's price board: a top ChartView draws the quote board from looping P5101 or P5539
 * replies, and a bottom ChartView draws an overlay for related bonds, derivatives, funds, offer
 * relations or extended hours. onReset rebuilds all per-stock state and lets setupBoards pick the
 * bottom boards. onActivate then starts the socket, HTTP and loop jobs, and onInactivate stops the
 * amend loop and ticker. Most quote callbacks drop replies for another stock code, write formatted
 * strings into the shared PriceBoardData, and redraw through refresh or refreshAmendBoard. Loops
 * end through StockChangeLife when the shown stock changes, and board loops also through
 * RequestTypeLife when the fold state changes.
 */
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

import com.elveza.android.activity.StockActivity;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.client.SocketResponseKeys;
import com.elveza.android.sdk.net.socket.client.SocketSender;
import com.elveza.android.sdk.net.socket.protocol.p5028.Protocol5028Fields;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.FieldIdArrayType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5028.dto.StockType;
import com.elveza.android.sdk.net.socket.server.ServerType;
import com.elveza.android.util.log.Logger;
import java.math.BigDecimal;
import com.elveza.android.sdk.net.socket.protocol.base.BaseProtocol;
import com.elveza.android.sdk.net.socket.protocol.base.dto.PacketStatus;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.SocketSettings;
import com.elveza.android.sdk.net.socket.loop.LoopIntervals;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.TickData;
import java.util.Collections;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.ProductType;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceLayer;
import com.elveza.stock.util.StockTypeUtil;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import com.elveza.android.data.DataBundle;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureConstants;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.http.HttpSender;
import com.elveza.android.sdk.net.http.fund.protocol.OtcFundProtocol;
import com.elveza.android.sdk.net.socket.loop.QuoteLoops;
import com.elveza.android.sdk.net.socket.protocol.nature.SendReceiver;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5512.Protocol5512Fields;
import com.elveza.android.stockdetail.fragment.chart.layer.ChartLayer;
import com.elveza.android.stockdetail.http.bean.FundSnapshotResponse;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.sdk.net.socket.SocketNetwork;
import com.elveza.android.sdk.net.socket.option.SocketOptions;
import com.elveza.android.sdk.net.socket.protocol.common.CommonProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureField;
import com.elveza.android.sdk.net.socket.protocol.p5101.P5101Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.BoardTag;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.BoardTagItem;
import com.elveza.android.sdk.net.socket.protocol.p5101.dto.DisplayAttr;
import com.elveza.android.sdk.net.socket.protocol.p5539.P5539Protocol;
import com.elveza.android.util.ListUtil;
import com.elveza.android.util.ThreadUtils;
import com.elveza.board.IndexQuoteRepository;
import com.elveza.board.model.BoardConfig;
import com.elveza.board.model.BoardItem;
import com.elveza.stock.manager.StockDataProvider;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.stockdetail.fragment.USPrePostDialogFragment;
import com.elveza.android.util.ActivityRouter;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.DialogUtil;
import com.elveza.home.bean.StockLabelConfig;
import com.elveza.home.config.LabelConfigManager;
import java.text.NumberFormat;
import retrofit2.Call;
import retrofit2.Response;
public class PriceBoardDynamicFragment extends ChartFragment implements ChartDataListener, BoardListener, BoardLayerListener.ChartLayerCallback {

    /**
     * Parses extended-hours stamps in the yyMMddHHmm layout. Being static, it is shared by every
     * instance of the fragment. Its zone matches the one the constructor gives the calendar, so
     * the hour and minute read back are the New York wall-clock values of the stamp.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyMMddHHmm");

    static {
        timeFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }
    /**
     * Default top-board height: 115dp converted to pixels once, at class load. onReset puts the
     * top ChartView back to this height before the new stock's board reports its own height
     * through setChartHeight.
     */
    private static final int boardHeight = DensityUtil.dp2px(115.0F);
    /**
     * Per-instance calendar that applyTradingSession uses to split a parsed stamp into hour and
     * minute. The constructor moves it to the same zone as timeFormat.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Draws the board layer in group 1. onDataReceived also removes transaction layers from groups
     * 2 and 3 of this view.
     */
    private ChartView topChartView;

    /**
     * Draws the overlay in group 1 and the deal layer from drawPriceLayer in the group it is
     * given. It is hidden when no bottom board applies and in landscape.
     */
    private ChartView bottomChartView;

    /**
     * Shared model that every quote callback fills with display strings and that both layers read
     * when they draw. It is replaced by a fresh instance in onReset.
     */
    private PriceBoardData boardData;

    /**
     * Top-board layer. setBoard replaces its content, updateBoard merges into it, and its
     * getHeight value is passed to setChartHeight after each change.
     */
    private BoardLayerListener boardLayer;

    /**
     * Bottom overlay built by setupBoards, or by applyTradingSession when extended-hours data
     * first appears. refreshAmendBoard and the blink animator redraw it.
     */
    private OverlayLayer layer;

    /**
     * Created on the first transaction draw and reused afterwards. It always gets a copy of
     * boardData, so the deal fields never reach the shared model.
     */
    private OverlayLayer dealLayer;

    /**
     * Stock being shown, taken from getStock in onReset. Callbacks compare the code in each reply
     * against its market code.
     */
    private Stock stock;

    /**
     * Last quote packet. A full reply replaces it and an incremental one is merged into it.
     * dispatchPrimary and dispatchSecondary resend clones of it.
     */
    private DataMap lastData;

    /**
     * Synthetic offer entry of type type_fx made by applyReleaseInfo. setupBoards appends it to
     * ocRelations.
     */
    private XinSanBanConfig.OCRelation ocRelation;

    /**
     * Related bonds excluding the current stock, in the order the manager returns them.
     * openStockAt indexes into this list.
     */
    private List<RelatedStockBondConfig.RelatedStockBond> relatedBonds;

    /**
     * Offer relations shown on the bottom board. amendOcrRelation writes prices and volumes into
     * its entries in place.
     */
    private List<XinSanBanConfig.OCRelation> ocRelations;

    /**
     * Release details parsed by applyReleaseInfo. onSanBanItemClick shows them in a dialog and
     * skips the dialog while this is null.
     */
    private BoardReleaseInfo boardInfo;

    /**
     * Entry of the full sorted related list whose code equals the current stock. Its type decides
     * which pair of fields applyRelatedBond writes.
     */
    private RelatedStockBondConfig.RelatedStockBond relatedBond;

    /**
     * Container of the vertical scrolling deal ticker. requestSanBanDeals shows it only while
     * deals are returned, and onInactivate hides it.
     */
    private RelativeLayout priceBoardLayout;

    private AutoVerticalScrollTextView avsInfoView;

    /**
     * True when the chart orientation parameter says landscape. Most bottom-board work and all
     * header visibility changes are skipped in that mode.
     */
    private boolean dataChanged;

    /**
     * Set by loadRngDdFlag from the launching intent. requestPriceBoard passes it to
     * hasLimitFields when it builds the field list.
     */
    private boolean checkFlag;

    /**
     * After-close header row. setupBoards shows it when showAfterClose is set, and applyKcbStatus
     * toggles it from the KCB trade status.
     */
    private View headerView;

    private TextView panHouLValue;

    private TextView panHouEValue;

    /**
     * Mirrors the global after-close switch. Its listener writes the switch and notifies the rest
     * of the screen.
     */
    private CheckBox afterCloseCheck;

    /**
     * Anchor for the tag popup. Its top edge on screen sets where the popup starts.
     */
    private View anchorView;

    /**
     * Tag popup. It is null when not showing and is cleared by dismissTagPopWindow2.
     */
    private PopupWindow popupWindow;

    /**
     * Built only when there are two or more related bonds or offer relations. While it runs,
     * pendingRefresh stops the amend loop from drawing over the animation.
     */
    private ValueAnimator blinkAnimator;

    /**
     * Loop that redraws the bottom board and fires the switch animation. It is replaced on each
     * startAmendJob and cancelled in onInactivate.
     */
    private Job amendBoardJob;

    /**
     * Tick counter of amendBoardJob, kept modulo 6; zero marks an animation tick.
     */
    private int refreshCount = 0;

    /**
     * True from animation start until its end or cancel, so loop ticks skip refreshAmendBoard
     * while the animator draws.
     */
    private boolean pendingRefresh = false;

    /**
     * Latch set once a currency exchange request is sent, so amendTradeCurrency sends at most one
     * per activation. It is cleared in onReset and onInactivate.
     */
    private boolean abHjActive = false;

    /**
     * Bottom chart height captured before it is doubled for two stacked boards. It is zero until
     * captured, and onReset restores the chart to it.
     */
    private int bottomBoardHeight = 0;

    /**
     * Fold state of the top board. bindClickListener toggles it between REQ_DEFAULT and REQ_WHOLE,
     * and RequestTypeLife ends loops started under the old value.
     */
    private P5101RequestType requestType = P5101RequestType.REQ_DEFAULT;

    public PriceBoardDynamicFragment()
    {
        // Puts this instance's calendar in the same zone as the shared parser, so the hour and
        // minute of a parsed stamp read back unchanged.
        calendar.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    /**
     * Inflates the board layout and finds the two charts, the after-close header and the deal
     * ticker. The checkbox is seeded from the stored setting before its listener is attached, so
     * this initial setChecked does not fire the listener.
     */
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
                // Persists the new state first, so receivers of the data map and of the broadcast
                // read the updated setting.
                AfterCloseSettings.getInstance().setAfterCloseOn(isChecked);

                // Publishes the flag to sibling chart components through the fragment's data
                // channel.
                DataMap map = new DataMap();
                map.put(BoardKeys.AFTER_CLOSE_ON, isChecked);
                PriceBoardDynamicFragment.this.publishData(map);

                // Also sends a local broadcast whose action is the key's string, reaching
                // listeners outside this fragment's data channel.
                Intent intent = new Intent(BoardKeys.AFTER_CLOSE_ON.getKey());
                LocalBroadcastUtil.sendBroadcast(PriceBoardDynamicFragment.this.getContext(), intent);
            }
        });

        priceBoardLayout = (RelativeLayout) view.findViewById(R.id.rl_avs_info);
        avsInfoView = (AutoVerticalScrollTextView) view.findViewById(R.id.tv_avs_info);

        // Click handling needs topChartView, so it is bound only after the views are found.
        bindClickListener();

        return view;
    }

    /**
     * Tapping the top board toggles between folded and expanded. The local layout for the new type
     * is rebuilt first, then the socket request for that type starts. Any other request type
     * leaves the click without effect. Without a top chart no listener is set.
     */
    private void bindClickListener() {
        if (topChartView == null) {
            return;
        }
        topChartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click feedback lasting 200 ms.
                ViewAnimUtil.applyClickEffect(topChartView, 200);
                if (requestType == P5101RequestType.REQ_DEFAULT) {
                    // The field changes before the requests start, so RequestTypeLife ends the
                    // loops of the previous type on their next check.
                    requestType = P5101RequestType.REQ_WHOLE;
                    requestDynamicData(stock, requestType, false);
                    requestBoardData(requestType);
                    // Reports the expand event; the fold branch reports the matching fold event.
                    TabStatistics.report("fs.pankou.expand", stock);
                } else if (requestType == P5101RequestType.REQ_WHOLE) {
                    // Collapsing passes hasFullBoard false, so requestDynamicData clears the board
                    // layer instead of rebuilding the default tags, and the socket reply fills it
                    // again.
                    requestType = P5101RequestType.REQ_DEFAULT;
                    requestDynamicData(stock, requestType, false);
                    requestBoardData(requestType);
                    TabStatistics.report("fs.pankou.fold", stock);
                }

            }
        });
    }

    /**
     * Rebuilds every per-stock field for a new or reset stock. setupBoards runs last because it
     * reads the fresh stock, boardData and lists.
     */
    @Override
    protected void onReset() {
        // Drops the old layers before heights and data are reset.
        topChartView.removeAllLayer();
        // Layout params are only changed on the UI thread, so restoring the sizes is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = topChartView.getLayoutParams();
                layoutParams.height = boardHeight;
                topChartView.setLayoutParams(layoutParams);
                // Undoes the doubling from setupBoards. Zero means the height was never captured,
                // and the layout height is left as it is.
                if (bottomBoardHeight != 0) {
                    ViewGroup.LayoutParams bottomParams = bottomChartView.getLayoutParams();
                    bottomParams.height = bottomBoardHeight;
                    bottomChartView.setLayoutParams(bottomParams);
                }
            }
        });

        stock = getStock();
        // Fresh maps, so merges in quote callbacks start from an empty state.
        lastData = new DataMap();
        boardData = new PriceBoardData();
        // Cleared because setupBoards appends ocRelation and picks relatedBond only when the
        // search finds it again.
        ocRelation = null;
        relatedBond = null;
        boardInfo = null;
        // Every new stock starts folded.
        requestType = P5101RequestType.REQ_DEFAULT;

        // The orientation parameter decides landscape mode, and the board layer is built for that
        // mode.
        dataChanged = "CHART_ORIENTATION_LANDSCAPE".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));
        boardLayer = new BoardLayerListener(dataChanged);
        boardLayer.setCallback(this);
        boardLayer.setStock(stock);
        // Draws the default board from local config before any socket reply, so the board has
        // content and a height right away.
        requestDynamicData(stock, P5101RequestType.REQ_DEFAULT, true);
        topChartView.drawLayer(1, new ChartView.Layer[]{boardLayer});

        // Empty lists, so callers see no relations until setupBoards fills them.
        relatedBonds = new ArrayList<>();
        ocRelations = new ArrayList<>();

        // setupAnimator rebuilds the animator only when needed, so a stale one is not reused for
        // the new layer.
        blinkAnimator = null;
        refreshCount = 0;
        pendingRefresh = false;
        abHjActive = false;
        setupBoards();
    }

    /**
     * Stops the animator so its update listener no longer draws, and dismisses the tag popup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (blinkAnimator != null) {
            blinkAnimator.cancel();
            blinkAnimator = null;
        }

        dismissTagPopWindow2();
    }

    /**
     * Chooses which bottom boards apply to the stock and builds the overlay for them. In landscape
     * the bottom chart and header are hidden and the top board fills the view. applyReleaseInfo
     * calls this again on the UI thread once release data arrives.
     */
    private void setupBoards() {
        if (dataChanged) {
            // 横屏状态下
            bottomChartView.setVisibility(View.GONE);
            headerView.setVisibility(View.GONE);

            // In landscape the top board takes the full height.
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

            // The list without this stock feeds the board. The full list is only searched for this
            // stock's own entry.
            relatedBonds = RelatedStockBondManager.findRelatedStockBondExcludeMeSorted(stock.getStockCodeWithMarket());

            List<RelatedStockBondConfig.RelatedStockBond> thisRelatedBonds = RelatedStockBondManager.findRelatedStockBondSorted(stock.getStockCodeWithMarket());
            // The related board needs other entries and also this stock's own entry. With several
            // matches the last one wins.
            if (relatedBonds != null && relatedBonds.size() > 0) {
                if (thisRelatedBonds != null) {
                    for (int i = 0; i < thisRelatedBonds.size(); i++) {
                        RelatedStockBondConfig.RelatedStockBond index = thisRelatedBonds.get(i);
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
                // Offer relations come from config, plus the release entry from applyReleaseInfo
                // once it has been built.
                this.ocRelations = XinSanBanManager.findOcRelations(stock.getStockCodeWithMarket());
                // The release entry is added only when the config list exists.
                if (ocRelation != null && this.ocRelations != null) {
                    this.ocRelations.add(this.ocRelation);
                }
                if (this.ocRelations != null && this.ocRelations.size() > 0) {
                    boardData.showOcRelationBoard = true;
                }
            }

            // A stock option with a related index reuses the related board to show that index.
            if (StockOptionUtil.hasRelatedIndex(stock)) {
                boardData.showRelatedBoard = true;
            }


            // With no bottom board the chart is hidden, and no overlay or animator is built.
            if (!boardData.showDerivativeBoard && !boardData.showRelatedBoard
                    && !boardData.showBondBoard && !boardData.showFundBoard && !boardData.showOcRelationBoard) {
                bottomChartView.setVisibility(View.GONE);
            } else {
                bottomChartView.setVisibility(View.VISIBLE);

                // A new overlay on every call, so reruns from applyReleaseInfo pick up the grown
                // relation list.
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
                // The switch animation only matters for boards that cycle through entries.
                if (boardData.showRelatedBoard || boardData.showOcRelationBoard) {//动画
                    setupAnimator();
                }

                // Two boards stack, so the bottom chart doubles its captured height; for example a
                // 100px layout becomes 200px. Doubling the captured 100px again on a rerun gives
                // 200px again, not 400px.
                if (boardData.showRelatedBoard && boardData.showOcRelationBoard) {
                    //如果两个都有，则调整高度
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams layoutParams = bottomChartView
                                    .getLayoutParams();
                            // Captured only once, so later calls double the same base and not the
                            // already doubled height.
                            if (bottomBoardHeight == 0) {
                                bottomBoardHeight = layoutParams.height;
                            }
                            layoutParams.height = bottomBoardHeight * 2;
                            bottomChartView.setLayoutParams(layoutParams);
                        }
                    });
                }
                // Drawn into group 1, the group that refreshAmendBoard and the animator redraw.
                bottomChartView.drawLayer(1, new ChartView.Layer[]{layer});
            }

            // Header visibility follows the showAfterClose flag on the model.
            if (boardData.showAfterClose) {
                headerView.setVisibility(View.VISIBLE);
            } else {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the data for the current stock each time the fragment becomes active. Nothing is
     * requested without a stock from onReset. Related, offer and fund requests run only in
     * portrait and only for the matching board.
     */
    @Override
    protected void onActivate() {
        if (stock == null) {
            return;
        }
        // Read before the requests because requestPriceBoard uses checkFlag.
        loadRngDdFlag();
        loadStockSpecificData();
        // An option with a related index requests that index; otherwise each related bond is
        // requested according to its type.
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

        // The amend loop redraws the bottom board for related and offer boards, because their
        // callbacks only write boardData.
        if (!dataChanged && (boardData.showRelatedBoard || boardData.showOcRelationBoard)) {
            AppLog.debug("PriceBoardDynamicFragment", "startABHJob() called");
            startAmendJob();
        }

        // Resyncs the checkbox with the global setting, which may have changed while this fragment
        // was inactive.
        if (headerView != null) {
            afterCloseCheck.setChecked(AfterCloseSettings.getInstance().isAfterCloseOn());
        }
    }

    /**
     * Starts a loop that ticks every 200 ms after an 800 ms delay and lives while the fragment is
     * active and the stock is unchanged. Five ticks out of six redraw the bottom board and the
     * sixth starts the switch animation, so with an animator the board switches about every 1.2 s.
     */
    private void startAmendJob() {
        // Reset, so the first cycle is a full six ticks and no stale animation flag blocks
        // redraws.
        refreshCount = 0;
        pendingRefresh = false;
        // Only one loop runs at a time; a previous one is cancelled before it is replaced.
        if (amendBoardJob != null) {
            amendBoardJob.cancel();
        }
        amendBoardJob = new Job("amend-board-refresh") {
            @Override
            protected State execute() {
                // every sixth tick starts the switch animation, the other ticks redraw the board
                refreshCount = (refreshCount + 1) % 6;
                // Without an animator every tick redraws, the sixth one included.
                if (refreshCount == 0 && blinkAnimator != null) {
                    // The layer prepares the next entry on the loop thread, then the animator is
                    // started on the UI thread.
                    layer.prepareAnimation(blinkAnimator);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (blinkAnimator != null) {
                                blinkAnimator.start();
                            }
                        }
                    });
                } else {
                    // Skipped while the animator is drawing, so loop redraws do not interleave
                    // with animation frames.
                    if (!pendingRefresh) {
                        refreshAmendBoard();
                    }
                }
                // Keeps the loop going; its lives decide when it stops.
                return State.next();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // When the loop ends, a running animation is cancelled on the UI thread. The
                // cancel listener then clears pendingRefresh.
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
        // FragmentActiveLife ties the loop to the active state, and StockChangeLife ties it to the
        // stock shown when the loop was built.
        amendBoardJob.tag("amend-board-refresh")
                .interval(200L).asLoopJob().delay(800L)
                .addLives(new LoopJob.Life[]{new FragmentActiveLife(this)})
                .addLives(new LoopJob.Life[]{new StockChangeLife()})
                .start();
    }

    /**
     * Fetches the latest deals over HTTP and turns each into a ticker line of time, price and
     * volume. An empty list hides the ticker. Failures are only logged.
     */
    private void requestSanBanDeals() {
        SanBanHttpApi.requestDealList(stock.getCode(), new EMCallback<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>>() {
            @Override
            public void onSuccess(Call<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> call, Response<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> response) {
                // A null response or body leaves the ticker as it is.
                if (response == null || response.d() == null) {
                    return;
                }

                final HttpBaseResponse<BaseListResp<NewSanBanDealInfo>> body = response.d();
                // Only code 0 is handled; other codes leave the ticker unchanged.
                if (body.getCode() == 0) {
                    BaseListResp<NewSanBanDealInfo> data = body.getData();
                    if (data != null && data.getCount() > 0) {
                        final ArrayList<String> dealInfo = new ArrayList<>();
                        for (NewSanBanDealInfo dealData : data.getItems()) {
                            // Each deal time in milliseconds becomes a device-local calendar,
                            // which supplies the hour and minute.
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(dealData.getEgetTime());
                            // Resources need an attached fragment. While detached the line is
                            // skipped, so the list can be shorter than the data.
                            if (isAdded()) {
                                dealInfo.add(getResources().getString(R.string.tip_xsb_deal_info, cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE), dealData.getTransPrice(), dealData.getTransVol()));
                            }
                        }
                        // View changes go to the UI thread because they come from the HTTP
                        // callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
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
            public void onFail(Call<HttpBaseResponse<BaseListResp<NewSanBanDealInfo>>> call, Throwable error) {
                AppLog.error("PriceBoardDynamicFragment", "sendHttpForSanBanDealList() error occurred:" + error.getMessage());
            }
        });
    }

    /**
     * Stops the ticker and the amend loop and clears the currency latch. Socket loops end through
     * their own lives.
     */
    @Override
    protected void onInactivate() {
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

    /**
     * Requests the board, then the quote source that fits the stock type. Options stop after the
     * P5028 snapshot and the trade times and skip the rest.
     */
    private void loadStockSpecificData() {
        // Uses the current fold state, so reactivation keeps an expanded board expanded.
        requestBoardData(requestType);

        if (stock.isStockOptions()) {
            requestPriceBoard();
            requestTradeTimes();
            return;
        }

        // OTC funds use P5512 detail fields. The other two quote paths pass true for push.
        if (stock.isOtcFund()) {
            requestDetailFields(false);
        } else if (stock.isToWindowsServer()) {
            requestPriceBoard2(true);
        } else {
            requestPriceBoard(true);
        }
        // Index relation only for futures in portrait, and not for the treasury futures case.
        if (StockCategoryUtil.isFutures(stock.getStockCodeWithMarket()) && !dataChanged && !stock.isTreasuryGZQH()) {
            requestIfRelation();
        }

        if (stock.isSBStock()) {
            // 三板行情中的成交信息
            requestSanBanDeals();
        }
    }

    /**
     * Requests the two CNY exchange rates, then one quote per related bond, routed by its type
     * code; unknown types are ignored. The callbacks only write boardData and rely on the amend
     * loop to redraw.
     */
    private void loadRelatedStockBonds() {
        requestForexQuotes();

        // The exchange rates are requested even when there are no bonds.
        if (relatedBonds == null) {
            return;
        }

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

    /**
     * Requests quotes for each offer relation except the type_fx entry, which applyReleaseInfo
     * builds locally. A null list requests nothing.
     */
    private void loadOcRelations() {
        if (ocRelations == null) {
            return;
        }

        for (XinSanBanConfig.OCRelation ocr : ocRelations) {
            if (!ocr.offerType.equals("type_fx")) {
                amendOcrRelation(ocr.offerCode);
            }
        }
    }

    /**
     * Redraws the top board and publishes the snapshot. The bottom board is redrawn here only for
     * derivative and bond boards, because related and offer boards are redrawn by the amend loop.
     */
    @Override
    public void refresh() {
        topChartView.drawLayer(1, new ChartView.Layer[]{boardLayer});
        sendBoardSnapshot();

        if (boardData.showDerivativeBoard || boardData.showBondBoard) {
            refreshAmendBoard();
        }

        if (boardData.showAfterClose) {
            refreshPanHouValues();
        }
    }

    /**
     * Builds a 200 ms linear animator whose frames redraw the overlay and whose start and end set
     * and clear pendingRefresh. With one or zero entries there is nothing to cycle, and no
     * animator is made.
     */
    private void setupAnimator() {
        // 如果有两个以上的关联，则需要吧动画处理起来
        if ((relatedBonds != null && relatedBonds.size() > 1) ||
                (ocRelations != null && ocRelations.size() > 1)) {

            // Built with no values: the animator supplies timed frames and its values are not read
            // here.
            blinkAnimator = ValueAnimator.ofInt();
            blinkAnimator.setDuration(200L);
            blinkAnimator.setInterpolator(new LinearInterpolator());
            blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    bottomChartView.drawLayer(1, new ChartView.Layer[]{layer});
                }
            });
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
                    // Set at start, so the loop skips its own redraws until the end or cancel
                    // callback clears the flag.
                    pendingRefresh = true;
                }
            });

            layer.setAnimator(blinkAnimator);
        }
    }

    /**
     * Hands the latest model to the overlay and redraws it, only while the fragment is active. It
     * is called from loop ticks and from callbacks.
     */
    private void refreshAmendBoard() {
        if (isActive()) {
            layer.setData(boardData);
            bottomChartView.drawLayer(1, new ChartView.Layer[]{layer});
        }
    }

    /**
     * Copies the two after-close strings into the header on the UI thread.
     */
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
     * Loop life that captures the stock when it is built and stays alive while the fragment still
     * shows a stock with the same market code. A null stock or code on either side ends the loop.
     * Each request creates its own instance, so switching stocks ends every loop started for the
     * previous one.
     */
    class StockChangeLife extends LoopJob.Life {

        private final Stock stock = getStock();

        @Override
        public State getState(LoopJob job) {
            Stock _stock = getStock();
            if (stock == null || _stock == null || stock.getStockCodeWithMarket() == null) {
                return State.STATE_DEAD;
            }

            // For example, a life built for one code turns dead on the first check after getStock
            // returns a stock with another code.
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
     * Alive while the fragment's requestType equals the value captured at construction, so
     * toggling the fold state ends loops started for the other state.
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

    /**
     * Draws a one-pixel divider under each row except the last, from 10dp in to the right edge;
     * five visible rows get four lines. The drawable is rebuilt on every draw pass.
     */
    class DividerDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childNum = parent.getChildCount();
            int left = DensityUtil.dp2px(10.0F);
            int right = parent.getWidth();
            Drawable divider = new ColorDrawable(ResourceUtil.getColor(R.color.em_skin_color_10_1));
            // count is childNum - 1, so with zero or one child the loop does not run.
            for (int index = 0, count = childNum - 1; index < count; index++) {
                int top = parent.getChildAt(index).getBottom();
                int bottom = top + 1;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }


    private TextView danOuJG;

    private TextView danOuJGLabel;

    private boolean dataLoaded;

    private int retryCount;

    private boolean isRequesting;

    private boolean needRefresh;

    private P5101RequestType currentRequestType;


    /**
     * Routes messages from sibling components in priority order: an event id, then primary or
     * secondary redraw requests, then transaction overlays. Each branch returns, so one message
     * triggers at most one action.
     */
    @Override
    protected void onDataReceived(DataMap data) {
        // 处理开启关闭 盘后交易
        Integer eventId = data.get(StockActivity.KEY_EVENT);
        // Any event id returns here. Only event 19 resyncs the checkbox with the stored
        // after-close setting.
        if (eventId != null) {
            if (eventId == 19) {
                if (afterCloseCheck != null) {
                    afterCloseCheck.setChecked(AfterCloseSettings.getInstance().isAfterCloseOn());
                }
            }
            return;
        }
        DataMap primaryData = data.get(BoardKeys.REFRESH_PRIMARY);
        // Primary and secondary requests resend the cached quote and ignore the rest of the
        // message payload.
        if (primaryData != null) {
            dispatchPrimary();
            return;
        }
        DataMap relatedData = data.get(BoardKeys.REFRESH_SECONDARY);
        if(relatedData != null){
            dispatchSecondary();
            return;
        }
        DataMap transData = data.get(BoardKeys.TRANSACTION);
        if (transData == null) {
            return;
        }
        // A shown transaction is drawn only when marked current; a shown one that is not current
        // is ignored.
        if (transData.get(BoardKeys.SHOW) != null && transData.get(BoardKeys.SHOW)) {
            Boolean current = transData.get(BoardKeys.IS_CURRENT);
            if (current != null && current) {
                drawPriceLayer(transData, 3);
                return;
            }
        } else {
            Boolean current = transData.get(BoardKeys.IS_CURRENT);
            if (current != null && current) {
                // Hiding the current transaction removes bottom group 3, the group drawPriceLayer
                // draws into from this method.
                bottomChartView.removeLayer(new int[]{3});
                return;
            } else if(transData.get(BoardKeys.CLEAR_TYPE) !=null){
                if(transData.get(BoardKeys.CLEAR_TYPE) == 4){
                    topChartView.removeLayer(new int[]{2});
                }else{
                    topChartView.removeLayer(new int[]{3});
                }
            }else {
                topChartView.removeLayerFrom(2);
            }
        }
    }

    /**
     * Fills a copy of boardData with the transaction's price, change, rate and time and draws it
     * in the given bottom group, leaving the shared model untouched. For example, price 10.5 and
     * pre-close 10.0 with 2 decimals give a change of 0.50 and a rate of 5.00%.
     */
    private void drawPriceLayer(DataMap transData,int group) {
        PriceBoardData info = boardData.copy();
        Double price = transData.get(BoardKeys.PRICE);
        Double preClose = transData.get(BoardKeys.PRE_CLOSE);
        // Both values must be present; otherwise the deal fields keep the copied values.
        if (price != null && preClose != null) {
            info.dealPrice = price == 0 ? DataFormatter.SYMBOL_DASH : formatPrice(price);
            // A zero pre-close would divide by zero, so change and rate become dashes.
            if (preClose == 0) {
                info.dealChange = DataFormatter.SYMBOL_DASH;
                info.dealChangeRate = DataFormatter.SYMBOL_DASH;
            } else {
                Double increase = price - preClose;
                info.dealChange = formatPrice(increase);
                // Math.abs keeps the sign of the rate equal to the sign of the change, even for a
                // negative pre-close.
                info.dealChangeRate = formatFixed(increase / Math.abs(preClose) * 100, 2) + "%";
            }
        }
        String time = transData.get(BoardKeys.TIME);
        if (time != null) {
            info.dealTime = time;
        }
        if (dealLayer == null) {
            dealLayer = new OverlayLayer();
        }
        dealLayer.setData(info);
        bottomChartView.drawLayer(group, new ChartView.Layer[]{dealLayer});
    }


    /**
     * Rounds to the model's formatDecimal places, which the latest P5028 reply stores.
     */
    public String formatPrice(double price) {
        return formatFixed(price, boardData.formatDecimal);
    }


    /**
     * Rounds half-up at the given scale. BigDecimal.valueOf starts from the double's shortest
     * decimal text, so 2.345 at precision 2 gives 2.35. Half-up rounds away from zero, so -1.005
     * gives -1.01.
     */
    public static String formatFixed(double price,int precision){
        BigDecimal b = BigDecimal.valueOf(price);
        return b.setScale(precision, BigDecimal.ROUND_HALF_UP).toString();
    }


    /**
     * 主图刷新
     */
    private void dispatchPrimary(){
        // Nothing is sent before the first quote arrives.
        if(lastData != null && lastData.size()>0){
            sendNewBond((DataMap) lastData.clone());
        }
    }


    /**
     * 副图刷新
     */
    private void dispatchSecondary(){
        if(lastData != null && lastData.size()>0){
            sendRelatedBond((DataMap) lastData.clone());
        }
    }


    /**
     * Wraps quote data with the stock under NEW_BOND_DATA inside DRAW_DATA and dispatches it.
     * sendRelatedBond has the same shape under RELATED_BOND_DATA.
     */
    private void sendNewBond(DataMap data){
        DataMap process = new DataMap();
        process.put(BoardKeys.STOCK, stock);
        process.put(BoardKeys.NEW_BOND_DATA, data);

        DataMap msg = new DataMap();
        msg.put(BoardKeys.DRAW_DATA, process);
        dispatch(msg);
    }


    private void sendRelatedBond(DataMap data){
        DataMap process = new DataMap();
        process.put(BoardKeys.STOCK, stock);
        process.put(BoardKeys.RELATED_BOND_DATA, data);

        DataMap msg = new DataMap();
        msg.put(BoardKeys.DRAW_DATA, process);
        dispatch(msg);
    }


    /**
     *  发送盘口数据
     */
    private void sendBoardSnapshot(){
        // Publishes numeric board values to sibling components. Nothing is sent until the latest
        // price and change rate exist. Text such as a dash parses to zero through parseDecimal and
        // parsePercent.
        if(boardData.latestPrice == null || boardData.changeRate == null){
            return;
        }
        DataMap board = new DataMap();
        board.put(BoardKeys.STOCK, stock);
        board.put(BoardKeys.LATEST_PRICE, parseDecimal(boardData.latestPrice));
        board.put(BoardKeys.CHANGE, parseDecimal(boardData.change));
        board.put(BoardKeys.CHANGE_RATE, parsePercent(boardData.changeRate));
        board.put(BoardKeys.PRE_CLOSE_PRICE, parseDecimal(boardData.preClosePrice));
        board.put(BoardKeys.BOARD_STATE, boardData.boardState);
        board.put(BoardKeys.BOARD_STATE_TEXT, boardData.boardStateText);
        board.put(BoardKeys.BOARD_STATE_DESC, boardData.boardStateDesc);

        //盘后
        if(AfterCloseSettings.isAfterCloseStock(stock)){
            // After-hours price and change are sent only as a pair, while high and low are sent
            // one by one.
            if(boardData.afterHoursChange !=null && boardData.afterHoursPrice!=null) {
                board.put(BoardKeys.AFTER_HOURS_PRICE, parseDecimal(boardData.afterHoursPrice));
                board.put(BoardKeys.AFTER_HOURS_CHANGE, parseDecimal(boardData.afterHoursChange));
            }
        }

        if(AfterCloseSettings.isAfterCloseStock(stock)){
            if(boardData.afterHoursHigh != null){
                board.put(BoardKeys.AFTER_HOURS_HIGH, parseDecimal(boardData.afterHoursHigh));
            }
            if(boardData.afterHoursLow != null){
                board.put(BoardKeys.AFTER_HOURS_LOW, parseDecimal(boardData.afterHoursLow));
            }
        }

        if(boardData.volume != null) {
            board.put(BoardKeys.VOLUME, boardData.volume);
        }
        if(boardData.amount != null) {
            board.put(BoardKeys.AMOUNT, boardData.amount);
        }
        // The times are sent even when null.
        board.put(BoardKeys.UPDATE_TIME,boardData.updateTime);
        board.put(BoardKeys.SERVER_TIME,boardData.serverTime);
        DataMap msg = new DataMap();
        msg.put(BoardKeys.DRAW_DATA, board);

        dispatch(msg);
    }


    /**
     * 发送复制的数据
     */
    private void sendClonedRequest(DataMap data) {
        // Dispatches a clone of the board reply under CLONED_DATA rather than the map that goes on
        // to the layer.
        DataMap msg = new DataMap();
        DataMap cloned =  (DataMap) data.clone();
        msg.put(BoardKeys.CLONED_DATA, cloned);
        dispatch(msg);
    }


    /**
     * Splits the time into two 16-bit ints for the receiver; for example 0x12345 becomes low
     * 0x2345 and high 0x1. Bits above 32 are dropped. Only A-shares send it, and errors are
     * ignored.
     */
    private void sendTradeTime(Stock s,long t) {
        if (s != null && s.isAShare()) {
            try {
                Logger.debug("PriceBoardDynamicFragment", ("T_TIME_ORIGINAL = " + t));
                DataMap dataMap = new DataMap();
                dataMap.put(BoardKeys.STOCK, s);
                // 低16位与高16位分开发送
                dataMap.put(BoardKeys.TIME_LOW,(int)(t & 0xFFFF));
                dataMap.put(BoardKeys.TIME_HIGH,(int)(t>>16 & 0xFFFF));
                DataMap dataMap_ = new DataMap();
                dataMap_.put(BoardKeys.DRAW_DATA, dataMap);
                dispatch(dataMap_);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Loops a one-row P5028 request for this stock, turns the integer fields into display strings
     * using the reply's decimal count, and refreshes. It is used for stock options.
     */
    private void requestPriceBoard() {
        DataMap req =new DataMap();
        req.put(Protocol5028Fields.STOCK_TYPE,StockType.T0_ZI_XUAN);
        req.put(Protocol5028Fields.SORT_FIELD_ID,(short)0);
        req.put(Protocol5028Fields.SORT_TYPE, SortType.DESC);
        req.put(Protocol5028Fields.START_POSITION,(short)0);
        req.put(Protocol5028Fields.REQUEST_COUNT,(short)1);
        req.put(Protocol5028Fields.FIELD_ID_ARRAY_TYPE, FieldIdArrayType.SHORT);
        req.put(Protocol5028Fields.REQUEST_FIELDS, new SocketField[]{
                Protocol5028Fields.LATEST_PRICE, Protocol5028Fields.PRICE_CHANGE, Protocol5028Fields.VOLUME,
                Protocol5028Fields.AMOUNT, Protocol5028Fields.AVERAGE_PRICE, Protocol5028Fields.OPEN_PRICE,
                Protocol5028Fields.HIGH_PRICE, Protocol5028Fields.LOW_PRICE, Protocol5028Fields.TOTAL_CAPITAL,
                Protocol5028Fields.PRE_CLOSE_PRICE, Protocol5028Fields.AUCTION_PRICE, Protocol5028Fields.TRADE_COUNT,
                Protocol5028Fields.MID_PRICE, Protocol5028Fields.TURNOVER_RATE, Protocol5028Fields.AMPLITUDE,
                Protocol5028Fields.CHANGE_PERCENT, Protocol5028Fields.AMOUNT_DECIMAL,
                Protocol5028Fields.CHANGE_RATE
        });
        req.put(Protocol5028Fields.STOCK_CODES,new String[]{stock.getStockCodeWithMarket()});


        // Loops on the quote server and stops when the stock changes.
        SocketSender.create(new Protocol5028Fields(), "PriceBoardDynamicFragment-P5028")
                .setRequest(req)
                .setOwner(this)
                .setServer(ServerType.QUOTE)
                .setLife(new StockChangeLife())
                .loop()
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getData();
                        DataMap resData = data.get(SocketResponseKeys.REQUEST_DATA);
                        String[] stockCodes = resData.get(Protocol5028Fields.STOCK_CODES);
                        String code = stockCodes[0];
                        // 不属于当前股票的请求丢掉
                        if (!stock.getStockCodeWithMarket().equals(code)) {
                            return;
                        }
                        List<DataMap> stockDatas = data.get(Protocol5028Fields.RESPONSE_LIST);
                        // An empty response list changes nothing and skips the refresh.
                        if(stockDatas.size() > 0){
                            DataMap stockData = stockDatas.get(0);

                            // One decimal count drives the stored precision and the formatting of
                            // every price field in this reply.
                            short decimal = stockData.get(Protocol5028Fields.DECIMAL);
                            boardData.priceDecimal = decimal;
                            boardData.formatDecimal = decimal;
                            int latestPirce = stockData.get(Protocol5028Fields.LATEST_PRICE);
                            boardData.latestPriceValue = latestPirce;
                            boardData.latestPrice = DataFormatter.formatPrice(latestPirce, decimal);

                            int   iRate   =   stockData.get(Protocol5028Fields.PRICE_CHANGE);
                            int   m5Rate = stockData.get(Protocol5028Fields.CHANGE_RATE);
                            //若最新价为0，涨跌额和涨跌幅为"-"，否则显示正常的涨跌额和涨跌幅
                            if (latestPirce == 0) {
                                boardData.changeRate = DataFormatter.SYMBOL_DASH;
                                boardData.change = DataFormatter.SYMBOL_DASH;
                            } else {
                                boardData.changeRate = DataFormatter.formatOptionRate(m5Rate,decimal,2)+"%";
                                boardData.change = DataFormatter.format(iRate, decimal);
                            }
                            //成交量
                            int volume = stockData.get(Protocol5028Fields.VOLUME);
                            boardData.volume = DataFormatter.formatVolume2Hand(volume, false,
                                    DataFormatter.FormatType.FORMAT_VOLUMN);
                            int curBussinessAmount = stockData.get(Protocol5028Fields.AMOUNT);
                            boardData.amount = DataFormatter.formatMoneyOuter(curBussinessAmount);

                            int todayPrice = stockData.get(Protocol5028Fields.OPEN_PRICE);
                            boardData.openPrice = DataFormatter.formatPrice(todayPrice, decimal);
                            int highPrice = stockData.get(Protocol5028Fields.HIGH_PRICE);
                            boardData.highPrice = DataFormatter.formatPrice(highPrice, decimal);
                            int lowPrice = stockData.get(Protocol5028Fields.LOW_PRICE);
                            boardData.lowPrice = DataFormatter.formatPrice(lowPrice, decimal);
                            long totalExternalCapital = stockData.get(Protocol5028Fields.TOTAL_CAPITAL);
                            boardData.totalCapital = String.valueOf(totalExternalCapital);

                            int preClosePrice = stockData.get(Protocol5028Fields.PRE_CLOSE_PRICE);
                            boardData.preClosePrice = DataFormatter.formatPrice(preClosePrice, decimal);
                            boardData.basePrice = boardData.preClosePrice;

                            // Amount-type fields use a separate decimal count from the prices.
                            short xiaoshuDian = stockData.get(Protocol5028Fields.AMOUNT_DECIMAL);

                            int jingJiaPrice = stockData.get(Protocol5028Fields.AUCTION_PRICE);
                            int zhongJiaPrice = stockData.get(Protocol5028Fields.MID_PRICE);
                            //0则显示0.00
                            final String strWeiMai = DataFormatter.formatPrice(jingJiaPrice, decimal);
                            // A zero auction or mid price is formatted from the literal 0.00
                            // before formatMoney.
                            final String strWeiMaiF = jingJiaPrice == 0 ? "0.00" : strWeiMai;
                            final String strWeiMai1 = DataFormatter.formatPrice(zhongJiaPrice, decimal);
                            final String strWeiMai2 = zhongJiaPrice == 0 ? "0.00" : strWeiMai1;

                            boardData.auctionAmount  = DataFormatter.formatMoney(strWeiMaiF,xiaoshuDian);
                            boardData.midAmount = DataFormatter.formatMoney(strWeiMai2,xiaoshuDian);

                            int tradeTimes = stockData.get(Protocol5028Fields.TRADE_COUNT);
                            boardData.tradeCount = String.valueOf(tradeTimes);

                            boardData.turnoverRate = stockData.get(Protocol5028Fields.TURNOVER_RATE);
                            int amplitude = stockData.get(Protocol5028Fields.AMPLITUDE);
                            boardData.amplitude = DataFormatter.formatPrice(amplitude, xiaoshuDian);

                            int pchg = stockData.get(Protocol5028Fields.CHANGE_PERCENT);
                            boardData.changePercent = DataFormatter.formatPrice(pchg, xiaoshuDian);
                            refresh();
                        }
                    }
                })
                .build()
                .start();
    }


    /**
     * Builds the P5056 field list from the session and stock category, loops the request, and
     * folds each reply into lastData. The merged data then feeds the board model, tick dispatch,
     * trade time and the new-bond channel, and ends in a refresh.
     */
    private void requestPriceBoard(boolean push) {
        DataMap request = new DataMap();
        // A plain reply is asked for only without push; with push the push type stays unset here.
        if (!push) {
            request.put(P5056Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        ArrayList<SocketField<?, ?>> requestFields = getPrimaryTypes();
        // Outside trade time, only index and capital stocks get extra fields.
        boolean isTradeTime = AfterCloseSettings.isTradeTime(stock);
        if (isTradeTime) {
            addDepthTypes(requestFields);
            addTradeTypes(requestFields);

            final String stockKey = stock.getStockCodeWithMarket();
            if (StockCategoryUtil.isKcb(stockKey, stock.getStockType())) {
                addQuoteTypes(requestFields);
            }

            if (stock.isSBStock()) {
                addBondTypes(requestFields);
            }
            // checkFlag, read from the intent by loadRngDdFlag, decides together with the stock
            // whether limit fields are added.
            if (AfterCloseSettings.hasLimitFields(stock, checkFlag)) {
                addLimitTypes(requestFields);
            }
        } else if (StockCategoryUtil.isIndex(stock.getStockCodeWithMarket())) {
            addIndexTypes(requestFields);
        } else if (StockCategoryUtil.isCapitalStock(stock.getStockCodeWithMarket(), stock.getStockType())
                || StockCategoryUtil.isCapitalCode(stock.getStockCodeWithMarket())) {
            addCapitalTypes(requestFields);
        }
        SocketField[] fields = new SocketField[requestFields.size()];
        requestFields.toArray(fields);

        final String stockCodeWithMarket = stock.getStockCodeWithMarket();
        request.put(P5056Protocol.CODE, stockCodeWithMarket);
        request.put(P5056Protocol.REQUEST_FIELDS, fields);
        SocketSender.create(new P5056Protocol(), "PriceBoardDynamicFragment-P5056")
                .request(request)
                .loop().owner(this)
                .server(ServerType.QUOTE)
                .life(new StockChangeLife())
                .callback(new JobCallback() {
                    @Override
                    public void run(Job t) {
                        DataMap packAge = t.getResult();
                        String newCode = packAge.get(P5056Protocol.CODE);
                        if (!stock.getStockCodeWithMarket().equals(newCode)) {
                            return;
                        }
                        PacketStatus pushStatus = packAge.get(BaseProtocol.PACKET_STATUS);
                        // A push packet is merged into the last packet, while a poll packet
                        // replaces it.
                        if (pushStatus.isPush()) {
                            AppLog.debug("PriceBoardDynamicFragment", "push package");
                            AppLog.debug("PriceBoardDynamicFragment", "kcbTradeStatus before merge push:"
                                    + packAge.get(P5056Protocol.DATA).get(P5056Protocol.KCB_TRADE_STATUS));
                            P5056Protocol.mergePush(lastData, packAge);
                        } else {
                            AppLog.debug("PriceBoardDynamicFragment", "poll package");
                            lastData = packAge;
                        }
                        // Work continues on the merged map, not on the packet just received.
                        final DataMap quoteData = lastData.get(P5056Protocol.DATA);
                        applyQuoteData(quoteData);

                        // Tags the data with the stock for receivers; this also writes into
                        // lastData.
                        quoteData.put(BoardKeys.STOCK, stock);
                        dispatchDynamicData(quoteData, pushStatus.isPush());

                        // A missing TIME becomes 0, and 0 is still sent.
                        final long nowTime = quoteData.getOrDefault(P5056Protocol.TIME, 0L);
                        sendTradeTime(stock, nowTime);
                        if (AfterCloseSettings.isTradeTime(stock)) {
                            applyPriceQuote(quoteData);
                            if (StockCategoryUtil.isKcb(stock.getStockCodeWithMarket(), stock.getStockType())) {
                                applyKcbStatus(quoteData);
                            }
                            // Release info is fetched only on poll packets, so pushes do not start
                            // a new release loop each time.
                            if (stock.isSBStock() && !pushStatus.isPush()) {
                                if (!TextUtils.isEmpty(quoteData.get(P5056Protocol.SB_RELEASE))) {
                                    requestSanBanRelease(quoteData.get(P5056Protocol.SB_RELEASE));
                                }
                            }
                            // Sends a clone rather than lastData itself, which later packets keep
                            // merging into.
                            DataMap clone = (DataMap) lastData.clone();
                            sendNewBond(clone);
                        } else if (StockCategoryUtil.isIndex(stock.getStockCodeWithMarket())) {
                            applyVolumeData(quoteData);
                            DataMap clone = (DataMap) lastData.clone();
                            sendNewBond(clone);
                        } else if (StockCategoryUtil.isCapitalStock(stock.getStockCodeWithMarket(), stock.getStockType())
                                || StockCategoryUtil.isCapitalCode(stock.getStockCodeWithMarket())) {
                            applyBigDataInfo(quoteData);
                        }
                        // Runs for every category, so the related codes follow each reply.
                        applyRelatedBond();
                        refresh();
                    }
                })
                .build().start();
    }


    /**
     * 请求交易时间数组
     */
    private void requestTradeTimes() {
        // Loops a request-only P5056 for the trade time array and dispatches it like ticks. Push
        // packets are skipped by dispatchDynamicData.
        final DataMap request = new DataMap();
        request.put(P5056Protocol.PUSH_TYPE, PushType.REQUEST);

        final ArrayList<SocketField> fields = new ArrayList<SocketField>();
        fields.add(P5056Protocol.TRADE_TIME_ARRAY);
        final SocketField[] requestFields = new SocketField[fields.size()];
        fields.toArray(requestFields);
        request.put(P5056Protocol.CODE, stock.getStockCodeWithMarket());
        request.put(P5056Protocol.REQUEST_FIELDS, requestFields);

        SocketSender.create(new P5056Protocol(), "PriceBoardDynamicFragment-P5056-TradeTimeArray").request(request).loop().owner(this).server(ServerType.QUOTE).life(new StockChangeLife()).callback(new JobCallback() {
            @Override
            public void run(Job t) {
                DataMap packAge = t.getResult();
                String newCode = packAge.get(P5056Protocol.CODE);
                if (!stock.getStockCodeWithMarket().equals(newCode)) {
                    return;
                }
                PacketStatus pushStatus = packAge.get(BaseProtocol.PACKET_STATUS);
                DataMap quoteData = packAge.get(P5056Protocol.DATA);
                quoteData.put(BoardKeys.STOCK, stock);
                dispatchDynamicData(quoteData, pushStatus.isPush());
            }
        }).build().start();
    }


    /**
     * Loops P5512 detail fields for OTC funds and formats them before a refresh. It is built
     * without a StockChangeLife; replies for another code are dropped by the code check below.
     */
    private void requestDetailFields(boolean push) {
        final DataMap request = new DataMap();
        if (!push) {
            request.put(P5512Protocol.PUSH_TYPE, PushType.REQUEST);
        }
        request.put(P5512Protocol.CODE, stock.getStockCodeWithMarket());
        SocketField[] fields = new SocketField[] {
                P5512Protocol.BASE_PRICE,
                P5512Protocol.PRICE_DECIMAL,
                P5512Protocol.VOLUME_DECIMAL,
                P5512Protocol.PRICE,
                P5512Protocol.FUND_DATE,
                P5512Protocol.FUND_INFO,
                P5512Protocol.FUND_VALUE,
                P5512Protocol.THREE_BLOCK_PRICE,
                P5512Protocol.FOUR_BLOCK_PRICE,
                P5512Protocol.FIVE_BLOCK_PRICE,
                P5512Protocol.SIX_BLOCK_PRICE,
                P5512Protocol.SEVEN_BLOCK_PRICE,
                P5512Protocol.EIGHT_BLOCK_PRICE,
                P5512Protocol.NINE_BLOCK_PRICE,
                P5512Protocol.TEN_BLOCK_PRICE,
        };
        request.put(P5512Protocol.REQUEST_FIELDS, fields);

        SocketSender.create(new P5512Protocol(), "PriceBoardDynamicFragment-P5512")
                .request(request)
                .loop().owner(this)
                .server(ServerType.QUOTE)
                .callback(new JobCallback() {
                    @Override
                    public void run(Job t) {
                        DataMap packAge = t.getResult();
                        String newCode = packAge.get(P5512Protocol.CODE);
                        if (!stock.getStockCodeWithMarket().equals(newCode)) {
                            return;
                        }
                        // An existing data map absorbs the reply. Before the first reply, the
                        // packet itself becomes lastData.
                        if (lastData.get(P5512Protocol.DATA) != null) {
                            lastData.get(P5512Protocol.DATA).merge(packAge.get(P5512Protocol.DATA));
                        } else {
                            lastData = packAge;
                        }
                        // Formats from the reply just received.
                        final DataMap detailData = packAge.get(P5512Protocol.DATA);
                        fillDetailFields(detailData);
                        refresh();
                    }
                })
                .build().start();
    }


    /**
     * Formats fund detail. Base and latest price use the reply's price and volume decimals, the
     * rate is derived from the two, the fund value uses 4 decimals, and block prices use 2
     * decimals with Integer.MIN_VALUE shown as a dash.
     */
    private void fillDetailFields(DataMap detailData) {
        Long valueWithOpen = detailData.get(P5512Protocol.BASE_PRICE);
        short priceDecimal = detailData.get(P5512Protocol.PRICE_DECIMAL).shortValue();
        short volDecimal = detailData.get(P5512Protocol.VOLUME_DECIMAL).shortValue();
        boardData.priceDecimal = priceDecimal;
        boardData.volumeDecimal = volDecimal;

        boardData.basePriceText = DataFormatter.formatOuterPrice(valueWithOpen, priceDecimal, volDecimal);

        long valueWithClose = detailData.get(P5512Protocol.PRICE);
        boardData.price = valueWithClose;
        boardData.priceText = DataFormatter.formatOuterPrice(valueWithClose, priceDecimal, volDecimal, stock.isWaiHui());
        boardData.rateText = DataFormatter.formatRate(valueWithClose, valueWithOpen);

        long fundDay = detailData.get(P5512Protocol.FUND_DATE);
        boardData.fundDateText = DataFormatter.formatOtcFundDate(fundDay);

        boardData.fundInfo = detailData.get(P5512Protocol.FUND_INFO);
        int fundValue = detailData.get(P5512Protocol.FUND_VALUE);
        boardData.fundValueText = DataFormatter.formatPrice(fundValue, 4);

        int threeBlockPrice = detailData.get(P5512Protocol.THREE_BLOCK_PRICE);
        int fourBlockPrice = detailData.get(P5512Protocol.FOUR_BLOCK_PRICE);
        int fiveBlockPrice = detailData.get(P5512Protocol.FIVE_BLOCK_PRICE);
        int sixBlockPrice = detailData.get(P5512Protocol.SIX_BLOCK_PRICE);
        int sevenBlockPrice = detailData.get(P5512Protocol.SEVEN_BLOCK_PRICE);
        int eightBlockPrice = detailData.get(P5512Protocol.EIGHT_BLOCK_PRICE);
        int nineBlockPrice = detailData.get(P5512Protocol.NINE_BLOCK_PRICE);
        // Only the tenth block may be absent. It then defaults to MIN_VALUE and so shows as a
        // dash.
        int tenBlockPrice = detailData.getOrDefault(P5512Protocol.TEN_BLOCK_PRICE, Integer.MIN_VALUE);

        boardData.threeBlockPriceText = threeBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(threeBlockPrice, 2);
        boardData.fourBlockPriceText = fourBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fourBlockPrice, 2);
        boardData.fiveBlockPriceText = fiveBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(fiveBlockPrice, 2);
        boardData.sixBlockPriceText = sixBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(sixBlockPrice, 2);
        boardData.sevenBlockPriceText = sevenBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(sevenBlockPrice, 2);
        boardData.eightBlockPriceText = eightBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(eightBlockPrice, 2);
        boardData.nineBlockPriceText = nineBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(nineBlockPrice, 2);
        boardData.tenBlockPriceText = tenBlockPrice == Integer.MIN_VALUE ? DataFormatter.SYMBOL_DASH : DataFormatter.format(tenBlockPrice, 2);
    }


    /**
     * Loops P5512 with market-specific field lists and an interval chosen by market. Replies are
     * merged or replace lastData according to the update flag, then parsed by market and handed
     * on.
     */
    private void requestDynamicData(boolean isFirstPush) {
        DataMap data = new DataMap();
        if (!isFirstPush) {
            data.put(P5512Protocol.PUSH_TYPE, PushType.REQUEST);
        } else {
            // Even the first request asks for a plain reply for HK outside the session, or for
            // futures without push right.
            if ((stock.isGangGu() && !AfterCloseSettings.isInTradingSession(stock))
                    || (StockCategoryUtil.isFuturesCode(stock.getStockCodeWithMarket())
                    && !SocketSettings.hasPushRight())) {
                data.put(P5512Protocol.PUSH_TYPE, PushType.REQUEST);
            }
        }
        ArrayList<SocketField<?, ?>> fieldList = buildBasicRequestList();
        // Field lists split three ways: US, HK, and everything else.
        if (stock.isUSA()) {
            addUsFields(fieldList);
        } else if (stock.isGangGu()) {
            addHkFields(fieldList);
        } else {
            addDefaultFields(fieldList);
        }

        // Quote sub-blocks: SGE gets its own, HK with push right adds quote and broker blocks, and
        // others get the default quote.
        if (stock.isSGE()) {
            fieldList.add(P5512Protocol.SGE_QUOTE);
        } else if (stock.isGangGu() && SocketSettings.hasPushRight()) {
            fieldList.add(P5512Protocol.HK_QUOTE);
            fieldList.add(P5512Protocol.HK_BROKER);
        } else {
            fieldList.add(P5512Protocol.DEFAULT_QUOTE);
        }

        if (StockCategoryUtil.isIndexFutures(stock.getStockCodeWithMarket())) {
            fieldList.add(P5512Protocol.INDEX_CODE);
        }

        SocketField<?, ?>[] fields = new SocketField<?, ?>[fieldList.size()];
        fieldList.toArray(fields);
        data.put(P5512Protocol.STOCK_CODE, stock.getStockCodeWithMarket());
        data.put(P5512Protocol.REQUEST_FIELDS, fields);

        SocketSender sender = SocketSender
                .create(new P5512Protocol(), "PriceBoardDynamicFragment-P5512")
                .withData(data)
                .loop()
                .withOwner(this)
                .withLife(new StockChangeLife())
                .withCallback(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResponseData();
                        String stockcode = data.get(P5512Protocol.STOCK_CODE);
                        if (!stock.getStockCodeWithMarket().equals(stockcode)) {
                            return;
                        }

                        // An incremental reply merges into the last full one; a full reply
                        // replaces it.
                        if (data.get(BaseProtocol.UPDATE_FLAG).isIncremental()) {
                            // 增量
                            P5512Protocol.merge(lastData, data);
                        } else {
                            lastData = data;
                        }

                        DataMap dynamicData = lastData.get(P5512Protocol.DYNAMIC_DATA);
                        parseCommonDynamic(dynamicData);
                        if (stock.isUSA()) {
                            parseUsDynamic(dynamicData);
                        } else if (stock.isGangGu()) {
                            parseHkDynamic(dynamicData);
                        } else {
                            parseDefaultDynamic(dynamicData);
                        }

                        // A clone goes on to handleSnapshotData rather than lastData itself.
                        handleSnapshotData((DataMap) lastData.clone());
                        notifyBoardChanged();
                        refresh();
                    }
                });
        // HK uses its own interval in session and the default one outside it. Futures without push
        // right use the default, and US uses its own. Otherwise the after-close interval applies
        // when present, and the sender keeps its own when it is null.
        if (stock.isGangGu()) {
            if (AfterCloseSettings.isInTradingSession(stock)) {
                sender.withInterval(LoopIntervals.HK_INTERVAL);
            } else {
                sender.withInterval(LoopJob.DEFAULT_INTERVAL);
            }
        } else if (StockCategoryUtil.isFuturesCode(stock.getStockCodeWithMarket())
                && !SocketSettings.hasPushRight()) {
            sender.withInterval(LoopJob.DEFAULT_INTERVAL);
        } else if (stock.isUSA()) {
            sender.withInterval(LoopIntervals.US_INTERVAL);
        } else if (AfterCloseSettings.getLoopInterval(stock) != null) {
            sender.withInterval(AfterCloseSettings.getLoopInterval(stock));
        }
        sender.build().start();
    }


    /**
     * Base P5056 fields for the simple quote; the other groups are appended to this list.
     */
    private ArrayList<SocketField<?, ?>> buildQuoteFieldList() {
        ArrayList<SocketField<?, ?>> fieldList = new ArrayList<>();
        fieldList.add(P5056Protocol.NEW_PRICE);
        fieldList.add(P5056Protocol.BUY_VOLUME);
        fieldList.add(P5056Protocol.SELL_VOLUME);
        fieldList.add(P5056Protocol.HIGH_PRICE);
        fieldList.add(P5056Protocol.VOLUME);
        fieldList.add(P5056Protocol.AMOUNT);
        fieldList.add(P5056Protocol.CAPITAL);
        fieldList.add(P5056Protocol.DECIMAL);
        fieldList.add(P5056Protocol.PRE_CLOSE);
        fieldList.add(P5056Protocol.YESTERDAY_SETTLE);
        fieldList.add(P5056Protocol.TICKS);
        return fieldList;
    }


    private void addLimitFields(ArrayList<SocketField<?, ?>> fieldList) {
        fieldList.add(P5056Protocol.LIMIT_UP);
        fieldList.add(P5056Protocol.LIMIT_DOWN);
        fieldList.add(P5056Protocol.AVERAGE_PRICE);
        fieldList.add(P5056Protocol.PE_STATIC);
        fieldList.add(P5056Protocol.PE_DYNAMIC);
    }


    private void addStatusFields(ArrayList<SocketField<?, ?>> fieldList) {
        fieldList.add(P5056Protocol.STOCK_STATUS);
        fieldList.add(P5056Protocol.MARKET_STATUS);
    }


    private void addStockFields(ArrayList<SocketField<?, ?>> fieldList) {
        fieldList.add(P5056Protocol.OPEN_PRICE);
        fieldList.add(P5056Protocol.LOW_PRICE);
        fieldList.add(P5056Protocol.INNER_VOLUME);
        fieldList.add(P5056Protocol.OUTER_VOLUME);
        fieldList.add(P5056Protocol.TURNOVER);
        fieldList.add(P5056Protocol.TOTAL_SHARES);
        fieldList.add(P5056Protocol.FLOAT_SHARES);
        fieldList.add(P5056Protocol.AMPLITUDE);
        fieldList.add(P5056Protocol.VOLUME_RATIO);
        fieldList.add(P5056Protocol.NET_ASSET);
        fieldList.add(P5056Protocol.EARNINGS_PER_SHARE);
        fieldList.add(P5056Protocol.CLOSE_PRICE);

        fieldList.add(P5056Protocol.TOTAL_VALUE);
        fieldList.add(P5056Protocol.FLOAT_VALUE);
        // Stocks with after-close support get ORDER_DIFF unless they are on the special board. The
        // special board and every other stock get ORDER_RATIO.
        if (AfterCloseSettings.isAfterCloseSupported(stock)) {
            if (StockCategoryUtil.isSpecialBoard(stock.getStockCodeWithMarket())) {
                fieldList.add(P5056Protocol.ORDER_RATIO);
            } else {
                fieldList.add(P5056Protocol.ORDER_DIFF);
            }
        } else {
            fieldList.add(P5056Protocol.ORDER_RATIO);
        }
        fieldList.add(P5056Protocol.TRADE_STATE);
        fieldList.add(P5056Protocol.DIVIDEND_YIELD);
    }


    private void addFuturesFields(ArrayList<SocketField<?, ?>> fieldList) {
        fieldList.add(P5056Protocol.OPEN_PRICE);
        fieldList.add(P5056Protocol.OPEN_INTEREST);
        fieldList.add(P5056Protocol.SETTLE_PRICE);
    }


    private void addContractFields(ArrayList<SocketField<?, ?>> fieldList) {
        fieldList.add(P5056Protocol.PRE_SETTLE);
        fieldList.add(P5056Protocol.FLOAT_SHARES);
        fieldList.add(P5056Protocol.POSITION_CHANGE);
        fieldList.add(P5056Protocol.DAILY_INCREASE);
        fieldList.add(P5056Protocol.BASIS);
        fieldList.add(P5056Protocol.DELIVERY_DATE);
    }


    /**
     * Order book fields, returned as an array ready for REQUEST_FIELDS.
     */
    private SocketField<?, ?>[] buildOrderBookFields() {
        ArrayList<SocketField<?, ?>> fieldList = new ArrayList<>();
        fieldList.add(P5056Protocol.TIME);
        fieldList.add(P5056Protocol.DATE);
        fieldList.add(P5056Protocol.DECIMAL);
        fieldList.add(P5056Protocol.BID_PRICE);
        fieldList.add(P5056Protocol.BID_VOLUME);
        fieldList.add(P5056Protocol.ASK_PRICE);
        fieldList.add(P5056Protocol.ASK_VOLUME);
        fieldList.add(P5056Protocol.BID_COUNT);
        fieldList.add(P5056Protocol.ASK_COUNT);
        fieldList.add(P5056Protocol.BID_TOTAL);
        fieldList.add(P5056Protocol.ASK_TOTAL);
        fieldList.add(P5056Protocol.BID_AVERAGE);
        fieldList.add(P5056Protocol.ASK_AVERAGE);
        fieldList.add(P5056Protocol.BID_ORDERS);
        fieldList.add(P5056Protocol.ASK_ORDERS);
        fieldList.add(P5056Protocol.ORDER_TIME);
        fieldList.add(P5056Protocol.QUOTE_SEQUENCE);
        return fieldList.toArray(new SocketField<?, ?>[fieldList.size()]);
    }


    private void addReferenceField(ArrayList<SocketField<?, ?>> fieldList) {
        fieldList.add(P5056Protocol.REFERENCE_PRICE);
    }


    private void addCustomField(ArrayList<SocketField<?, ?>> fieldList) {
        fieldList.add(P5056Protocol.CUSTOM_FIELD);
    }


    /**
     * Converts a P5056 quote into board strings using the reply's decimal count. The base is
     * yesterday's settlement for settle-based stocks and the previous close otherwise. A zero
     * latest price shows dashes for price and change.
     */
    private void applyQuoteData(DataMap data) {
        short decimal = data.get(P5056Protocol.DECIMAL).shortValue();
        boardData.priceDecimal = decimal;
        boardData.displayDecimal = decimal;
        long preClose;
        if (stock.isUseYesterdaySettle()) {
            preClose = data.get(P5056Protocol.YESTERDAY_SETTLE).longValue();
            boardData.yesterdaySettleText = DataFormatter.formatPrice(preClose, decimal);
        } else {
            preClose = data.get(P5056Protocol.PRE_CLOSE).longValue();
        }

        long newPrice = data.get(P5056Protocol.NEW_PRICE).longValue();
        // A zero price is not stored, so boardData.newPrice keeps its last value.
        if (newPrice == 0L) {
            boardData.changeText = DataFormatter.SYMBOL_DASH;
            boardData.newPriceText = DataFormatter.SYMBOL_DASH;
        } else {
            boardData.changeText = DataFormatter.formatWithDecimal(newPrice - preClose, decimal, decimal);
            boardData.newPrice = newPrice;
            boardData.newPriceText = DataFormatter.formatWithDecimal(newPrice, decimal, decimal);
        }
        boardData.preCloseText = DataFormatter.formatPrice(preClose, decimal);
        // The change rate is formatted even for a zero price; formatRate receives both raw values.
        boardData.changeRateText = DataFormatter.formatRate(newPrice, preClose);

        long volBuy = data.get(P5056Protocol.BUY_VOLUME).longValue();
        boardData.volBuy = volBuy;
        boardData.volBuyText = DataFormatter.formatWithDecimalZeroToDetch((int) volBuy, decimal, decimal);
        long volSell = data.get(P5056Protocol.SELL_VOLUME).longValue();
        boardData.volSell = volSell;
        boardData.volSellText = DataFormatter.formatWithDecimalZeroToDetch((int) volSell, decimal, decimal);

        long high = data.get(P5056Protocol.HIGH_PRICE).longValue();
        boardData.highText = DataFormatter.formatWithDecimalZeroToDetch((int) high, decimal, decimal);
        long volume = data.get(P5056Protocol.VOLUME).longValue();
        boardData.volumeText = DataFormatter.formatVolume2Hand(volume, StockCategoryUtil.isVolumeInShares(getStock().getStockCodeWithMarket(),
                getStock().getStockType()), DataFormatter.FormatType.FORMAT_VOLUMN);
        long money = data.get(P5056Protocol.AMOUNT).longValue();
        boardData.amountText = DataFormatter.formatMoneyOuter(money);

        // CAPITAL is scaled by 10000 before it is stored and used; for example 5 becomes 50000.
        long capital = data.get(P5056Protocol.CAPITAL).longValue() * 10000;
        boardData.capital = capital;
        boardData.liuZhiText = DataFormatter.calLiuZhi((int) newPrice, (int) preClose, decimal, capital);
        // Volume goes into calHands multiplied by 100 unless the stock counts volume in shares;
        // for example 30 becomes 3000.
        boardData.handsText = DataFormatter.calHands(volume * (StockCategoryUtil.isVolumeInShares(stock.getStockCodeWithMarket(), stock
                .getStockType())
                ? 1 : 100), capital);
        // Missing status fields default to 0.
        boardData.stockStatus = data.getOrDefault(P5056Protocol.STOCK_STATUS, Short.valueOf((short) 0))
                .shortValue();
        boardData.marketStatus = data.getOrDefault(P5056Protocol.MARKET_STATUS, Short.valueOf((short) 0))
                .shortValue();
    }


    /**
     * 将成交明细打包后分发
     */
    private void dispatchDynamicData(DataMap data, boolean is2Show) {
        // Publishes the tick list under DYNAMIC_DATA for non-push replies; push replies return
        // here. The ticks are copied into a new list, and a missing tick array yields an empty
        // list.
        if (is2Show)
            return;
        DataMap copyData = (DataMap) data.clone();
        ArrayList<TickData> tickList = new ArrayList<>();
        Collections.addAll(tickList, copyData.getOrDefault(P5056Protocol.TICKS,
                new TickData[0]));

        DataMap quoteMap = new DataMap();
        quoteMap.put(BoardKeys.TICK_LIST, tickList);
        quoteMap.put(BoardKeys.STOCK_CODE, copyData.get(BoardKeys.STOCK_CODE));
        DataMap dynamicMap = new DataMap();
        dynamicMap.put(BoardKeys.DYNAMIC_DATA, quoteMap);
        dispatchData(dynamicMap);
    }

    private ChartView chartView;

    private ChartView subChartView;


    /**
     * Fills trading-session fields from P5056: inner and outer volume, bid prices, shares, market
     * value, PE, abnormal status, and high, low and estimated price. Most prices use
     * decimalLength.
     */
    private void applyPriceQuote(DataMap data) {
        int floatLen = boardData.decimalLength;
        long preprice = stock.isUseYesterdaySettle() ?
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.YESTERDAY_SETTLE_PRICE) :
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.YESTERDAY_CLOSE_PRICE);

        long dealamount = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.TRADE_PRICE);
        long totalOutSum = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.TOTAL_VOLUME);
        long totalOutValue = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.OUTER_VOLUME);
        // 内外盘
        boardData.outerVolume = DataFormatter.formatVolumn(totalOutValue); // 外盘
        // Inner volume is total minus outer; for example 1000 total and 600 outer give 400.
        boardData.innerVolume = DataFormatter.formatVolumn(totalOutSum - totalOutValue); // 内盘

        long calling_1Price = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.CALLING_PRICE_1);
        boardData.callingPrice1 = DataFormatter.formatWithDecimal((int) calling_1Price, 4, 2);

        // 申买价
        long calling_2Price = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.CALLING_PRICE_2);
        boardData.callingPrice2 = DataFormatter.formatWithDecimal((int) calling_2Price, floatLen, floatLen);

        long calling_3Price = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.CALLING_PRICE_3);
        boardData.callingPrice3 = DataFormatter.formatWithDecimal((int) calling_3Price, floatLen, floatLen);

        long calling_4Price = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.CALLING_PRICE_4);
        boardData.callingPrice4 = DataFormatter.formatWithDecimal((int) calling_4Price, floatLen, floatLen);

        long calling_5Price = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.CALLING_PRICE_5);
        boardData.callingPrice5 = DataFormatter.formatWithDecimal((int) calling_5Price, floatLen,floatLen);

        short fNumber =
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.PE_PERIOD);

        double fweibi =
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.NET_PROFIT);

        long dTotalShares =
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.TOTAL_SHARES);

        boardData.totalShares = DataFormatter.formatBigData(dTotalShares);

        boardData.totalMarketValue = DataFormatter.calZongshizhi((int) dealamount, (int) preprice, floatLen, dTotalShares);
        //市盈率
        boardData.peRatio = DataFormatter.calPEWithNet(((int) dealamount), (int) preprice, floatLen, dTotalShares, fweibi, fNumber);

        StockStatus stockStatus =
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.STOCK_STATUS);
        // Any status other than NORMAL, a missing one included, marks the stock as abnormal.
        boardData.abnormalStatus = (stockStatus != StockStatus.NORMAL);

        long curPrice = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.LATEST_PRICE);
        //把最新价的值设置到Boarddata里面,目的为了最新价,均价和预估价格的颜色显示一致
        boardData.latestPriceValue = curPrice;
        boardData.latestPriceText = DataFormatter.formatWithDecimal((int) curPrice, floatLen, floatLen);
        long highestPrice = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.HIGHEST_PRICE);
        boardData.highestPrice = DataFormatter.formatPrice(highestPrice, floatLen);
        long lowestPrice = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.LOWEST_PRICE);
        boardData.lowestPrice = DataFormatter.formatPrice(lowestPrice, floatLen);
        Integer playPree = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.ESTIMATED_PRICE);
        // A null or zero estimate leaves the previous estimate in place.
        if (null != playPree && playPree != 0) {
            boardData.estimatedPrice = DataFormatter.formatPrice(playPree, floatLen);
        }
    }


    // 科创板交易，实时行情
    private void applyKcbStatus(DataMap data) {
        // Formats KCB volume, amount and declared prices with the reply's price decimals and
        // tracks the trade status. In portrait, a status of 8 or more shows the header and one
        // below 8 hides it.
        short accuracy = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.PRICE_DECIMAL);
        Long TotalTradeVol = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.KCB_VOLUME);
        Long averagePrice = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.KCB_AMOUNT);
        // A missing volume or amount leaves the earlier value.
        if (null != TotalTradeVol) {
            // 售单成交数量
            boardData.kcbVolume = DataFormatter.formatVolume2Hand(TotalTradeVol, true,DataFormatter.FormatType.FORMAT_VOLUMN);

        }
        if (null != averagePrice) {
            boardData.kcbAmount = DataFormatter.formatMoneyOuter(averagePrice);

        }

        // 当日买入申报价格
        boardData.kcbBuyPrice = DataFormatter.formatWithDecimal(data.getOrDefault(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.KCB_BUY_PRICE, 0), accuracy, accuracy);
        // 当日卖出申报价格
        boardData.kcbSellPrice = DataFormatter.formatWithDecimal(data.getOrDefault(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.KCB_SELL_PRICE, 0), accuracy, accuracy);
        // 状态信息
        Short tradeStatus = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.KCB_TRADE_STATUS);
        AppLog.debug("PriceBoardDynamicFragment", "kcbTradeStatus:" + tradeStatus);
        // A missing status is stored as 0 but does not change the header's visibility.
        boardData.kcbTradeStatus = tradeStatus == null ? 0 : tradeStatus.shortValue();
        // 如果当前状态中的状态信息在以下范围，盘口显示科创板相关信息，否则隐藏
        if (null != tradeStatus && !dataChanged) {

            // Acts only when the status differs from the current visibility, so repeated replies
            // post no extra UI work.
            if (tradeStatus >= 8 && headerView.getVisibility() == View.GONE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        headerView.setVisibility(View.VISIBLE);
                    }
                });
                boardData.kcbInfoVisible = true;
                AppLog.debug("PriceBoardDynamicFragment", "change visibility: VISIBLE");
            }
            if (tradeStatus < 8 && headerView.getVisibility() == View.VISIBLE) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        headerView.setVisibility(View.GONE);
                    }
                });
                boardData.kcbInfoVisible = false;
                AppLog.debug("PriceBoardDynamicFragment", "change visibility: GONE");
            }
        }
    }


    // 发行信息
    private void applyReleaseInfo(DataMap data) {
        // Records release details and builds the synthetic type_fx offer entry with the release
        // volume. setupBoards then reruns on the UI thread, so the entry joins ocRelations and the
        // offer board appears. A zero volume shows a dash.
        boardData.hasReleaseInfo = true;
        boardInfo = new BoardReleaseInfo();
        boardInfo.parse(data);

        long releaseVolume = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.RELEASE_VOLUME);
        ocRelation = new XinSanBanConfig.OCRelation();
        ocRelation.offerType = "type_fx";
        ocRelation.releaseVolume = releaseVolume > 0 ?
                DataFormatter.formatVolumn(releaseVolume) + "股" :
                DataFormatter.SYMBOL_DASH;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupBoards();
            }
        });

    }


    /**
     * Copies the related code and name into the field pair that matches relatedBond's type. Types
     * 5 and 6 also carry the configured change ratio, and types 1 and 8 share the convertible
     * fields. When relatedState is 0 the name is used as the code.
     */
    private void applyRelatedBond() {
        String relatedCode = boardData.relatedCode;
        String relatedCodeName = boardData.relatedCodeName;
        if (boardData.relatedState == 0) {
            relatedCode = boardData.relatedCodeName;
        }
        if (null != relatedBond) {
            switch (relatedBond.type) {
                case 1:
                    boardData.convertibleCode = relatedCode;
                    boardData.convertibleName = relatedCodeName;
                    break;
                case 2:
                    boardData.exchangeableCode = relatedCode;
                    boardData.exchangeableName = relatedCodeName;
                    break;
                case 3:
                    boardData.underlyingCode = relatedCode;
                    boardData.underlyingName = relatedCodeName;
                    break;
                case 4:
                    boardData.bondCode = relatedCode;
                    boardData.bondName = relatedCodeName;
                    break;
                case 5:
                    boardData.kcbRelatedCode = relatedCode;
                    boardData.kcbRelatedName = relatedCodeName;
                    boardData.kcbRelatedChgRatio = relatedBond.chgRatio;
                    break;
                case 6:
                    boardData.hkConnectCode = relatedCode;
                    boardData.hkConnectName = relatedCodeName;
                    boardData.hkConnectChgRatio = relatedBond.chgRatio;
                    break;
                case 7:
                    boardData.ahCode = relatedCode;
                    boardData.ahName = relatedCodeName;
                    break;
                case 8:
                    boardData.convertibleCode = relatedCode;
                    boardData.convertibleName = relatedCodeName;
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Index path: inner and outer volume as in applyPriceQuote, plus holding volume.
     */
    private void applyVolumeData(DataMap data) {
        long totalOutSum = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.TOTAL_VOLUME);
        long totalOutValue = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.OUTER_VOLUME);
        // 内外盘
        boardData.outerVolume = DataFormatter.formatVolumn(totalOutValue); // 外盘
        boardData.innerVolume = DataFormatter.formatVolumn(totalOutSum - totalOutValue); // 内盘

        // 持仓量
        long holdingSum = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.HOLDING_VOLUME);
        boardData.holdingVolume = DataFormatter.formatVolumn(holdingSum);
    }


    /**
     * Capital-stock path: circulating shares go into totalShares, followed by market value, the
     * up, flat and down counts, and the range.
     */
    private void applyBigDataInfo(DataMap data) {
        int floatLen = boardData.decimalLength;
        long preprice = stock.isUseYesterdaySettle() ?
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.YESTERDAY_SETTLE_PRICE) :
                data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.YESTERDAY_CLOSE_PRICE);
        long dealamount = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.TRADE_PRICE);

        long dNeiPan = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.CIRCULATING_SHARES);

        boardData.totalShares = DataFormatter.formatBigData(dNeiPan);
        long dTotalShares = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.TOTAL_SHARES);

        boardData.totalMarketValue = DataFormatter.calZongshizhi((int) dealamount, (int) preprice, floatLen, dTotalShares);

        int bigSellRecingNum = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.UP_COUNT);
        int bigSellAmount = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.FLAT_COUNT);
        int bigSellNum = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.DOWN_COUNT);
        // All three counts at zero show dashes instead of zeros.
        if (bigSellRecingNum == 0 && bigSellAmount == 0 && bigSellNum == 0) {
            boardData.flatCountText = DataFormatter.SYMBOL_DASH;
            boardData.upCountText = DataFormatter.SYMBOL_DASH;
            boardData.downCountText = DataFormatter.SYMBOL_DASH;
        } else {
            boardData.flatCountText = bigSellAmount + "";
            boardData.upCountText = bigSellRecingNum + "";
            boardData.downCountText = bigSellNum + "";
        }
        int range = data.get(com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields.RANGE_RATIO);
        String chg = DataFormatter.formatPrice(range, 2);
        // Only a positive range gets the percent sign; zero and negative ranges are shown without
        // it.
        if (range > 0) {
            chg = chg + "%";
        }
        boardData.rangeText = chg;

    }


    /**
     * Fields every P5512 dynamic request needs; requestDynamicData appends the market-specific
     * ones.
     */
    private ArrayList<SocketField<?, ?>> buildBasicRequestList() {
        ArrayList<SocketField<?, ?>> rtypes = new ArrayList<SocketField<?, ?>>();
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.LATEST_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.CHANGE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.CHANGE_RATIO);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.AMPLITUDE);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.OPEN_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.PRE_CLOSE_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.HIGHEST_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.LOWEST_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TOTAL_VOLUME);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TOTAL_AMOUNT);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TURNOVER_RATE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.VOLUME_RATIO);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.AVERAGE_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TRADE_STATUS);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.PRICE_DECIMAL);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.STOCK_NAME);
        return rtypes;
    }


    /**
     * Adds date, limit, entrust, estimate, NAV, settlement and KCB quote fields to the list it is
     * given.
     */
    private void addQuoteRequests(ArrayList<SocketField<?, ?>> rtypes){
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TRADE_DATE);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.LIMIT_UP_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.LIMIT_DOWN_PRICE);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_RATIO);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_DIFF);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ESTIMATED_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.NAV);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.SETTLE_PRICE);

        // 科创板行情信息
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.KCB_VOLUME);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.KCB_AMOUNT);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.KCB_TRADE_STATUS);
    }


    /**
     * 添加股票类型相关查询指令
     * @param rtypes
     **/
    private void addStockTypeRequests(ArrayList<SocketField<?, ?>> rtypes){
        // 时间
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TRADE_TIME);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.UPDATE_TIME);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.SECURITY_STATUS);
        // 科创板
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_BUY_HANDS); // 委托买入申报量，单位手
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_SELL_HANDS); // 委托售出申报量，单位手


        // KCB and BJS stocks each add their own per-trade and entrust fields. Other stocks get
        // only the shared time, status and entrust-hands fields.
        if (StockCategoryUtil.isKcbStock(stock.getStockCodeWithMarket(), stock.getStockType())) {
            // 每笔成交量 此处获取到的是每笔成交量的最大值
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.MAX_VOLUME_PER_TRADE);
            // 每笔成交量均值
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.AVG_VOLUME_PER_TRADE);
            // 每笔成交量均值较上一个交易日
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.AVG_VOLUME_PER_TRADE_CHANGE);
            // 委托买入申报量，单位股
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_BUY_SHARES);
            // 委托售出申报量，单位股
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_SELL_SHARES);

            // 科创板内盘，单位元
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.INNER_AMOUNT);
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.INNER_VOLUME);
            // 科创板外盘，单位元
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.OUTER_AMOUNT);
            // 科创板每笔成交额
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.AMOUNT_PER_TRADE);
        }
        // 北交所
        else if (StockCategoryUtil.isBjsStock(stock.getStockCodeWithMarket(), stock.getStockType())) {
            // 每笔成交量 此处获取到的是每笔成交量的最大值
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.MAX_VOLUME_PER_TRADE);
            // 成交量
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TOTAL_TRADE_VOLUME);
            // 成交额
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TOTAL_TRADE_AMOUNT);
            // 成交均价
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TRADE_AVG_PRICE);
            // 委托买入申报量，单位股
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_BUY_SHARES);
            // 委托售出申报量，单位股
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.ENTRUST_SELL_SHARES);

            // 内盘，单位元
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.INNER_AMOUNT);
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.INNER_VOLUME);
            // 外盘，单位元
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.OUTER_AMOUNT);
            // 每笔成交额
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.AMOUNT_PER_TRADE);
        }
    }

    /**
     * Adds valuation, share, PE, time, limit and related-index fields. Volume is added only for
     * forex.
     */
    private void addMarketRequests(ArrayList<SocketField<?, ?>> rtypes){
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TOTAL_MARKET_VALUE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.FLOAT_MARKET_VALUE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TOTAL_SHARES);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.FLOAT_SHARES);

        // 外汇单独订阅成交量
        if (stock.isWaiHui()) {
            rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.VOLUME);
        }
        // 市盈率(静)
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.PE_STATIC);
        // 市盈率(动)
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.PE_DYNAMIC);
        // 市盈率(TTM)
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.PE_TTM);

        // 时间
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TRADE_DATE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.TRADE_TIME);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.UPDATE_TIME);

        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.LIMIT_UP_PRICE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.LIMIT_DOWN_PRICE);

        // 关联指数
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.RELATED_INDEX_CODE);
        rtypes.add(com.elveza.android.sdk.net.socket.protocol.p5512.P5512Fields.RELATED_INDEX_NAME);
    }


    /**
     * Formats P5512 prices with the reply's decimal and volume digits. It derives change and
     * change rate against yesterday's settlement or close, and records halt status, time zone and
     * trade date.
     */
    private void applyQuote(DataMap pack) {
        short decimalDigit = pack.get(P5512Protocol.DECIMAL_DIGIT).shortValue();
        short volumnDigit = pack.get(P5512Protocol.VOLUMN_DIGIT).shortValue();
        boardData.decimalDigit = decimalDigit;
        boardData.volumnDigit = volumnDigit;

        long m_base;
        if (stock.isUseYesterdaySettle()) {
            m_base = pack.get(P5512Protocol.PRE_SETTLEMENT_PRICE).longValue();
            boardData.preSettlementPrice = DataFormatter.formatOuterPrice(m_base, decimalDigit, volumnDigit);
        } else {
            m_base = pack.get(P5512Protocol.PRE_CLOSE_PRICE).longValue();
        }
        boardData.basePrice = DataFormatter.formatOuterPrice(m_base, decimalDigit, volumnDigit);

        long m_new = pack.get(P5512Protocol.LATEST_PRICE).longValue();
        boardData.latestPriceValue = m_new;
        boardData.latestPrice = DataFormatter.formatOuterPrice(m_new, decimalDigit, volumnDigit, stock.isWaiHui());
        // Forex uses its own delta formatter; other stocks format the delta and then round it with
        // the volume digit.
        if (stock.isWaiHui()) {
            boardData.change = DataFormatter.formatDeltaWaihui((int) m_new, (int) m_base, decimalDigit, volumnDigit);// 最新价与昨收的差值,
        } else {
            boardData.change = DataFormatter.formatBigDecimal(DataFormatter.formatDelta((int) m_new, (int) m_base, decimalDigit, stock.isWaiHui()), volumnDigit);// 最新价与昨收的差值,
        }
        boardData.changeRate = DataFormatter.formatRate(m_new, m_base);// 最新昨收的差值比,
        long m_zhangting = pack.get(P5512Protocol.OPEN_PRICE).longValue();
        boardData.openPrice = DataFormatter.formatOuterPrice(m_zhangting, decimalDigit, volumnDigit, stock.isWaiHui());

        long topPriceValue = pack.get(P5512Protocol.HIGH_PRICE).longValue();
        boardData.highPriceValue = topPriceValue;
        boardData.highPrice = DataFormatter.formatOuterPrice(topPriceValue, decimalDigit, volumnDigit, stock.isWaiHui());

        long bottomPriceValue = pack.get(P5512Protocol.LOW_PRICE).longValue();
        boardData.lowPriceValue = bottomPriceValue;
        boardData.lowPrice = DataFormatter.formatOuterPrice(bottomPriceValue, decimalDigit, volumnDigit, stock.isWaiHui());

        long m_totalVol = pack.get(P5512Protocol.TOTAL_VOLUME).longValue();
        boardData.volume = DataFormatter.formatVolume2Hand(m_totalVol, false, DataFormatter.FormatType.FORMAT_VOLUMN);

        long m_totalMoney = pack.get(P5512Protocol.TOTAL_AMOUNT).longValue();
        boardData.amount = DataFormatter.formatMoneyOuter(m_totalMoney);

        long m_liutongshizhi = pack.get(P5512Protocol.MARKET_VALUE).longValue();
        boardData.marketValue = DataFormatter.FormatLiuTongShiZhi(m_liutongshizhi);

        long inner_value = pack.get(P5512Protocol.VOLUME_RATIO).intValue();
        long outer_value = pack.get(P5512Protocol.ENTRUST_RATIO).intValue();
        boardData.volumeRatio = DataFormatter.formatWithDecimal(inner_value, 3, 2);
        boardData.entrustRatio = DataFormatter.formatWithDecimal(outer_value, 3, 2);

        // 停复牌信息
        TradeStatus tradeStatus = pack.get(P5512Protocol.TRADE_STATUS);
        // Suspended covers both HALT and TING_PAI.
        boardData.suspended = (tradeStatus == TradeStatus.HALT || tradeStatus == TradeStatus.TING_PAI);

        // 计算振幅（（当日最高价-当日最低价）/ 昨日收盘价*100%）
        if (m_base != 0) {
            // For example, high 1100, low 1000 and base 1000 pass 10.0 to formatMoney. A zero base
            // leaves the amplitude unchanged.
            boardData.amplitude = DataFormatter.formatMoney(((topPriceValue - bottomPriceValue) * 1.0 / m_base) * 100 + "", 2) + "%";
        }

        // The time zone falls back to Asia/Shanghai when absent.
        boardData.timeZone = pack.getOrDefault(P5512Protocol.TIME_ZONE, "Asia/Shanghai");
        boardData.tradeDate = pack.get(P5512Protocol.TRADE_DATE).intValue();
    }


    /**
     * Fills turnover, bid and ask, then the extended-hours row: pre-market data while trading or
     * before trading, post-market data after trading or when finished. It returns early when the
     * extended flag is missing. In portrait it then shows or hides the bottom chart to match
     * whether a row is displayed.
     */
    private void applyTradingSession(DataMap pack) {
        int decimalDigit = boardData.decimalDigit;
        int volumnDigit = boardData.volumnDigit;

        long avgPrice = pack.get(P5512Protocol.FLOAT_SHARES).longValue();
        boardData.shareCapital = avgPrice;
        long totalVol = pack.get(P5512Protocol.TOTAL_VOLUME).longValue();
        // Turnover is volume times 100 over float shares; for example 2000 over 100000 gives
        // 2.00%. A zero on either side gives a dash.
        boardData.turnoverRate = formatPercent(totalVol, "0.00", avgPrice * 1.0F);

        long sellPrice = pack.get(P5512Protocol.SELL_PRICE).longValue();//卖出价
        long buyPrice = pack.get(P5512Protocol.BUY_PRICE).longValue();//买入价

        boardData.sellPrice = DataFormatter.formatOuterPrice(sellPrice, decimalDigit, volumnDigit);
        boardData.buyPrice = DataFormatter.formatOuterPrice(buyPrice, decimalDigit, volumnDigit);

        TradeFlag tradeFlag = pack.get(P5512Protocol.TRADE_FLAG);
        Long preMarketFlag = pack.get(P5512Protocol.EXTENDED_HOURS_FLAG);
        if (preMarketFlag == null) {
            //无盘前盘后数据，直接return
            return;
        }

        if (tradeFlag == TradeFlag.Trading || tradeFlag == TradeFlag.BeforeTrading) {

            //标识为0则不显示该行数据
            if (preMarketFlag == 0) {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.NON;
            } else {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.PRE;
                long preMarketTime = pack.get(P5512Protocol.PRE_MARKET_TIME).longValue();
                long preMarketPrice = pack.get(P5512Protocol.PRE_MARKET_PRICE).longValue();
                long preMarketVol = pack.get(P5512Protocol.PRE_MARKET_BASE_PRICE).longValue();

                try {
                    // The stamp is parsed as yyMMddHHmm in New York time and rebuilt as HH:mm with
                    // zero padding; for example an HHmm of 0905 gives 09:05. A parse failure
                    // leaves the last time in place.
                    Date time = timeFormat.parse(preMarketTime + "");
                    calendar.setTime(time);
                    String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
                    String min = "" + calendar.get(Calendar.MINUTE);
                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        hour = "0" + hour;
                    }
                    if (calendar.get(Calendar.MINUTE) < 10) {
                        min = "0" + min;
                    }
                    boardData.extendedTime = hour + ":" + min;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                boardData.extendedPrice = DataFormatter.formatOuterPrice(preMarketPrice, decimalDigit, volumnDigit);
                // Pre-market change and rate are measured against PRE_MARKET_BASE_PRICE.
                boardData.extendedChange = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(preMarketPrice, preMarketVol, decimalDigit), volumnDigit);
                boardData.extendedChangeRate = DataFormatter.formatRate(preMarketPrice, preMarketVol);
            }
        } else if (tradeFlag == TradeFlag.AfterTrading || tradeFlag == TradeFlag.Finished) {

            long postMarketVol = pack.get(P5512Protocol.POST_MARKET_VOLUME).longValue();
            // There is no row only when both the post volume and the flag are zero. Otherwise a
            // post row shows, with dashes when the volume is zero.
            if (postMarketVol == 0 && preMarketFlag == 0) {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.NON;
            } else {
                boardData.extendedDisplayType = PriceBoardData.DisplayType.POST;
                long postMarketTime = pack.get(P5512Protocol.POST_MARKET_TIME).longValue();
                long postMarketPrice = pack.get(P5512Protocol.POST_MARKET_PRICE).longValue();

                try {
                    Date time = timeFormat.parse(postMarketTime + "");
                    calendar.setTime(time);
                    String hour = "" + calendar.get(Calendar.HOUR_OF_DAY);
                    String min = "" + calendar.get(Calendar.MINUTE);
                    if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
                        hour = "0" + hour;
                    }
                    if (calendar.get(Calendar.MINUTE) < 10) {
                        min = "0" + min;
                    }
                    boardData.extendedTime = hour + ":" + min;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (postMarketVol != 0) {
                    long postMarketDeltaVal = pack.get(P5512Protocol.LATEST_PRICE).longValue();//最新价
                    boardData.extendedPrice = DataFormatter.formatOuterPrice(postMarketPrice, decimalDigit, volumnDigit);
                    // Post-market change and rate are measured against the latest regular price.
                    boardData.extendedChange = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(postMarketPrice, postMarketDeltaVal, decimalDigit), volumnDigit);
                    boardData.extendedChangeRate = DataFormatter.formatRate(postMarketPrice, postMarketDeltaVal);
                } else {
                    boardData.extendedPrice = DataFormatter.SYMBOL_DASH;
                    boardData.extendedChange = DataFormatter.SYMBOL_DASH;
                    boardData.extendedChangeRate = DataFormatter.SYMBOL_DASH;
                }
            }
        }

        // Landscape keeps the bottom chart hidden.
        if (dataChanged) {
            return;
        }
        // 有盘前盘后数据时显示底部图表，没有时隐藏
        if (boardData.extendedDisplayType != PriceBoardData.DisplayType.NON && bottomChartView.getVisibility() == View.GONE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomChartView.setVisibility(View.VISIBLE);
                }
            });
            layer = new OverlayLayer();
            layer.setCallback(this);
            layer.setStock(stock);
            layer.setBoardData(boardData);
            boardData.showExtended = true;
        }
        if (boardData.extendedDisplayType == PriceBoardData.DisplayType.NON && bottomChartView.getVisibility() == View.VISIBLE) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bottomChartView.setVisibility(View.GONE);
                }
            });
            boardData.showExtended = false;
        }
    }


    /**
     * Fills turnover from total shares, plus circulating value and rights data. Only when a
     * current rate is present does it fill repo fields: pledged and negotiated repos each get
     * their own rates, and both get dates and a latest price with change.
     */
    private void applyProductFields(DataMap pack) {
        int decimalDigit = boardData.decimalDigit;
        int volumnDigit = boardData.volumnDigit;

        long vwap = pack.get(P5512Protocol.TOTAL_SHARES).longValue();
        boardData.shareCapital = vwap;
        long totalVol = pack.get(P5512Protocol.TOTAL_VOLUME).longValue();
        boardData.turnoverRate = formatPercent(totalVol, "0.00", vwap * 1.0F);

        long value = pack.get(P5512Protocol.CIRCULATING_VALUE).longValue();
        boardData.circulatingValue = DataFormatter.FormatLiuTongShiZhi(value);

        ProductType productType = pack.getOrDefault(P5512Protocol.PRODUCT_TYPE, ProductType.OTHER);
        boardData.isRights = productType == ProductType.RIGHTS;
        if (boardData.isRights) {
            // Missing rights values default to 0. A zero multiple leaves rightsMultiple unchanged.
            long zhouEr = pack.getOrDefault(P5512Protocol.RIGHTS_SHARES, 0L);//每周应收股份
            long beiShu = pack.getOrDefault(P5512Protocol.RIGHTS_MULTIPLE, 0L);//每周应收倍数
            boardData.rightsShares = DataFormatter.formatOuterPrice(zhouEr, decimalDigit, volumnDigit);//每周应收股份（百股）
            if (beiShu != 0) {
                boardData.rightsMultiple = String.valueOf(beiShu);//每周应收倍数（倍）
            }
        }

        Integer currentRate = pack.get(P5512Protocol.CURRENT_RATE);//当期利率
        if (currentRate == null) {
            //无利率数据，直接return
            return;
        }

        // 当期利率
        boardData.currentRate = DataFormatter.formatWithDecimal(currentRate, 2, 2) + "%";

        //过期合约（沪深市场质押式回购）
        if (StockTypeUtil.isPledgedRepo(stock.getStockCodeWithMarket(), stock.getStockType())) {
            int annualRateMaybe = pack.get(P5512Protocol.REPO_ANNUAL_RATE);//价值比（年化利率）
            boardData.repoAnnualRate = DataFormatter.formatWithDecimal(annualRateMaybe, 2, 2) + "%";
            long base = pack.get(P5512Protocol.REPO_BASE_PRICE).longValue();
            byte hbDigit = pack.get(P5512Protocol.REPO_DECIMAL_DIGIT).byteValue();//回购标的位数
            byte fbDigit = pack.get(P5512Protocol.REPO_VOLUMN_DIGIT).byteValue();//回购购回位数
            boardData.repoBasePrice = DataFormatter.formatOuterPrice(base, hbDigit, fbDigit);
            long closePrice = pack.get(P5512Protocol.REPO_LATEST_PRICE).longValue();//最新价
            boardData.repoPeriodRate = DataFormatter.formatRate(closePrice, base);//回购期内涨幅

        } //过期合约（沪深市场协议回购）
          else if (StockTypeUtil.isNegotiatedRepo(stock.getStockCodeWithMarket(), stock.getStockType())) {
            int okSum = pack.get(P5512Protocol.DEAL_BOND_AMOUNT);//成交标准券数量
            boardData.dealBondAmount = DataFormatter.formatWithDecimal(okSum, 2, 2);

            int annualRate = pack.get(P5512Protocol.WEIGHTED_RATE);//成交加权利率(年化利率)
            boardData.weightedRate = DataFormatter.formatWithDecimal(annualRate, 3, 3);

            int minRate = pack.get(P5512Protocol.LOWEST_RATE);//成交最低利率(年化利率)
            boardData.lowestRate = DataFormatter.formatWithDecimal(minRate, 3, 3);


        }

        // Shared repo fields use the repo's own digit pair, not the board's.
        if (StockTypeUtil.isPledgedRepo(stock.getStockCodeWithMarket(), stock.getStockType()) || StockTypeUtil.isNegotiatedRepo(stock.getStockCodeWithMarket(), stock.getStockType())) {
            byte hbDigit = pack.get(P5512Protocol.REPO_DECIMAL_DIGIT).byteValue();//回购标的位数
            byte fbDigit = pack.get(P5512Protocol.REPO_VOLUMN_DIGIT).byteValue();//回购购回位数
            boardData.repoSettleDate = pack.get(P5512Protocol.REPO_SETTLE_DATE);
            boardData.repoTradeDate = pack.get(P5512Protocol.REPO_TRADE_DATE);

            long closePrice = pack.get(P5512Protocol.REPO_LATEST_PRICE).longValue();
            boardData.repoLatestPrice = DataFormatter.formatOuterPrice(closePrice, hbDigit, fbDigit);

            long closeDeltaValue = pack.get(P5512Protocol.REPO_PRE_CLOSE_PRICE).longValue();
            boardData.repoChange = DataFormatter.formatBigDecimal(DataFormatter.formatDelta(closePrice, closeDeltaValue, hbDigit), fbDigit);
            boardData.repoChangeRate = DataFormatter.formatRate(closePrice, closeDeltaValue);
        }

    }


    /**
     * Fills inner and outer volume, signed order volume, average price, forex spread, order
     * counts, turnover, circulating value, settlement, and bid and ask. Finally it passes the
     * currency to amendTradeCurrency.
     */
    private void applyPriceDetails(DataMap pack) {
        int decimalDigit = boardData.decimalDigit;
        int volumnDigit = boardData.volumnDigit;

        long inner = pack.get(P5512Protocol.INNER_VOLUME).longValue();
        long zongliang = pack.get(P5512Protocol.TOTAL_VOLUME).longValue();
        boardData.innerVolume = String.valueOf(inner);
        // Here outer is total minus inner, the reverse of the derivation in applyPriceQuote.
        boardData.outerVolume = String.valueOf(zongliang - inner);

        long outer_value = pack.get(P5512Protocol.ORDER_VOLUME).longValue();
        long buysell_gap = pack.get(P5512Protocol.NET_ORDER_VOLUME).longValue();
        long buy_money = pack.get(P5512Protocol.AVERAGE_PRICE).longValue();

        // The sign is stripped for formatting and put back in front; for example -1500 is
        // formatted as 1500 and then prefixed with a minus.
        boardData.netOrderVolume = DataFormatter.formatVolumn(Math.abs(buysell_gap));
        if (buysell_gap < 0) {
            boardData.netOrderVolume = "-" + boardData.netOrderVolume;
        }
        boardData.orderVolume = DataFormatter.formatVolumn(outer_value);
        boardData.averagePrice = DataFormatter.formatOuterPrice(buy_money, decimalDigit, volumnDigit, stock.isWaiHui());

        // 外汇：买卖价差按点数显示
        if (stock.isWaiHui()) {
            DataMap sub = pack.get(P5512Protocol.FOREX_QUOTE);
            long m_gujiazichan = sub.get(P5512Protocol.BID_PRICE).longValue();
            long m_shijiaogu = sub.get(P5512Protocol.ASK_PRICE).longValue();
            long xiaodiandanwei = 10000;
            // Spread in points is (ask - bid) times 10000 over 10 to the power of decimals,
            // truncated to long; for example 71234 and 71230 at 4 decimals give 4.
            boardData.spread = "" + (long) ((m_shijiaogu - m_gujiazichan) * xiaodiandanwei / Math.pow(10.0, decimalDigit));
        }

        // 委托笔数
        Integer allOrderCount = pack.get(P5512Protocol.ORDER_COUNT);
        Integer outerCount = pack.get(P5512Protocol.OUTER_ORDER_COUNT);
        Integer innerCount = pack.get(P5512Protocol.INNER_ORDER_COUNT);
        // All three counts must exist, and a zero total shows dashes.
        if (outerCount != null && innerCount != null && allOrderCount != null) {
            if (allOrderCount == 0) {//委托总笔数为0显示--
                boardData.outerOrderCount = DataFormatter.SYMBOL_DASH;
                boardData.innerOrderCount = DataFormatter.SYMBOL_DASH;
                boardData.middleOrderCount = DataFormatter.SYMBOL_DASH;
            } else {
                // For example 100 total, 40 outer and 35 inner give a middle count of 25. The
                // subtraction runs before the string concatenation.
                boardData.outerOrderCount = outerCount + "";
                boardData.innerOrderCount = innerCount + "";
                //中间订单数 = 委托总数 -  外标委托数 - 内标委托数
                boardData.middleOrderCount = allOrderCount - outerCount - innerCount + "";
            }
        }

        long vwap = pack.get(P5512Protocol.FLOAT_SHARES).longValue();
        long totalShares = pack.get(P5512Protocol.TOTAL_SHARES).longValue();
        float vwapf;
        // Some codes base turnover on total shares instead of float shares.
        if (StockTypeUtil.usesTotalShares(stock.getStockCodeWithMarket())) {
            vwapf = totalShares * 1.0F;
            boardData.shareCapital = totalShares;
        } else {
            boardData.shareCapital = vwap;
            vwapf = vwap * 1.0F;
        }

        boardData.turnoverRate = formatPercent(zongliang, "0.00", vwapf);

        // 流通价值
        long m_liutongshizhi = pack.get(P5512Protocol.CIRCULATING_VALUE).longValue();
        boardData.circulatingValue = DataFormatter.FormatLiuTongShiZhi(m_liutongshizhi);

        // A missing settlement, sell or buy price is formatted as 0.
        long m_shizhi = pack.getOrDefault(P5512Protocol.SETTLEMENT_PRICE, 0L);
        boardData.settlementPrice = DataFormatter.formatOuterPrice(m_shizhi, decimalDigit, volumnDigit);

        long m_maihuasanjia = pack.getOrDefault(P5512Protocol.SELL_PRICE, 0L);
        long m_gujiazichan = pack.getOrDefault(P5512Protocol.BUY_PRICE, 0L);

        boardData.sellPrice = DataFormatter.formatOuterPrice(m_maihuasanjia, decimalDigit, volumnDigit);
        boardData.buyPrice = DataFormatter.formatOuterPrice(m_gujiazichan, decimalDigit, volumnDigit);

        String currency = pack.get(P5512Protocol.CURRENCY);
        amendTradeCurrency(currency);
    }


    /**
     * Returns vol times 100 over total in the given DecimalFormat pattern plus a percent sign, or
     * a dash when either value is zero. For example 2500 over 100000 with 0.00 gives 2.50%.
     */
    private String formatPercent(float vol, String pattern, float totalVal) {
        if (totalVal == 0.0F || vol == 0.0F) {
            return DataFormatter.SYMBOL_DASH;
        }
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(vol * 100 / totalVal) + "%";
    }


    /**
     * Same drawing as DividerDecoration: a 10dp left inset, full width, and one pixel below each
     * row but the last.
     */
    class ItemDivider extends RecyclerView.ItemDecoration {
        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            int left = DensityUtil.dp2px(10.0F);
            int right = parent.getWidth();
            Drawable divider = new ColorDrawable(ResourceUtil.getColor(R.color.em_skin_color_10_1));
            // 1px line below every item except the last one
            for (int i = 0; i < childCount - 1; i++) {
                divider.setBounds(left, parent.getChildAt(i).getBottom(), right, parent.getChildAt(i).getBottom() + 1);
                divider.draw(canvas);
            }
        }
    }


    /**
     * 特殊的请求
     */
    private void requestForexQuotes() {
        // One-shot P5502 request for the two CNY rate codes with a 10 s timeout. The first result
        // row fills the HKD fields and the second the USD fields; any other row count is only
        // logged.
        DataBundle data = new DataBundle();
        data.put(Protocol5502Keys.REQUEST_FLAG, (short) 0);
        data.put(Protocol5502Keys.REQUEST_TYPE, RequestType.T1_ZI_XUAN);
        data.put(Protocol5502Keys.REQUEST_FIELDS, new SocketField[]{P5501.LATEST_PRICE, P5501.CLOSE_PRICE, P5501.PRICE_DECIMAL});//请求字段
        data.put(Protocol5502Keys.START_POSITION, 0);//起始位置
        data.put(Protocol5502Keys.MAX_COUNT, 0);//最多返回
        data.put(Protocol5502Keys.SORT_TYPE, SortType.DESC);//排序类型
        data.put(Protocol5502Keys.SORT_COLUMN, 2);
        data.put(Protocol5502Keys.STOCK_CODES, new String[]{"CNYFOREX|HKDCNYI", "CNYFOREX|USDCNYI"});//股票码
        SocketSender.create(new Protocol5502Keys(), "PriceBoardDynamicFragment-P5502").request(data).job().timeout(10 * 1000L).bind(this)
                .server(ServerType.SERVER_DEFAULT)
                .life(new StockChangeLife()).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        List<DataBundle> bodies = job.response().get(Protocol5502Keys.RESULT_LIST);
                        if (bodies.size() == 2) {
                            long zx = bodies.get(0).get(P5501.LATEST_PRICE);
                            long cprice = bodies.get(0).get(P5501.CLOSE_PRICE);
                            short digit = bodies.get(0).get(P5501.PRICE_DECIMAL);
                            boardData.hkdCnyClosePrice = DataFormatter.formatPrice(cprice, digit);
                            boardData.hkdCnyLatestPrice = DataFormatter.formatPrice(zx, digit);

                            long zxB = bodies.get(1).get(P5501.LATEST_PRICE);
                            long cpriceB = bodies.get(1).get(P5501.CLOSE_PRICE);
                            short digitB = bodies.get(1).get(P5501.PRICE_DECIMAL);
                            boardData.usdCnyClosePrice = DataFormatter.formatPrice(cpriceB, digitB);
                            boardData.usdCnyLatestPrice = DataFormatter.formatPrice(zxB, digitB);

                        } else {
                            AppLog.e("PriceBoardDynamicFragment", "P5502: CNYFOREX|HKDCNYI & CNYFOREX|USDCNYI request failed");
                        }
                    }
                })
                .build().start();
    }


    /**
     * Requests the CNY rate for the trade currency once per activation; an empty currency or a set
     * latch returns. GBX sets the gbx flag and is priced as GBP. The code is built as
     * CNYFOREX|<CUR>CNYI, so usd gives CNYFOREX|USDCNYI.
     */
    private void amendTradeCurrency(String currency) {

        if (TextUtils.isEmpty(currency) || abHjActive) {
            return;
        }

        boardData.gbxCurrency = "GBX".equals(currency.toUpperCase());
        if (boardData.gbxCurrency) {
            currency = "GBP";
        }

        AppLog.info("PriceBoardDynamicFragment", "AmendBoard trade currency:" + currency);

        String stock = "CNYFOREX|" + currency.toUpperCase() + "CNYI";
        DataBundle bd = new DataBundle();
        bd.put(P5501.STOCK_CODE, stock);//股票码
        bd.put(P5501.DATA_TYPE, DataType.Nothing);//类型
        bd.put(P5501.REQUEST_FIELDS, new SocketField[]{P5501.LATEST_PRICE, P5501.CLOSE_PRICE, P5501.PRICE_DECIMAL});//请求字段
        bd.put(P5501.Extra.START_TIME, 0L);
        bd.put(P5501.Extra.EXTRA_FIELDS, new SocketField[]{});
        SocketSender.create(new P5501(), "PriceBoardDynamicFragment-P5501-Exchange")
                .request(bd).job().timeout(10 * 1000L).bind(this).server(ServerType.SERVER_DEFAULT).life(new StockChangeLife()).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {

                        DataBundle d = job.response().get(P5501.RESULT);
                        long cprice = d.get(P5501.CLOSE_PRICE);
                        long zx = d.get(P5501.LATEST_PRICE);
                        short digit = d.get(P5501.PRICE_DECIMAL);
                        // A zero close falls back to the latest price, so both fields show a
                        // price.
                        if (cprice == 0) {
                            cprice = zx;
                        }

                        boardData.exchangeClosePrice = DataFormatter.formatPrice(cprice, digit);
                        boardData.exchangeLatestPrice = DataFormatter.formatPrice(zx, digit);
                        AppLog.info("PriceBoardDynamicFragment", "AmendBoard Exchange uk price:" + cprice);
                    }
                })
                .build().start();

        // The latch is set when the request starts, not when it succeeds.
        abHjActive = true;
    }


    /**
     * One-shot A-share quote on the CN server with a 5 s timeout; a zero close falls back to the
     * latest price. requestPriceB follows the same pattern for the B-share fields.
     */
    private void requestPriceA(final String stock) {
        DataBundle bd = new DataBundle();
        bd.put(P5056.STOCK_CODE, stock);//股票码
        bd.put(P5056.REQUEST_FIELDS, new SocketField[]{P5056.LATEST_PRICE, P5056.CLOSE_PRICE, P5056.PRICE_DECIMAL});//请求字段
        bd.put(NatureConstants.PUSH_TYPE, PushType.REQUEST);//推送方式,请求
        SocketSender.create(new P5056(), "PriceBoardDynamicFragment-P5056-A")
                .request(bd).job().timeout(5 * 1000L).bind(this).server(ServerType.SERVER_CN).life(new StockChangeLife()).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle d = job.response().get(P5056.RESULT);
                        long cprice = d.get(P5056.CLOSE_PRICE);
                        long zx = d.get(P5056.LATEST_PRICE);
                        short digit = d.get(P5056.PRICE_DECIMAL);
                        if (cprice == 0) {
                            cprice = zx;
                        }


                        boardData.aShareClosePrice = DataFormatter.formatPrice(cprice, digit);
                        boardData.aShareLatestPrice = DataFormatter.formatPrice(zx, digit);

                    }
                })
                .build().start();
    }


    private void requestPriceB(final String stock) {
        DataBundle bd = new DataBundle();
        bd.put(P5056.STOCK_CODE, stock);//股票码
        bd.put(P5056.REQUEST_FIELDS, new SocketField[]{P5056.LATEST_PRICE, P5056.CLOSE_PRICE, P5056.PRICE_DECIMAL});//请求字段
        bd.put(NatureConstants.PUSH_TYPE, PushType.REQUEST);//推送方式,请求
        SocketSender.create(new P5056(), "PriceBoardDynamicFragment-P5056-B")
                .request(bd).job().timeout(5 * 1000L).bind(this).server(ServerType.SERVER_CN).life(new StockChangeLife()).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle d = job.response().get(P5056.RESULT);
                        long cprice = d.get(P5056.CLOSE_PRICE);
                        long zx = d.get(P5056.LATEST_PRICE);
                        short digit = d.get(P5056.PRICE_DECIMAL);
                        if (cprice == 0) {
                            cprice = zx;
                        }


                        boardData.bShareClosePrice = DataFormatter.formatPrice(cprice, digit);
                        boardData.bShareLatestPrice = DataFormatter.formatPrice(zx, digit);

                    }
                })
                .build().start();

    }


    /**
     * HK quote through P5501 on the HK server, with the same close fallback, written into the
     * H-share fields.
     */
    private void requestPriceH(final String stock) {
        DataBundle bd = new DataBundle();
        bd.put(P5501.STOCK_CODE, stock);//股票码
        bd.put(P5501.DATA_TYPE, DataType.Nothing);//类型
        bd.put(P5501.REQUEST_FIELDS, new SocketField[]{P5501.LATEST_PRICE, P5501.CLOSE_PRICE, P5501.PRICE_DECIMAL});//请求字段
        bd.put(P5501.Extra.START_TIME, 0L);
        bd.put(P5501.Extra.EXTRA_FIELDS, new SocketField[]{});
        SocketSender.create(new P5501(), "PriceBoardDynamicFragment-P5501-H")
                .request(bd).job().timeout(5 * 1000L).bind(this).server(ServerType.SERVER_HK).life(new StockChangeLife()).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {

                        DataBundle d = job.response().get(P5501.RESULT);
                        long cprice = d.get(P5501.CLOSE_PRICE);
                        long zx = d.get(P5501.LATEST_PRICE);
                        short digit = d.get(P5501.PRICE_DECIMAL);
                        if (cprice == 0) {
                            cprice = zx;
                        }

                        boardData.hShareClosePrice = DataFormatter.formatPrice(cprice, digit);
                        boardData.hShareLatestPrice = DataFormatter.formatPrice(zx, digit);

                    }
                })
                .build().start();
    }


    /**
     * Per-code quote whose values, IOPV included, go into maps keyed by code, so several type-4
     * bonds keep separate values; the tag also carries the code. A null or zero IOPV stores a
     * dash.
     */
    private void requestPriceZ(final String stock) {

        DataBundle bd = new DataBundle();
        bd.put(P5056.STOCK_CODE, stock);//股票码
        bd.put(P5056.REQUEST_FIELDS, new SocketField[]{P5056.LATEST_PRICE, P5056.CLOSE_PRICE, P5056.PRICE_DECIMAL, P5056.IOPV});//请求字段
        bd.put(NatureConstants.PUSH_TYPE, PushType.REQUEST);//推送方式,请求
        SocketSender.create(new P5056(), "PriceBoardDynamicFragment-P5056-Z" + stock)
                .request(bd).job().timeout(5 * 1000L).bind(this).server(ServerType.SERVER_CN).life(new StockChangeLife()).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle d = job.response().get(P5056.RESULT);
                        long cprice = d.get(P5056.CLOSE_PRICE);
                        long zx = d.get(P5056.LATEST_PRICE);
                        short digit = d.get(P5056.PRICE_DECIMAL);
                        if (cprice == 0) {
                            cprice = zx;
                        }



                        boardData.zClosePriceMap.put(stock, DataFormatter.formatPrice(cprice, digit));
                        boardData.zLatestPriceMap.put(stock, DataFormatter.formatPrice(zx, digit));

                        Integer IOPV = d.get(P5056.IOPV);
                        boardData.zIopvMap.put(stock, (IOPV != null && IOPV.intValue() != 0) ? DataFormatter.formatPrice(IOPV.intValue(), digit) : DataFormatter.SYMBOL_DASH);
                    }

                })
                .build().start();
    }



    /**
     * CDR quote stored together with the bond's configured change ratio; a zero close falls back
     * to the latest price.
     */
    private void requestCdrPrice(RelatedStockBondConfig.RelatedStockBond bond) {
        DataBundle bd = new DataBundle();
        bd.put(P5056.STOCK_CODE, bond.code);//股票码
        bd.put(P5056.REQUEST_FIELDS, new SocketField[]{P5056.LATEST_PRICE, P5056.CLOSE_PRICE, P5056.PRICE_DECIMAL});//请求字段
        bd.put(NatureConstants.PUSH_TYPE, PushType.REQUEST);//推送方式,请求
        SocketSender.create(new P5056(), "PriceBoardDynamicFragment-P5056-CDR")
                .request(bd).job().timeout(5 * 1000L).bind(this).server(ServerType.SERVER_CN).life(new StockChangeLife()).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataBundle d = job.response().get(P5056.RESULT);
                        long cprice = d.get(P5056.CLOSE_PRICE);
                        long zx = d.get(P5056.LATEST_PRICE);
                        short digit = d.get(P5056.PRICE_DECIMAL);
                        if (cprice == 0) {
                            cprice = zx;
                        }

                        boardData.cdrClosePrice = DataFormatter.formatPrice(cprice, digit);
                        boardData.cdrChgRatio = bond.chgRatio;
                        boardData.cdrLatestPrice = DataFormatter.formatPrice(zx, digit);

                        AppLog.info("PriceBoardDynamicFragment", "AmendBoard CDR price:" + cprice);
                    }
                })
                .build().start();
    }

	private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyMMddHHmm");

	private static final int SIZE_115_DP = DensityUtil.dpToPx(115.0F);


	/**
	 * 科创板数据处理
	 *
	 * @param stockCodeWithMarket
	 */
	private void amendKcbPrice(String stockCodeWithMarket) {
		// Loops a KCB quote on the domestic schedule. A zero day-end price falls back to the
		// after-hours price, and both are stored with the reply's decimals.
		DataMap requestData = new DataMap();
		requestData.put(Protocol5056Fields.CODE, stockCodeWithMarket);

		requestData.put(Protocol5056Fields.REQUEST_FIELDS, new SocketField[]{
				Protocol5056Fields.PRICE_AFTER_HOURS, Protocol5056Fields.PRICE_DAY_END, Protocol5056Fields.PRICE_DECIMAL
		});

		requestData.put(SendReceiver.PUSH_TYPE, PushType.REQUEST);
		SocketSender.create(new Protocol5056Fields(), "PriceBoardDynamicFragment-P5056-KCB")
				.request(requestData).jobBuilder().timeout(5000L)
				.bindTo(this)
				.loop(QuoteLoops.DOMESTIC)
				.life(new StockChangeLife())
				.onSuccess(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap dataMap = job.getResult().get(Protocol5056Fields.RESPONSE_DATA);
						long priceDayEnd = dataMap.get(Protocol5056Fields.PRICE_DAY_END).longValue();
						long priceAfter = dataMap.get(Protocol5056Fields.PRICE_AFTER_HOURS).longValue();
						short priceDigit = dataMap.get(Protocol5056Fields.PRICE_DECIMAL).shortValue();

						if (priceDayEnd == 0) {
							priceDayEnd = priceAfter;
						}
						boardData.kcbDayEndPrice = DataFormatter.formatPrice(priceDayEnd, priceDigit);
						boardData.kcbAfterHoursPrice = DataFormatter.formatPrice(priceAfter, priceDigit);
						AppLog.debug("PriceBoardDynamicFragment",
								"AmendBoard KCB price:" + priceDayEnd);
					}
				}).build().start();
	}


	/**
	 * 股转板-要约报价-请求单代码的最新数据
	 *
	 * @param stockCodeWithMarket 要约代码
	 */
	private void amendOcrRelation(final String stockCodeWithMarket) {
		// Loops the offer price and volume for one offer code and writes them into every
		// ocRelations entry with that code; the amend loop redraws them.
		DataMap requestData = new DataMap();
		requestData.put(Protocol5056Fields.CODE, stockCodeWithMarket);
		requestData.put(Protocol5056Fields.REQUEST_FIELDS, new SocketField[]{
				Protocol5056Fields.OFFER_PRICE, Protocol5056Fields.OFFER_VOLUME, Protocol5056Fields.PRICE_DECIMAL
		});
		requestData.put(SendReceiver.PUSH_TYPE, PushType.REQUEST);
		SocketSender.create(new Protocol5056Fields(), "PriceBoardDynamicFragment-P5056-SBOCR-" + stockCodeWithMarket)
				.request(requestData).jobBuilder().timeout(5000L)
				.bindTo(this)
				.loop(QuoteLoops.DOMESTIC)
				.life(new StockChangeLife())
				.onSuccess(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap dataMap = job.getResult().get(Protocol5056Fields.RESPONSE_DATA);
						int price = dataMap.get(Protocol5056Fields.OFFER_PRICE).intValue();
						long volume = dataMap.get(Protocol5056Fields.OFFER_VOLUME).longValue();
						short priceDigit = dataMap.get(Protocol5056Fields.PRICE_DECIMAL).shortValue();

						// 股转板-要约报价
						for (XinSanBanConfig.OCRelation ocRelation : ocRelations) {
							if (ocRelation.offerCode.equals(stockCodeWithMarket)) {
								ocRelation.offerPrice = DataFormatter.formatPrice(price, priceDigit);
								ocRelation.offerVolume = DataFormatter.formatVolumn(volume);
							}
						}
						AppLog.debug("PriceBoardDynamicFragment", "AmendBoard SBOCR code: " + stockCodeWithMarket + "price = " + price + "volume = " + volume);
					}
				}).build().start();
	}


	/**
	 * 股转板-解禁明细
	 *
	 * @param stockCodeWithMarket
	 */
	private void requestSanBanRelease(final String stockCodeWithMarket) {
		// Loops release fields on the default schedule. Each reply calls applyReleaseInfo, which
		// rebuilds the bottom boards.
		DataMap requestData = new DataMap();
		requestData.put(Protocol5056Fields.CODE, stockCodeWithMarket);
		requestData.put(Protocol5056Fields.REQUEST_FIELDS, getSupplementTypes());
		requestData.put(SendReceiver.PUSH_TYPE, PushType.REQUEST);
		SocketSender.create(new Protocol5056Fields(), "PriceBoardDynamicFragment-P5056-SBRelease")
				.request(requestData).jobBuilder().bindTo(this)
				.loop(LoopJob.DEFAULT_LOOP)
				.life(new StockChangeLife())
				.onSuccess(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap dataMap = job.getResult().get(Protocol5056Fields.RESPONSE_DATA);
						applyReleaseInfo(dataMap);
						AppLog.debug("PriceBoardDynamicFragment", "AmendBoard SanBanRelease code: " + stockCodeWithMarket);
					}
				}).build().start();
	}


	/**
	 * 存托凭证行情请求
	 *
	 * @param info 与股票相关的存托凭证的 配置
	 */
	private void requestGdrQuote(final RelatedStockBondConfig.RelatedStockBond info) {
		// Loops the GDR quote on the overseas schedule. A zero day-end price falls back to
		// after-hours, both are formatted with the reply's exponent and minimum price unit, and
		// the currency goes to amendTradeCurrency.
		DataMap requestData = new DataMap();
		requestData.put(Protocol5512Fields.PUSH_TYPE, PushType.REQUEST);
		requestData.put(Protocol5512Fields.CODE, info.code);
		requestData.put(Protocol5512Fields.REQUEST_FIELDS, new SocketField[]{
				Protocol5512Fields.PRICE_DAY_END, Protocol5512Fields.PRICE_AFTER_HOURS,
				Protocol5512Fields.PRICE_EXPONENT, Protocol5512Fields.MIN_PRICE_UNIT, Protocol5512Fields.CURRENCY
		});
		SocketSender.create(new Protocol5512Fields(), "PriceBoardDynamicFragment-P5512-GDR")
				.request(requestData).jobBuilder().timeout(5000L)
				.bindTo(this)
				.loop(QuoteLoops.OVERSEAS)
				.life(new StockChangeLife())
				.onSuccess(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap flashPriceData = job.getResult().get(Protocol5512Fields.RESPONSE_DATA);

						long priceDayEnd = flashPriceData.get(Protocol5512Fields.PRICE_DAY_END).longValue();
						long priceAfter = flashPriceData.get(Protocol5512Fields.PRICE_AFTER_HOURS).longValue();
						short exponent = flashPriceData.get(Protocol5512Fields.PRICE_EXPONENT).shortValue();
						short minPriceUnit = flashPriceData.get(Protocol5512Fields.MIN_PRICE_UNIT).shortValue();

						if (priceDayEnd == 0) {
							priceDayEnd = priceAfter;
						}

						boardData.gdrChgRatio = info.chgRatio;
						boardData.gdrDayEndPrice = DataFormatter.formatOuterPrice(priceDayEnd, exponent, minPriceUnit);
						boardData.gdrAfterHoursPrice = DataFormatter.formatOuterPrice(priceAfter, exponent, minPriceUnit);
						AppLog.debug("PriceBoardDynamicFragment", "AmendBoard GDR price:" + priceDayEnd);

						String currency = flashPriceData.get(Protocol5512Fields.CURRENCY);
						amendTradeCurrency(currency);
					}
				}).build().start();
	}


	/**
	 * UK 行情请求
	 *
	 * @param stockCodeWithMarket Stock.getStockCodeWithMarket()
	 */
	private void requestUkQuote(String stockCodeWithMarket) {
		// Same pattern as the GDR request for the UK fields: a zero day-end price falls back to
		// after-hours, and the currency triggers the exchange request.
		DataMap requestData = new DataMap();
		requestData.put(Protocol5512Fields.PUSH_TYPE, PushType.REQUEST);
		requestData.put(Protocol5512Fields.CODE, stockCodeWithMarket);
		requestData.put(Protocol5512Fields.REQUEST_FIELDS, new SocketField[]{
				Protocol5512Fields.PRICE_DAY_END, Protocol5512Fields.PRICE_AFTER_HOURS,
				Protocol5512Fields.PRICE_EXPONENT, Protocol5512Fields.MIN_PRICE_UNIT, Protocol5512Fields.CURRENCY
		});
		SocketSender.create(new Protocol5512Fields(), "PriceBoardDynamicFragment-P5512-UK")
				.request(requestData).jobBuilder().timeout(5000L)
				.bindTo(this)
				.loop(QuoteLoops.OVERSEAS)
				.life(new StockChangeLife())
				.onSuccess(new JobCallback() {
					@Override
					public void run(Job job) {
						DataMap flashPriceData = job.getResult().get(Protocol5512Fields.RESPONSE_DATA);

						long priceDayEnd = flashPriceData.get(Protocol5512Fields.PRICE_DAY_END).longValue();
						long priceAfter = flashPriceData.get(Protocol5512Fields.PRICE_AFTER_HOURS).longValue();
						short exponent = flashPriceData.get(Protocol5512Fields.PRICE_EXPONENT).shortValue();
						short minPriceUnit = flashPriceData.get(Protocol5512Fields.MIN_PRICE_UNIT).shortValue();
						if (priceDayEnd == 0) {
							priceDayEnd = priceAfter;
						}

						boardData.ukDayEndPrice = DataFormatter.formatOuterPrice(priceDayEnd, exponent, minPriceUnit);
						boardData.ukAfterHoursPrice = DataFormatter.formatOuterPrice(priceAfter, exponent, minPriceUnit);

						AppLog.debug("PriceBoardDynamicFragment", "AmendBoard UK price:" + priceDayEnd);

						String currency = flashPriceData.get(Protocol5512Fields.CURRENCY);
						amendTradeCurrency(currency);
					}
				}).build().start();
	}


	/**
	 * Loops a one-row P5028 request for a futures stock's linked code, name and two prices, then
	 * refreshes. An empty result list changes nothing.
	 */
	private void requestIfRelation() {
		DataMap dataMap = new DataMap();
		dataMap.put(Protocol5028Fields.STOCK_TYPE, StockType.T0_ZI_XUAN);
		dataMap.put(Protocol5028Fields.SORT_FIELD, (short) 0);
		dataMap.put(Protocol5028Fields.SORT_TYPE, SortType.DESC);
		dataMap.put(Protocol5028Fields.START_INDEX, (short) 0);
		dataMap.put(Protocol5028Fields.COUNT, (short) 1);
		dataMap.put(Protocol5028Fields.FIELD_ID_ARRAY_TYPE, FieldIdArrayType.SHORT);
		dataMap.put(Protocol5028Fields.REQUEST_FIELDS, new SocketField[]{
				Protocol5028Fields.BD_CODE, Protocol5028Fields.BD_NAME, Protocol5028Fields.PRICE_A,
				Protocol5028Fields.PRICE_B, Protocol5028Fields.PRICE_DECIMAL
		});
		dataMap.put(Protocol5028Fields.CODES, new String[]{
				stock.getStockCodeWithMarket()
		});

		SocketSender.create(new Protocol5028Fields(),
				"PriceBoardDynamicFragment-P5028").request(dataMap).jobBuilder()
				.bindTo(PriceBoardDynamicFragment.this).loop(QuoteLoops.DOMESTIC)
				.life(new StockChangeLife())
				.onSuccess(new JobCallback() {

					@Override
					public void run(Job job) {
						List<DataMap> board = job.getResult().get(Protocol5028Fields.RESULT_LIST);
						if (board.size() > 0) {

							String bdName = board.get(0).get(Protocol5028Fields.BD_NAME);
							String bdCode = board.get(0).get(Protocol5028Fields.BD_CODE);

							int aPrice = board.get(0).get(Protocol5028Fields.PRICE_A).intValue();
							int bPrice = board.get(0).get(Protocol5028Fields.PRICE_B).intValue();
							short digit = board.get(0).get(Protocol5028Fields.PRICE_DECIMAL).shortValue();

							boardData.bdName = bdName;
							boardData.bdCode = bdCode;

							AppLog.debug("IFRelation", "bdName = " + bdName
									+ ", bdCode = " + bdCode);
							boardData.bdPriceA = DataFormatter.formatPrice(aPrice, digit);
							boardData.bdPriceB = DataFormatter.formatPrice(bPrice, digit);

							refresh();
						}
					}
				}).build().start();
	}


	/**
	 * 场外基金实时价格
	 */
	private void requestFundRealPrice() {
		// Fetches the OTC fund's real-time estimate over HTTP with a 60 s timeout. The data must
		// be four comma-separated items: price, change, change ratio and time, so
		// 1.2345,0.0100,0.82,15:00 stores a ratio of 0.82%. Any other count is logged and ignored.
		String stockCode = stock.getRequestCode();
		OtcFundProtocol.Request reqData = new OtcFundProtocol.Request(101, stockCode);
		HttpSender.create(reqData, String.format("%s_otcfundsnapshot_%s", "PriceBoardDynamicFragment", stockCode))
				.jobBuilder().timeout(60000L).bindTo(this)
				.life(new StockChangeLife())
				.onSuccess(new JobCallback() {
					@Override
					public void run(Job job) {
						String regData = job.getResult().get(OtcFundProtocol.RESPONSE);
						FundSnapshotResponse response = JsonUtil.fromJson(regData, FundSnapshotResponse.class);
						if (response == null) {
							return;
						}
						if (response.isSuccess()) {
							String datas = response.getData();
							if (datas == null) {
								return;
							}
							String[] items = datas.split(",");
							if (items.length != 4) {
								AppLog.error("PriceBoardDynamicFragment", "Fund real price error:" + datas);
								return;
							}

							boardData.fundRealPrice = items[0];
							boardData.fundRealChange = items[1];
							boardData.fundRealChangeRatio = items[2] + "%";
							boardData.fundRealTime = items[3];

							refreshAmendBoard();
						}
					}
				})
				.build().start();
	}


    /**
     * Looks up the related index stock and loops its price, close, settlement and decimals,
     * through P5512 when isToWindowsServer is true and through P5056 otherwise. An empty code or
     * an unknown stock requests nothing.
     */
    private void requestRelatedIndex(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Stock future = StockDataProvider.getInstance().findStock(code);
        if (future == null) {
            return;
        }
        boardData.relatedFutureName = future.getStockName();
        if (future.isToWindowsServer()) {
            DataMap request = new DataMap();
            request.put(P5512Protocol.FIELD_CODE, code);
            request.put(P5512Protocol.FIELD_FIELDS, new SocketField[]{
                    P5512Protocol.FIELD_PRICE,
                    P5512Protocol.FIELD_CLOSE,
                    P5512Protocol.FIELD_SETTLE,
                    P5512Protocol.FIELD_DECIMALS,
                    P5512Protocol.FIELD_DECIMALS2
            });

            request.put(NatureField.FIELD_PUSH_TYPE, PushType.REQUEST);
            final Stock indexStock = future;
            SocketSender.create(new P5512Protocol(), "PriceBoardDynamicFragment-P5512-IndexRelatedFuture")
                    .request(request)
                    .loop()
                    .timeout(5000L)
                    .bind(this)
                    .loopStrategy(AfterCloseSettings.getLoopStrategy(future))
                    .life(new StockChangeLife())
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap map = job.getData();
                            applyIndexQuote(indexStock, map);
                        }
                    }).build().start();
        } else {
            DataMap request = new DataMap();
            request.put(P5056Protocol.FIELD_CODE, code);
            request.put(P5056Protocol.FIELD_FIELDS, new SocketField[]{
                    P5056Protocol.FIELD_PRICE,
                    P5056Protocol.FIELD_CLOSE,
                    P5056Protocol.FIELD_SETTLE,
                    P5056Protocol.FIELD_DECIMALS
            });

            request.put(NatureField.FIELD_PUSH_TYPE, PushType.REQUEST);
            final Stock indexStock = future;
            SocketSender.create(new P5056Protocol(), "PriceBoardDynamicFragment-P5056-IndexRelatedFuture")
                    .request(request)
                    .loop()
                    .timeout(5000L)
                    .bind(this)
                    .loopStrategy(SocketOptions.DEFAULT)
                    .life(new StockChangeLife())
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap map = job.getData();
                            applyIndexQuote(indexStock, map);
                        }
                    }).build().start();
        }
    }


    /**
     * Formats the related index price, change and rate against settlement or close. Replies for
     * another code, or a null map or stock, are dropped.
     */
    private void applyIndexQuote(Stock stock, DataMap map) {
        if (map == null || stock == null) {
            return;
        }
        if (stock.isToWindowsServer()) {
            DataMap dataMap = map.get(P5512Protocol.FIELD_DATA);
            String code = map.get(P5512Protocol.FIELD_CODE);
            if (!stock.getStockCodeWithMarket().equals(code)) {
                return;
            }

            long price = dataMap.get(P5512Protocol.FIELD_PRICE);
            long settle = dataMap.get(stock.isUseYesterdaySettle() ? P5512Protocol.FIELD_SETTLE : P5512Protocol.FIELD_CLOSE);
            short decimals = dataMap.get(P5512Protocol.FIELD_DECIMALS);
            short decimals2 = dataMap.get(P5512Protocol.FIELD_DECIMALS2);

            // A zero price takes the base value, so the change reads zero; for example price 0
            // with settle 3500 shows 3500 and a change of 0.
            if (price == 0) {
                price = settle;
            }
            boardData.relatedFuturePrice = DataFormatter.formatOuterPrice(price, decimals, decimals2);
            boardData.relatedFutureChange = DataFormatter.formatBigDecimal(
                    DataFormatter.formatDelta((int) price, (int) settle, decimals, false), decimals2);
            boardData.relatedFutureRate = DataFormatter.formatRate(price, settle);
            refreshAmendBoard();
        } else {
            DataMap dataMap = map.get(P5056Protocol.FIELD_DATA);
            String code = map.get(P5056Protocol.FIELD_CODE);
            if (!stock.getStockCodeWithMarket().equals(code)) {
                return;
            }

            long price = dataMap.get(P5056Protocol.FIELD_PRICE);
            long settle = dataMap.get(stock.isUseYesterdaySettle() ? P5056Protocol.FIELD_SETTLE : P5056Protocol.FIELD_CLOSE);
            short decimals = dataMap.get(P5056Protocol.FIELD_DECIMALS);
            if (price == 0) {
                price = settle;
            }
            boardData.relatedFuturePrice = DataFormatter.formatPrice(price, decimals);
            boardData.relatedFutureChange = DataFormatter.formatWithDecimal(price - settle, decimals, decimals);
            boardData.relatedFutureRate = DataFormatter.formatRate(price, settle);
            refreshAmendBoard();
        }


    }


    /**
     * Loops the top-board request, through P5539 when isToWindowsServer is true and through P5101
     * otherwise. Default and whole types ask for push except where the stock cannot push; the
     * no-push types ask for plain replies. Each reply is cloned out to siblings, set into or
     * merged with the board layer, resizes the chart and refreshes.
     */
    private void requestBoardData(P5101RequestType type) {
        if (stock == null) {
            return;
        }
        if (stock.isToWindowsServer()) {
            DataMap map = new DataMap();
            map.put(P5539Protocol.FIELD_CODE, stock.getStockCodeWithMarket());
            map.put(P5539Protocol.FIELD_SESSION_ID, ThreadUtils.getSessionId());
            map.put(P5539Protocol.FIELD_REQUEST_TYPE, type);
            map.put(P5539Protocol.FIELD_VERSION, 1);
            String tag;
            if (type == P5101RequestType.REQ_DEFAULT || type == P5101RequestType.REQ_WHOLE) {
                // Plain replies for OTC funds, HK stocks without push, and push-restricted codes
                // without access. The loop strategy chosen below follows the same cases.
                if (stock.isOtcFund() || stock.isGangGu() && !AfterCloseSettings.canPush(stock)
                        || StockCategoryUtil.isPushRestricted(stock.getStockCodeWithMarket()) && !SocketNetwork.hasPushAccess()) {
                    map.put(NatureField.FIELD_PUSH_TYPE, PushType.REQUEST);
                } else {
                    map.put(NatureField.FIELD_PUSH_TYPE, PushType.PUSH_REQUEST);
                }
                tag = "PriceBoardDynamicFragment-P5539-PUSH";
            } else {
                map.put(NatureField.FIELD_PUSH_TYPE, PushType.REQUEST);
                tag = "PriceBoardDynamicFragment-P5539-NO_PUSH";
            }
            // RequestTypeLife captures the requestType field, not the type argument, so a no-push
            // follow-up also ends when the fold state changes.
            SocketSender sender = SocketSender.create(new P5539Protocol(), tag)
                    .request(map).loop()
                    .bind(this)
                    .life(new StockChangeLife())
                    .life(new RequestTypeLife(requestType))
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap data = job.getData();
                            String code = data.get(P5539Protocol.FIELD_CODE);
                            if (!stock.getStockCodeWithMarket().equals(code)) {
                                return;
                            }
                            data.put(BoardKeys.STOCK, stock);
                            data.put(BoardKeys.REQUEST_TYPE, type);
                            sendClonedRequest(data);
                            // setBoard replaces the board when the reply's empty field has no
                            // value on a default or whole request. Every other reply is merged by
                            // updateBoard.
                            boolean empty = !data.get(CommonProtocol.FIELD_EMPTY).hasValue();
                            if ((type == P5101RequestType.REQ_DEFAULT || type == P5101RequestType.REQ_WHOLE) && empty) {
                                boardLayer.setBoard(data);
                            } else {
                                boardLayer.updateBoard(data);
                            }
                            // The layer's height after the update sets the chart height.
                            setChartHeight(boardLayer.getHeight());
                            refresh();
                        }
                    }).onFailure(new JobCallback() {
                        @Override
                        public void run(Job job) {

                        }
                    });
            if (stock.isOtcFund()) {
                sender.loopStrategy(SocketOptions.DEFAULT);
            } else if (stock.isGangGu()) {
                if (AfterCloseSettings.canPush(stock)) {
                    sender.loopStrategy(SocketOptions.GANG);
                } else {
                    sender.loopStrategy(LoopJob.POLLING);
                }
            } else if (StockCategoryUtil.isPushRestricted(stock.getStockCodeWithMarket()) && !SocketNetwork.hasPushAccess()) {
                sender.loopStrategy(LoopJob.POLLING);
            } else if (stock.isUSA()) {
                sender.loopStrategy(SocketOptions.USA);
            } else if (AfterCloseSettings.getLoopStrategy(stock) != null) {
                sender.loopStrategy(AfterCloseSettings.getLoopStrategy(stock));
            }
            sender.build().start();
        } else {

            DataMap map = new DataMap();
            map.put(P5101Protocol.FIELD_CODE, stock.getStockCodeWithMarket());
            map.put(P5101Protocol.FIELD_SESSION_ID, ThreadUtils.getSessionId());
            map.put(P5101Protocol.FIELD_REQUEST_TYPE, type);
            map.put(P5101Protocol.FIELD_VERSION, 1);
            String tag;
            if (type == P5101RequestType.REQ_DEFAULT || type == P5101RequestType.REQ_WHOLE) {
                map.put(NatureField.FIELD_PUSH_TYPE, PushType.PUSH_REQUEST);
                tag = "PriceBoardDynamicFragment-P5101-PUSH";
            } else {
                map.put(NatureField.FIELD_PUSH_TYPE, PushType.REQUEST);
                tag = "PriceBoardDynamicFragment-P5101-NO_PUSH";
            }

            SocketSender.create(new P5101Protocol(), tag)
                    .request(map).loop()
                    .bind(this)
                    .loopStrategy(SocketOptions.DEFAULT)
                    .life(new StockChangeLife())
                    .life(new RequestTypeLife(requestType))
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataMap data = job.getData();
                            String code = data.get(P5101Protocol.FIELD_CODE);
                            if (!stock.getStockCodeWithMarket().equals(code)) {
                                return;
                            }
                            data.put(BoardKeys.STOCK, stock);
                            data.put(BoardKeys.REQUEST_TYPE, type);
                            sendClonedRequest(data);
                            boolean empty = !data.get(CommonProtocol.FIELD_EMPTY).hasValue();
                            if ((type == P5101RequestType.REQ_DEFAULT || type == P5101RequestType.REQ_WHOLE) && empty) {
                                boardLayer.setBoard(data);
                            } else {
                                boardLayer.updateBoard(data);
                            }
                            setChartHeight(boardLayer.getHeight());
                            // Only the P5101 path may trigger the no-push follow-up.
                            requestNoPushIfNeeded(data);
                            refresh();
                        }
                    }).onFailure(new JobCallback() {
                        @Override
                        public void run(Job job) {

                        }
                    }).build().start();
        }
    }


    /**
     * Builds the board layout locally from the index quote config, before or without a socket
     * reply. No-push types and stocks without config do nothing. Default with hasFullBoard builds
     * tags from the default items, default without it clears the layer, and whole builds tags from
     * the whole items. The chart then takes the layer's height.
     */
    private void requestDynamicData(Stock stock, P5101RequestType type, boolean hasFullBoard) {
        if (stock == null) {
            return;
        }
        if (type == P5101RequestType.REQ_DEFAULT_NO_PUSH || type == P5101RequestType.REQ_WHOLE_NO_PUSH) {
            return;
        }
        DataMap map = new DataMap();
        BoardConfig indexQuotes = IndexQuoteRepository.getInstance().find(stock.getMarketValue(), stock.getStockType(), stock.getCode());
        if (indexQuotes == null) {
            return;
        }
        if (type == P5101RequestType.REQ_DEFAULT) {
            if (hasFullBoard) {
                ArrayList<BoardItem> tags = indexQuotes.getDefaultItems();
                BoardTag[] boardTags = new BoardTag[tags.size()];
                for (int i = 0; i < tags.size(); i++) {
                    BoardItem tag = tags.get(i);
                    // Each tag is enabled (1) or disabled (0) according to its config item.
                    BoardTagItem item = new BoardTagItem(0, tag.isEnabled() ? 1 : 0);
                    boardTags[i] = new BoardTag(tag.getKey(), item);
                }

                short flag = indexQuotes.getDisplayFlag();
                // A display flag of 3 is sent as 2 for the default board; the whole board keeps
                // the config value.
                if (flag == 3) {
                    flag = 2;
                }
                map.put(stock.isToWindowsServer() ? P5539Protocol.FIELD_FLAG : P5101Protocol.FIELD_FLAG, flag);
                map.put(BoardKeys.STOCK, stock);
                map.put(BoardKeys.REQUEST_TYPE, type);
                map.put(stock.isToWindowsServer() ? P5539Protocol.FIELD_TAGS_WS : P5101Protocol.FIELD_TAGS, boardTags);
                boardLayer.setBoard(map);
            } else {
                boardLayer.clear();
            }
        } else {
            ArrayList<BoardItem> tags = indexQuotes.getWholeItems();
            // Without whole items the board and the chart height stay untouched.
            if (ListUtil.isEmpty(tags)) {
                return;
            }
            BoardTag[] boardTags = new BoardTag[tags.size()];
            for (int i = 0; i < tags.size(); i++) {
                BoardItem tag = tags.get(i);
                BoardTagItem item = new BoardTagItem(0, tag.isEnabled() ? 1 : 0);
                boardTags[i] = new BoardTag(tag.getKey(), item);
            }
            short flag = indexQuotes.getDisplayFlag();
            map.put(stock.isToWindowsServer() ? P5539Protocol.FIELD_FLAG : P5101Protocol.FIELD_FLAG, flag);
            map.put(BoardKeys.STOCK, stock);
            map.put(stock.isToWindowsServer() ? P5539Protocol.FIELD_TAGS_WS : P5101Protocol.FIELD_TAGS, boardTags);
            boardLayer.setWholeBoard(map);
        }
        setChartHeight(boardLayer.getHeight());
    }


    /**
     * For P5101 replies, tests one bit of the display flag and, when it is set, starts the no-push
     * counterpart of the reply's request type. Replies to no-push requests match neither branch,
     * so no further request follows.
     */
    private void requestNoPushIfNeeded(DataMap data) {
        if (stock == null) {
            return;
        }
        stock.isToWindowsServer();
        P5101RequestType type = data.getOrDefault(BoardKeys.REQUEST_TYPE, P5101RequestType.REQ_DEFAULT);
        short flag = data.get(stock.isToWindowsServer() ? P5539Protocol.FIELD_FLAG : P5101Protocol.FIELD_FLAG);
        // If the bit index were 2, a flag of 5 (binary 101) would give (5 >> 2) & 1 = 1.
        boolean hasFlagValue = !stock.isToWindowsServer() && ((flag >> DisplayAttr.REQUEST_NO_PUSH_FIELD_NEEDED.toValue() & 1) == 1);//5101带标记值需要请求无推送
        if (hasFlagValue) {
            if (type == P5101RequestType.REQ_DEFAULT) {
                requestBoardData(P5101RequestType.REQ_DEFAULT_NO_PUSH);
            } else if (type == P5101RequestType.REQ_WHOLE) {
                requestBoardData(P5101RequestType.REQ_WHOLE_NO_PUSH);
            }
        }

    }


    /**
     * Posts the new top chart height to the UI thread. Nothing happens before a stock and the view
     * exist.
     */
    private void setChartHeight(int height) {
        if (stock == null || topChartView == null) {
            return;
        }
        final ViewGroup.LayoutParams params = topChartView.getLayoutParams();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                params.height = height;
                topChartView.setLayoutParams(params);
            }
        });
    }


    /**
     * Handles the two board action strings: one opens StockMoreActivity anchored at the pankou
     * info fragment, the other opens the tag popup. Other actions, and clicks while the activity
     * is gone or finishing, are ignored.
     */
    @Override
    public void onActionClick(String action) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (TextUtils.equals(action, "查看更多")) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), StockMoreActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_STOCK", stock);
            bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (TextUtils.equals(action, "标签")) {
            showTagPopWindow2();
        }
    }


    /**
     * Parses with the default locale's percent format, so 5.00% yields 0.05 and then a BigDecimal.
     * Text that fails to parse yields 0.
     */
    private static BigDecimal parsePercent(String value) {
        NumberFormat format = NumberFormat.getPercentInstance();
        try {
            value = format.parse(value).toString();
            return parseDecimal(value);
        } catch (ParseException e) {
            return new BigDecimal(0);
        }
    }


    /**
     * Returns 0 for text that is not a plain decimal, such as a dash.
     */
    private static BigDecimal parseDecimal(String value) {
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            return new BigDecimal(0);
        }
    }


    /**
     * Opens StockMoreActivity for the current stock, anchored at the pankou info fragment.
     */
    @Override
    public void openMoreActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_STOCK", stock);
        bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.PankouInfoFragment");
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Opens a related stock: the underlying for options, otherwise the related bond at the index.
     * A code the provider does not know returns without opening anything.
     */
    @Override
    public void openStockAt(int index) {
        String code = null;
        if (StockOptionUtil.isOption(stock)) {
            code = StockOptionUtil.getUnderlyingCode(stock);
        } else if ((relatedBonds != null && index < relatedBonds.size()) || StockOptionUtil.isOption(stock)) {
            code = relatedBonds.get(index).code;
        }

        Stock stock = StockDataProvider.getInstance().getStock(code);
        if (stock == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), StockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);

        bundle.putBoolean("fromGuba", true);
        bundle.putBoolean("noclearcache", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * Asks siblings for minute data, passing the board's time range and the stock.
     */
    @Override
    public void sendPriceBoardRequest(long minute) {
        DataMap params = new DataMap();
        params.put(BoardKeys.KEY_MINUTE, minute);
        params.put(BoardKeys.KEY_TIME_RANGE_START, boardData.timeRangeStart);
        params.put(BoardKeys.KEY_TIME_RANGE_END, boardData.timeRangeEnd);
        params.put(BoardKeys.KEY_STOCK, stock);

        DataMap map = new DataMap();
        map.put(BoardKeys.KEY_MINUTE_REQUEST, params);
        sendRequest(map);
    }


    /**
     * Shows the extended-hours dialog with the stock and the three quote sets from boardData.
     */
    @Override
    public void showPrePostDialog(PriceBoardData.DisplayType type) {
        USPrePostDialogFragment prepostDialog = new USPrePostDialogFragment();
        prepostDialog.setData(stock, boardData.prePostQuote, boardData.preMarketQuote, boardData.postMarketQuote);

        prepostDialog.show(getFragmentManager(), "USPrePostDialog");
    }


    /**
     * Opens the linked stock, built from the board's code and name. Nothing happens without a code
     * or a live activity.
     */
    @Override
    public void openBoardStock() {
        if (boardData == null || TextUtils.isEmpty(boardData.linkedStockCode) || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Stock stock = new Stock(boardData.linkedStockCode, boardData.linkedStockName);

        Intent intent = new Intent();
        intent.setClass(getActivity(), StockActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);

        bundle.putBoolean("fromGuba", true);
        bundle.putBoolean("noclearcache", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    // 三板，IPO转让，增发

    @Override
    public void onSanBanItemClick(int index) {
        // For the type_fx entry shows the release details in a dialog once boardInfo exists; for
        // other entries opens the offer's stock. Out-of-range indexes return, and any error is
        // logged.
        try {
            if (ocRelations == null || index >= ocRelations.size()) {
                return;
            }
            XinSanBanConfig.OCRelation relation = ocRelations.get(index);
            if (relation.offerType.equals("type_fx")) { // 发行
                if (boardInfo != null) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_sanban_release_info, null);
                    ((AppCompatTextView) view.findViewById(R.id.tv_code_v)).setText(boardInfo.code);
                    ((AppCompatTextView) view.findViewById(R.id.tv_parent_code_v)).setText(boardInfo.parentCode);
                    ((AppCompatTextView) view.findViewById(R.id.tv_name_v)).setText(boardInfo.name);
                    ((AppCompatTextView) view.findViewById(R.id.tv_status_v)).setText(boardInfo.status);
                    ((AppCompatTextView) view.findViewById(R.id.tv_price_down_v)).setText(boardInfo.priceDown);
                    ((AppCompatTextView) view.findViewById(R.id.tv_price_up_v)).setText(boardInfo.priceUp);
                    ((AppCompatTextView) view.findViewById(R.id.tv_date_v)).setText(boardInfo.date);
                    ((AppCompatTextView) view.findViewById(R.id.tv_enquiry_start_v)).setText(boardInfo.enquiryStart);
                    ((AppCompatTextView) view.findViewById(R.id.tv_enquiry_end_v)).setText(boardInfo.enquiryEnd);
                    ((AppCompatTextView) view.findViewById(R.id.tv_enquiry_down_v)).setText(boardInfo.enquiryDown);
                    ((AppCompatTextView) view.findViewById(R.id.tv_enquiry_up_v)).setText(boardInfo.enquiryUp);
                    ((AppCompatTextView) view.findViewById(R.id.tv_enquiry_volume_down_v)).setText(boardInfo.enquiryVolumeDown);
                    ((AppCompatTextView) view.findViewById(R.id.tv_enquiry_volume_up_v)).setText(boardInfo.enquiryVolumeUp);
                    ((AppCompatTextView) view.findViewById(R.id.tv_offline_down_v)).setText(boardInfo.offlineDown);
                    ((AppCompatTextView) view.findViewById(R.id.tv_offline_up_v)).setText(boardInfo.offlineUp);

                    AlertDialog dialog = DialogUtil.createDialog(getActivity(), "发行详情", view, "确定", null, null, null);
                    DialogUtil.showDialog(getActivity(), dialog);
                }

            } else {
                Stock stock = StockDataProvider.getInstance().getStock(relation.offerCode);
                Intent intent = new Intent();
                intent.setClass(getActivity(), StockActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("stock", stock);

                bundle.putBoolean("fromGuba", true);
                bundle.putBoolean("noclearcache", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } catch (Exception e) {
            AppLog.e("PriceBoardDynamicFragment", "clickSanBanAmendArea() catch error: " + e.getMessage());
        }
    }


    /**
     * Opens the underlying stock only when the board has one and the provider knows its code.
     */
    @Override
    public void openLinkedStock() {
        // 转债正股
        if (boardData == null) {
            return;
        }
        if (boardData.hasUnderlyingStock) {
            // 打开正股页
            Stock stock = StockDataProvider.getInstance().getStock(boardData.underlyingStockCode);
            if (stock == null) {
                return;
            }

            Intent intent = new Intent();
            intent.setClass(getActivity(), StockActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);

            bundle.putBoolean("fromGuba", true);
            bundle.putBoolean("noclearcache", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    /**
     * Returns the live model, not a copy; callers see later updates.
     */
    @Override
    public PriceBoardData getPriceBoardData() {
        return boardData;
    }


    /**
     * Reads the hasRNGDD extra into checkFlag, which requestPriceBoard passes to hasLimitFields.
     * Any failure resets the flag to false.
     */
    public void loadRngDdFlag() {
        // the flag only counts when the intent was opened for this same stock
        try {
            if (stock.equals(getActivity().getIntent().getSerializableExtra("stock"))) {
                checkFlag = getActivity().getIntent().getBooleanExtra("hasRNGDD", false);
            } else {
                checkFlag = false;
            }
        } catch (Exception e) {
            AppLog.e("PriceBoardDynamicFragment", e.getMessage());
            checkFlag = false;
        }
    }


    /**
     * Dismisses the popup only while it is showing, then clears the reference. Errors are logged.
     */
    private void dismissTagPopWindow2() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception e) {
            AppLog.e("PriceBoardDynamicFragment", "dismissTagPopWindow() catch error");
        }
    }


    /**
     * Builds a full-width popup below the anchor that lists the board tags, with a top-in
     * animation, dismissal on a tap of the content root, and open and close statistics.
     */
    private void showTagPopWindow2() {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                View view = View.inflate(getActivity(), R.layout.dialog_priceboard_tag, null);
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rcv_tag);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(new TagAdapter(boardLayer.getTags()));
                recyclerView.addItemDecoration(new DividerDecoration());
                popupWindow = new PopupWindow(getActivity());
                popupWindow.setTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(0);
                popupWindow.setContentView(view);
                int screenWidth = ScreenUtil.getScreenWidth(getActivity());
                int screenHeight = ScreenUtil.getScreenHeight(getActivity());
                int[] location = new int[2];
                anchorView.getLocationOnScreen(location);
                popupWindow.setWidth(screenWidth);
                // the popup covers the screen below the anchor's top edge plus 40dp
                popupWindow.setHeight(screenHeight - location[1] - DensityUtil.dp2px(40f));
                // For example, a screen height of 2000, an anchor top of 600 and 40dp of 120px
                // give a y of 720 and a height of 1280.
                popupWindow.showAtLocation(anchorView, 0, 0, location[1] + DensityUtil.dp2px(40f));
                recyclerView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_top_in));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTagPopWindow2();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        TabStatistics.onEvent("fs.tab.close", stock);
                    }
                });
                TabStatistics.onEvent("fs.tab.open", stock);
            }
        } catch (Exception e) {
            AppLog.e("PriceBoardDynamicFragment", "showTagPopWindow() catch error");
        }
    }


    /**
     * Lists the board tags in reverse order, each with an icon or short badge and an optional
     * label from config that may link out.
     */
    class TagAdapter extends RecyclerView.Adapter {
        private List<StockLabelConfig> labelConfigs;
        private List<BoardTag> tags = new ArrayList<>();

        private TagAdapter(List<BoardTag> list) {
            // The tags are copied before reversing, so the layer's list keeps its order. A null or
            // empty list leaves the adapter empty.
            if (!ListUtil.isEmpty(list)) {
                tags.clear();
                tags.addAll(list);
                Collections.reverse(tags);
            }
            // Label configs are read once, when the adapter is built.
            labelConfigs = LabelConfigManager.getInstance().getStockLabelConfigs();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pop_priceboard_tag, viewGroup, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof TagViewHolder) {
                TagViewHolder tagViewHolder = (TagViewHolder) viewHolder;
                BoardTag boardTag = tags.get(i);

                tagViewHolder.titleView.setText(boardTag.getTagText());

                // Region names get an icon background and no text. L0 to L3 get a yellow badge
                // with the name, and any other tag a blue badge with its first character, or a
                // dash when the name is empty.
                switch (boardTag.getTagName()) {
                    case "中国":
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ic_board_tag_cn_big));
                        tagViewHolder.tagButton.setText("");
                        break;
                    case "美国":
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ic_board_tag_usa_big));
                        tagViewHolder.tagButton.setText("");
                        break;
                    case "英国":
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ic_board_tag_uk_big));
                        tagViewHolder.tagButton.setText("");
                        break;
                    case "香港":
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ic_board_tag_hk_big));
                        tagViewHolder.tagButton.setText("");
                        break;
                    case "全球":
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.ic_board_tag_global_big));
                        tagViewHolder.tagButton.setText("");
                        break;
                    case "L0":
                        tagViewHolder.tagButton.setBackgroundDrawable(null);
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.shape_item_priceboard_tag_big_yellow));
                        tagViewHolder.tagButton.setText(boardTag.getTagName());
                        break;
                    case "L1":
                        tagViewHolder.tagButton.setBackgroundDrawable(null);
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.shape_item_priceboard_tag_big_yellow));
                        tagViewHolder.tagButton.setText(boardTag.getTagName());
                        break;
                    case "L2":
                        tagViewHolder.tagButton.setBackgroundDrawable(null);
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.shape_item_priceboard_tag_big_yellow));
                        tagViewHolder.tagButton.setText(boardTag.getTagName());
                        break;
                    case "L3":
                        tagViewHolder.tagButton.setBackgroundDrawable(null);
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.shape_item_priceboard_tag_big_yellow));
                        tagViewHolder.tagButton.setText(boardTag.getTagName());
                        break;
                    default:
                        tagViewHolder.tagButton.setBackgroundDrawable(null);
                        tagViewHolder.tagButton.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.shape_item_priceboard_tag_big_blue));
                        String tagName = TextUtils.isEmpty(boardTag.getTagName()) ? "-" : boardTag.getTagName();
                        // For example, a tag named ABC shows A.
                        tagName = tagName.length() > 1 ? tagName.substring(0, 1) : tagName;
                        tagViewHolder.tagButton.setText(tagName);
                        break;
                }

                // 若需要显示标签
                if (!ListUtil.isEmpty(labelConfigs)) {
                    String tag = boardTag.getTagName();
                    // L1 is matched with a market suffix, for example L1-HK for HK stocks; other
                    // tags are matched as they are.
                    if (tag.equals("L1")) {
                        if (stock.isHuShenGeGu()) {
                            tag = tag + "-HS";
                        } else if (stock.isGangGu()) {
                            tag = tag + "-HK";
                        } else if (stock.isUSA()) {
                            tag = tag + "-US";
                        } else if (stock.isUKStock()) {
                            tag = tag + "-UK";
                        }
                    }
                    // The loop stops at the first config whose title matches and whose content is
                    // set. Configs that do not match clear the row first, so a recycled row keeps
                    // no old label or listener.
                    for (final StockLabelConfig config : labelConfigs) {
                        if (tag.equals(config.getTitle()) && !TextUtils.isEmpty(config.getContent())) {
                            // 从服务器获取标签内容显示到展示区
                            if (config.getContent().equals("TIME")) {
                                // Content TIME leaves the label empty.
                                tagViewHolder.subView.setText("");
                            } else {
                                tagViewHolder.subView.setText(config.getContent());
                            }
                            // A jump URL shows the arrow, and tapping the label then closes the
                            // popup and opens the URL.
                            if (!TextUtils.isEmpty(config.getJumpurl())) {
                                tagViewHolder.navView.setVisibility(View.VISIBLE);
                                tagViewHolder.subView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dismissTagPopWindow2();
                                        ActivityRouter.openUrl(getActivity(), config.getJumpurl());
                                    }
                                });
                            } else {
                                tagViewHolder.navView.setVisibility(View.INVISIBLE);
                                tagViewHolder.subView.setOnClickListener(null);
                            }
                            break;
                        } else {
                            tagViewHolder.subView.setText("");
                            tagViewHolder.navView.setVisibility(View.INVISIBLE);
                            tagViewHolder.subView.setOnClickListener(null);
                        }
                    }
                } else {
                    // Without configs every row is cleared.
                    tagViewHolder.subView.setText("");
                    tagViewHolder.navView.setVisibility(View.INVISIBLE);
                    tagViewHolder.subView.setOnClickListener(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        /**
         * Holds the title, label, badge button and arrow views of one tag row.
         */
        class TagViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private AppCompatTextView subView;
            private Button tagButton;
            private ImageView navView;

            private TagViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.tv_tag);
                subView = view.findViewById(R.id.tv_sub);
                tagButton = view.findViewById(R.id.iv_tag);
                navView = view.findViewById(R.id.iv_nav);
            }
        }
    }
}
