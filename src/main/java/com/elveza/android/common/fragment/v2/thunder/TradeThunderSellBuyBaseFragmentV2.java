/*
 * Runs a quick buy/sell order screen that stacks child panels over its input form: an order panel
 * and status panel in R.id.container, and a cancel panel in R.id.container2. Order requests go
 * through buySellPresenter, and its view callbacks post state changes for the order panel through
 * mainHandler. After an order or cancel succeeds, a delayed status query through entrustPresenter
 * leads to hideEmpty and showListError. Those two pick their target from updateTipsPopup, and two
 * pending flags record why a query was started from the cancel panel. A login-out local broadcast,
 * registered in onResume and unregistered in onPause, leads to a timeout dialog and a login screen
 * whose request code 100 returns in onActivityResult.
 */
package com.elveza.android.common.fragment.v2.thunder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.b.a.a.route.CommonTradeEntry;
import com.elveza.android.b.a.a.route.TradeRoute;
import com.elveza.android.common.presenter.DailyEntrustRevokePresenter;
import com.elveza.android.common.presenter.DailyEntrustRevokePresenter2;
import com.elveza.android.common.presenter.OrderPresenter;
import com.elveza.android.common.view.BuySellView;
import com.elveza.android.common.view.DailyEntrustView;
import com.elveza.android.common.view.TradeDataView;
import com.elveza.android.message.layerednotic.popws.NoticePopup;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.TradeAction;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.CommonEntrust;
import com.elveza.service.trade.bean.DailyEntrust;
import com.elveza.service.trade.bean.DailyEntrustC;
import com.elveza.service.trade.bean.NoticEntity;
import com.elveza.service.trade.bean.RevokeResult;
import com.elveza.service.trade.common.EntrustTypeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.StockHolderRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪电下单v2 买入卖出base
 */
