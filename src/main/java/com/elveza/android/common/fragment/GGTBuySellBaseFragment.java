/*
 * Shared base for the HG and S channel buy and sell screens. It tracks which channel is checked
 * and whether the user holds permission for each, and shows an unauthorized dialog and hint when
 * the chosen one is blocked. Permission comes from TradeRule at setup and when the screen becomes
 * visible, but after the user leaves for the quick-trade page a stockholder request is sent and
 * completed() reloads it from message 2018. updateAuthUi combines permission with the current
 * stock's channel flags to enable buttons and pick one. Every pick ends in applyMarketState, which
 * sets marketFlag and may refresh hints.
 */
package com.elveza.android.common.fragment;

import com.elveza.android.common.presenter.BaseTradePresenter;

import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elveza.android.common.presenter.StockGroupPresenter;
import com.elveza.android.common.view.HkTradeView;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.HuGangTongFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.ShenGuTongFlag;
import com.elveza.android.trade.R;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.chart.GGTFiveBsView;
import com.elveza.android.trade.fragment.ggt.GGTTradeTabBottomFragment;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.util.GgtTradeSettings;
import com.elveza.android.trade.widget.EntrustTypeDialog2;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.TradeLog;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.hk.trade.bean.BuySellEntrust;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.StockHolderRequest;
import com.elveza.service.trade.response.StockHolderMessage;

import java.util.List;

public abstract class GGTBuySellBaseFragment extends BuySellBaseFragment implements HkTradeView {
    /**
     * Holds "HG" or "S" and is written only by applyMarketState; it starts as "HG" before any
     * selection.
     */
    protected String marketFlag = "HG";
    private RadioGroup marketGroup;
    private AlertDialog unauthorizedDialog;
    protected RadioButton hgtRadioButton;
    protected RadioButton sgtRadioButton;
    /**
     * Cached permission per channel, refreshed in setupSubViews, in refreshAuthState and after a
     * successful 2018 reply.
     */
    protected boolean hgtAuthenticated = false;
    protected boolean sgtAuthenticated = false;
    /**
     * Set when the quick-trade page opens. While it is set, a visibility refresh re-queries
     * stockholders and onTongFlagsChanged skips updateAuthUi. It is cleared on the UI thread after
     * 2018 succeeds.
     */
    private boolean quickTradeJumped = false;
    protected boolean fragmentVisible = true;
    /**
     * Its value goes with every quote and order request. setupSubViews reads its label, so it must
     * be set before that runs.
     */
    protected HkTradeDict selectedTradeDict;
    /**
     * Stored by showSide; GGTBuyBaseFragment uses it for the RMB estimate in its confirm dialog.
     */
    protected String referenceRate;
    protected TextView usableMoneyView;
    protected GGTTradeTabBottomFragment tabBottomFragment;
    /**
     * Channel flags of the current stock, written through setTongFlags and compared in
     * updateAuthUi.
     */
    protected HuGangTongFlag huGangTongFlag;
    protected ShenGuTongFlag shenGuTongFlag;
    protected abstract void updateSubmitLabel();
    protected abstract List<HkTradeDict> getTradeDicts();

    /**
     * A preset channel for one code. chooseMarket uses pendingMarketFlag only when pendingCode
     * equals the current stock's code and autoRefreshEnabled is true.
     */
    protected String pendingCode;
    protected String pendingMarketFlag;
    protected String pendingName;

    protected BaseTradePresenter presenter3;

    protected abstract void initWidgets();

    // 当前选中的通道未开通权限
    protected boolean blocked=false;

    /**
     * Gates the pending preset in chooseMarket: applyLaunchParams clears it and setPendingOrder
     * sets it again.
     */
    protected boolean autoRefreshEnabled=true;

