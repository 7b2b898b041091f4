/*
 * Credit financing buy screen built on CreditBuyBaseFragment with a CreditBuyRzPresenter and trade
 * mode 1. It reports rzbuyFragment as its source type to the bottom lists and switches its title
 * with the price mode. Tapping the middle link or its arrow opens a web page of financing target
 * stocks in a CreditTradeFragment and sends a tracking event.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.adapter.CreditTradeListBaseAdapter;
import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditBuyRzPresenter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.TradeGlobalConfigManager;

/**
 * 信用融资买入委托
 */
public class CreditBuyRzFragment extends CreditBuyBaseFragment implements View.OnClickListener {

    @Override
    protected void setupSubViews() {
        super.setupSubViews();
        titleView.setText(StringResUtil.getString3(R.string.trade_credit_margin_buy));

        TextView text = (TextView) mRootView.findViewById(R.id.middle_tv);
        text.setText(StringResUtil.getString3(R.string.trade_credit_click_query_subject_stock));
        text.setOnClickListener(this);
        mRootView.findViewById(R.id.middle_tv_arrow).setOnClickListener(this);

        // Financing buys use tradeMode 1, between the normal (0) and buy-to-repay (2) screens.
        tradeMode = 1;
    }

    /**
     * 修改布局
     *
     * @param primaryMode primaryMode
     */
    @Override
    protected void onPriceModeChanged(boolean primaryMode) {
        // The alternate title depends only on primary mode, with no margin-stock or
        // launch-parameter check.
        if (primaryMode) {
            titleView.setText(StringResUtil.getString3(R.string.trade_credit_margin_buy_ph));
        } else {
            titleView.setText(StringResUtil.getString3(R.string.trade_credit_margin_buy));
        }
    }

    /**
     * @return CreditBuyRzPresenter
     */
    @Override
    public BaseTradePresenter2 getPriceText() {
        // A new presenter is created on each call and installed by the base class's clearInput.
        return new CreditBuyRzPresenter();
    }

    @Override
    protected CreditTradeListBaseAdapter.SourceType getSourceType() {
        // The bottom tab fragment receives this value under "source_to_position" when the base
        // onRetry builds it.
        return CreditTradeListBaseAdapter.SourceType.rzbuyFragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.middle_tv || view.getId() == R.id.middle_tv_arrow) {
            updateEntrustTips();
        }
    }

    /**
     * 查询融资标的股票
     */
    private void updateEntrustTips() {
        // Same launch pattern as the normal buy screen: the resolved URL, islogin "1" and
        // tradeflag "webh5" go into a new CreditTradeFragment, with a different path and tracking
        // key.
        Bundle bundle = new Bundle();
        bundle.putString("url", TradeGlobalConfigManager.getInstance().resolveHttpUrl("/MarginSearch/FinancingTarget_App"));//查询标的股
        bundle.putString("islogin", "1");
        bundle.putString("tradeflag", "webh5");

        CreditTradeFragment tradeFragment = new CreditTradeFragment();
        tradeFragment.launch(mActivity, true, null, bundle);

        Tracking.event(getTrackingPrefix().concat(".jy.cxrzbd"), (View) null).send();
    }

}
