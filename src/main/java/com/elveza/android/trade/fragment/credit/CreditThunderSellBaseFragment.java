/*
 * The abstract sell side of the credit quick buy/sell panel; each subclass supplies the entrust
 * presenter through loadArguments. createPresenter seeds that presenter either with the
 * keyboard-supplied price, amount and order id or with its defaults. It then attaches this
 * fragment as the view and picks the entrust handler for STAR or normal stocks. The remaining
 * overrides turn the shared base screen into a sell screen: green submit button, sellable quantity
 * with optional quick-amount fill, and a sell confirmation. Confirming in that dialog submits
 * through the presenter only when the network is connected.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import com.elveza.android.common.presenter.CreditEntrustPresenter;
import com.elveza.android.common.presenter.KcbEntrustHandler;
import com.elveza.android.common.presenter.NormalEntrustHandler;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeSettingUtil;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.DialogUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.DialogClickListener;
import com.elveza.android.util.ResourceUtils;
import com.elveza.android.util.AppContext;
import com.elveza.service.trade.common.UserInfo;

import skin.lib.SkinTheme;

public abstract class CreditThunderSellBaseFragment extends CreditThunderBuySellBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate runs; showEntrustConfirm later passes it to
        // TradeUtils.getPriceLimitTip.
        limitType = 1;
        super.onCreate(savedInstanceState);
    }

    /**
     * Called by createPresenter, which uses the result directly, so implementations must return a
     * presenter.
     */
    protected abstract CreditEntrustPresenter loadArguments();

    @Override
    public void createPresenter() {
        CreditEntrustPresenter presenterLocal = loadArguments();
        // When keyboardEnabled is set, the presenter starts from the stockPrice, orderNumber and
        // orderId fields; otherwise it loads its own default entrust.
        if (keyboardEnabled) {
            presenterLocal.initEntrust(stockPrice, orderNumber, orderId);
        } else {
            presenterLocal.loadDefaultEntrust();
        }

        this.orderPresenter = presenterLocal;
        // orderPresenter and presenter point to the same object.
        this.presenter = this.orderPresenter;
        this.orderPresenter.attachView(this);
        this.presenter.attachView(this);

        // 添加科创板特征处理类
        if (isKcbStock) {
            // KcbEntrustHandler is used for STAR board stocks (isKcbStock) and
            // NormalEntrustHandler for all others.
            presenterLocal.setEntrustHandler(new KcbEntrustHandler());
        } else {
            presenterLocal.setEntrustHandler(new NormalEntrustHandler());
        }
    }

    @Override
    protected void initStateViews() {
        super.initStateViews();
        priceEdit.setmKeyboardType(43);
        amountEdit.setmKeyboardType(24);
    }

    @Override
    protected void showUsedMoney(String usedMoney) {
        // An empty value leaves the view as it was rather than hiding it.
        if (!TextUtils.isEmpty(usedMoney)) {
            String result = ResourceUtils.getString(R.string.hk_trade_sell_money_amount, usedMoney);
            usedMoneyView.setText(result);
            usedMoneyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void refreshButtons() {
        payAllButton.setTextColor(SkinTheme.getSkinResources().getColor(R.color.em_skin_color_23));
        payQuarterButton.setTextColor(SkinTheme.getSkinResources().getColor(R.color.em_skin_color_23));
        payThirdButton.setTextColor(SkinTheme.getSkinResources().getColor(R.color.em_skin_color_23));
        payHalfButton.setTextColor(SkinTheme.getSkinResources().getColor(R.color.em_skin_color_23));
        priceMinusButton.setImageResource(R.drawable.trade_minus_new);
        pricePlusButton.setImageResource(R.drawable.trade_add_new);
        amountMinusButton.setImageResource(R.drawable.trade_minus_new);
        amountPlusButton.setImageResource(R.drawable.trade_add_new);
        submitButton.setText(ResourceUtils.getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
        submitButton.setBackgroundResource(SkinTheme.getSkinResources().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
        updateLimitUpDisplay();
    }

    @Override
    protected String calcMaxAmount(String price) {
        // The maximum comes from the user's quick-amount setting applied to the given price.
        return TradeSettingUtil.getQuickAmount(AppContext.getContext(), price);
    }

    @Override
    protected void showAvailableAmount(String availableAmount) {
        String template = ResourceUtils.getString(R.string.credit_trade_stock_sell_max_number);

        // When orderSerial has text, it is appended after the formatted amount.
        String message = String.format(template, availableAmount);
        String remark = orderSerial;
        boolean hasRemark = TradeUtils.hasText(remark);
        if (hasRemark) {
            message += remark;
        }
        SpannableString span = new SpannableString(message);
        // The colour span starts at index 2 and stops before any appended remark. For example, a
        // 12-character message whose last 4 characters are the remark is coloured from 2 to 8.
        span.setSpan(new ForegroundColorSpan(SkinTheme.getSkinResources().getColor(R.color.em_skin_color_20)), 2,
                span.length() - (hasRemark ? remark.length() : 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        availableAmountView.setText(span);
        availableAmountView.setVisibility(View.VISIBLE);
        String realAmount = amountEdit.getRealText().toString().trim();
        // The amount is filled in only when quick trade is on, a quick-amount option is selected
        // (index not -1) and the field is still empty, so a typed amount is never overwritten.
        if (TradeSettingUtil.isQuickTradeEnabled(activity) && TradeSettingUtil.getQuickAmountIndex(activity) != -1
            && TextUtils.isEmpty(realAmount)) {
            amountEdit.setText(TradeSettingUtil.getQuickAmount(activity, availableAmount));
            amountEdit.setSelection(amountEdit.length());
        }
        // Despite its name, this only applies the default entrust price once when
        // priceKeyboardEnabled is set.
        registerLoginReceiver();
    }

    @Override
    public void showEntrustConfirm() {
        // 弹出确认对话框
        // 获取委托价格和数量
        final String price = this.priceEdit.getRealText().toString().trim();
        final String amount = this.amountEdit.getRealText().toString().trim();

        // 显示对话框
        StringBuilder builder = new StringBuilder();

        builder.append("交易账户：").append(UserInfo.getInstance().getUser().getKhmc()).append("(")
                .append(UserInfo.getInstance().getUser().getUserId()).append(")<br/>");
        builder.append("证券代码：").append(stockCode).append("<br/>");
        builder.append("证券名称：").append(stockName).append("<br/>");

        // 卖出委托类型和数量
        if (this.orderPresenter.isLimitPriceEntrust()) {
            if (this.isEntrustTypeStiboard()) {
                builder.append(this.activity.getResources()
                        .getString(R.string.trade_common_dialog_content_entrust_format, this.entrustType.getmLabel()));
            } else {
                builder.append(this.activity.getResources()
                        .getString(R.string.trade_common_dialog_content_entrust_limit));
            }
            builder.append("<br/>");
            builder.append("卖出价格：<font color=\"#FF0000\">")
                    .append(this.priceEdit.getRealText().toString().trim()).append("</font><br/>");

            // 此处处理应计利息
            if ("1".equals(this.orderPresenter.getInterestFlag()) && !TextUtils.isEmpty(this.orderPresenter.getAccruedInterest())) {
                builder.append("应计利息：<font color=\"#FF0000\">").append(this.orderPresenter.getAccruedInterest())
                        .append("</font>").append("<br/>");

                builder.append("结算价格：<font color=\"#FF0000\">")
                        .append(this.orderPresenter
                                .getSettlementPrice(this.priceEdit.getRealText().toString().trim()))
                        .append("</font>").append("<br/>");
            }

            builder.append("卖出数量：<font color=\"#FF0000\">")
                    .append(this.amountEdit.getRealText().toString().trim()).append("</font>").append("<br/>");
        } else {
            builder.append("委托方式：").append(this.entrustType.getmLabel()).append("<br/>");

            // For STAR stocks in the non-limit branch, the dialog also shows the protective limit
            // price and an extra trading note.
            if (this.isKcbStock) {
                builder.append(ResourceUtils.getString(R.string.trade_common_dialog_content_protected_limit_price,
                        "#FF0000", this.priceEdit.getRealText().toString().trim()));
                builder.append("<br/>");
                builder.append(ResourceUtils.getString(R.string.trade_common_dialog_content_sell_amount,
                        "#FF0000", this.amountEdit.getRealText().toString().trim()));
                builder.append("<br/>");
                builder.append("<br/>");
                builder.append(ResourceUtils.getString(R.string.trade_common_dialog_content_extra_sell_stiboard_not_bs_trade));
            } else {
                builder.append(ResourceUtils.getString(R.string.trade_common_dialog_content_sell_amount, "#FF0000",
                        this.amountEdit.getRealText().toString().trim()));
                builder.append("<br/>");
            }
        }

        // STAR-board entrust types get a fixed extra note. Other types get the price-limit tip
        // only when limit display is enabled and the tip is non-empty.
        if (this.isEntrustTypeStiboard()) {
            builder.append("<br/>").append(this.activity
                    .getResources().getString(R.string.trade_common_dialog_content_extra_sell_phdj_entrust_type));
        } else {
            if (isLimitDisplayEnabled()) {
                String limitText = TradeUtils.getPriceLimitTip(this.entrustLimitDownPrice, this.entrustLimitUpPrice,
                        this.limitType, this.priceEdit.getText().toString().trim(), false);
                if (!TextUtils.isEmpty(limitText)) {
                    builder.append("<br/>");
                    builder.append(limitText);
                }
            }
        }

        AlertDialog dialog = DialogUtil.createDialog(activity, ResourceUtils.getString(R.string.trade_sell_dialog_title), builder.toString(),
                Gravity.LEFT, ResourceUtils.getString(R.string.trade_sell_dialog_right_btn_text), new DialogClickListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Without a connection only a tip is shown; exceptions from submitEntrust
                        // are printed and not rethrown.
                        if (NetworkUtil.isConnected()) {
                            try {
                                orderPresenter.submitEntrust(stockCode, price, amount, orderNumber);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showTip(R.string.network_connect_check);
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

    @Override
    public void setAvailableAssets(String availableAssets) {
        final String s = availableAssets;
        // The view update is posted to the UI thread, so callers may be on any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                purchasePowerView.setText(ResourceUtils.getString(R.string.trade_thunder_sell_buy_available_assets_fromat, s));
                purchasePowerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected String resolveDefaultPrice(String currentPrice, String[] priceArray, String[] originPriceArray) {
        // With quick trade on, the default price is chosen from priceArray by the quick-price
        // setting; otherwise the current price is used unchanged.
        if (TradeSettingUtil.isQuickTradeEnabled(activity)) {
            return TradeSettingUtil.getQuickPrice(activity, priceArray, currentPrice);
        }
        return currentPrice;
    }

    protected void registerLoginReceiver() {
        // One-shot: the flag is cleared after the first use, so later amount refreshes leave the
        // price alone.
        if (priceKeyboardEnabled) {
            setPriceText(getDefaultEntrustType());
            priceKeyboardEnabled = false;
        }
    }

    @Override
    public void onAccountSwitched() {
        // After an account switch, the user is prompted to enter a sell amount.
        TradeUtils.showMessage(activity, R.string.trade_input_sell_amount);
    }

    @Override
    protected int getBusinessType() {
        return -28;
    }
}
