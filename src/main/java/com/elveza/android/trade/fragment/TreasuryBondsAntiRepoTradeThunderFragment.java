/*
 * Drives a quick lending order panel with two stepper inputs, one for an annualized rate and one
 * for a lend amount, plus live expected-return and commission readouts. A single
 * TreasuryBondsLendPresenter set up in clearInput serves as stockPresenter, entrustPresenter and
 * presenter, and reports back through the DialogView callbacks at the bottom. Text changes in
 * either input post messages to messageHandler3, which recomputes the readouts from the rates that
 * showDialog stores. The risk dialog from showPreBuyRisk leads into confirmSubmit, which shows a
 * summary and only on confirmation hands the rate and scaled amount to
 * stockPresenter.submitOrderWithPrice. Stepper buttons and keyboard keys forward the focused value
 * to the presenter, while the stepper buttons and focus gains also send tracking events.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.presenter.CheckablePresenter;
import com.elveza.android.common.presenter.TreasuryBondsLendPresenter;
import com.elveza.android.common.view.DialogView;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.EditTextWithDel;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.trade.util.PercentUnitConverter;
import com.elveza.android.trade.util.TextHolder;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.util.UnitConverter;
import com.elveza.android.trade.util.WanUnitConverter;
import com.elveza.android.trade.widget.AddMinusEditText;
import com.elveza.android.ui.view.AutofitTextView;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.keyboard.base.KeyboardManager;
import com.elveza.service.trade.common.AmountFormatter;
import com.elveza.service.trade.common.TradeRule;
import com.elveza.service.trade.common.UserInfo;

import java.util.HashMap;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * Presenter results come back through the DialogView callbacks here; several of them are
 * repurposed to fill the inputs or show tips rather than to show dialogs.
 */
public class TreasuryBondsAntiRepoTradeThunderFragment extends TradeThunderSellBuyBaseFragment implements DialogView {

    /**
     * Same object as stockPresenter and entrustPresenter; it is kept under this type so the
     * rate-config query in showHolderInfo is reachable.
     */
    private CheckablePresenter presenter;
    private AddMinusEditText nhslInput;// 年化利率输入
    private AddMinusEditText lendMoneyInput;// 出借金额输入
    private AutofitTextView expectedReturnView;// 预计收益
    private AutofitTextView commisionChargeView;// 佣金费用

