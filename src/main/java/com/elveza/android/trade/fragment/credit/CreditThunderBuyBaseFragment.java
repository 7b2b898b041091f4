/*
 * Implements the shared buy-side order screen for the credit trading fragments. A concrete
 * subclass supplies a BuyPresenter through loadArguments, and initPresenter2 installs it as both
 * the order presenter and the data presenter, then attaches the normal or Kcb common buy logic.
 * Presenter callbacks feed the view methods here, which show the available amount, assets and used
 * money, and may auto-fill the amount field. refreshButtons applies the buy colors.
 * showBuyConfirmDialog builds an HTML summary of the order and submits it only after the user
 * confirms and the network is available.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elveza.android.common.presenter.BuyPresenter;
import com.elveza.android.common.presenter.KcbBuyPresenter;
import com.elveza.android.common.presenter.NormalBuyPresenter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeHelper;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ConfirmClickListener;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ResourceUtils;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.manager.TradeLocalManager;
import skin.lib.SkinManager;

/**
 * 融资、融券、担保品买入委托基类
 */
public abstract class CreditThunderBuyBaseFragment extends CreditThunderBuySellBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already 0 while the superclass runs its
        // creation steps.
        limitType = 0;
        super.onCreate(savedInstanceState);
    }

    /**
     * 委托类型
     */
    protected abstract BuyPresenter loadArguments();

    /**
     * Asks the subclass for its presenter and stores the same object in both orderPresenter and
     * presenter, so order results and data updates reach this fragment through one instance. The
     * common buy logic follows isKcbStock: KcbBuyPresenter when it is true, NormalBuyPresenter
     * otherwise.
     */
    @Override
    public void initPresenter2() {
        // 根据委托类型 初始化买入委托
        BuyPresenter buyPresenter = loadArguments();
        orderPresenter = buyPresenter;
        presenter = buyPresenter;
        // 设置callback
        orderPresenter.setOrderCallback(this);
        presenter.setDataCallback(this);
        if (!isKcbStock) {
            buyPresenter.setCommonBuyPresenter(new NormalBuyPresenter());//设置买入common逻辑
        } else {
            buyPresenter.setCommonBuyPresenter(new KcbBuyPresenter());//设置买入common逻辑
        }
    }

    @Override
    protected void initStateViews() {
        super.initStateViews();
        priceEdit.setmKeyboardType(40);
        amountEdit.setmKeyboardType(21);
    }


    @Override
    protected int getPriceKeyboardId() {
        return -27;
    }

    /**
     * The used-money label is shown only for a non-empty value; an empty or null string leaves the
     * view's earlier text and visibility unchanged.
     */
    @Override
    protected void showUsedMoney(String discountMoney) {
        if (!TextUtils.isEmpty(discountMoney)) {
            String money = ResourceUtils.getString(R.string.hk_trade_buy_money_amount, discountMoney);
            usedMoneyView.setText(money);
            usedMoneyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the buy styling: skin color 20 on the four fraction buttons, red minus and plus
     * icons, and the generic buy label and red background on the submit button, then refreshes the
     * limit-up display. Subclasses call this first and then replace the submit label.
     */
    @Override
    protected void refreshButtons() {
        payAllButton.setTextColor(SkinManager.getSkinTheme()
                .getColor(R.color.em_skin_color_20));
        payQuarterButton.setTextColor(SkinManager.getSkinTheme()
                .getColor(R.color.em_skin_color_20));
        payThirdButton.setTextColor(SkinManager.getSkinTheme()
                .getColor(R.color.em_skin_color_20));
        payHalfButton.setTextColor(SkinManager.getSkinTheme()
                .getColor(R.color.em_skin_color_20));

        priceMinusButton.setImageResource(R.drawable.trade_minus_red);
        pricePlusButton.setImageResource(R.drawable.trade_add_red);
        amountMinusButton.setImageResource(R.drawable.trade_minus_red);
        amountPlusButton.setImageResource(R.drawable.trade_add_red);
        submitButton.setText(ResourceUtils.getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));
        submitButton.setBackgroundResource(SkinManager.getSkinTheme()
                .getId(R.drawable.shape_trade_thunder_sell_buy_red_btn));
        updateLimitUpDisplay();
    }

    /**
     * Derives the auto-fill amount from the available amount and a lot size. The lot size falls
     * back to "100" when there is no presenter or the presenter reports "0". A presenter lot size
     * of "10" is used as is, while "0" becomes "100".
     */
    @Override
    protected String calcMaxAmount(String availableAmount) {
        String lotsSize = "100";
        if (orderPresenter != null && !"0".equals(orderPresenter.getLotSize()))
            lotsSize = orderPresenter.getLotSize();
        return TradeHelper.getAutoFillAmount(AppContext.getContext(),
                availableAmount, lotsSize);
    }

    /**
     * Shows the maximum buyable amount, may auto-fill the amount field, and then runs the one-time
     * entrust type reset in registerLoginReceiver.
     */
    @Override
    protected void showAvailableAmount(String availableAmount) {
        String amount = ResourceUtils.getString(R.string.credit_trade_stock_buy_max_number);
        amount = String.format(amount, availableAmount);
        boolean hasSerial = TradeUtils.isNotEmpty(orderSerial);
        if (hasSerial) {
            amount += orderSerial;
        }
        SpannableString textSpan = new SpannableString(amount);
        // Colors from index 2 up to, but not including, the appended serial. A 12-character
        // formatted text plus a 2-character serial is 14 characters long and gets the span [2,
        // 12).
        textSpan.setSpan(new ForegroundColorSpan(SkinManager.getSkinTheme()
                .getColor(R.color.em_skin_color_20)), 2, textSpan.length() - (hasSerial ? orderSerial.length() : 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        availableAmountView.setText(textSpan);
        availableAmountView.setVisibility(View.VISIBLE);
        String amountString = amountEdit.getRealText().toString().trim();
        // Auto-fill runs only when it is enabled, an auto-fill index other than -1 is set, and the
        // amount field is empty, so text the user already typed is not replaced.
        if (TradeHelper.isAutoFillEnabled(activity)
                && TradeHelper.getAutoFillAmountIndex(activity) != -1) {
            if (TextUtils.isEmpty(amountString)) {
                amountEdit.setText(calcMaxAmount(availableAmount));
                amountEdit.setSelection(amountEdit.length());
            }
        }
        registerLoginReceiver();
    }

    @Override
    public void showAvailableAssets(final String assets) {
        // Posted through runOnUiThread so the view changes run on the UI thread, whichever thread
        // delivers this callback.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                purchasePowerView.setText(ResourceUtils.getString(R.string.trade_thunder_sell_buy_available_assets_fromat, assets));
                purchasePowerView.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void showBuyConfirmDialog() {
        // Price and amount are read once here and captured by the confirm listener. The submitted
        // values are those present when the dialog opened, even if the fields change while it is
        // visible.
        final String price = priceEdit.getRealText().toString().trim();
        final String amount = amountEdit.getRealText().toString().trim();
        StringBuilder content = new StringBuilder();
        content.append("交易账户：").append(UserInfo.getInstance().getUser().getKhmc())
                .append("(").append(UserInfo.getInstance().getUser().getUserId()).append(")<br/>");
        content.append("证券代码：").append(stockCode).append("<br/>");
        content.append("证券名称：").append(stockName).append("<br/>");
        // Limit-price orders list the entrust label (the entrust type label for a stiboard type,
        // the limit label otherwise), the price and the amount. Other orders list the entrust
        // method and amount, plus a protected limit price and an extra notice for Kcb stocks.
        if (orderPresenter.isLimitPriceEntrust()) {
            if (isEntrustTypeStiboard()) {
                content.append(activity.getResources().getString(
                        R.string.trade_common_dialog_content_entrust_format, entrustType.getmLabel()));
            } else {
                content.append(activity.getResources().getString(
                        R.string.trade_common_dialog_content_entrust_limit));
            }
            content.append("<br/>");
            content.append("买入价格：<font color=\"#FF0000\">")
                    .append(priceEdit.getRealText().toString().trim())
                    .append("</font>").append("<br/>");
            // Accrued interest and settlement price are added only when the interest flag is
            // exactly "1" and the accrued interest is non-empty. The presenter computes the
            // settlement price from the entered price.
            if ("1".equals(orderPresenter.getInterestFlag())
                    && !TextUtils.isEmpty(orderPresenter.getAccruedInterest())) {
                content.append("应计利息：<font color=\"#FF0000\">")
                        .append(orderPresenter.getAccruedInterest()).append("</font>")
                        .append("<br/>");
                content.append("结算价格：<font color=\"#FF0000\">")
                        .append(orderPresenter
                                .getSettlementPrice(priceEdit.getRealText().toString().trim()))
                        .append("</font>").append("<br/>");
            }
            content.append("买入数量：<font color=\"#FF0000\">").append(amountEdit.getRealText().toString().trim())
                    .append("</font>").append("<br/>");
        } else {
            content.append("委托方式：").append(entrustType.getmLabel()).append("<br/>");
            if (isKcbStock) {
                content.append(ResourceUtils.getString(R.string.trade_common_dialog_content_protected_limit_price, "#FF0000", priceEdit.getRealText().toString().trim()))
                        .append("<br/>");
                content.append(ResourceUtils.getString(R.string.trade_common_dialog_content_buy_amount, "#FF0000", amountEdit.getRealText().toString().trim()))
                        .append("<br/>");
                content.append("<br/>");
                content.append(ResourceUtils.getString(R.string.trade_common_dialog_content_extra_buy_stiboard_not_bs_trade));
            } else {
                content.append(ResourceUtils.getString(R.string.trade_common_dialog_content_buy_amount, "#FF0000", amountEdit.getRealText().toString().trim()))
                        .append("<br/>");
            }
        }
        // A stiboard entrust type gets its own extra notice and skips the limit-price notice.
        // Otherwise the limit notice is appended only when limit display is on and TradeUtils
        // returns non-empty text.
        if (isEntrustTypeStiboard()) {
            content.append("<br/>");
            content.append(activity.getResources().getString(
                    R.string.trade_common_dialog_content_extra_buy_phdj_entrust_type));
        } else if (isLimitDisplayEnabled()) {
            String notice = TradeUtils.getLimitPriceNotice(entrustLimitDownPrice,
                    entrustLimitUpPrice, limitType,
                    this.priceEdit.getText().toString().trim(), false);
            if (!TextUtils.isEmpty(notice)) {
                content.append("<br/>").append(notice);
            }
        }
        //保存买入的证券信息
        TradeLocalManager.saveCreditTradeEntrustBuyStockInfo(activity, stockCode, stockMarket);
        AlertDialog dialog = DialogUtil.createDialog(activity,
                ResourceUtils.getString(R.string.trade_buy_dialog_title),
                content.toString(), 3,
                ResourceUtils.getString(R.string.trade_buy_dialog_right_btn_text),
                new ConfirmClickListener() {

                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The network check runs after the dialog is dismissed, so with no
                        // connection the user sees a message and nothing is submitted.
                        if (!NetworkUtil.isNetworkAvailable()) {
                            showMessage(R.string.network_connect_check);
                            return;
                        }
                        // Any exception from submitEntrust is printed and not rethrown.
                        try {
                            orderPresenter.submitEntrust(stockCode, price, amount, orderNumber);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }, "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        DialogUtil.showDialog(activity, dialog);
    }

    /**
     * With auto-fill enabled, TradeHelper chooses the price from the price colors and the buying
     * price; otherwise the buying price is returned unchanged.
     */
    @Override
    protected String resolveDefaultPrice(String buyingPrice, String[] priceString, String[] priceColor) {
        return TradeHelper.isAutoFillEnabled(activity) ? TradeHelper
                .getAutoFillPrice(activity, priceColor, buyingPrice)
                : buyingPrice;
    }

    @Override
    public void onAccountSwitched() {
        TradeUtils.showAccountSwitchedTip(activity, R.string.trade_input_buy_amount);
    }

    /**
     * Acts once per enable: when priceKeyboardEnabled is true it resets the entrust type to the
     * default and clears the flag. Later calls from showAvailableAmount then do nothing until the
     * flag is set again.
     */
    protected void registerLoginReceiver() {
        if (priceKeyboardEnabled) {
            setEntrustType(getDefaultEntrustType());
            priceKeyboardEnabled = false;
        }
    }

}
