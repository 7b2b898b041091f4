/*
 * Configures the margin sell tab with its title, a link to the financing target page opened with
 * margintab=rqtctab, its own presenter and a list source type. Order detail and result callbacks
 * post UI message 9, carrying the status or an empty string. showPending and onStart3 post message
 * 4, carrying the pending numbers or null. Resetting the max number also clears and hides the
 * right-hand hint and empties the tip text.
 */
package com.elveza.android.trade.fragment.credit;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditRqPresenter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.util.StringResUtil;

public class CreditSellRqFragment extends CreditSellBaseFragment implements View.OnClickListener {

    @Override
    protected void setupSubViews() {
        super.setupSubViews();

        titleView.setText(R.string.trade_credit_margin_sell);
        TextView middle_tv = (TextView) mRootView.findViewById(R.id.middle_tv);
        middle_tv.setText(StringResUtil.getString3(R.string.trade_credit_click_query_rq_stock));
        middle_tv.setOnClickListener(this);
        mRootView.findViewById(R.id.middle_tv_arrow).setOnClickListener(this);
        this.tradeMode = 4;
    }

    @Override
    protected void onPriceModeChanged(boolean flag) {
        // The title follows flag alone, with no stock type check.
        if (flag) {
            titleView.setText(StringResUtil.getString3(R.string.trade_credit_margin_sell_ph));
        } else {
            titleView.setText(StringResUtil.getString3(R.string.trade_credit_margin_sell));
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.middle_tv || v.getId() == R.id.middle_tv_arrow) {
            openMarginTargetList();
        }
    }

    private void openMarginTargetList() {
        TradeJumpUtils.openQuickTradeUri(mActivity, "/MarginSearch/FinancingTarget_App?margintab=rqtctab");
        Tracking.newEvent(getTrackingPrefix().concat(".jy.cxkrq"), (View) null)
                .send();
    }

    @Override
    public BaseTradePresenter2 getPriceText() {
        return new CreditRqPresenter();
    }

    @Override
    protected CreditTradeListBaseAdapter.SourceType getSourceType() {
        return CreditTradeListBaseAdapter.SourceType.rqsellFragment;
    }

    @Override
    public void showOrderDetail(String fundId, String fundName, String Id, String code, String bulk, String numbers, String status) {
        super.showOrderDetail(fundId, fundName, Id, code, bulk, numbers, status);
        // Message 9 carries the detail's status. showOrderResult sends an empty string through the
        // same code rather than null.
        sendUiMessage3(9, status);
    }

    @Override
    public void showOrderResult(String orderId, String code, String numbers, String price, String type, String bulk) {
        super.showOrderResult(orderId, code, numbers, price, type, bulk);
        sendUiMessage3(9, "");
    }

    @Override
    public void showPending(String numbers) {
        // Message 4 carries the pending numbers; onStart3 posts the same code with null.
        sendUiMessage3(4, numbers);
    }

    @Override
    protected void resetMaxNumber() {
        super.resetMaxNumber();

        // After the base reset, the right hint is emptied and set to GONE, so it takes no layout
        // space. showTips then receives an empty string.
        hintRight.setText("");
        hintRight.setVisibility(View.GONE);

        showTips("");
    }

    @Override
    public void onStart3() {
        sendUiMessage3(4, null);
    }
}
