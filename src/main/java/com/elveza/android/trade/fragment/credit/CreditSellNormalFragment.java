/*
 * Builds the plain credit sell tab on top of CreditSellBaseFragment: it sets its title, links the
 * middle text to a collateral stock query, and turns the order form into a confirmation dialog
 * instead of submitting at once. onStop3 reads code, price, quantity and market, then writes a
 * markup summary whose lines depend on presenter5.isEnabled(), isStiboardMode() and
 * isMarginStock(), and ends it with at least one notice. Confirming submits through presenter5 and
 * then sends a tracking event; cancelling only tracks. Both the middle text and its arrow route
 * clicks to openCollateralQuery.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditNormalPresenter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.OnConfirmListener;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.common.UserInfo;

/**
 * Acts as the click listener for the middle text and its arrow, which setupSubViews registers.
 */
public class CreditSellNormalFragment extends CreditSellBaseFragment implements View.OnClickListener {

    @Override
    protected void setupSubViews() {
        super.setupSubViews();

        this.titleView.setText(R.string.trade_credit_sell);
        // The text and the arrow beside it both get this fragment as listener, so a tap on either
        // reaches onClick.
        TextView middle_tv = (TextView) mRootView.findViewById(R.id.middle_tv);
        middle_tv.setText(StringResUtil.getString3(R.string.trade_credit_click_query_collateral_stock));
        middle_tv.setOnClickListener(this);
        mRootView.findViewById(R.id.middle_tv_arrow).setOnClickListener(this);
        // Each sell tab sets its own tradeMode: 3 here, 4 for margin sell and 5 for sell-to-repay.
        this.tradeMode = 3;

    }

    /**
     * The alternate title needs flag to be true and then either isMarginStock() or, failing that,
     * applyLaunchParams(). applyLaunchParams() is not called when flag is false or the stock is a
     * margin stock. Every other combination restores the plain sell title.
     */
    @Override
    protected void onPriceModeChanged(boolean flag) {

        if (flag && isMarginStock()) {
            this.titleView.setText(StringResUtil.getString3(R.string.trade_credit_sell_ph));

        } else if (flag && applyLaunchParams()) {
            this.titleView.setText(StringResUtil.getString3(R.string.trade_credit_sell_ph));
        } else {
            this.titleView.setText(StringResUtil.getString3(R.string.trade_credit_sell));
        }
    }

