/*
 * Adapts the credit sell base fragment to the sell-to-repay tab, supplying its title, a link to
 * financing contract details, its own presenter, a max-number format and a list source type.
 * Presenter state is reset on resume and whenever the hint visibility changes. Order detail and
 * order result callbacks each post UI message 0. onMessage passes that message to
 * handlePriceLoaded, which shows a tip with a guide link when the value is "1" and hides the tips
 * otherwise.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditRepayPresenter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.util.StringResUtil;

public class CreditSellRepayMoneyFragment extends CreditSellBaseFragment implements View.OnClickListener {

    @Override
    protected void setupSubViews() {
        super.setupSubViews();

        this.titleView.setText(StringResUtil.getString3(R.string.trade_credit_sell_repay));
        TextView middle_tv = (TextView) mRootView.findViewById(R.id.middle_tv);
        middle_tv.setText(StringResUtil.getString3(R.string.trade_credit_click_query_rz_contract));
        middle_tv.setOnClickListener(this);
        mRootView.findViewById(R.id.middle_tv_arrow).setOnClickListener(this);
        tradeMode = 5;
    }

    @Override
    protected void onPriceModeChanged(boolean flag) {
        // Only flag picks the title here; unlike the plain sell tab, no stock type is checked.
        if (flag) {
            this.titleView.setText(StringResUtil.getString3(R.string.trade_credit_sell_repay_ph));
        } else {
            this.titleView.setText(StringResUtil.getString3(R.string.trade_credit_sell_repay));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.middle_tv || v.getId() == R.id.middle_tv_arrow) {
            openRepayContractDetail();
        }
    }

    private void openRepayContractDetail() {
        TradeJumpUtils.openQuickTradeUri(mActivity, "/MarginSearch/FinancingContractDetails_App");
        Tracking.newEvent(getTrackingPrefix().concat(".jy.cxrzhymx"), (View) null)
                .send();
    }

    @Override
    public BaseTradePresenter2 getPriceText() {
        return new CreditRepayPresenter();
    }

    @Override
    protected String getMaxNumberFormat() {
        return StringResUtil.getString3(R.string.trade_credit_sell_repay_money_max_number);
    }

    @Override
    protected CreditTradeListBaseAdapter.SourceType getSourceType() {
        return CreditTradeListBaseAdapter.SourceType.repaysellFragment;
    }

    @Override
    public void setHintVisible(boolean visible) {
        super.setHintVisible(visible);
        // The null check lets this run before presenter5 has been assigned.
        if (this.presenter5 != null) {
            this.presenter5.reset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting on every resume clears presenter state left from the previous visit.
        if (this.presenter5 != null) {
            this.presenter5.reset();
        }
    }

    @Override
    public void showLimit(String numbers) {
        // showLimit and showSubmitted both post UI message 5; showSubmitted always sends null
        // instead of its argument.
        sendUiMessage3(5, numbers);
    }

    @Override
    public void showSubmitted(String numbers) {
        sendUiMessage3(5, null);
    }

    @Override
    public void showOrderDetail(String fundId, String fundName, String Id, String code, String bulk, String numbers, String status) {
        super.showOrderDetail(fundId, fundName, Id, code, bulk, numbers, status);
        // Message 0 carries the bulk value from order details, while showOrderResult sends its
        // type argument through the same message.
        sendUiMessage2(0, bulk);
    }

    @Override
    public void showOrderResult(String orderId, String code, String numbers, String price, String type, String bulk) {
        super.showOrderResult(orderId, code, numbers, price, type, bulk);
        sendUiMessage2(0, type);
    }

    @Override
    public void onMessage(Message msg) {
        // super.onMessage sees every message first; only what == 0 gets extra handling here.
        super.onMessage(msg);
        switch (msg.what) {
            case 0:
                handlePriceLoaded((String)msg.obj);
                break;
        }
    }

    private void handlePriceLoaded(String status) {

        // Any value other than exactly "1", including null, hides the tips. Each "1" installs a
        // new click listener on tipsLayout that replaces the previous one and opens the guide
        // page.
        if ("1".equals(status)) {
            tipsLayout.setVisibility(View.VISIBLE);
            tipsLine.setVisibility(View.VISIBLE);
            tipsContent.setText(StringResUtil.getString3(R.string.trade_credit_sell_repay_money_tips));

            tipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeJumpUtils.openQuickTradeUri(mActivity, "/MarginSearch/RqsdkGuide_App");
                }
            });
        } else {
            hideTips();
        }
    }
}