public abstract class TradeThunderSellBuyBaseFragmentV2 extends AbstractTradeThunderSellBuyBaseFragmentV2 implements BuySellView,
        DailyEntrustView {

    /**
     * Order panel opened by startPanelEntrust in R.id.container. It stays null until that first
     * runs, so every callback that touches it checks for null.
     */
    protected TradeThunderEntrustFragmentV2 entrustFragment;
    /**
     * Status panel placed by startPanelEntrustStatus into whichever container the caller passes:
     * R.id.container after an order query fails, R.id.container2 after a cancel-side query fails.
     */
    protected TradeThunderTradeStatusFragmentV2 tradeStatusFragment;
    /**
     * Cancel panel opened by startPanelRevoke in R.id.container2, so it sits above anything shown
     * in R.id.container.
     */
    protected TradeThunderRevokeFragmentV2 revokeFragment;

    /**
     * Set to the same object as tradeStatusFragment once a status panel is opened. showListError
     * uses it to refresh an already visible status panel with an error.
     */
    protected TradeDataView tradeStatusView;

    /**
     * Not created in this class. queryMaxVolume and the order panel's submit check it for null,
     * but setEntrustType, submitEntrust, queryAssets, queryStockQuote and showLimitRetry call it
     * directly, so it must be assigned before those run.
     */
    protected OrderPresenter buySellPresenter;
    /**
     * Created by clearInput and reset in onDestroy. Status queries and cancels are skipped while
     * it is null.
     */
    protected DailyEntrustRevokePresenter entrustPresenter;

    /**
     * Built once on first use by showTimeoutDialog and reused after that; onDestroy dismisses and
     * clears it.
     */
    private AlertDialog timeoutDialog;
    /**
     * At most one notice is kept: showNoticePopup dismisses the previous one before creating the
     * next.
     */
    private NoticePopup noticePopup;

    /**
     * Given to the order panel by startPanelEntrust. Going by its log tags, the four methods act
     * as the panel's back, close, submit and re-enter buttons.
     */
    protected ThunderStatusView entrustPanelListener = new ThunderStatusView() {

        @Override
        public void showLoading() {
            TradeLog.logDebug(TAG, "onClickBack");
            // The subclass hook runs first, then one child back-stack entry is popped, which
            // returns to the previous panel.
            closeCurrentPanel();
            isUserAvailable2();
        }

        @Override
        public void hideLoading() {
            TradeLog.logDebug(TAG, "onClickClose");
            // Close only notifies stockSelectListener; the panels are not removed here.
            updateViewState();
        }

        /**
         * 提交
         */
        @Override
        public void showError() {
            TradeLog.logDebug(TAG, "onClickEntrust");
            // The hook runs before the fields are read, so a subclass can change the price or
            // amount inputs before they are sent.
            prepareEntrust();
            if (buySellPresenter != null) {
                String stockCode = TradeThunderSellBuyBaseFragmentV2.this.stockCode;
                String price = priceEdit.getRealText().toString().trim();
                String count = amountEdit.getRealText().toString().trim();
                String stockMarket = TradeThunderSellBuyBaseFragmentV2.this.stockMarket;
                // Sends the trimmed input text together with the market; replies come back through
                // dismissAll, showEntrustSuccess, showMessage or showError.
                buySellPresenter.submitOrderWithPrice(stockCode, price, count, stockMarket);
            }
        }

        /**
         * 重新输入
         */
        @Override
        public void resetView() {
            TradeLog.logDebug(TAG, "onClickEntrustOnceAgain");
            // Removes both containers but keeps the typed amount, because returnToMainPanel passes
            // isResetAll as false.
            returnToMainPanel("");
        }

    };

    /**
     * Registered on the status panel through onEvent in startPanelEntrustStatus.
     */
    protected ThunderTradeActionListener tradeStatusListener = new ThunderTradeActionListener() {

        @Override
        public void onConfirm(View v) {
            TradeLog.logDebug(TAG, "onConfirmButtonClick");
            updateViewState();
        }

        @Override
        public void onClose(View v) {
            TradeLog.logDebug(TAG, "onCloseButtonClick");
            updateViewState();
        }

        @Override
        public void onBack(View v) {
            TradeLog.logDebug(TAG, "onBackButtonClick");
            // Runs the subclass hook, then removes both containers and resets the amount from an
            // empty remaining value, re-querying when the view is fully shown.
            resetPanels();
            backToMainPanel("", true);
        }

        @Override
        public void onRefreshEntrust(View v, String entrustNo) {
            TradeLog.logDebug(TAG, "onUpdateEntrustButtonClick");
            if (entrustPresenter != null) {
                // Re-queries one order by its number; the outcome arrives through hideEmpty or
                // showListError.
                entrustPresenter.query(entrustNo);
            }
        }

        @Override
        public void onGoEntrust(View v) {
            TradeLog.logDebug(TAG, "onEntrustButtonClick");
            // Opens the quick-trade link with tab_position 3 only if CustomURL can handle it.
            // updateViewState runs either way.
            Uri uri = Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tab_position", "3").build();
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString());
            }
            updateViewState();
        }

        @Override
        public void onGoDeal(View v) {
            TradeLog.logDebug(TAG, "onPositionButtonClick");
            // Same as onGoEntrust, but with tab_position 4.
            Uri uri = Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tab_position", "4").build();
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString());
            }
            updateViewState();
        }

        @Override
        public void onSellRemaining(View v, String remaining) {
            TradeLog.logDebug(TAG, "onReBuySellButtonClick");
            // backToMainPanel already fills the amount when remaining is a decimal. The amount is
            // then set again unconditionally, the cursor moved to the end, and the max volume
            // queried. For example, remaining "300" leaves "300" in the field.
            backToMainPanel(remaining, true);
            amountEdit.setText(remaining);
            amountEdit.setSelection(amountEdit.length());
            queryMaxVolume();
        }

        @Override
        public void onRevokeEntrust(View v, Object entrust) {
            TradeLog.logDebug(TAG, "onRevokeButtonClick");
            // Only a CommonEntrust opens the cancel panel; any other object is ignored.
            if (entrust instanceof CommonEntrust) {
                startPanelRevoke(null, (CommonEntrust) entrust);
            }
        }
    };

    /**
     * Given to the cancel panel by startPanelRevoke.
     */
    protected ThunderEntrustCallback revokePanelListener = new ThunderEntrustCallback() {

        @Override
        public void onConfirm(View v) {
            TradeLog.logDebug(TAG, "revoke onBackButtonClick");
            // Pops one child back-stack entry, like the order panel's back action.
            isUserAvailable2();
        }

        @Override
        public void onClose(View v) {
            TradeLog.logDebug(TAG, "revoke onCloseButtonClick");
            updateViewState();
        }

        @Override
        public void onBack(View v) {
            TradeLog.logDebug(TAG, "revoke onEntrustButtonClick");
            // Opens the quick-trade link with tab_position 3 when CustomURL can handle it, then
            // notifies the listener.
            Uri uri = Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tab_position", "3").build();
            if (CustomURL.canHandle(uri.toString())) {
                CustomURL.handle(uri.toString());
            }
            updateViewState();
        }

        @Override
        public void onRefreshEntrust(View v, String entrustNo) {
            TradeLog.logDebug(TAG, "revoke onUpdateEntrustButtonClick");
            // Set before the query, so that if it fails showListError knows the request came from
            // the cancel panel's refresh. It is cleared there.
            revokeEditPending = true;
            if (entrustPresenter != null) {
                entrustPresenter.query(entrustNo);
            }
        }

        @Override
        public void onRevokeEntrust(View v, Object entrust) {
            TradeLog.logDebug(TAG, "revoke onRevokeButtonClick");
            if (entrustPresenter != null && entrust instanceof CommonEntrust) {
                // revoke takes a list, so the single entry is copied into a DailyEntrustC and
                // wrapped. The outcome arrives in showEmpty, showRevokeList or showEntrustList.
                DailyEntrustC selectedEntrust = new DailyEntrustC();
                selectedEntrust.copyValue((CommonEntrust) entrust);
                List<DailyEntrustC> selectedEntrusts = new ArrayList<>();
                selectedEntrusts.add(selectedEntrust);
                entrustPresenter.revoke(selectedEntrusts);
            }
        }
    };
    // Last order number from the order-status reply (showOrderNumber / showOrderError).
    protected String presetValue;
    /**
     * True while a refresh started from the cancel panel is running. Only showListError clears it.
     */
    protected boolean revokeEditPending = false;
    /**
     * Set by the delayed query after a successful cancel. hideEmpty shows RevokeStatusQuerying
     * only while it is true, and showListError clears it.
     */
    protected boolean revokeSucPending = false;

    /**
     * Caches the last result of updateTipsPopup. onResume reads it to skip the max-volume query
     * while a child panel is open, so it is only as fresh as the last call to updateTipsPopup.
     */
    protected ChildPanelType activePanelType = ChildPanelType.UNKOWN;
    /**
     * False on the first onResume, so the max-volume query there is skipped; it is set to true at
     * the end of every onResume.
     */
    boolean resumed = false;

    @Override
    protected void handleTradeMessage(Message msg) {
        // The whole body is wrapped so that any exception while handling the message is printed
        // and the message is dropped.
        try {
            if (!TextUtils.isEmpty((String) msg.obj)) {
                String cdsl = msg.obj.toString();
                String amount = amountEdit.getRealText().toString().trim();
                int payMode = getPayMode();
                String result = "";
                // With payMode -1 no rate is formatted and result stays an empty string.
                if (payMode != -1) {
                    // Market code "0" is replaced by "100" as the base; any other code, such as
                    // "5", is passed unchanged.
                    String cdslBase = "0".equals(buySellPresenter.getMarketCode()) ? "100" : buySellPresenter.getMarketCode();
                    result = orderPresenter.formatRate(cdsl, payMode, cdslBase);
                }
                // The amount is auto-filled only when the setting applies to this screen and the
                // user has not typed an amount.
                if (TradeSettings.isApplyToThunderBuySell(mActivity) && TextUtils.isEmpty(amount)) {
                    amountEdit.setText(result);
                    amountEdit.setSelection(amountEdit.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the login-out receiver on each resume; onPause unregisters it, so broadcasts
        // are only handled while the screen is in the foreground.
        updateProfit();

        // 向服务器请求科创板与创业板权限
        if ((isKcbStock && !TradeRule.hasKCBAuthenticated()) || (isCybStock && !TradeRule.hasCybAuthenticated())) {
            // Sent only when the stock needs a board permission that TradeRule has not yet
            // confirmed. On such a resume the max-volume query in the else branch is skipped.
            StockHolderRequest request = new StockHolderRequest();
            TradeRequest req = request.build();
            TradeRequestTask requestTask = new TradeRequestTask(req, 0, null);
            sendRequest(requestTask);
        } else if (activePanelType == ChildPanelType.UNKOWN && resumed) {
            // Re-queries only on later resumes and only when no child panel was open at the last
            // updateTipsPopup.
            queryMaxVolume();
        }
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration done in onResume through updateProfit.
        LocalBroadcastUtil.unregisterReceiver(mActivity, loginOutReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog and popup are dismissed and cleared so they do not outlive the fragment.
        DialogUtils.dismissDialog(timeoutDialog);
        timeoutDialog = null;
        if (noticePopup != null) {
            noticePopup.dismiss();
            noticePopup = null;
        }
        if (entrustPresenter != null) {
            // Resets the presenter; later callbacks still check it for null.
            entrustPresenter.reset();
        }
    }

    @Override
    protected void setEntrustType(EntrustTypeDict entrustType) {
        // super stores the new type first, so this.entrustType already holds it when it is passed
        // to the presenter.
        super.setEntrustType(entrustType);
        buySellPresenter.setEntrustType(this.entrustType);
    }

    @Override
    protected List<EntrustTypeDict> getEntrustTypeList(String stockCode) {
        // The market type is worked out from the stock code, and the allowed entrust types follow
        // from that.
        return TradeUtils.getEntrustTypes(EntrustTypeDialog.getMarketType(stockCode));
    }

    /**
     * Hooks for the buy and sell screens: the entrust panel's back (closeCurrentPanel) and submit
     * (prepareEntrust) buttons, and the status panel's back button (resetPanels).
     */
    protected void closeCurrentPanel() {
    }

    protected void prepareEntrust() {
    }

    protected void resetPanels() {
    }

    @Override
    protected void submitEntrust() {
        // Unlike the order panel's submit, this path calls submitOrder without the market value.
        TradeLog.logDebug(TAG, "doBuySellTask");
        String stockCode = TradeThunderSellBuyBaseFragmentV2.this.stockCode;
        String price = priceEdit.getRealText().toString().trim();
        String count = amountEdit.getRealText().toString().trim();
        buySellPresenter.submitOrder(stockCode, price, count);
    }

    @Override
    protected void queryMaxVolume() {
        // 只有当View在完全显示时才会查可交易数量
        if (viewState != ViewState.Normal) {
            // Covers every viewState other than Normal.
            return;
        }

        // The presenter may not exist yet, for example on an early resume.
        if (buySellPresenter == null) {
            return;
        }
        // Passes the current price text along with the latest and previous close prices, so the
        // presenter can work out the tradable amount.
        buySellPresenter.submitOrderFull(
                stockCode,
                stockName,
                priceEdit.getRealText().toString().trim(),
                stockMarket, latestPrice, yesterdayClosePrice
        );
    }

    @Override
    protected void queryAssets() {
        // The assets query is carried out by resetting the presenter.
        buySellPresenter.reset();
    }

    @Override
    protected void queryStockQuote() {
        // Requests the quote with an empty argument.
        buySellPresenter.queryOrder("");
    }

    @Override
    public void showTszqRiskTips(String msg, String negBtn, String negUrl, String posBtn, String posUrl, String isAllowJudged) {
        // Confirming closes the dialog, then calls confirmSubmit, which in this class only logs.
        // Cancel just closes.
        AlertDialog dialog = DialogUtils.createMessageDialogTwo(
                mActivity,
                StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title_risk),
                msg,
                StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.dismissDialogSafely(mActivity, dialog);
                        confirmSubmit();
                    }
                },
                StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.dismissDialogSafely(mActivity, dialog);
                    }
                }
        );
        DialogUtils.showDialogSafely(mActivity, dialog);
    }

    @Override
    public void showHolderInfo(String price, String amount) {
        // The quote price is stored first. Message 1 carries price and amount when a price exists,
        // or null otherwise. Assets and quote are then queried in both cases.
        quotePrice = price;
        if (!TextUtils.isEmpty(price)) {
            sendMessageWithData(1, price, amount);
        } else {
            sendMessage(1, null);
        }
        queryAssets();
        queryStockQuote();
    }

    @Override
    public void showHolderError(String message) {
        // The error text travels in message 1, and assets and quote are still queried afterwards.
        sendMessage(1, message);
        queryAssets();
        queryStockQuote();
    }

    /**
     * 委托开始
     */
    @Override
    public void dismissAll() {
        // Posted through mainHandler so the order panel changes on that handler's thread whatever
        // thread the presenter calls from.
        TradeLog.logDebug(TAG, "buySellStart");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entrustFragment != null) {
                    entrustFragment.changeViewState(TradeThunderEntrustFragmentV2.ViewState.Entrusting);
                }
            }
        });
    }

    /**
     * 委托返回
     */
    @Override
    public void showEntrustSuccess(final String entrustNo, final String rlAmount) {
        // Marks the order panel as successful straight away.
        TradeLog.logDebug(TAG, "buySellSuc");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entrustFragment != null) {
                    entrustFragment.changeViewState(TradeThunderEntrustFragmentV2.ViewState.EntrustSuc);
                }
            }
        });
        // After 1000 ms the order's status is queried by its number, which drives hideEmpty and
        // then showListError on failure.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (entrustPresenter != null) {
                    entrustPresenter.query(entrustNo);
                }
            }
        }, 1000);
    }

    @Override
    public void showMessage(final String errorMessage) {
        // A business failure shows EntrustFail with the server's message.
        TradeLog.logDebug(TAG, String.format("buySellFail %s", errorMessage));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entrustFragment != null) {
                    entrustFragment.changeViewState(TradeThunderEntrustFragmentV2.ViewState.EntrustFail, errorMessage);
                }
            }
        });
    }

    @Override
    public void showSessionExpired() {
        // Does nothing beyond logging.
        TradeLog.logDebug(TAG, "buySellTimeout");
    }

    @Override
    public void showError(final String networkErrorMessage) {
        // A network failure uses the same EntrustFail state, with the network message.
        TradeLog.logDebug(TAG, "buySellNetworkException");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (entrustFragment != null) {
                    entrustFragment.changeViewState(TradeThunderEntrustFragmentV2.ViewState.EntrustFail, networkErrorMessage);
                }
            }
        });
    }

    @Override
    public void showLimitRetry(final String Style, final String uri, final String payload) {
        // Style "1" shows a one-button dialog and style "2" a two-button dialog; both open uri on
        // confirm. Any other style shows a notice popup.
        TradeLog.logDebug(TAG, String.format("buySellHandleEvent style=%s url=%s message=%s", Style, uri, payload));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(Style)) {
                    AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(
                            mActivity,
                            StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title),
                            payload,
                            Gravity.LEFT,
                            StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(uri)) {
                                            // Routing errors are swallowed, and an empty uri just
                                            // closes the dialog.
                                            TradeRoute wrapper = new CommonTradeEntry().setLoginMode(false).setNativeMode(true).setUrl(uri).enableHandlers().createRoute();
                                            if (wrapper != null) {
                                                wrapper.dispatch(mActivity);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            },
                            null,
                            null
                    );
                    DialogUtils.showDialogSafely(mActivity, dialog);
                } else if ("2".equals(Style)) {
                    AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(
                            mActivity,
                            StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title),
                            payload,
                            Gravity.LEFT,
                            (isKcbStock || isCybStock)
                                    ? StringResUtil.getString3(R.string.buy_sell_panel_common_error_jump)
                                    : StringResUtil.getString3(R.string.buy_sell_panel_common_error_open),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        if (!TextUtils.isEmpty(uri)) {
                                            TradeRoute wrapper = new CommonTradeEntry().setLoginMode(false).setNativeMode(true).setUrl(uri).enableHandlers().createRoute();
                                            if (wrapper != null) {
                                                wrapper.dispatch(mActivity);
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            },
                            StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }

                    );
                    DialogUtils.showDialogSafely(mActivity, dialog);
                } else {
                    // 未开通分级基金权限时，提示中附带开通链接
                    if (!TextUtils.isEmpty(payload) && payload.contains(StringResUtil.getString3(R.string.buy_sell_panel_common_error_fjjj_not_authorized)) && !buySellPresenter.isTrading()) {
                        // When the payload contains the not-authorized text and the presenter is
                        // not trading, the popup shows the formatted link text instead of the raw
                        // payload.
                        String url = StringResUtil.getFormattedString(R.string.trade_fjjj_link, TradeJumpUtils.appendCommonParams("/StructuredFund/Index_App"));
                        showNoticePopup(url);
                    } else {
                        showNoticePopup(payload);
                    }
                }
                // Runs after every style, once the dialog or popup has been shown.
                updateViewState();
            }
        });
    }

    @Override
    public void confirmSubmit() {
        // Only logs here; each path that continues past a warning dialog ends in this call.
        TradeLog.logDebug(TAG, "openBuyStockDialog");
    }

    @Override
    public void showAvailableFunds(String status) {
        // Message 5 carries the funds status; showAssetsError sends message 5 with null.
        sendMessage(5, status);
    }

    @Override
    public void showAssetsError(String status) {
        sendMessage(5, null);
    }

    /**
     * 显示公告
     */
    @Override
    public void showPreBuyRisk(String msg, final String detail, final String isInvestor, final String isProInvestor,
                                 final String isSplit, final String isConvertible, final String price, final String cdsl) {

        // Builds a custom risk dialog. The title comes from msg and the body from detail, with
        // each literal backslash-n pair turned into a newline: "a\\nb" shows on two lines.
        View contentView = View.inflate(mActivity, R.layout.ui_submit_risk_dialog_view, null);
        TextView title = (TextView) contentView.findViewById(R.id.CustomDlgTitle);
        title.setText(msg);

        TextView content = (TextView) contentView.findViewById(R.id.CustomDlgContentText);
        content.setText(detail.replace("\\n", "\n"));
        // 文本过多时滚动显示
        content.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The "more" link is hidden when isInvestor is empty or "-". Otherwise tapping it opens
        // isInvestor as a URL.
        TextView more = (TextView) contentView.findViewById(R.id.MoreText);
        if (TextUtils.isEmpty(isInvestor) || "-".equals(isInvestor)) {
            more.setVisibility(View.GONE);
        }

        // Continuing closes the dialog and calls confirmSubmit; cancelling only closes.
        final AlertDialog dialog = DialogUtils.createViewDialog(
                mActivity,
                null,
                contentView,
                StringResUtil.getString3(R.string.buy_sell_panel_common_error_continue_entrust),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.dismissDialogSafely(mActivity, dialog);
                        confirmSubmit();
                    }
                },
                StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.dismissDialogSafely(mActivity, dialog);
                    }
                }

        );
        DialogUtils.showDialogSafely(mActivity, dialog);

        // The listener is attached after the dialog is shown. That still works because contentView
        // is the same view inside the dialog.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // A value starting with "http" gives islogin "0"; anything else gives "1".
                data.putString("islogin", isInvestor != null && isInvestor.startsWith("http") ? "0" : "1");
                // The frame screen hosts the fragment class supplied by the H5Host module service.
                data.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", ModuleRouter.getService(H5Host.class).getFragment().getClass().getCanonicalName());
                data.putString("url", isInvestor);
                data.putString("rightbtn", "刷新");
                TradeFrameEntry entry = new TradeFrameEntry();
                entry.launch(mActivity,
                        true, null, data);
                DialogUtils.dismissDialogSafely(mActivity, dialog);
            }
        });
    }


    @Override
    public void showSplitOrder(String oneKeyTrusteeshipMsg, String amount, String price, String buttonClicked) {
        // The split-order prompt is skipped and the flow goes straight to confirmSubmit.
        TradeLog.logDebug(TAG, "showSplitOrderDailog");
        confirmSubmit();
    }

    @Override
    public void showOrderNumber(String code) {
        // Message 9 carries the order number.
        presetValue = code;
        sendMessage(9, code);
    }

    @Override
    public void showOrderError(String name, String entrustPrice) {
        presetValue = entrustPrice;
        // Message 10 carries name, while presetValue takes the price.
        sendMessage(10, name);
    }

    /**
     * Checks the panels in a fixed order and returns the first active one. For example, with both
     * the cancel and order panels active it returns Revoke. The result is also cached in
     * activePanelType.
     */
    protected ChildPanelType updateTipsPopup() {
        ChildPanelType childPanelType = ChildPanelType.UNKOWN;
        if (revokeFragment != null && revokeFragment.isActive()) {
            childPanelType = ChildPanelType.Revoke;
        } else if (entrustFragment != null && entrustFragment.isActive()) {
            childPanelType = ChildPanelType.Entrust;
        } else if (tradeStatusFragment != null && tradeStatusFragment.isActive()) {
            childPanelType = ChildPanelType.EntrustStatus;
        }
        activePanelType = childPanelType;
        TradeLog.logDebug(TAG, String.format("acquireActivePanelType childPanelType=%s", childPanelType));
        return childPanelType;
    }

    protected void startPanelEntrust(Bundle data) {
        // Tips are hidden before the attachment check. When the fragment is not added the method
        // returns without touching the child fragment manager.
        TradeLog.logDebug(TAG, "startPanelEntrust");
        hideAllTips();
        if (!isAdded()) {
            return;
        }
        // Uses the class simple name as the tag and slide-in and slide-out animations.
        entrustFragment = (TradeThunderEntrustFragmentV2) showOrCreateFragment(
                getChildFragmentManager(),
                R.id.container,
                TradeThunderEntrustFragmentV2.class,
                TradeThunderEntrustFragmentV2.class.getSimpleName(),
                R.anim.thunder_right_in,
                R.anim.thunder_right_out,
                true,
                data
        );
        // The listener is set after every call, so whichever instance comes back has it.
        entrustFragment.setListener(entrustPanelListener);
    }

    /**
     * 委托提示
     */
    protected void startPanelEntrustStatus(int containerId, Bundle data, DailyEntrust selectedEntrust) {
        // The caller's bundle is reused and changed when given; otherwise a new one is made.
        // showListError passes a null entry together with a failure message.
        TradeLog.logDebug(TAG, String.format("startPanelEntrustStatus containerId=%s", containerId));
        Bundle pollutedData;

        if (data == null) {
            pollutedData = new Bundle();
        } else {
            pollutedData = data;
        }
        pollutedData.putSerializable("thunder_common_Entrust", selectedEntrust);
        pollutedData.putBoolean("thunder_entrust_dict", isBsTrade());
        pollutedData.putString("stock_code", stockCode);
        pollutedData.putString("stock_name", stockName);
        // Replaces the container's content with no animations, unlike the other two panels.
        tradeStatusFragment = (TradeThunderTradeStatusFragmentV2) replaceFragment(
                getChildFragmentManager(),
                containerId,
                TradeThunderTradeStatusFragmentV2.class,
                TradeThunderTradeStatusFragmentV2.class.getSimpleName(),
                -1,
                -1,
                false,
                pollutedData
        );
        // The listener is registered through the TradeDataView interface.
        if (tradeStatusFragment != null && tradeStatusFragment instanceof TradeDataView) {
            tradeStatusView = tradeStatusFragment;
            tradeStatusView.onEvent(tradeStatusListener);
        }
    }

    /**
     * 撤销
     */
    protected void startPanelRevoke(Bundle data, CommonEntrust selectedEntrust) {
        // Fills the bundle with the same keys as the status panel, then shows the cancel panel in
        // R.id.container2.
        TradeLog.logDebug(TAG, "startPanelRevoke");
        Bundle pollutedData;

        if (data == null) {
            pollutedData = new Bundle();
        } else {
            pollutedData = data;
        }
        pollutedData.putSerializable("thunder_common_Entrust", selectedEntrust);
        pollutedData.putBoolean("thunder_entrust_dict", isBsTrade());
        pollutedData.putString("stock_code", stockCode);
        pollutedData.putString("stock_name", stockName);
        revokeFragment = (TradeThunderRevokeFragmentV2) showOrCreateFragment(
                getChildFragmentManager(),
                R.id.container2,
                TradeThunderRevokeFragmentV2.class,
                TradeThunderRevokeFragmentV2.class.getSimpleName(),
                R.anim.thunder_right_in,
                R.anim.thunder_right_out,
                true,
                pollutedData
        );
        // Reattached on each call, like the order panel's listener.
        revokeFragment.setListener(revokePanelListener);
    }

    /**
     * 关闭对应的界面
     */
    protected void updateViewState() {
        // Only notifies stockSelectListener; it does nothing when that listener is null.
        if (stockSelectListener != null) {
            stockSelectListener.onShow();
        }
    }

    protected void returnToMainPanel(String rlAmount) {
        // Clears the panels but keeps the current input.
        backToMainPanel(rlAmount, false);
    }

    /**
     * 将页面回归到默认状态
     */
    protected void backToMainPanel(String remaining, boolean isResetAll) {
        // container2, which holds the cancel side, is cleared before container.
        TradeLog.logDebug(TAG, "backToMainPanel:cdsl=" + remaining);

        removeAllFragment(getChildFragmentManager(), R.id.container2);
        removeAllFragment(getChildFragmentManager(), R.id.container);

        // With isResetAll false only the panels are removed; input and queries are left alone.
        if (!isResetAll) {
            return;
        }
        // A decimal remaining value fills the amount, such as "200". Anything else, for example
        // "abc", clears it.
        if (TradeUtils.isDecimal(remaining)) {
            amountEdit.setText(remaining);
        } else {
            amountEdit.setText("");
        }

        // 只有当View是完全显示状态才去查可交易数量
        if (viewState == ViewState.Normal) {
            // Max volume and quote are re-queried only when the view is fully shown.
            queryMaxVolume();
            queryStockQuote();
        }
    }

    protected void isUserAvailable2() {
        // 返回上一层面板
        try {
            // Pops one entry immediately when the child back stack is not empty. An
            // IllegalStateException, such as after the state has been saved, is printed and
            // ignored.
            FragmentManager manager = getChildFragmentManager();
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStackImmediate();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void updateProfit() {
        // Listens only for the trade login-out action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TradeAction.ACTION_OPEN_TRADE_LOGIN_OUT_FRAGMENT);
        LocalBroadcastUtil.registerReceiver(mActivity, loginOutReceiver, intentFilter);
    }

    private void processTimeout() {
        TradeLog.logDebug(TAG, "processTimeout");
        // Logs out all functions first, then posts the timeout dialog to mainHandler. Both the
        // broadcast and appendEntrustList lead here.
        UserInfo.getInstance().loginOutAllFunc();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showTimeoutDialog(StringResUtil.getString3(R.string.buy_sell_panel_common_error_timeout_v2));
            }
        });
    }

    /**
     * Every matching broadcast runs processTimeout.
     */
    private BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            processTimeout();
        }
    };

    public void showTimeoutDialog(String message) {
        // Returns early if the dialog is already showing, so repeated timeouts do not stack
        // dialogs. Because the dialog is built only once, a later message does not replace the
        // first one.
        if (timeoutDialog != null && timeoutDialog.isShowing()) {
            return;
        }
        if (timeoutDialog == null) {
            timeoutDialog = DialogUtils.createMessageDialogTwo(mActivity, StringResUtil.getString3(R.string.buy_sell_panel_common_dlg_title), message,
                    StringResUtil.getString3(R.string.trade_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The login screen starts for result with request code 100, marked as
                            // a timeout and carrying the current user id.
                            Bundle data = new Bundle();
                            data.putBoolean("istimeout", true);
                            data.putString("login_funcid", UserInfo.getInstance().getUser().getUserId());
                            TradeFrameEntry entry = new TradeFrameEntry();
                            entry.enterForResult(TradeThunderSellBuyBaseFragmentV2.this, 100, false, null, data);
                        }
                    }, null, null);
        }
        DialogUtils.showDialogSafely(mActivity, timeoutDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 100, the return from the timeout login, notifies the listener; every other
        // code is ignored after super.
        TradeLog.logDebug(TAG, String.format("requestCode:%d,resultCode:%d", requestCode, resultCode));
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                updateViewState();
                break;
            default:
                break;
        }
    }

    // ----------- Listener Start--------
    /**
     * 初始化委托撤单presenter
     */
    @Override
    public void clearInput() {
        // Each call replaces entrustPresenter with a new instance bound to this view. Status
        // queries and cancels only happen once this has run.
        entrustPresenter = new DailyEntrustRevokePresenter2();
        entrustPresenter.setView(this);
    }

    /**
     * 撤单开始回调
     */
    @Override
    public void showEmpty() {
        // Cancel request started: the cancel panel shows its in-progress state, if it exists.
        TradeLog.logDebug(TAG, "revokeStart");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (revokeFragment != null) {
                    revokeFragment.setViewState(TradeThunderRevokeFragmentV2.ViewState.Revokeing);
                }
            }
        });
    }

    /**
     * revoke返回回调
     */
    @Override
    public void showRevokeList(List<RevokeResult> resultList, final List<DailyEntrustC> revokeEntrusts, String errorMessage) {

        // Cancel success: the panel shows RevokeSuc at once.
        TradeLog.logDebug(TAG, "revokeSuc");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (revokeFragment != null) {
                    revokeFragment.setViewState(TradeThunderRevokeFragmentV2.ViewState.RevokeSuc);
                }
            }
        });
        // After 1000 ms, only the first cancelled entry is re-queried, and only when it has an
        // order number. revokeSucPending is set first so hideEmpty and showListError treat the
        // query as post-cancel.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (entrustPresenter != null && revokeEntrusts != null && revokeEntrusts.size() > 0 && revokeEntrusts.get(0) != null && revokeEntrusts.get(0).mWtbh != null) {
                    revokeSucPending = true;
                    entrustPresenter.query(revokeEntrusts.get(0).mWtbh);
                }
            }
        }, 1000);
    }

    /**
     * revoke 返回失败回调
     */
    @Override
    public void showEntrustList(List<DailyEntrustC> dailyEntrusts, final String errorMessage) {
        // Used as the cancel-failure callback; the cancel panel shows the error message.
        TradeLog.logDebug(TAG, String.format("revokeFail %s", errorMessage));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (revokeFragment != null) {
                    revokeFragment.setViewState(TradeThunderRevokeFragmentV2.ViewState.RevokeFail, errorMessage);
                }
            }
        });
    }

    @Override
    public void appendEntrustList(List<DailyEntrustC> dailyEntrusts, String queryResultMessage) {
        // Treated as a session timeout; the same flow as the login-out broadcast.
        processTimeout();
    }

    @Override
    public void showRevokeSuccess(String tips, int timestamp) {
        // 不处理
    }

    public void onTradeNotice(String Style, String stockCode, String title, String content) {
        // 不处理
    }

    @Override
    public void showRevokeRetry(String entrustNo, int status) {
    }

    /**
     * 查询委托状态开始回调
     */
    @Override
    public void hideEmpty() {
        // Status query started: the active panel is found on the main thread. The order panel
        // shows querying. The cancel panel shows querying only after a successful cancel, not for
        // a refresh.
        TradeLog.logDebug(TAG, "queryEntrustStatusStart");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final ChildPanelType childPanelType = updateTipsPopup();
                switch (childPanelType) {
                    case Entrust:
                        entrustFragment.changeViewState(TradeThunderEntrustFragmentV2.ViewState.EntrustStatusQuerying);
                        break;
                    case Revoke:
                        if (revokeSucPending) {
                            revokeFragment.setViewState(TradeThunderRevokeFragmentV2.ViewState.RevokeStatusQuerying);
                        }
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * 查询委托状态成功回调
     */
    @Override
    public void showEntrustResult(String CJSL, String CJJG, DailyEntrust selectedEntrust) {
        // Only logs; a successful status query leaves the panels unchanged.
        TradeLog.logDebug(TAG, "queryEntrustStatusSuc");

    }

    /**
     * 查询委托状态失败回调
     */
    @Override
    public void showListError(String errorMessage) {
        // Unlike the other callbacks, this runs on the caller's thread without posting to
        // mainHandler.
        TradeLog.logDebug(TAG, String.format("queryEntrustStatusFail %s", errorMessage));
        final ChildPanelType childPanelType = updateTipsPopup();
        switch (childPanelType) {
            case Entrust:
                // A query started from the order panel opens a status panel in R.id.container with
                // the failure message and no entry.
                Bundle data = new Bundle();
                data.putString("thunder_query_entrust_fail_message", errorMessage);
                startPanelEntrustStatus(R.id.container, data, null);
                break;
            case EntrustStatus:
                // An already open status panel is refreshed in place with the error.
                tradeStatusView.showItem(null, errorMessage, stockName, stockCode);
                break;
            case Revoke:
                // Ignored unless one of the flags is set. Only one flag is cleared per failure,
                // refresh first: with both true, revokeEditPending clears and revokeSucPending
                // stays true.
                if (!revokeSucPending && !revokeEditPending) {
                    return;
                }
                if (revokeEditPending) {
                    revokeEditPending = false;
                } else if (revokeSucPending) {
                    revokeSucPending = false;
                }

                Bundle data1 = new Bundle();
                data1.putString("thunder_query_entrust_fail_message", errorMessage);
                startPanelEntrustStatus(R.id.container2, data1, null);
                break;
            default:
                break;
        }

    }

    /**
     * 温馨提示框
     */
    private void showNoticePopup(String payload) {
        // Fixed title and button text, with show type 0, around the given payload.
        NoticEntity noticEntity = new NoticEntity();
        noticEntity.setTitle("温馨提示");
        noticEntity.setShowType(0);
        noticEntity.setContent(payload);
        noticEntity.setBtnText("确定");
        if (noticePopup != null) {
            noticePopup.dismiss();
        }
        // The old popup was dismissed above, so at most one stays on screen.
        noticePopup = new NoticePopup(getContext(), noticEntity);
        noticePopup.show();
    }

    @Override
    public void onEventMessage(final String inputCode) {
        // The event reaches super only when no child panel is active; otherwise it is dropped.
        final ChildPanelType childPanelType = updateTipsPopup();
        if (childPanelType == ChildPanelType.UNKOWN) {
            super.onEventMessage(inputCode);
        }
    }

    @Override
    protected boolean isSpecialTrade() {
        // Always true for this screen.
        return true;
    }

    /**
     * UNKOWN means no child panel is active.
     */
    protected enum ChildPanelType {
        Entrust,
        EntrustStatus,
        Revoke,
        UNKOWN
    }
}
