/*
 * The plain-sell tab of the credit sell screen. Setup labels the button and sets entrustMode to 3,
 * and the presenter is a CreditNormalPresenter. Each price reset relabels the button from the
 * trade mode and the protection flags, which are inherited. onStop3 builds an HTML confirmation
 * text from the stock query view, the price input, entrustType and those flags. On confirm, the
 * listener checks the network, submits through priceController with the values captured when the
 * dialog was built, and sends a tracking event only if the submit call returns normally; cancel
 * sends a different event.
 */
package com.elveza.android.trade.fragment.credit.v2;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditNormalPresenter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.OnConfirmListener;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.common.UserInfo;

/**
 * 普通卖
 */
public class CreditSellNormalFragmentV2 extends CreditSellBaseFragmentV2
{

    /**
     * The super call runs first so the inherited views exist before they are relabelled. Mode 3
     * tells this tab apart from margin sell (4) and repay sell (5).
     */
    @Override
    protected void initTradeUi()
    {
        super.initTradeUi();

        buySellButton.setText(R.string.trade_credit_sell);
        entrustMode = 3;
    }

    /**
     * Supplies this tab's presenter, a new CreditNormalPresenter on every call; nothing here
     * touches colours.
     */
    @Override
    public BaseTradePresenter2 updatePriceColor()
    {
        return new CreditNormalPresenter();
    }

    /**
     * In BS trade mode, the _ph label is used only when STI PHDJ mode is on together with either
     * isProtectedLimit or isSpecialFlag. For example, PHDJ mode on, protected off and special on
     * gives _ph; PHDJ mode off always gives the plain label. Outside BS trade, a protected limit
     * puts the simplified entrust type label into a format string.
     */
    @Override
    protected void onPriceReset()
    {
        if (isBsTrade())
        {
            if (isStiPhdjMode() && isProtectedLimit)
            {
                buySellButton.setText(R.string.trade_credit_sell_ph);
            }
            else if (isStiPhdjMode() && isSpecialFlag)
            {
                buySellButton.setText(R.string.trade_credit_sell_ph);
            }
            else
            {
                buySellButton.setText(R.string.trade_credit_sell);
            }
        }
        else if (isProtectedLimit)
        {
            buySellButton.setText(StringResUtil.getFormattedString(R.string.credit_buy_sell_btn_normal_sell_format,
                    entrustType.getmLabelSimplified()));
        }
        else
        {
            buySellButton.setText(R.string.trade_credit_sell);
        }
    }

