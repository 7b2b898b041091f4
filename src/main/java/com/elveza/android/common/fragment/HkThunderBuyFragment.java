/*
 * Buy side of an order-entry panel: the base fragment handles the inputs, and this subclass adds
 * buy styling and sends price, quote and submit actions through a BuyPresenter. It also shows the
 * buying power and the maximum cash and financing quantities that the presenter returns.
 * showBatchQuote caches two of those quantities in priceText and availableQuantity, and
 * onAmountChanged reuses them each time the typed amount changes to recompute two overflow hints.
 * The financing parts are shown only when updateUsedMoney reports an Rzrq account for the current
 * market. onReset empties both caches.
 */
package com.elveza.android.common.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.common.presenter.BuyPresenter;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.service.hk.trade.manager.HkTradeAccountManager;

import skin.lib.SkinManager;

public class HkThunderBuyFragment extends HkThunderBuySellBaseFragment {
    private String priceText;
    private String availableQuantity;

    @Override
    public void clearInput() {
        // Points both orderPresenter and riskPresenter at one new BuyPresenter bound to the
        // current trade account, so every later riskPresenter call in this class goes to the
        // instance this created last.
        orderPresenter = riskPresenter = new BuyPresenter(this, this,
                getTradeAccount());
    }

    @Override
    protected void applyPayPercent(int percent) {
        riskPresenter.setMarket(percent);
    }

    @Override
    protected void readNavigatorId() {
        // Sets the buy label and red skin background on the submit button and picks keyboard types
        // for the price and amount fields; refreshAccountUi repeats the same button styling.
        buyButton.setText(StringResUtil
                .getString3(R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));
        buyButton.setBackgroundResource(SkinManager.getInstance().getId(
                R.drawable.shape_trade_thunder_sell_buy_red_btn));
        priceEdit.setmKeyboardType(41);
        amountEdit.setmKeyboardType(21);
    }

    @Override
    protected void showUsedMoney(String used) {
        // An empty or null amount leaves the previous used-money text in place instead of blanking
        // it.
        if (!TextUtils.isEmpty(used)) {
            String desc = StringResUtil.getFormattedString(R.string.hk_trade_buy_money_amount,
                    used);
            usedMoney.setText(desc);
        }
    }

    @Override
    protected void placeOrder(String gjzl, String type, String zqdm, String wtsl) {
        // Passes an empty first argument and the buy direction value, with the caller's order
        // fields unchanged.
        riskPresenter.submitGroupEntrustDetailed("", HkTradeDict.mmfx_buy.getValue(), gjzl, type, zqdm, wtsl);
    }

    @Override
    protected void onPriceEmpty() {
        // Requests a quote for stockCode at the typed price only when
        // TradePriceCalc.hasNonZeroValue accepts the price field; otherwise no request is sent.
        if (TradePriceCalc.hasNonZeroValue(priceEdit)) {
            String pricetext = priceEdit.getRealText().toString();
            riskPresenter.submitGroupQuote("", stockCode, tradeDict.getValue(), "", pricetext, false);
        }
    }

    @Override
    protected void refreshAccountUi() {
        // Recolours the four pay-fraction buttons, swaps the price and amount steppers to red
        // icons, then restyles the submit button as readNavigatorId does.
        payAllButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
        payHalfButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
        payOneThirdButton.setTextColor(SkinManager.getInstance().getColor(
                R.color.em_skin_color_20));
        payQuarterButton.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
        priceMinusButton.setImageResource(R.drawable.trade_minus_red);
        pricePlusButton.setImageResource(R.drawable.trade_add_red);
        amountMinusButton.setImageResource(R.drawable.trade_minus_red);
        amountPlusButton.setImageResource(R.drawable.trade_add_red);
        buyButton.setText(StringResUtil
                .getString3(R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));
        buyButton.setBackgroundResource(SkinManager.getInstance().getId(
                R.drawable.shape_trade_thunder_sell_buy_red_btn));
    }