    /**
     * These three are filled only by showDialog and stay null until then; confirmSubmit puts "--"
     * in settlementDay if it is still empty.
     */
    private String commisionRate;
    private String interestRate;
    private String settlementDay;
    /**
     * Both converters are built in clearInput; lendValueParser depends on the market and is used
     * only to split holder data in showHolderInfo.
     */
    private UnitConverter lendValueParser;// 出借金额小数处理
    private UnitConverter nhslValueParser;// 年化利率小数处理

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * readout updates run after the text-change callback that posted them has returned.
     */
    private Handler messageHandler3 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Expected return needs both inputs; if either is empty the readout goes back
                    // to its default text instead of being computed.
                    if (TextUtils.isEmpty(lendMoneyInput.getEditTextValue())
                            || TextUtils.isEmpty(nhslInput.getEditTextValue())) {
                        expectedReturnView.setText(StringResUtil
                                .getString3(R.string.treasury_bonds_trade_thunder_sell_expect_return_default));
                        return;
                    }
                    // Uses interestRate from showDialog as the third argument; a null result
                    // leaves whatever text the readout showed before.
                    String expectedReturn = AmountFormatter.calcInterest(lendMoneyInput.getEditTextValue(),
                            nhslInput.getEditTextValue(), interestRate);// 计算预期收益
                    if (expectedReturn != null) {
                        expectedReturnView.setText(StringResUtil.getFormattedString(
                                R.string.treasury_bonds_trade_thunder_sell_expect_return_fromat, expectedReturn));
                    }
                    break;
                case 1:
                    // Commission depends only on the lend amount, so an empty rate does not reset
                    // this readout.
                    if (TextUtils.isEmpty(lendMoneyInput.getEditTextValue())) {
                        commisionChargeView.setText(StringResUtil
                                .getString3(R.string.treasury_bonds_trade_thunder_sell_commision_charge_default));
                        return;
                    }
                    // For example, with lend text "10000" and a commisionRate from showDialog,
                    // calcAmount scales the amount by that rate; a null result keeps the old text.
                    String commision = AmountFormatter.calcAmount(lendMoneyInput.getEditTextValue(), commisionRate);// 计算佣金费用
                    if (commision != null) {
                        commisionChargeView.setText(StringResUtil.getFormattedString(
                                R.string.treasury_bonds_trade_thunder_sell_commision_charge_fromat, commision));
                    }
                    break;
            }
        }
    };

    @Override
    public void initExtraViews() {
        // Both readouts start at their default text so they show something before any input or
        // rate config arrives.
        expectedReturnView = (AutofitTextView) mRootView.findViewById(R.id.expected_return);
        expectedReturnView.setText(StringResUtil
                .getString3(R.string.treasury_bonds_trade_thunder_sell_expect_return_default));
        commisionChargeView = (AutofitTextView) mRootView.findViewById(R.id.commision_charge);
        commisionChargeView.setText(StringResUtil
                .getString3(R.string.treasury_bonds_trade_thunder_sell_commision_charge_default));
        // INVISIBLE hides the limit row but keeps its space in the layout, unlike GONE.
        mRootView.findViewById(R.id.limit_layout).setVisibility(View.INVISIBLE);
        nhslInput = (AddMinusEditText) mRootView.findViewById(R.id.nhsyl);
        nhslInput.getmETMiddle().setHint(StringResUtil.getString3(R.string.treasury_bonds_trade_hint_nhsyl));
        nhslInput.getmETMiddle().setupKeyboardViewContainer(keyboardContainer);
        nhslInput.getmETMiddle().setTag(R.id.tag_kd_nocover_view, (View) mRootView.getParent());
        nhslInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // A rate change refreshes only the expected return (message 0), because the
                // commission readout does not use the rate.
                onInputChanged(nhslInput.getmETMiddle());
                messageHandler3.obtainMessage(0).sendToTarget();
            }
        });

        nhslInput.getmETMiddle().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Despite its name, updateControlsEnabled only sends a tracking event when the
                // rate input gains focus.
                updateControlsEnabled(hasFocus);
            }
        });

        nhslInput.getmETMiddle().setLeftKeyHandler(actionHandler);
        nhslInput.getmETMiddle().setKeyBoardStateCallback(this);

        // Each stepper button first sends a tracking event, then forwards the current rate with
        // decimalPlaces to the presenter; keyboard keys -23 and -22 in onActionHandled make the
        // same presenter calls without tracking.
        nhslInput.setmAddMinusListener(new AddMinusEditText.AddMinusListener() {
            @Override
            public void onPlus() {
                registerLoginOutReceiver();
                entrustPresenter.onQueryStock(nhslInput.getEditTextValue(), decimalPlaces);
            }

            @Override
            public void onMinus() {
                parseArguments();
                entrustPresenter.onSelectStock(nhslInput.getEditTextValue(), decimalPlaces);
            }
        });
        // nhslValueParser is null unless clearInput has already run.
        nhslInput.setmValueParser(nhslValueParser);
        nhslInput.getmETMiddle().setmKeyboardType(45);// 年化利率输入框
        lendMoneyInput = (AddMinusEditText) mRootView.findViewById(R.id.lend_money);
        lendMoneyInput.getmETMiddle().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onLendMoneyFocusChanged(hasFocus);
            }
        });
        lendMoneyInput.getmETMiddle().setHint(StringResUtil.getString3(R.string.treasury_bonds_trade_hint_lend_money));
        lendMoneyInput.getmETMiddle().setupKeyboardViewContainer(keyboardContainer);
        lendMoneyInput.getmETMiddle().setTag(R.id.tag_kd_nocover_view, (View) mRootView.getParent());
        lendMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Order: base-class updateData, then the trade-key enable check, then both
                // readouts, then filterStocks on the presenter with the new amount.
                updateData(arg0.toString());
                onInputChanged(lendMoneyInput.getmETMiddle());
                messageHandler3.obtainMessage(0).sendToTarget();
                messageHandler3.obtainMessage(1).sendToTarget();
                entrustPresenter.filterStocks(lendMoneyInput.getEditTextValue());
            }
        });

        lendMoneyInput.getmETMiddle().setLeftKeyHandler(actionHandler);
        lendMoneyInput.getmETMiddle().setKeyBoardStateCallback(this);

        // Plus and minus on the amount send a tracking event each, then call showSuggestions or
        // onKeywordChanged with the current amount.
        lendMoneyInput.setmAddMinusListener(new AddMinusEditText.AddMinusListener() {
            @Override
            public void onPlus() {
                openQuickTradeFromResult();
                entrustPresenter.showSuggestions(lendMoneyInput.getEditTextValue());
            }

            @Override
            public void onMinus() {
                onLoginTimeout();
                entrustPresenter.onKeywordChanged(lendMoneyInput.getEditTextValue());
            }
        });

        lendMoneyInput.getmETMiddle().setmKeyboardType(25);
        // Same market choice as lendValueParser in clearInput, so the input and showHolderInfo
        // split amounts with the same unit.
        if (isShanghaiMarket()) {
            lendMoneyInput.setmValueParser(new WanUnitConverter(WanUnitConverter.wanUnit));
        } else {
            lendMoneyInput.setmValueParser(new WanUnitConverter(WanUnitConverter.qianUnit));
        }
        // 最新价格未知时不填入年化利率
        if (!TradeRule.PRICE_UNKNOWN.equals(latestPrice)) {
            nhslInput.setEditTextNumValue(latestPrice);
        }

        // Key -3 is marked for interception on both inputs; onActionHandled handles -3 by hiding
        // tips and dismissing the keyboard.
        Map<Integer, Boolean> diff = new HashMap<Integer, Boolean>();
        diff.put(-3, true);
        nhslInput.getmETMiddle().setKeyboardInterceptMap(diff);
        lendMoneyInput.getmETMiddle().setKeyboardInterceptMap(diff);
    }

    @Override
    protected boolean interceptBackPressed() {
        openQuickTrade();
        if (nhslInput != null && nhslInput.getmETMiddle().isKeyboardShow()) {
            nhslInput.getmETMiddle().dismissKeyboardView();
            return true;
        }
        if (lendMoneyInput != null && lendMoneyInput.getmETMiddle().isKeyboardShow()) {
            lendMoneyInput.getmETMiddle().dismissKeyboardView();
            return true;
        }
        return false;
    }

    @Override
    protected void onActionHandled(int action) {
        // The base class handles every action first; the switch only adds behavior for this
        // screen.
        super.onActionHandled(action);
        switch (action) {
            // -28 is the value getTradeType returns, the same key onInputChanged enables on the
            // keyboard.
            case -28:
            case -27:
                openQuickTrade();
                break;
            case -3:
                openQuickTrade();
                KeyboardManager.getInstance().dismissKeyboard();
                break;
            case -22:
                // Each input is checked separately, so only the focused one is forwarded; this
                // mirrors that input's minus stepper.
                if (nhslInput.getmETMiddle().hasFocus()) {
                    entrustPresenter.onSelectStock(nhslInput.getEditTextValue(), decimalPlaces);
                }
                if (lendMoneyInput.getmETMiddle().hasFocus()) {
                    entrustPresenter.onKeywordChanged(lendMoneyInput.getEditTextValue());
                }
                break;
            case -23:
                // Mirrors the plus stepper of whichever input has focus.
                if (nhslInput.getmETMiddle().hasFocus()) {
                    entrustPresenter.onQueryStock(nhslInput.getEditTextValue(), decimalPlaces);
                }
                if (lendMoneyInput.getmETMiddle().hasFocus()) {
                    entrustPresenter.showSuggestions(lendMoneyInput.getEditTextValue());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏两个输入框的提示弹窗
     */
    private void openQuickTrade() {
        // The null checks let this run before initExtraViews has found the inputs, as
        // interceptBackPressed may do.
        if (nhslInput != null) {
            nhslInput.hideTipsPopupWindow();
        }
        if (lendMoneyInput != null) {
            lendMoneyInput.hideTipsPopupWindow();
        }
    }

    /**
     * 两个输入框都有值时才启用键盘上的交易键
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onInputChanged(EditTextWithDel editTextWithDel) {
        boolean enable = true;
        // A null input counts as filled, so it cannot disable the key. Example: rate "2.5" with an
        // empty amount leaves enable false; both filled gives true.
        if (nhslInput != null && TextUtils.isEmpty(nhslInput.getEditTextNumValue())) {
            enable = false;
        }
        if (enable && lendMoneyInput != null) {
            enable = !TextUtils.isEmpty(lendMoneyInput.getEditTextNumValue());
        }
        // The map holds one entry, keyed by getTradeType, telling the keyboard of the changed
        // field whether to enable that key.
        Map map = new HashMap<>();
        map.put(getTradeType(), enable);
        editTextWithDel.setKeyboardEnableKeysMap(map);
    }

    private boolean isShanghaiMarket() {
        // Constant-first equals means a null stockMarket counts as not Shanghai, which selects
        // qianUnit in both converter choices.
        boolean state = "SH".equals(stockMarket);
        return state;
    }

    @Override
    protected Spanned formatAvailableAmount(String availableAmount) {
        // The two skin colors are turned into hash color strings and put into the format string
        // with the amount; Html.fromHtml then parses the result into a Spanned.
        return Html.fromHtml(StringResUtil.getFormattedString(
                R.string.treasury_bonds_trade_thunder_sell_max_number_fromat, TradeUtils
                        .formatHashColor(StringResUtil.getString3(SkinManager.getCurrentSkin().getId(R.color.em_skin_color_13))),
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getCurrentSkin().getId(R.color.em_skin_color_20))),
                availableAmount));
    }

    @Override
    public void showHolderInfo(String knownData, String unknownData) {
        // Holder data also triggers the lend-config query when the presenter has no rate for
        // stockCode yet; the answer arrives later through showDialog.
        if (presenter.isRateNotQueried(stockCode)) {
            presenter.queryLendConfig();
        }
        // splitUnit is expected to return exactly two parts; null or any other length drops the
        // update without posting anything.
        String[] values = lendValueParser.splitUnit(knownData);
        if (values == null || values.length != 2) {
            return;
        }
        // The two parts are joined back into one string and posted to the base class as message 1.
        String value = values[0] + values[1];
        if (value != null) {
            postMessage(1, value);
        }
    }

    @Override
    protected void onEnabledChanged(boolean isAccountUpdate) {
        nhslInput.setEnabled(isAccountUpdate);
        lendMoneyInput.setEnabled(isAccountUpdate);
        if (isAccountUpdate) {
            nhslInput.getmIBMinus().setImageResource(R.drawable.trade_minus_new);
            nhslInput.getmIBPlus().setImageResource(R.drawable.trade_add_new);
            lendMoneyInput.getmIBMinus().setImageResource(R.drawable.trade_minus_new);
            lendMoneyInput.getmIBPlus().setImageResource(R.drawable.trade_add_new);
            payAllButton.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_23));// 委卖/委买全仓
            pay12Button.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_23));// 委卖/委买1/2
            pay13Button.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_23));// 委卖/委买1/3
            pay14Button.setTextColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_23));// 委卖/委买1/4
            buyButton.setText(StringResUtil
                    .getString3(R.string.treasury_bonds_trade_entrust_bottom_right_sell_btn));
            buyButton.setBackgroundResource(SkinManager.getCurrentSkin().getId(
                    R.drawable.shape_trade_thunder_sell_buy_green_btn));
        } else {
            nhslInput.getmIBMinus().setImageResource(R.drawable.trade_minus_disable);
            nhslInput.getmIBPlus().setImageResource(R.drawable.trade_add_disable);
            lendMoneyInput.getmIBMinus().setImageResource(R.drawable.trade_minus_disable);
            lendMoneyInput.getmIBPlus().setImageResource(R.drawable.trade_add_disable);
            // On disable, both inputs are cleared, while the ratio button colors and lend button
            // keep their last look.
            nhslInput.setEditTextNumValue("");
            lendMoneyInput.setEditTextNumValue("");
        }
    }

    @Override
    protected int getTradeType() {
        return -28;
    }

    @Override
    protected void submitOrder() {
        // Passes the display values from getEditTextValue, whereas confirmSubmit uses the rate's
        // num value and a scaled amount.
        String nhsylString = nhslInput.getEditTextValue();
        String buy_rate = lendMoneyInput.getEditTextValue();
        // 委托
        stockPresenter.submitOrder(stockCode, nhsylString, buy_rate);
    }

    @Override
    public void confirmSubmit() {
        // Read once when the dialog is built, so edits made while it is open do not change what is
        // submitted.
        final String nhslValue = nhslInput.getEditTextNumValue();
        String lendValue = lendMoneyInput.getEditTextValue();
        // 如果不能转化成可交易金额，则以原值传递
        if (!TextUtils.isEmpty(lendValue)) {
            try {
                // Integer division by 100: "50000" becomes "500" and "150" becomes "1". Text such
                // as "12.5" throws NumberFormatException and is kept as typed.
                int tmpValue = Integer.valueOf(lendValue);
                lendValue = String.valueOf(tmpValue / 100);
            } catch (NumberFormatException e) {
            }
        }
        // Writes the field itself, so "--" stays until showDialog supplies a real settlement day.
        if (TextUtils.isEmpty(settlementDay)) {
            settlementDay = "--";
        }
        // Lines are joined with "<br/>": account name and user id, settlement day, colored rate,
        // colored amount, then the two readouts exactly as displayed.
        StringBuilder message = new StringBuilder();
        message.append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_trade_account, UserInfo
                .getInstance().getUser().getKhmc(), UserInfo.getInstance().getUser().getUserId()));
        message.append("<br/>").append(
                StringResUtil.getFormattedString(R.string.trade_common_dialog_content_day, settlementDay));
        message.append("<br/>")
                .append(StringResUtil.getFormattedString(R.string.trade_common_dialog_content_nhsyl,
                        TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getCurrentSkin().getId(
                                R.color.em_skin_color_20))), nhslInput.getEditTextSimpleValue()));
        message.append("<br/>").append(
                StringResUtil.getFormattedString(R.string.trade_common_dialog_content_lend_money,
                        TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getCurrentSkin().getId(
                        R.color.em_skin_color_20))), lendMoneyInput.getEditTextSimpleValue()));
        message.append("<br/>").append(expectedReturnView.getText());
        message.append("<br/>").append(commisionChargeView.getText());
        message.append("<br/>");

        // Final copy so the confirm listener can capture the scaled amount.
        final String finalLendValue = lendValue;
        DialogUtils.createMessageDialogGravityTwo(mActivity,
                StringResUtil.getString3(R.string.treasury_bonds_trade_lend_dialog_title), message.toString(),
                Gravity.LEFT,
                StringResUtil.getString3(R.string.treasury_bonds_trade_lend_dialog_right_btn_text),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is already dismissed before this check. Without a connection
                        // only a message is shown. An exception from submitOrderWithPrice is printed and
                        // not shown to the user.
                        if (NetworkUtil.isConnectedWithAppContext()) {
                            try {
                                stockPresenter.submitOrderWithPrice(stockCode, nhslValue, finalLendValue, stockMarket);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showMessageDialog(StringResUtil.getString3(R.string.network_connect_check), null);
                        }
                    }
                },
                StringResUtil.getString3(R.string.treasury_bonds_trade_lend_dialog_left_btn_text),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).show();
    }

    @Override
    public void clearInput() {
        TreasuryBondsLendPresenter presenter = new TreasuryBondsLendPresenter();
        // One TreasuryBondsLendPresenter fills all three presenter roles, so setView below is
        // called three times on the same object. initExtraViews hands nhslValueParser to the rate
        // input, and showHolderInfo reads lendValueParser. Both are assigned only here, so this
        // must run before either of them.
        stockPresenter = presenter;
        entrustPresenter = presenter;
        this.presenter = presenter;
        stockPresenter.setView(this);
        entrustPresenter.setView(this);
        this.presenter.setView(this);
        // Market choice matches the one initExtraViews makes for the lend input.
        if (isShanghaiMarket()) {
            lendValueParser = new WanUnitConverter(WanUnitConverter.wanUnit);
        } else {
            lendValueParser = new WanUnitConverter(WanUnitConverter.qianUnit);
        }
        // The rate converter does not depend on the market.
        nhslValueParser = new PercentUnitConverter(PercentUnitConverter.percentUnit);
    }

    protected void onLendMoneyFocusChanged(boolean hasFocus) {
        // Sends the tracking event only when the amount input gains focus; losing focus does
        // nothing.
        if (hasFocus) {
            Tracking.newEvent("fx.btn.gznhglendy.money", (View) null).send();
        }
    }

    protected void registerLoginOutReceiver() {
        // Only sends a tracking event; called by the rate input's plus stepper before the
        // presenter call.
        Tracking.newEvent("fx.btn.gznhglend.ratefall", (View) null).send();
    }

    protected void parseArguments() {
        // Only sends a tracking event; called by the rate input's minus stepper.
        Tracking.newEvent("fx.btn.gznhglend.rateraise", (View) null).send();
    }

    protected void openQuickTradeFromResult() {
        // Only sends a tracking event; called by the amount input's plus stepper.
        Tracking.newEvent("fx.btn.gznhglend.moneyfall", (View) null).send();
    }

    protected void updateControlsEnabled(boolean hasFocus) {
        // Sends the tracking event only on focus gain of the rate input.
        if (hasFocus) {
            Tracking.newEvent("fx.btn.gznhglend.rate", (View) null).send();
        }
    }

    @Override
    public void showTitleRes(final int titleRes) {
        // Presenter titles appear as a tip popup on the amount input; hideLoading and
        // openQuickTrade hide it.
        lendMoneyInput.showTipsPopupWindow(StringResUtil.getString3(titleRes));
    }

    @Override
    public void showDialog(String superRate, String settleDay, String commisionRate) {
        // Only stores the rates and settlement day; the readouts are not recalculated until the
        // next text change posts a handler message.
        interestRate = superRate;
        settlementDay = settleDay;
        this.commisionRate = commisionRate;
    }

    protected void onLoginTimeout() {
        // Only sends a tracking event; called by the amount input's minus stepper.
        Tracking.newEvent("fx.btn.gznhglend.moneyraise", (View) null).send();
    }

    @Override
    public void showHolderError(String message) {
        // Holder errors go to the base class as message 7.
        postMessage(7, message);
    }

    /**
     * This callback and the other empty overrides below drop what the presenter sends.
     */
    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showOrderNumber(String message) {
    }

    public void setPriceNumValue(String value) {
        // Any exception, such as a null nhslInput before initExtraViews has run, is printed and
        // ignored.
        try {
            nhslInput.setEditTextNumValue(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSuccess(String message) {
        // Success text from the presenter is written into the rate input.
        nhslInput.setEditTextValue(message);
    }

    @Override
    public void showWarning(String message) {
        // Both warnings and info write into the amount input, replacing what the user typed.
        lendMoneyInput.setEditTextValue(message);
    }

    @Override
    public void showInfo(String value) {
        lendMoneyInput.setEditTextValue(value);
    }

    @Override
    protected void onAccountReset() {
        // Submits with the current rate num value and empty strings for the last two arguments.
        String nhslValue = nhslInput.getEditTextNumValue();
        stockPresenter.submitOrderFull(stockCode, stockName, nhslValue, stockMarket,
                "", "");
    }

    @Override
    void initViews() {
    }

    @Override
    void initPresenters() {
        textMap = new HashMap<Integer, TextHolder>();
        textMap.put(R.id.close, new TextHolder(new TextHolder.TextProvider() {
            @Override
            public String getText() {
                if (viewState == ViewState.NoAccount) {
                    return "fx.btn.gznhgnotlogged.close";
                }

                if (viewState == ViewState.Normal) {
                    return "fx.btn.gznhglend.close";
                }

                return "";
            }
        }));
        textMap.put(R.id.button_entrust_cancel, new TextHolder(new TextHolder.TextProvider() {
            @Override
            public String getText() {
                if (viewState == ViewState.NoAccount) {
                    return "fx.btn.gznhgnotlogged.kaihu";
                }

                if (viewState == ViewState.Normal) {
                    return "fx.btn.gznhglendy.cancel";
                }

                return "";
            }
        }));
        textMap.put(R.id.button_entrust_buy, new TextHolder(new TextHolder.TextProvider() {
            @Override
            public String getText() {
                if (viewState == ViewState.NoAccount) {
                    return "fx.btn.gznhgnotlogged.login";
                }

                if (viewState == ViewState.Normal) {
                    return "fx.btn.gznhglendy.lend";
                }
                return "";
            }
        }));
        textMap.put(R.id.view_my_trade, new TextHolder("fx.btn.gznhglend.ckwt"));
        textMap.put(R.id.button_entrust_pay_all, new TextHolder("fx.btn.gznhglendy.all"));
        textMap.put(R.id.button_entrust_pay_1_2, new TextHolder("fx.btn.gznhglendy.half"));
        textMap.put(R.id.button_entrust_pay_1_3, new TextHolder("fx.btn.gznhglendy.third"));
        textMap.put(R.id.button_entrust_pay_1_4, new TextHolder("fx.btn.gznhglendy.quarter"));
        textMap.put(R.id.account, new TextHolder("fx.btn.gznhglend.switch"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_treasury_bonds_thunder_sell_buy;
    }

    @Override
    public void showHintRes(int titleRes) {
    }

    @Override
    public void showToast(String message) {
    }

    @Override
    public void hideLoading() {
        lendMoneyInput.hideTipsPopupWindow();
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void showPreBuyRisk(String rightTitle, String dialogContent, final String linkUrl, String displayFormat,
                               String linkgroup, String module, String modulename,
                               String supplyType) {
        // displayFormat, linkgroup, module, modulename and supplyType are not used in building
        // this dialog.
        View contentView = View.inflate(mActivity, R.layout.ui_submit_risk_dialog_view, null);

        TextView mTextViewTitle = (TextView) contentView.findViewById(R.id.CustomDlgTitle);
        mTextViewTitle.setText(rightTitle);

        TextView mTextViewContent = (TextView) contentView.findViewById(R.id.CustomDlgContentText);
        // Turns the two characters backslash and n into real line breaks; the content view scrolls
        // when the text is long.
        String noTextTag = dialogContent.replace("\\n", "\n");
        mTextViewContent.setText(noTextTag);
        mTextViewContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        TextView textViewMore = (TextView) contentView.findViewById(R.id.MoreText);

        // The positive button closes this dialog and calls confirmSubmit, so the user sees the
        // risk text before the order summary.
        final AlertDialog submitRiskDialog = DialogUtils.createViewDialog(mActivity, null, contentView,
                "\u7ee7\u7eed\u59d4\u6258",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmSubmit();
                    }
                },
                "\u53d6\u6d88",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        submitRiskDialog.show();

        textViewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle parameterBundle = new Bundle();
                boolean islogin = true;
                // islogin is "0" only for a linkUrl starting with "http"; a null or other linkUrl
                // gives "1".
                if ((linkUrl != null && linkUrl.startsWith("http"))) {
                    islogin = false;
                }
                // The H5 host's fragment class name goes in the bundle so the launched entry can
                // show that fragment with the link.
                String contentFragmentName = ModuleRouter.getService(H5Host.class)
                        .getFragment().getClass().getCanonicalName();
                parameterBundle.putString("islogin", islogin ? "1" : "0");
                parameterBundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", contentFragmentName);
                parameterBundle.putString("url", linkUrl); // 链接地址
                parameterBundle.putString("rightbtn", "\u5237\u65b0");
                new TradeFrameEntry().launch(mActivity, true, null, parameterBundle);
                // The risk dialog is closed after launching, so returning from the link does not
                // bring the risk prompt back.
                if (submitRiskDialog != null) {
                    submitRiskDialog.dismiss();
                }
            }
        });
    }
}