    @Override
    public void onStop3()
    {
        // These four values are final because the confirm listener reads them later, so the order
        // sent is the one built here even if the inputs change while the dialog is open.
        final String code = stockQueryView.getmCurrentCode();
        final String price = priceInput.getRealText().toString().trim();
        final String quantity = getAmountText();
        final String creditMarket = stockQueryView.getCreditMarket();

        // The text is built as HTML: lines are separated by <br/> and values are wrapped in font
        // tags.
        StringBuilder message = new StringBuilder();
        message.append("交易账户：").append(UserInfo.getInstance().getUser().getKhmc()).append("(").append(UserInfo.getInstance().getUser().getUserId()).append(")<br/>");
        message.append("证券代码：").append(stockQueryView.getmCurrentCode()).append("<br/>");
        message.append("证券名称：").append(stockQueryView.getmCurrentName()).append("<br/>");
        // Becomes 1 once a warning block has been appended, so the generic notice at the end is
        // added only when no other notice set it.
        int extraDialogType = 0;
        // An enabled price controller means a priced order: the text names the entrust type for
        // STI PHDJ orders and the limit wording otherwise, then shows the price.
        if (priceController.isEnabled())
        {
            if(isStiPhdjType())
            {
                message.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_entrust_format, entrustType.getmLabel()));
            }
            else
            {
                message.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_entrust_limit));
            }
            message.append("<br/>");
            message.append("卖出价格：<font color=\"#FF00000\">").append(priceInput.getRealText().toString().trim()).append("</font><br/>");
            // Trade type "1" with a non-empty getAccountId adds two lines: that value, and the
            // result of getEntrustStatus applied to the entered price.
            if("1".equals(priceController.getTradeType()) && !TextUtils.isEmpty(priceController.getAccountId()))
            {
                message.append("应计利息：<font color=\"#FF00000\">").append(priceController.getAccountId()).append("</font>").append("<br/>");
                message.append("结算价格：<font color=\"#FF00000\">").append(priceController.getEntrustStatus(priceInput.getRealText().toString().trim())).append("</font>").append("<br/>");
            }
        }
        else
        {
            // Without a price field, the entrust type label is shown, and the price input appears
            // only as the protection limit when isProtectedLimit is set.
            message.append("委托方式：").append(entrustType.getmLabel()).append("<br/>");
            if (isProtectedLimit)
            {
                message.append("保护限价：<font color=\"#FF00000\">").append(priceInput.getRealText().toString().trim()).append("</font>").append("<br/>");
            }
        }
        message.append("卖出数量：<font color=\"#FF00000\">").append(quantity).append("</font>");
        // STI PHDJ orders get their own notice. The special-flag variant counts as a warning, so
        // the generic notice is skipped; the plain variant leaves the flag at 0, so the generic
        // notice follows it.
        if (isStiPhdjType())
        {
            message.append("<br/>").append("<br/>");
            if (isSpecialFlag)
            {
                message.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_phdj_entrust_type_ns));
                extraDialogType = 1;
            }
            else
            {
                message.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_phdj_entrust_type));
            }
        }
        else
        {
            // The protected-limit check takes precedence; the special-limit check runs only when
            // it does not apply. Either check's text, if non-empty, is compared against
            // orderLimitDownPrice, appended, and suppresses the generic notice.
            if (canUseProtectedLimit())
            {
                String checkResult = TradeUtils.checkSellLimitNs(orderLimitDownPrice, price, false);
                if (!TextUtils.isEmpty(checkResult))
                {
                    message.append("<br/>").append("<br/>");
                    message.append(checkResult);
                    extraDialogType = 1;
                }
            }
            else if (canUseSpecialLimit())
            {
                String checkResult = TradeUtils.checkSellLimitNsGem(orderLimitDownPrice, price);
                if (!TextUtils.isEmpty(checkResult))
                {
                    message.append("<br/>").append("<br/>");
                    message.append(checkResult);
                    extraDialogType = 1;
                }
            }
        }

        if (isProtectedLimit)
        {
            // A protected limit without a price field adds one of two stiboard notices: the _ns
            // wording when no warning has been added yet, which then blocks the generic notice, or
            // the other wording when a warning is already present.
            if (!priceController.isEnabled())
            {
                message.append("<br/>").append("<br/>");
                if (extraDialogType == 0)
                {
                    message.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_stiboard_not_bs_trade_ns));
                    extraDialogType = 1;
                }
                else
                {
                    message.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_stiboard_not_bs_trade));
                }
            }
        }

        // Reached only when none of the branches above appended a notice.
        if (extraDialogType == 0)
        {
            message.append("<br/>");
            message.append("<br/>");
            message.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_entrust_ns));
        }

        AlertDialog dialog =
                DialogUtils.createConfirmDialog(mActivity, StringResUtil.getString3(R.string.trade_sell_dialog_title), message.toString(),
                        Gravity.LEFT, StringResUtil.getString3(R.string.trade_sell_dialog_right_btn_text),
                        new OnConfirmListener()
                        {
                            @Override
                            public void onConfirm(DialogInterface dialog, int which)
                            {
                                // The dialog is dismissed before the network check, so an offline
                                // confirm closes it and shows the error without submitting.
                                dialog.dismiss();
                                if (!NetworkUtil.isConnectedWithAppContext())
                                {
                                    showErrorCode(R.string.network_connect_check);
                                    return;
                                }
                                // A failed submit shows a failure message, and the confirm
                                // event below is not sent.
                                try
                                {
                                    priceController.submitEntrustWithPrice(code, price, quantity, creditMarket);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    Toast.makeText(mActivity, "委托提交失败", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Reached only when submitEntrustWithPrice returned without
                                // throwing.
                                Tracking.newEvent(getModeKey().concat(".jy.tcqr"), null).send();
                            }
                        }, "取消", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                // Cancel is tracked with a separate event suffix from confirm.
                                Tracking.newEvent(getModeKey().concat(".jy.tcqx"), null).send();
                            }
                        });
        DialogUtils.showDialogSafely(mActivity, dialog);
    }
}