    @Override
    public void showStockInfo(StockInfo stockInfo) {
        submitting = false;
        // A known unit from getmMrdw becomes the amount hint and clears any typed amount; without
        // one the field is left untouched.
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMrdw())) {
            amountEdit.setHint(StringResUtil.getFormattedString(R.string.hk_buy_sell_unit, stockInfo.getmMrdw()));
            amountEdit.setText("");
        }
        // After selecting stockCode, onPriceEmpty re-requests a quote for whatever price is
        // already typed.
        riskPresenter.selectGroup(stockCode);
        onPriceEmpty();
    }

    @Override
    public void onValidate() {
        showMessageDialog("暂不支持购买该股票", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    @Override
    public void showQuote(String zjye, String bz) {
        // refreshAll hides this view again until the next quote arrives.
        purchasePower.setText(buildPurchasePowerText(zjye, bz));
        purchasePower.setVisibility(View.VISIBLE);
    }

    /**
     * The HKD, USD and CNY dictionary values of bz each get their own label; an empty or
     * unrecognised bz falls back to parseArguments, which derives the label from the trade account
     * instead. For example, bz equal to hblx_usd yields the USD label whatever the account is.
     */
    protected String buildPurchasePowerText(String zjye, String bz) {
        String currency;
        if (!TextUtils.isEmpty(bz)) {
            if (bz.equals(HkTradeDict.hblx_hkd.getValue())) {
                currency = StringResUtil.getString3(R.string.hk_trade_hkd);
            } else if (bz.equals(HkTradeDict.hblx_usd.getValue())) {
                currency = StringResUtil.getString3(R.string.hk_trade_usd);
            } else if (bz.equals(HkTradeDict.hblx_cny.getValue())) {
                currency = StringResUtil.getString3(R.string.hk_trade_cny);
            } else {
                currency = parseArguments();
            }
        } else {
            currency = parseArguments();
        }
        return StringResUtil.getFormattedString(R.string.hk_thunder_trade_purchase_power,
                zjye, currency);
    }

    private String parseArguments() {
        String currency;
        // USD only when getTradeAccount() equals MarketCodeConstants.usMarketCode; any other
        // value, including null, gives HKD.
        if (MarketCodeConstants.usMarketCode.equals(getTradeAccount())) {
            currency = StringResUtil.getString3(R.string.hk_trade_usd);
        } else {
            currency = StringResUtil.getString3(R.string.hk_trade_hkd);
        }
        return currency;
    }

    @Override
    public void refreshAll() {
        purchasePower.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onReset() {
        super.onReset();
        // With the caches emptied, onAmountChanged has no quantities to compare against until the
        // next showBatchQuote.
        priceText = "";
        availableQuantity = "";
    }

    @Override
    protected void onAmountChanged() {
        // Uses the quantities cached by the last showBatchQuote; the financing hint is recomputed
        // only when updateUsedMoney is true.
        updateViaCurrencyHint(priceText, availableQuantity);
        if (updateUsedMoney()) {
            calculateDecimal(priceText);
        }
    }

    @Override
    public void showBatchQuote(String yjje, String kjsl, String rzje, String rzsl) {
        // "-1" in yjje, kjsl or rzje hides the whole tip area and returns before the caches are
        // touched, so onAmountChanged keeps using the previous values.
        if ("-1".equalsIgnoreCase(yjje) ||
                "-1".equalsIgnoreCase(kjsl) || "-1".equalsIgnoreCase(rzje)) {
            amountTipLayout.setVisibility(View.GONE);
            return;
        }

        amountTipLayout.setVisibility(View.VISIBLE);
        // kjsl is cached before its "--" placeholder is applied, so priceText keeps the raw value,
        // possibly empty, while the label shows "--".
        priceText = kjsl;
        cashBuyAmount.setText(priceText);
        // A negative decimal rzsl is clamped before it is cached and used, e.g. "-50" becomes "0".
        if (TradeUtils.isDecimal(rzsl) && Double.parseDouble(rzsl) < 0) {
            rzsl = "0";
        }
        availableQuantity = rzsl;
        if (TextUtils.isEmpty(kjsl)) {
            kjsl = "--";
        }
        availableAmount.setText(Html.fromHtml(StringResUtil.getFormattedString(R.string.hk_trade_cash_buy_max_number_format,
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_20))), kjsl)));
        // The financing line appears only when updateUsedMoney is true; rzje gets its "--"
        // placeholder only on that path, and calculateDecimal receives kjsl after its own
        // placeholder substitution.
        if (updateUsedMoney()) {
            availableAmountRz.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(rzje)) {
                rzje = "--";
            }
            calculateDecimal(kjsl);
        } else {
            availableAmountRz.setVisibility(View.GONE);
        }
        availableAmountRz.setText(Html.fromHtml(StringResUtil.getFormattedString(R.string.hk_trade_financing_buy_max_number_rz,
                TradeUtils.formatHashColor(StringResUtil.getString3(SkinManager.getInstance().getId(R.color.em_skin_color_20))), rzje)));
        // Same hint that onAmountChanged later rebuilds from the cached copies.
        updateViaCurrencyHint(kjsl, rzsl);
    }

    @Override
    public void showAmount(String message) {
        // Left-aligned prompt: continue dismisses and calls continueEntrust, cancel only
        // dismisses.
        AlertDialog dialog = DialogUtils.createMessageDialogGravityTwo(
                activity,
                getString(R.string.hk_trade_dialog_title_prompt),
                message,
                Gravity.LEFT | Gravity.CENTER_VERTICAL,
                getString(R.string.hk_trade_continue),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        continueEntrust();
                    }
                },
                getString(R.string.hk_trade_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
        // Buttons are fetched after show() because an AlertDialog only creates them when it is
        // shown; getButton returns null before that.
        Button continueBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        continueBtn.setTextColor(activity.getResources().getColor(
                R.color.trade_top_item_text_color));
        Button cancelBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelBtn.setTextColor(activity.getResources().getColor(R.color.trade_blue));
    }

    /**
     * The hint shows only when wtsl, kyye and ztsl are all decimals and both the typed amount wtsl
     * and ztsl exceed kyye. It displays the smaller of wtsl and ztsl minus kyye; for example, wtsl
     * 500, ztsl 800 and kyye 300 give 500 - 300 = 200. HK accounts use the via-USD format and
     * others the via-HKD one.
     */
    private void updateViaCurrencyHint(String ztsl, String kyye) {
        String wtsl = amountEdit.getRealText().toString().trim();
        if (TradeUtils.isDecimal(wtsl)
                && TradeUtils.isDecimal(kyye)
                && TradeUtils.isDecimal(ztsl)
                && DecimalMath.compare(wtsl, kyye) > 0
                && DecimalMath.compare(ztsl, kyye) > 0) {
            String Textstr = "";
            // On a tie ztsl is taken, which equals wtsl anyway.
            int minTemp = DecimalMath.compare(wtsl, ztsl) < 0 ? 0 : 1;
            Textstr = DecimalMath.subtract3(minTemp == 0 ? wtsl : ztsl, kyye);
            rzrqAvailableAmount.setText(Html.fromHtml(StringResUtil
                            .getFormattedString(
                                    MarketCodeConstants.hkMarketCode
                                            .equals(getTradeAccount()) ? R.string.hk_trade_buy_via_usd_number_format
                                            : R.string.us_trade_buy_via_hkd_number_format,
                                    TradeUtils
                                            .formatHashColor(StringResUtil.getString3(SkinManager
                                                    .getInstance().getId(
                                                            R.color.em_skin_color_22))),
                                    Textstr)));
            rzrqAvailableAmount.setVisibility(View.VISIBLE);
        } else {
            rzrqAvailableAmount.setText("");
            rzrqAvailableAmount.setVisibility(View.GONE);
        }
    }


    /**
     * Shows how far the typed amount exceeds ztsl, only when both are decimals and ztsl is
     * smaller. For example, typing 1000 with ztsl 600 shows 400, while typing 600 or less empties
     * and hides the hint.
     */
    private void calculateDecimal(String ztsl) {
        String wtsl = amountEdit.getRealText().toString().trim();
        if (TradeUtils.isDecimal(wtsl)
                && TradeUtils.isDecimal(ztsl)
                && DecimalMath.compare(ztsl, wtsl) < 0) {
            rzrqAvailableAmountRz.setText(Html.fromHtml(StringResUtil
                            .getFormattedString(
                                    R.string.us_trade_buy_via_hkd_number_rz,
                                    TradeUtils
                                            .formatHashColor(StringResUtil.getString3(SkinManager
                                                    .getInstance().getId(
                                                            R.color.em_skin_color_22))),
                                    DecimalMath.subtract3(wtsl, ztsl))));
            rzrqAvailableAmountRz.setVisibility(View.VISIBLE);
        } else{
            rzrqAvailableAmountRz.setText("");
            rzrqAvailableAmountRz.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupSubclassViews() {
        // The callback only sends a tracking event for each panel action; onCloseClick is the only
        // one that passes the clicked view.
        callback = new EntrustCallback() {
            @Override
            public void onSubmit() {
                Tracking.newEvent("fx.btn.ptbuy.button", null).send();
            }

            @Override
            public void onCloseClick(View view) {
                Tracking.newEvent("fx.btn.ptbuy.close", view).send();
            }

            @Override
            public void onCancelEntrust() {
                Tracking.newEvent("fx.btn.ptbuy.cancel", null).send();
            }

            @Override
            public void onPayAll() {
                Tracking.newEvent("fx.btn.ptbuy.all", null).send();
            }

            @Override
            public void onPayHalf() {
                Tracking.newEvent("fx.btn.ptbuy.half", null).send();
            }

            @Override
            public void onPayThird() {
                Tracking.newEvent("fx.btn.ptbuy.third", null).send();
            }

            @Override
            public void onPayQuarter() {
                Tracking.newEvent("fx.btn.ptbuy.quarter", null).send();
            }

            @Override
            public void onConfirm() {
                Tracking.newEvent("fx.btn.ptbuyconfirmation.confirm", null).send();
            }

            @Override
            public void onCancel() {
                Tracking.newEvent("fx.btn.ptbuyconfirmation.cancel", null).send();
            }
        };
    }

    /**
     * Changes nothing: it reports the Rzrq flag for the market chosen by isHkMarket, and callers
     * use it to decide whether financing lines and hints are shown.
     */
    private boolean updateUsedMoney(){
        if (isHkMarket()) {
            return HkTradeAccountManager.getInstance().isHkRzrqAccount();
        } else {
            return HkTradeAccountManager.getInstance().isUSARzrqAccount();
        }
    }

    @Override
    protected void onAccountSwitched() {}

    @Override
    protected String getEntrustLabel() {
        return "买入";
    }

    @Override
    protected int getPayType() {
        // Fixed pay-type value handed back to the base class.
        return -27;
    }

}
