/*
 * Shows one holding from a list passed in the fragment arguments and lets the user step to
 * neighbouring holdings, refresh the shown one, edit its cost price, or jump to buy, sell and
 * quote screens. onCreate reads the list and start index, remembers the user key and builds a
 * NearStockManager from the holding codes. onActivityCreated binds the views and calls
 * refreshView, which adopts the entry at currentIndex as currentPosition and rebuilds the grid.
 * Confirming a cost edit sends a modify request; a successful reply (message 279) triggers a
 * position query, and that reply (message 2016) replaces the list entry and redraws. onResume
 * closes the activity when the logged-in user is gone or has changed.
 */
package com.elveza.android.trade.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.activity.TradeFrameActivity;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.MultiRowsTabLayout;
import com.elveza.android.trade.widget.TradeHoldCostChangeTopView;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.bean.Position;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.position.ModifyCostRequest;
import com.elveza.service.trade.req.position.PositionQueryRequest;
import com.elveza.service.trade.response.query.Msg2016Response;
import com.elveza.service.trade.response.position.ResultResponse;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * 持仓详情页面
 */
public class TradeHoldingDetailFragment extends TradeBaseFragment implements View.OnClickListener {

    /**
     * Its right button re-queries the current holding and is disabled for five seconds after each
     * tap.
     */
    private EMTitleBarWithSubTitle titleBar;

    /**
     * The arrows are hidden when the list has one entry and disabled at either end of the list.
     */
    private ImageView prevButton;//上一只
    private ImageView nextButton;//下一只

    /**
     * Buy, sell and quote all route through onClick and act on currentPosition.
     */
    private TextView buyButton;// 买入
    private TextView sellButton;// 卖出
    private TextView hqButton;// 行情

    /**
     * Receives the two-column grid of 16 cells that refreshView builds.
     */
    private MultiRowsTabLayout contentLayout;//内容布局

    /**
     * Comes from the arguments and stays null without them, in which case refreshView draws
     * nothing; a refresh reply replaces entries here in place.
     */
    private List<Position> positionList;  //持仓列表数据
    /**
     * Index into positionList that the arrows move; refreshView only adopts it while it is within
     * the list bounds.
     */
    private int currentIndex; //当前数据位置

    /**
     * Target of every request and jump; it keeps its previous value when currentIndex falls
     * outside the list, and stays null until refreshView first adopts an entry.
     */
    private Position currentPosition; //当前持仓数据

    /**
     * Built once in onCreate from the first 50 holding codes; null when there is no list or
     * building fails, and openQuote then falls back to a plain detail page.
     */
    private NearStockManager nearStockManager;

    /**
     * Key of the user this screen was opened for, compared again in onResume.
     */
    private String userKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before createNearStockManager, which reads positionList.
        loadArguments();
        userKey = UserInfo.getInstance().getKeyFunc();
        nearStockManager = createNearStockManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null userKey skips the key comparison, so only user availability is checked in that
        // case.
        if (!UserInfo.getInstance().isUserAvailable()
                || (userKey != null
                && !userKey.equals(UserInfo.getInstance().getKeyFunc()))) {
            //用户不可用或持有用户key与当前网络用户key不一致,此时需关闭
            mActivity.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_holding_detail;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.layout_titlebar);