    /**
     * Shows the sell confirmation rather than placing the order; the submit happens only in the
     * dialog's confirm handler.
     */
    @Override
    public void onStop3() {
        // The four order values are read once, before the dialog exists, and held in final locals
        // for the confirm listener. The order sent therefore matches the form as it was when the
        // dialog was built, even if the form changes while the dialog is open.
        final String code = this.stockQueryInput.getmCurrentCode();
        final String price = this.priceEdit.getRealText().toString().trim();
        final String quantity = this.amountEdit.getRealText().toString().trim();
        final String market = this.stockQueryInput.getCreditMarket();

        StringBuilder sb = new StringBuilder();

        // Lines are separated by <br/> and values are highlighted with font tags, so the body is
        // built as markup. The header shows the account name with the user id in brackets, then
        // the stock code and the stock name.
        sb.append("交易账户：").append(UserInfo.getInstance().getUser().getKhmc()).append("(").append(UserInfo.getInstance().getUser().getUserId()).append(")").append("<br/>")
                .append("证券代码：").append(this.stockQueryInput.getmCurrentCode()).append("<br/>")
                .append("证券名称：").append(stockQueryInput.getmCurrentName()).append("<br/>");

        // becomes true once a notice has been appended; otherwise the default entrust notice is added
        boolean isValue = false;

        // With presenter5 enabled, the entrust line shows the entrust type label in stiboard mode
        // and the limit entrust text otherwise, followed by the sell price.
        if (this.presenter5.isEnabled()) {
            if (isStiboardMode()) {
                sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_entrust_format, entrustType.getmLabel()));
            } else {
                sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_entrust_limit));
            }
            sb.append("<br/>")
                    .append("卖出价格：").append("<font color=\"#FF00000\">").append(this.priceEdit.getRealText().toString().trim()).append("</font>").append("<br/>");

            // The two extra lines appear only when getTradeType() is exactly "1" and
            // getAccountId() is non-empty. The second line passes the current price text to
            // getEntrustStatus.
            if ("1".equals(this.presenter5.getTradeType()) && !TextUtils.isEmpty(this.presenter5.getAccountId())) {
                sb.append("应计利息：").append("<font color=\"#FF00000\">").append(this.presenter5.getAccountId()).append("</font>").append("<br/>");
                sb.append("结算价格：").append("<font color=\"#FF00000\">").append(this.presenter5.getEntrustStatus(this.priceEdit.getRealText().toString().trim())).append("</font>").append("<br/>");
            }

        } else {
            // Without presenter5 enabled, the entrust method label is shown instead, and the price
            // appears only for a margin stock, under a protection-limit label.
            sb.append("委托方式：").append(entrustType.getmLabel()).append("<br/>");

            if (isMarginStock()) {
                sb.append("保护限价：").append("<font color=\"#FF00000\">").append(this.priceEdit.getRealText().toString().trim()).append("</font>").append("<br/>");
            }
        }

        // The quantity line has no trailing <br/>; each later block writes its own breaks before
        // its text.
        sb.append("卖出数量：").append("<font color=\"#FF00000\">").append(this.amountEdit.getRealText().toString().trim()).append("</font>");


        // In stiboard mode, one of two notices follows a blank line. Only the applyLaunchParams
        // variant sets isValue, so the other variant still lets the margin or default notice be
        // added further down.
        if (isStiboardMode()) {
            sb.append("<br/><br/>");
            if (applyLaunchParams()) {
                sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_phdj_entrust_type_ns));
                isValue = true;
            } else {
                sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_phdj_entrust_type));
            }
        } else {
            // The limit warning needs a visible limitText, a shown tip, and both the tag and the
            // price parsing as decimals. If any check fails, nothing is appended.
            if (limitText != null && limitText.getVisibility() == View.VISIBLE && isSpecialEntrustAvailable()) {
                Object value = limitText.getTag();
                if (value instanceof String) {
                    final String limitPrice = (String) value;
                    if (TradeUtils.isDecimal(limitPrice)) {
                        // Reads the raw price text without trimming, unlike the captured price
                        // local.
                        String priceText = priceEdit.getRealText().toString();
                        if (TradeUtils.isDecimal(priceText)) {
                            String tipText = "";
                            // Only the sign of the comparison matters. A positive result in buy
                            // mode, or a negative one outside it, selects the tip; zero never
                            // does. For example, with priceText "9.80", limitPrice "10.00" and a
                            // negative result outside buy mode, the tip is appended.
                            int result = DecimalMath.compare(priceText, limitPrice);
                            if ((result > 0 && isBuyMode()) || (result < 0 && !isBuyMode())) {
                                tipText = StringResUtil.getString3(R.string.trade_common_dialog_content_extra_entrust_limit_ns);
                            }

                            if (!TextUtils.isEmpty(tipText)) {
                                sb.append("<br/>");
                                sb.append("<br/>");
                                sb.append(tipText);
                                isValue = true;
                            }

                        }
                    }
                }

            } else if (isSpecialEntrustAvailableJ()) {
                String priceText = TradeUtils.checkSellLimitNsGem(stockCode, price);
                if (!TextUtils.isEmpty(priceText)) {
                    sb.append("<br/>");
                    sb.append("<br/>");
                    sb.append(priceText);
                    isValue = true;
                }
            }
        }

        // For a margin stock with presenter5 disabled, a further notice is added. If nothing was
        // appended yet, the ns variant is used and sets isValue, which suppresses the default
        // notice. After an earlier notice, the other variant is used.
        if (isMarginStock() && !this.presenter5.isEnabled()) {

            sb.append("<br/>");
            sb.append("<br/>");
            if (!isValue) {
                sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_stiboard_not_bs_trade_ns));
                isValue = true;
            } else {
                sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_sell_stiboard_not_bs_trade));
            }
        }

        // Added only when no earlier block set isValue, so the dialog text always ends with at
        // least one notice.
        if (!isValue) {
            sb.append("<br/>");
            sb.append("<br/>");
            sb.append(mActivity.getResources().getString(R.string.trade_common_dialog_content_extra_entrust_ns));
        }

        AlertDialog dialog = DialogUtils.createConfirmDialog(mActivity,
                StringResUtil.getString3(R.string.trade_sell_dialog_title),
                sb.toString(),
                3,
                StringResUtil.getString3(R.string.trade_sell_dialog_right_btn_text),
                new OnConfirmListener() {
                    @Override
                    public void onConfirm(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the network check, so a missing
                        // connection shows the error with the dialog already closed.
                        dialog.dismiss();
                        if (!NetworkUtil.isConnectedWithAppContext()) {
                            showErrorCode(R.string.network_connect_check);
                            return;
                        }
                        // A failing submit shows a failure message, and the confirm tracking
                        // event is not sent.
                        try {
                            // Submits the values captured when onStop3 ran, not the current form
                            // contents.
                            presenter5.submitEntrustWithPrice(code, price, quantity, market);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "委托提交失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Reached only when submitEntrustWithPrice returns without throwing.
                        Tracking.newEvent(getTrackingPrefix().concat(".jy.tcqr"), (View) null)
                                .send();
                    }
                }
                , "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling only dismisses the dialog and tracks the event; no order is
                        // sent.
                        Tracking.newEvent(getTrackingPrefix().concat(".jy.tcqx"), (View) null)
                                .send();
                    }
                });

        DialogUtils.showDialogSafely(mActivity, dialog);

    }

    @Override
    public BaseTradePresenter2 getPriceText() {
        // Each call returns a new CreditNormalPresenter instance.
        return new CreditNormalPresenter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.middle_tv || v.getId() == R.id.middle_tv_arrow) {
            openCollateralQuery();
        }
    }

    /**
     * Opens the collateral list page through TradeJumpUtils, then records the query click under
     * the tracking prefix.
     */
    private void openCollateralQuery() {
        TradeJumpUtils.openQuickTradeUri(mActivity, "/MarginSearch/CollateralList_App");
        Tracking.newEvent(getTrackingPrefix().concat(".jy.cxdbpbd"), (View) null)
                .send();
    }
}