    @Override
    protected void setupSubViews() {
        stockQueryInput.hideRightIcon();
        usableMoneyView = (TextView) mRootView.findViewById(R.id.buy_usable_money);
        orderAttrText.setText(selectedTradeDict.getLabel());

        marketGroup = (RadioGroup) mRootView.findViewById(R.id.trade_ggt_layout);
        hgtRadioButton = (RadioButton) mRootView.findViewById(R.id.hgt_radio_button);
        sgtRadioButton = (RadioButton) mRootView.findViewById(R.id.sgt_radio_button);
        // The listener is attached before permissions are read, so every later setChecked call
        // goes through CheckedChangeHandler.
        marketGroup.setOnCheckedChangeListener(new CheckedChangeHandler());
        hgtAuthenticated = TradeRule.isHgtAuthenticated();
        sgtAuthenticated = TradeRule.isSgtAuthenticated();
        updateSubmitLabel();
        // Only GGTFiveBsView supports a district click, which opens a one-button info dialog about
        // the reference rate.
        if (fiveBsView instanceof GGTFiveBsView) {
            ((GGTFiveBsView) fiveBsView).setDistrictClickListener(new GGTFiveBsView.DistrictClickListener() {
                @Override
                public void onDistrictClick(String hkdrmb) {
                    String message = getString(R.string.ggt_reference_rate_tips);
                    String title= StringResUtil.getString3(R.string.trade_dailog_title);
                    AlertDialog dialog = DialogUtils.createMessageDialogGravity(
                            mActivity,
                            title,
                            message,
                            Gravity.LEFT,
                            "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    DialogUtils.showDialogSafely(mActivity, dialog);
                }
            });
        }
    }

    public void applyLaunchParams() {
        autoRefreshEnabled = false;
    }

    /**
     * The preset takes effect at the next chooseMarket call that requests hints.
     */
    public void setPendingOrder(String code, String marketFlag, String name) {
        autoRefreshEnabled = true;
        this.pendingCode = code;
    this.pendingMarketFlag = marketFlag;
    this.pendingName = name;
    }
    /**
     * Returns true when the requested channel lacks permission: HG checks hgtAuthenticated and the
     * other channel checks sgtAuthenticated.
     */
    private boolean isBlocked(boolean isHgt) {
        if (isHgt && !this.hgtAuthenticated) {
            return true;
        }
        if (!isHgt && !this.sgtAuthenticated) {
            return true;
        }
        return false;
    }
    /**
     * blocked must be set before this runs. When blocked, it shows the channel's dialog (mode 0
     * for HG, 1 for S) and an orange hint; otherwise it hides the hint. The amount is always
     * cleared and its hint reset, and the submit label is refreshed.
     */
    private void applyMarketState(final boolean isHgt, boolean needHint) {
        if (blocked) {
            if (isHgt) {
                showUnauthorizedDialog(0);
                buySellHintText.setText(StringResUtil.getString3(R.string.ggt_unauthorized_title_hgt_frame));
                buySellHintText.setTextColor(mActivity.getResources().getColor(R.color.color_orange7));
                buySellHintText.setVisibility(View
                        .VISIBLE);

            } else {
                showUnauthorizedDialog(1);
                buySellHintText.setText(StringResUtil.getString3(R.string.ggt_unauthorized_title_sgt_frame));
                buySellHintText.setTextColor(mActivity.getResources().getColor(R.color.color_orange7));
                buySellHintText.setVisibility(View
                        .VISIBLE);
            }
        } else {
            buySellHintText.setVisibility(View.INVISIBLE);
        }
        amountEdit.setHint(R.string.trade_please_input_vol);
        amountEdit.setText("");
        updateSubmitLabel();

        // marketFlag switches even when blocked, so later requests that read it use the newly
        // chosen channel.
        if (isHgt) {
            marketFlag = "HG";
        } else {
            marketFlag = "S";
        }

        // Forcing with true makes setHintVisible skip the group check and take the entrust branch
        // when a price is present.
        if (!blocked && needHint) {
            setHintVisible(true);
            initWidgets();
        }
    }

    /**
     * Mode 0 and 1 each name one channel and mode 2 means neither is permitted; any other mode
     * leaves title and message empty. If a dialog is already showing, the call returns at once, so
     * repeated calls don't stack dialogs.
     */
    protected void showUnauthorizedDialog(int deviceMode) {
        if (unauthorizedDialog != null && unauthorizedDialog.isShowing()) {
            return;
        }
        String title = "";
        String message = "";
        switch (deviceMode) {
            case 0:
                title = mActivity.getResources().getString(R.string.ggt_unauthorized_title_hgt);
                message = mActivity.getResources().getString(R.string.ggt_unauthorized_message_hgt);
                break;
            case 1:
                title = mActivity.getResources().getString(R.string.ggt_unauthorized_title_sgt);
                message = mActivity.getResources().getString(R.string.ggt_unauthorized_message_sgt);
                break;
            case 2:
                title = mActivity.getResources().getString(R.string.ggt_unauthorized_title);
                message = mActivity.getResources().getString(R.string.ggt_unauthorized_message);
                break;
            default:
                break;
        }
        // The right button opens quick trade. The left button only dismisses, except in mode 2,
        // where it also finishes the activity.
        String right = mActivity.getResources().getString(R.string.ggt_unauthorized_right_btn);
        String left = mActivity.getResources().getString(R.string.ggt_unauthorized_left_btn);
        unauthorizedDialog = DialogUtils.createMessageDialogTwo(mActivity, title, message, right, new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.dismissDialogSafely(mActivity, unauthorizedDialog);
                        openQuickTrade();
                    }
                },
                left, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DialogUtils.dismissDialogSafely(mActivity, unauthorizedDialog);
                        if (deviceMode == 2) {
                            mActivity.finish();
                        }
                    }
                });
        if (deviceMode == 2) {//两种权限都没开通时，点击外部不能关闭Dialog
            unauthorizedDialog.setCanceledOnTouchOutside(false);
        }
        // Cancelling in mode 2 finishes the activity as well, so with outside touch disabled the
        // quick-trade button is the only way to keep the screen.
        unauthorizedDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (deviceMode == 2) {
                    mActivity.finish();
                }
            }
        });
        DialogUtils.showDialogSafely(mActivity, unauthorizedDialog);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        fragmentVisible = visible;
        if (visible) {
            refreshAuthState();
        }
    }

    private void openQuickTrade() {
        // The flag is set before the URI is handed to CustomURL and stays set even if no handler
        // accepts the URI. The next visible refresh therefore still queries stockholders.
        quickTradeJumped = true;
        Uri uri = Uri.parse("dfcft://quicktrade")
                .buildUpon()
                .appendQueryParameter("tradeflag", "webh5")
                .appendQueryParameter("is_trade_shortcut",
                        "1").
                        appendQueryParameter("url",
                                "/GGT/Step1_App")
                .build();
        if (CustomURL.canHandle(uri.toString())) {
            CustomURL.handle(uri.toString());
        }
    }

    // 从开通页返回后重新查询股东信息，否则直接按本地权限刷新
    private void refreshAuthState() {
        // The reply is handled in completed(), and the UI is not refreshed until it arrives.
        if (quickTradeJumped) {
            TradeRequest jyRequest = new StockHolderRequest()
                    .build();
            sendRequest(new TradeRequestTask(jyRequest,
                    0, null));
        } else {
            hgtAuthenticated = TradeRule.isHgtAuthenticated();
            sgtAuthenticated = TradeRule.isSgtAuthenticated();
            updateAuthUi();
        }
    }

    @Override
    protected void completed(Processor processor) {
        if (processor instanceof TradeResponseParser) {
            TradeResponseParser parser = (TradeResponseParser) processor;
            switch (parser.getHeader().getmMsgId()) {
                case 2018:
                    StockHolderMessage jyMessage = new StockHolderMessage(parser);
                    if (jyMessage.isSuccess()) {
                        UserInfo.getInstance().updateStockHolder(jyMessage.getStockHolders());
                        hgtAuthenticated = TradeRule.isHgtAuthenticated();
                        sgtAuthenticated = TradeRule.isSgtAuthenticated();
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                quickTradeJumped = false;
                                updateAuthUi();
                            }
                        });

                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void updateAuthUi() {
        // Returns without touching views once the activity is gone or finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        // With no stock yet, chooseMarket(false) picks a channel without requesting hints.
        if (stock == null) {
            chooseMarket(false);
            return;
        }
        // With a stock, having no permission at all shows mode 2 and blocks. Otherwise the stock's
        // flags decide: both channels go to chooseMarket(true), a single channel enables and
        // selects only that button, and none disables both and clears the check.
        if (!this.hgtAuthenticated && !this.sgtAuthenticated) {
            showUnauthorizedDialog(2);
            blocked = true;
        } else if (huGangTongFlag == HuGangTongFlag.HGT) {
            if (shenGuTongFlag == ShenGuTongFlag.SGT) {
                chooseMarket(true);
            } else {
                // HG is selected here even if only S is permitted. For example, an HG-only stock
                // with S permission only leaves HG enabled and checked, isBlocked sets blocked,
                // and mode 0 is shown.
                hgtRadioButton.setEnabled(true);
                sgtRadioButton.setEnabled(false);
                selectMarket(true, true);
            }
        } else if (shenGuTongFlag == ShenGuTongFlag.SGT) {
            hgtRadioButton.setEnabled(false);

            sgtRadioButton.setEnabled(true);
            selectMarket(false, true);
        } else {
            hgtRadioButton.setEnabled(false);
            sgtRadioButton.setEnabled(false);
            marketGroup.clearCheck();
        }
    }

    //1.设置radioButton是否Enable；2.选中默认应该选中的radioButton
    private void chooseMarket(boolean needHint) {
        // Both buttons are enabled first, so the no-stock path leaves them both enabled.
        sgtRadioButton.setEnabled(true);
        hgtRadioButton.setEnabled(true);
        if(this.hgtAuthenticated) {
            if(this.sgtAuthenticated) {
                // 如果有预设，选择预设
                if(needHint && stock!=null && autoRefreshEnabled){
                    if (pendingCode != null && pendingCode.equals(stock.getCode())) {
                    if ("HG".equals(pendingMarketFlag)) {
                        selectMarket(true, needHint);
                        return;
                    }
                    if ("S".equals(pendingMarketFlag)) {
                        selectMarket(false, needHint);
                        return;
                    }
                    }
                }
                // 如果没有，使用当前选定的逻辑
                if ("HG".equals(getMarketFlag())) {
                    selectMarket(true, needHint);
                    return;
                }
                if ("S".equals(getMarketFlag())) {
                    selectMarket(false, needHint);
                    return;
                }
                // 如果当前没有选定，采用历史逻辑 选定持久化的类别
                String currentMarketFlag = GgtTradeSettings.getCurrentMrtd(mActivity);
                if ("\u6caa\u6e2f\u901a".equals(currentMarketFlag)) {//沪港通
                    selectMarket(true, needHint);
                } else if ("\u6df1\u6e2f\u901a".equals(currentMarketFlag)) {//深港通
                    selectMarket(false, needHint);
                }
            } else {//只有沪港通
                selectMarket(true, needHint);
            }
        } else {
            if (this.sgtAuthenticated) {//只有深港通
                selectMarket(false, needHint);
            } else {//沪港通和深港通都没有
                showUnauthorizedDialog(2);
                blocked = true;
            }
        }
    }

    /**
     * Hook for subclasses; returning null here makes chooseMarket skip the current-selection step.
     */
    protected String getMarketFlag() {
        return null;
    }

    //已选中时setChecked不会触发回调，需直接处理
    private void selectMarket(boolean isHgt, boolean needHint) {
        if (isHgt)
            selectHgt(needHint);
        else
            selectSgt(needHint);
    }

    private void selectHgt(boolean needHint) {
        // An already checked button gets the same handling CheckedChangeHandler would give.
        // Otherwise setChecked fires the listener, which always passes needHint true whatever this
        // call received.
        if (hgtRadioButton.isChecked()) {
            blocked = isBlocked(true);
            applyMarketState(true, needHint);
        } else {
            hgtRadioButton.setChecked(true);
        }
    }

    private void selectSgt(boolean needHint) {
        if (sgtRadioButton.isChecked()) {
            blocked = isBlocked(false);
            applyMarketState(false, needHint);
        } else {
            sgtRadioButton.setChecked(true);
        }
    }

    @Override
    protected void resetMaxNumber(){
        super.resetMaxNumber();
        updateAuthUi();
    }


    @Override
    protected void onTongFlagsChanged(HuGangTongFlag hugangtong, ShenGuTongFlag shenguTong) {
        // The flags are always stored. The UI is redrawn only when visible and not waiting on the
        // quick-trade return; otherwise the stored flags are used at the next updateAuthUi.
        setTongFlags(hugangtong, shenguTong);
        if (!quickTradeJumped) {
            if (fragmentVisible) {
                updateAuthUi();
            }
        }
    }

    protected void setTongFlags(HuGangTongFlag hugangtong, ShenGuTongFlag shenguTong) {
        this.huGangTongFlag = hugangtong;
        this.shenGuTongFlag = shenguTong;
    }

    @Override
    protected void refreshBlocked() {
        // Refreshes the bottom tab if one is attached, then runs the became-visible path, which
        // may send the stockholder request.
        if (tabBottomFragment != null) {
            tabBottomFragment.refresh();
        }
        onVisibilityChanged(true);
    }

    @Override
    protected void showError(String message) {
        // Opens the order-type chooser over getTradeDicts with the current type marked. Picking a
        // different type updates the label and requests an unforced hint; picking the same one
        // only hides the keyboard.
        EntrustTypeDialog2 combo = new EntrustTypeDialog2(mActivity);
        combo.setTipsVisibility(View.GONE);
        combo.show(selectedTradeDict, getTradeDicts());
        combo.setActionListener(new EntrustTypeDialog2.OnEntrustTypeActionListener() {
            @Override
            public void onTypeSelected(HkTradeDict trade) {
                // Compares by reference, so only a different dict instance counts as a change.
                if(selectedTradeDict != trade) {
                    selectedTradeDict = trade;
                    orderAttrText.setText(selectedTradeDict.getLabel());
                    setHintVisible(false);
                }
                KeyboardManager.getInstance().hideKeyboard();
            }

            @Override
            public void onTipsClick() {

            }
        });
    }

    @Override
    public void showHeader() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(R.string.tips_entrust_loading, true);
            }
        });

    }

    @Override
    public void showPrice(String price) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        });
    }

    @Override
    public void showQuote(String contents, String count) {

    }

    /**
     * A failed funds query (2001/5033) asks to clear what showQuote filled; showQuote shows
     * nothing on these screens, so there is nothing to clear, as in GGTSellFragment.
     */
    @Override
    public void refreshAll() {

    }

    @Override
    public void showAmount(String amount) {

    }

    /**
     * Closes progress and shows the text through showResultMessage, which shows no dialog for null
     * or empty text.
     */
    @Override
    public void showQuantity(final String quantity) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                showResultMessage(quantity);
            }
        });
    }

    @Override
    public void showInfoBar() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
            }
        });
    }

    @Override
    public void showOrder(final BuySellEntrust order) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                // Success is shown only for an order with a non-empty mWtbh; otherwise the
                // progress simply closes.
                if (order != null && !TextUtils.isEmpty(order.getmWtbh())) {
                    showResultMessage(StringResUtil.getFormattedString(R.string.ggt_trade_entrust_success, order
                            .getmWtbh()));
                }
            }
        });
    }

    @Override
    public void showSide(final String humanRate) {
        // The rate is stored before the UI post, and the five-level view then gets the same rate
        // and is redrawn.
        referenceRate = humanRate;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fiveBsView.setReferenceRate(humanRate);
                fiveBsView.paint();
                fiveBsView.invalidate();
            }
        });
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onValidate() {

    }

    /**
     * Null or empty text shows no dialog; confirming the dialog runs ResultAction.
     */
    public void showResultMessage(String message) {
        if (message != null && message.length() > 0) {
            showConfirmDialog(message, new ResultAction());
        }
    }

    private class ResultAction implements DialogInterface.OnClickListener {

        /**
         * After a result is acknowledged, it clears the amount, refreshes the bottom tab and
         * requests an unforced hint; tabBottomFragment must be set by then.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            amountEdit.setText("");
            tabBottomFragment.refresh();
            setHintVisible(false);
        }

    }

    private class CheckedChangeHandler implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            TradeLog.logError(TAG,"onCheckedChanged!!!!!");
            if (checkedId == hgtRadioButton.getId()) {
                blocked = isBlocked(true);
                applyMarketState(true, true);
            } else if (checkedId == sgtRadioButton.getId()) {
                blocked = isBlocked(false);
                applyMarketState(false, true);
            }
        }
    }

    @Override
    protected void submitOrder() {
        if (sgtRadioButton.isChecked() && !sgtAuthenticated) {
            showUnauthorizedDialog(1);
        } else if (hgtRadioButton.isChecked() && !hgtAuthenticated) {
            showUnauthorizedDialog(0);
        } else {
            presenter3.submitGroupOrder(stockQueryInput
                            .getText()
                            .toString().trim(),

                    priceEdit.getRealText()
                            .toString().trim(),

                    amountEdit.getRealText()
                            .toString().trim(),
                    priceData
                    ,"");
        }
    }
}