        // The subtitle shows the user's display name after TradeSettings.maskPrivacyName.
        titleBar.setTitleText(mActivity.getResources().getString(R.string.trade_holding_detail_entry_title))
                .setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getDisplayName()))//用户名
                .showRightCtv()
                .setRightDrawable(SkinManager.getCurrentSkin().getDrawable(R.drawable.shape_stock_refresh))
                .setRightCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The five-second lock keeps repeated taps from queuing more position
                        // queries while one is loading.
                        ViewClickUtil.disableClickTemporarily(titleBar.getRightCtv(), 5 * 1000);
                        //刷新  当前持仓数据
                        refreshPosition();
                    }
                })
                .setLeftCtvOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The left title button behaves like the system back key.
                        mActivity.onBackPressed();
                    }
                });

        // Every view lookup happens before refreshView, which sets the arrow buttons' state.
        prevButton = (ImageView) mRootView.findViewById(R.id.operation_switch_prev);
        nextButton = (ImageView) mRootView.findViewById(R.id.operation_switch_next);
        buyButton = (TextView) mRootView.findViewById(R.id.operation_buy);
        sellButton = (TextView) mRootView.findViewById(R.id.operation_sell);
        hqButton = (TextView) mRootView.findViewById(R.id.operation_hq);

        //设置点击事件
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        hqButton.setOnClickListener(this);

        contentLayout = (MultiRowsTabLayout) mRootView.findViewById(R.id.content_holding_detail);

        // First render; it needs the views bound above and positionList from onCreate.
        refreshView();
    }

    /**
     * 加载数据
     */
    private void loadArguments() {
        // Without arguments, positionList stays null and currentIndex stays 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            positionList = (List) arguments.getSerializable("BUNDLE_KEY_POSITION_LIST");
            // Defaults to the first holding when no index was passed.
            currentIndex = arguments.getInt("BUNDLE_KEY_POSITION", 0);
        }
    }

    /**
     * 发送修改成本价
     *
     * @param newCost
     */
    private void sendModifyCost(String newCost) {
        // Does nothing before a holding is shown; the request carries market, shareholder code,
        // security code, user key and the new cost, and its reply comes back through completed as
        // message 279.
        if (currentPosition != null) {
            showProgressDialog(R.string.dlg_progress_loading);
            ModifyCostRequest modifyCostRequest = new ModifyCostRequest(
                    currentPosition.mMarket,
                    currentPosition.mGddm,
                    currentPosition.mZqdm,
                    UserInfo.getInstance().getUser().getKey(),
                    newCost);
            TradeRequest request = modifyCostRequest.buildRequest();
            TradeRequestTask task = new TradeRequestTask(request, 0, null, true);
            sendRequest(task);
        }
    }

    /**
     * 刷新持仓数据
     */
    private void refreshPosition() {
        // Queries only the current holding by code, market and money type; the reply comes back
        // through completed as message 2016.
        if (currentPosition != null) {
            showProgressDialog(R.string.dlg_progress_loading);
            TradeRequest mTradeRequest = new PositionQueryRequest(
                    currentPosition.mZqdm,
                    currentPosition.mMarket,
                    currentPosition.getMoneyType()
            ).buildRequest();
            TradeRequestTask task = new TradeRequestTask(mTradeRequest, 0, null);
            sendRequest(task);
        }
    }

    @Override
    protected void completed(Processor taskProcessor) {
        super.completed(taskProcessor);
        // Only TradeResponseParser results are handled; they are told apart by the header message
        // id, and the UI updates are posted with runOnUiThread.
        if (taskProcessor instanceof TradeResponseParser) {
            final TradeResponseParser processor = (TradeResponseParser) taskProcessor;
            TradeLog.logDebug(TAG, "{trade Response]" + processor.getHeader().getmPkgSize() + ">>>>>>>" + (int) processor.getHeader().getmMsgId());
            // Reply to a cost change: success chains a position query so the grid shows the new
            // cost; on failure a toast appears only if the response did not already handle the
            // error.
            if (processor.getHeader().getmMsgId() == 279) {
                final ResultResponse mTradeResponse = new ResultResponse(processor);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        if (mTradeResponse.isSuccess()) {
                            //修改成功 刷新持仓数据
                            refreshPosition();
                        } else {
                            if (!mTradeResponse.isErrorHandled()) {
                                showToastDialog(mTradeResponse.getErrorMessage());
                            }
                        }
                    }
                });
            } else if (processor.getHeader().getmMsgId() == 2016) {
                //持仓查询
                final Msg2016Response msg2016Response = new Msg2016Response(processor);
                // The response and its list are parsed here, before the UI work is posted.
                final ArrayList msgList = msg2016Response.getPositionList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // A failed query or a reply with zero or several rows only hides the
                        // dialog and leaves the shown data unchanged.
                        if (msg2016Response.isSuccess()) {
                            // 成功 更新当前数据
                            if (msgList != null
                                    && msgList.size() == 1) {
                                // Replacing at currentIndex keeps the user's place; with index 2
                                // of a 5-entry list, entry 2 is swapped for the single returned
                                // record and refreshView redraws it.
                                positionList.set(currentIndex, (Position) msgList.get(0));
                                refreshView();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void exception(final Exception e, HttpHandler httpHandler) {
        // Hides the progress dialog so a failed request does not leave the spinner on screen.
        super.exception(e, httpHandler);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read from the holding shown before the click; it picks the ggt or zq tracking event name
        // for buy, sell and quote.
        boolean isHgtOrSgt = false;
        if (currentPosition != null) {
            isHgtOrSgt = TradeRule.isHgtOrSgt(currentPosition.mZqdm);
        }
        if (v.getId() == R.id.operation_switch_prev) {
            // The index is not range-checked here; refreshView disables the arrow at each end, and
            // it ignores an out-of-range index when choosing currentPosition.
            currentIndex--;
            refreshView();
        } else if (v.getId() == R.id.operation_switch_next) {
            currentIndex++;
            refreshView();
        } else if (v.getId() == R.id.operation_buy) {
            openBuyPage();
            // Tracking is reported after the navigation call for each action button.
            Tracking.newEvent(isHgtOrSgt ? "zjcc.ggt.xqmr" : "zjcc.zq.xqmr", v).report();
        } else if (v.getId() == R.id.operation_sell) {
            openSellPage();
            Tracking.newEvent(isHgtOrSgt ? "zjcc.ggt.xqmc" : "zjcc.zq.xqmc", v).report();
        } else if (v.getId() == R.id.operation_hq) {
            openQuote();
            Tracking.newEvent(isHgtOrSgt ? "zjcc.ggt.xqhq" : "zjcc.zq.xqhq", v).report();
        }
    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        // A null list leaves the screen empty and currentPosition unchanged.
        if (positionList == null) {
            return;
        }
        // Example: with 3 holdings at index 0 the previous arrow is disabled and the next enabled;
        // at index 2 the next arrow is disabled instead.
        if (positionList.size() == 1) {
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            // 设置按钮状态
            if (currentIndex <= 0) {
                // 已经是第一个
                prevButton.setEnabled(false);
                prevButton.setClickable(false);
                prevButton.setImageResource(R.drawable.ic_bill_left_disable);
            } else {
                prevButton.setEnabled(true);
                prevButton.setClickable(true);
                prevButton.setImageResource(R.drawable.ic_bill_left);
            }
            if (currentIndex >= positionList.size() - 1) {
                // 已经是最后一个
                nextButton.setEnabled(false);
                nextButton.setClickable(false);
                nextButton.setImageResource(R.drawable.ic_bill_right_disable);
            } else {
                nextButton.setEnabled(true);
                nextButton.setClickable(true);
                nextButton.setImageResource(R.drawable.ic_bill_right);
            }
        }
        // The holding changes only when the index is inside the list; otherwise the previous
        // holding stays shown.
        if (positionList != null
                && currentIndex >= 0
                && currentIndex < positionList.size()) {
            currentPosition = positionList.get(currentIndex);
        }
        // The two arrays are parallel: title i and subtitle i make cell i. Cells 2r and 2r+1 fill
        // row r, so cell 0 is name over code, 1 market value, 2 and 3 day P/L and its ratio, 4 and
        // 5 total P/L and its ratio, 6 latest price, 7 cost price, and the null pair at 13 leaves
        // the right half of row 6 empty. Amounts are rounded to 2 decimals and prices to 3.
        if (currentPosition != null) {
            //构造tab列表数据
            final List<MultiRowsTabLayout.TabInfo> tabs = MultiRowsTabLayout.TabFactory.createTabs(
                    new String[]{
                            currentPosition.mZqmc,
                            StringResUtil.getString(R.string.trade_holding_detail_title_market_value),
                            StringResUtil.getString(R.string.trade_holding_detail_title_day_profit_and_lost),
                            StringResUtil.getString(R.string.trade_holding_detail_title_day_profit_and_lost_percentage),
                            StringResUtil.getString(R.string.trade_holding_detail_title_total_profit_and_lost),
                            StringResUtil.getString(R.string.trade_holding_detail_title_total_profit_and_lost_percentage),
                            StringResUtil.getString(R.string.trade_holding_detail_title_latest_price),
                            StringResUtil.getString(R.string.trade_holding_detail_title_cost_price),
                            StringResUtil.getString(R.string.trade_holding_detail_title_position),
                            StringResUtil.getString(R.string.trade_holding_detail_title_holding_amount),
                            StringResUtil.getString(R.string.trade_holding_detail_title_available_amount),
                            StringResUtil.getString(R.string.trade_holding_detail_title_type),
                            StringResUtil.getString(R.string.trade_holding_detail_title_money_type),
                            null,
                            StringResUtil.getString(R.string.trade_holding_detail_title_shareholder_account),
                            StringResUtil.getString(R.string.trade_holding_detail_title_market_type)
                    },
                    new String[]{
                            currentPosition.mZqdm,
                            TradeUtils.valueOrDash(DecimalMath.roundScale(currentPosition.getZxsz(), 2)),
                            TradeUtils.valueOrDash(DecimalMath.roundScale(currentPosition.getDryk(), 2)),
                            TradeUtils.valueOrDash(DecimalMath.formatPercent3(currentPosition.getDrykbl())),
                            TradeUtils.valueOrDash(DecimalMath.roundScale(currentPosition.getLjyk(), 2)),
                            TradeUtils.valueOrDash(DecimalMath.formatPercent3(currentPosition.getYkbl())),
                            TradeUtils.valueOrDash(DecimalMath.roundScale(currentPosition.getZxjg(), 3)),
                            TradeUtils.valueOrDash(DecimalMath.roundScale(currentPosition.getCbjg(), 3)),
                            TradeUtils.valueOrDash(DecimalMath.formatPercent2(currentPosition.getCcbl())),
                            TradeUtils.valueOrDash(currentPosition.getZqsl()),
                            TradeUtils.valueOrDash(currentPosition.getKysl()),
                            currentPosition.getZqlb(),
                            TradeRule.getCurrency(currentPosition.getMoneyType()),
                            null,
                            currentPosition.mGddm,
                            currentPosition.getMarketDesc()
                    }
            );

            // Cells 0 and 1 form the header row: vertical, 60dp tall, aligned left and right. All
            // other cells are horizontal rows 50dp tall. Cell 0 swaps the colour roles and uses a
            // 17dp title, so the name stands out over the code.
            if (tabs != null) {
                for (int i = 0; i < tabs.size(); i++) {
                    MultiRowsTabLayout.TabInfo tabInfo = tabs.get(i);
                    if (i == 0 || i == 1) {
                        //第一行
                        tabInfo.horizontal = false;
                        if (i == 0) {
                            tabInfo.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                        } else {
                            tabInfo.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                        }
                        tabInfo.topMargin = DensityUtil.dip2px(mActivity, 9);
                        tabInfo.cellWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                        tabInfo.cellHeight = DensityUtil.dip2px(mActivity, 60);
                    } else {
                        tabInfo.horizontal = true;
                        tabInfo.rowPaddingLeft = DensityUtil.dip2px(mActivity, 15);
                        tabInfo.rowPaddingRight = DensityUtil.dip2px(mActivity, 10);
                        tabInfo.cellWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                        tabInfo.cellHeight = DensityUtil.dip2px(mActivity, 50);
                    }
                    if (i == 0) {
                        tabInfo.subtitleColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_17);
                        tabInfo.titleColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_15_1);
                        tabInfo.titleTextSize = DensityUtil.dip2px(mActivity, 17);
                        tabInfo.subtitleTextSize = DensityUtil.dip2px(mActivity, 13);
                    } else {
                        tabInfo.titleColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_17);
                        tabInfo.subtitleColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_15_1);
                        tabInfo.titleTextSize = DensityUtil.dip2px(mActivity, 14);
                        tabInfo.subtitleTextSize = DensityUtil.dip2px(mActivity, 14);
                    }
                }
            }

            //设置盈亏颜色
            colorProfitLoss(tabs.get(2), tabs.get(3), currentPosition.getDryk());
            // The pair above colours cells 2 and 3 by the sign of day P/L. This one colours cells
            // 4 and 5 by total P/L. Both run after the styling loop, so their colours replace the
            // subtitle colour set there.
            colorProfitLoss(tabs.get(4), tabs.get(5), currentPosition.getLjyk());

            //设置修改成本价 UI
            tabs.get(7).subtitleDrawableId = SkinManager.getCurrentSkin().getId(R.drawable.ic_modify_cost_price);
            // Cell 7 is the cost price; its value gets an edit icon, and tapping it opens the cost
            // keyboard.
            tabs.get(7).drawablePadding = DensityUtil.dip2px(mActivity, 7);
            tabs.get(7).subtitleClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the displayed cost, rounded to 3 decimals, as the keyboard's starting
                    // value.
                    showCostChangeKeyboard(tabs.get(7).subtitle);
                }
            };

            //构造行列表数据
            List<MultiRowsTabLayout.RowParams> rowParams = new ArrayList<>();
            // Eight rows come from 16 cells over 2 columns. Row 0 gets 15dp side padding, and rows
            // 1 and 7 get a 1px top divider 10dp down in addition to every row's bottom divider.
            for (int i = 0; i < 8; i++) {
                MultiRowsTabLayout.RowParams row = new MultiRowsTabLayout.RowParams();
                row.showDivider = true;
                row.backgroundColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_5);
                if (i == 0) {
                    row.paddingLeft = DensityUtil.dip2px(mActivity, 15);
                    row.paddingRight = DensityUtil.dip2px(mActivity, 15);
                }
                if (i == 1 || i == 7) {
                    row.dividerHeight = 1;
                    row.dividerMarginTop = DensityUtil.dip2px(mActivity, 10);
                    row.dividerColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_10);
                }
                row.bottomDividerHeight = 1;
                row.bottomDividerColor = SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_10);

                rowParams.add(row);
            }

            // The column count of 2 must agree with the cell ordering and the eight row parameters
            // built above.
            contentLayout
                    .setmColumnCount(2)
                    .setmListTab(tabs)
                    .setmListRowParams(rowParams)
                    .show();
        }

    }

    /**
     * 修改成本价
     *
     * @param cMonney
     */
    private void showCostChangeKeyboard(String cMonney) {
        // Confirming hides the keyboard first, then sends the cost as String.valueOf of the float,
        // so 12.5f is sent as "12.5".
        TradeHoldCostChangeTopView tradeHoldCostChangeTopView = new TradeHoldCostChangeTopView(mActivity, new TradeHoldCostChangeTopView.CostChangeListener() {
            @Override
            public void onCostConfirmed(float cost) {
                KeyboardManager.getInstance().hideKeyboard();
                sendModifyCost(String.valueOf(cost));
            }
        });
        tradeHoldCostChangeTopView.setCurrCost(cMonney);
        // The keyboard is not cancelable, dims the screen to 0.6, and uses a Handler bound to the
        // thread showing it, which is the UI thread when called from a click.
        KeyboardManager.getInstance()
                .builder()
                .setKeyboardType(52)
                .setEditText(tradeHoldCostChangeTopView.getmCostChangeEnterEt())
                .setCancelable(false)
                .setDimAmount(0.6F)
                .setHandler(new Handler())
                .setTopView(tradeHoldCostChangeTopView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .show(mActivity);
    }

    /**
     * 买入点击
     */
    private void openBuyPage() {
        // Three routes. An empty or dash market opens the option page for the code. A
        // Shanghai/Shenzhen-Hong Kong connect code opens the in-app trade frame on tab 0. Anything
        // else opens a quicktrade URI on tab 0, and only if CustomURL reports it can handle it.
        if (currentPosition != null) {
            if (!TradeUtils.isNotEmptyAndNotDash(currentPosition.mMarket)) {
                String code = currentPosition.mZqdm;
                // %1$s inserts the security code into the page URL.
                String url = String.format("dfcft://emrn?id=xsb&page=Option&code=%1$s", code);
                CustomURL.handle(url);
            } else {
                if (TradeRule.isHgtOrSgt(currentPosition.mZqdm)) {
                    String code = currentPosition.mZqdm;
                    // The market string comes from the local stock database match when one exists,
                    // otherwise from TradeRule.getQuoteMarket on the code.
                    String quoteStockName = StockDataBaseHelper.getBestMatchStockName(this.currentPosition.mZqmc, code);
                    String quoteMarket;
                    if (!TextUtils.isEmpty(quoteStockName)) {
                        quoteMarket = StockMarketUtil.getCodeWithSeparator(quoteStockName);
                    } else {
                        quoteMarket = TradeRule.getQuoteMarket(code);
                    }
                    Bundle mArgument = new Bundle();
                    mArgument.putInt("tab_position", 0);
                    mArgument.putString("stock_code", currentPosition.mZqdm);
                    mArgument.putString("stock_name", currentPosition.mZqmc);
                    mArgument.putString("stock_market", quoteMarket);
                    // When the host activity is not a TradeFrameActivity, nothing opens.
                    if (mActivity instanceof TradeFrameActivity) {
                        ((TradeFrameActivity) mActivity).openTradeFrame(mArgument);
                    }
                } else {
                    String code = currentPosition.mZqdm;
                    String quoteStockName = StockDataBaseHelper.getBestMatchStockName(this.currentPosition.mZqmc, code);
                    String quoteMarket;
                    if (!TextUtils.isEmpty(quoteStockName)) {
                        quoteMarket = StockMarketUtil.getCodeWithSeparator(quoteStockName);
                    } else {
                        quoteMarket = TradeRule.getQuoteMarket(code);
                    }
                    Uri tradeTransformUri = Uri.parse("dfcft://quicktrade")
                            .buildUpon()
                            .appendQueryParameter("stock_code", this.currentPosition.mZqdm)
                            .appendQueryParameter("stock_name", this.currentPosition.mZqmc)
                            .appendQueryParameter("stock_market", quoteMarket)
                            .appendQueryParameter("tab_position", "0")
                            .build();
                    // An unhandled URI is dropped without any message to the user.
                    if (CustomURL.canHandle(tradeTransformUri.toString())) {
                        CustomURL.handle(tradeTransformUri.toString());
                    }
                }
            }
        }
    }

    /**
     * 卖出点击
     */
    private void openSellPage() {
        // Same routing as openBuyPage but with tab_position 1 and pageIndex=1. It also passes the
        // holding's market as MIDGATE_MARKET, and on the quicktrade route the shareholder code as
        // MIDGATE_GDDM.
        if (currentPosition != null) {
            if (!TradeUtils.isNotEmptyAndNotDash(currentPosition.mMarket)) {
                String code = currentPosition.mZqdm;
                String url = String.format("dfcft://emrn?id=xsb&page=Option&pageIndex=1&code=%1$s", code);
                CustomURL.handle(url);
            } else {
                if (TradeRule.isHgtOrSgt(currentPosition.mZqdm)) {
                    String code = currentPosition.mZqdm;
                    String quoteStockName = StockDataBaseHelper.getBestMatchStockName(this.currentPosition.mZqmc, code);
                    String quoteMarket;
                    if (!TextUtils.isEmpty(quoteStockName)) {
                        quoteMarket = StockMarketUtil.getCodeWithSeparator(quoteStockName);
                    } else {
                        quoteMarket = TradeRule.getQuoteMarket(code);
                    }
                    Bundle mArgument = new Bundle();
                    mArgument.putInt("tab_position", 1);
                    mArgument.putString("stock_code", currentPosition.mZqdm);
                    mArgument.putString("stock_name", currentPosition.mZqmc);
                    mArgument.putString("stock_market", quoteMarket);
                    // Only the sell side adds the holding's own market to the frame arguments.
                    mArgument.putString("MIDGATE_MARKET", currentPosition.mMarket);
                    if (mActivity instanceof TradeFrameActivity) {
                        ((TradeFrameActivity) mActivity).openTradeFrame(mArgument);
                    }
                } else {
                    String code = currentPosition.mZqdm;
                    String quoteStockName = StockDataBaseHelper.getBestMatchStockName(this.currentPosition.mZqmc, code);
                    String quoteMarket;
                    if (!TextUtils.isEmpty(quoteStockName)) {
                        quoteMarket = StockMarketUtil.getCodeWithSeparator(quoteStockName);
                    } else {
                        quoteMarket = TradeRule.getQuoteMarket(code);
                    }
                    Uri tradeTransformUri = Uri.parse("dfcft://quicktrade")
                            .buildUpon()
                            .appendQueryParameter("stock_code", this.currentPosition.mZqdm)
                            .appendQueryParameter("stock_name", this.currentPosition.mZqmc)
                            .appendQueryParameter("stock_market", quoteMarket)
                            .appendQueryParameter("MIDGATE_MARKET", this.currentPosition.mMarket)
                            .appendQueryParameter("MIDGATE_GDDM", this.currentPosition.mGddm)
                            .appendQueryParameter("tab_position", "1")
                            .build();
                    if (CustomURL.canHandle(tradeTransformUri.toString())) {
                        CustomURL.handle(tradeTransformUri.toString());
                    }
                }
            }
        }
    }

    /**
     * 行情点击
     */
    private void openQuote() {
        // With a database match that the NearStockManager contains, the manager is moved to that
        // stock and StockActivity is opened with it. A match it does not contain opens the plain
        // detail page. With no match, the quote market is prefixed to the bare code.
        if (currentPosition != null) {
            String code = currentPosition.mZqdm;
            String quoteStockName = StockDataBaseHelper.getBestMatchStockName(this.currentPosition.mZqmc, code);
            if (!TextUtils.isEmpty(quoteStockName)) {
                TradeLog.logDebug(TAG, quoteStockName + ">>>>>>>>hqBtnClick>>>>>>>>");
                if (nearStockManager != null) {
                    // A negative position means the matched stock is not among the managed
                    // holdings.
                    final int position = nearStockManager.getPosition(quoteStockName);
                    if (position >= 0) {
                        nearStockManager.setCurrentPosition(position);
                        nearStockManager.getPreviousStock();
                        Stock nextStock = nearStockManager.getNextStock();
                        startStockActivity(nearStockManager, nextStock);
                    } else {
                        TradeJumpUtils.openStockDetail(mActivity, quoteStockName, this.currentPosition.mZqmc);
                    }
                } else {
                    TradeJumpUtils.openStockDetail(mActivity, quoteStockName, this.currentPosition.mZqmc);
                }
            } else {
                String quoteMarket = TradeRule.getQuoteMarket(code);
                // The fallback identifier is the quote market string followed directly by the
                // security code.
                TradeJumpUtils.openStockDetail(mActivity, quoteMarket + this.currentPosition.mZqdm, this.currentPosition.mZqmc);
            }
        }

    }

    /**
     * 根据涨跌 设置文字颜色
     *
     * @param v
     * @param ykbl
     * @param value
     */
    private void colorProfitLoss(MultiRowsTabLayout.TabInfo v, MultiRowsTabLayout.TabInfo ykbl, String value) {
        // A positive value gives both cells colour 20 and a negative one gives colour 19_1; for
        // example "-3.2" turns both red-side 19_1. Zero, empty or unparseable values keep the
        // colour from the styling loop, and a parse failure only prints the stack trace.
        if (v != null && !TextUtils.isEmpty(value)) {
            try {
                double v1 = Double.valueOf(value);
                if (v1 > 0) {
                    v.subtitleColor = SkinManager.getCurrentSkin().getColor(R.color.em_kb_skin_color_20);
                    if (ykbl != null) {
                        ykbl.subtitleColor = SkinManager.getCurrentSkin().getColor(R.color.em_kb_skin_color_20);
                    }
                } else if (v1 < 0) {
                    v.subtitleColor = SkinManager.getCurrentSkin().getColor(R.color.em_kb_skin_color_19_1);
                    if (ykbl != null) {
                        ykbl.subtitleColor = SkinManager.getCurrentSkin().getColor(R.color.em_kb_skin_color_19_1);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * @param nearStockManager 栏目传入的对象
     * @param stock            要显示的股票
     */
    protected void startStockActivity(NearStockManager nearStockManager, Stock stock) {
        // StockActivity is named by a class-name string, so it is resolved only at launch; any
        // exception is swallowed and simply opens nothing.
        try {
            Intent intent = new Intent();
            intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", stock);
            bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", nearStockManager);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true to consume back while the cost keyboard is open, so the first back press
        // only closes it.
        if (KeyboardManager.getInstance().isKeyboardShowing()) {
            KeyboardManager.getInstance()
                    .hideKeyboard();
            return true;
        }
        return false;
    }

    /**
     * 生成临近股票对象
     */
    private NearStockManager createNearStockManager() {
        // Builds a quoted, comma-separated list of at most 50 codes, such as "'A','B'" for two
        // holdings. With 60 holdings the loop stops at i = 49, and no comma follows that last item
        // because i < 49 fails. Each returned database record is added under its numeric code
        // joined to its code. Any exception yields null.
        try {
            if (positionList != null) {
                StringBuilder builder = new StringBuilder();
                int size = positionList.size();
                for (int i = 0; i < size && i < 50; i++)//仅最多取前50个
                {
                    builder.append("'");
                    builder.append(positionList.get(i).mZqdm);
                    builder.append("'");
                    //不是最后一个的时候 加逗号
                    if (i < size - 1 && i < 49)
                        builder.append(",");
                }

                // The manager is filled only with records the fuzzy code query finds, so holdings
                // missing from the database are not in it.
                NearStockManager nearStockManager = NearStockManager.newInstance();
                List<StockDataBaseHelper.StockRecord> stockRecordList = StockDataBaseHelper.getInstance().fuzzyQueryStockListByCode(builder.toString());
                for (StockDataBaseHelper.StockRecord stockRecord : stockRecordList) {
                    String numericCode = StockDataBaseHelper.getStockNumericCode(stockRecord);
                    nearStockManager.add(numericCode + stockRecord.code, stockRecord.name);
                }
                return nearStockManager;
            }
            return null;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
