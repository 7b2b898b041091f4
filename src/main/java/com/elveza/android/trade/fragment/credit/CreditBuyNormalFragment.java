/*
 * Credit buy screen for ordinary orders, built on CreditBuyBaseFragment with a
 * CreditBuyDbPresenter. It sets trade mode 0 and switches its title with the price mode. The
 * middle link, or its arrow, opens a web page listing collateral stocks.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.common.presenter.BaseTradePresenter2;
import com.elveza.android.common.presenter.CreditBuyDbPresenter;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.TradeGlobalConfigManager;

/**
 * 信用普通买入委托
 */
public class CreditBuyNormalFragment extends CreditBuyBaseFragment implements View.OnClickListener {

    @Override
    protected void setupSubViews() {
        super.setupSubViews();
        titleView.setText(StringResUtil.getString3(R.string.trade_credit_buy));

        TextView text = (TextView) mRootView.findViewById(R.id.middle_tv);
        text.setText(StringResUtil.getString3(R.string.trade_credit_click_query_collateral_stock));
        text.setOnClickListener(this);
        mRootView.findViewById(R.id.middle_tv_arrow).setOnClickListener(this);

        // Each credit buy subclass sets its own tradeMode value: 0 here, 1 for financing and 2 for
        // buy-to-repay.
        tradeMode = 0;
    }

    /**
     * 修改布局
     *
     * @param primaryMode primaryMode
     */
    @Override
    protected void onPriceModeChanged(boolean primaryMode) {
        // The alternate title is used when primary mode is on and either the stock is a margin
        // stock or applyLaunchParams returns true. Every other case keeps the plain title.
        if (primaryMode && isMarginStock()) {
            titleView.setText(StringResUtil.getString3(R.string.trade_credit_buy_ph));
        } else if (primaryMode && applyLaunchParams()) {
            titleView.setText(StringResUtil.getString3(R.string.trade_credit_buy_ph));
        } else {
            titleView.setText(StringResUtil.getString3(R.string.trade_credit_buy));
        }
    }

    /**
     * @return CreditBuyDbPresenter
     */
    @Override
    public BaseTradePresenter2 getPriceText() {
        // Returns a new instance on each call; the base class's clearInput installs it.
        return new CreditBuyDbPresenter();
    }

    /**
     * 查询可做保证金股票
     */
    private void updateEntrustTips() {
        // Resolves the path against the configured host, marks the page with islogin "1" and
        // tradeflag "webh5", and launches it in a new CreditTradeFragment. A tracking event is
        // sent afterwards.
        Bundle bundle = new Bundle();
        bundle.putString("url", TradeGlobalConfigManager.getInstance().resolveHttpUrl("/MarginSearch/CollateralList_App"));//可做保证金股票
        bundle.putString("islogin", "1");
        bundle.putString("tradeflag", "webh5");

        CreditTradeFragment tradeFragment = new CreditTradeFragment();
        tradeFragment.launch(mActivity, true, null, bundle);

        Tracking.event(getTrackingPrefix().concat(".jy.cxdbpbd"), (View) null).send();
    }

    @Override
    public void onClick(View view) {
        // The text and its arrow share this handler, so tapping either opens the same page.
        if (view.getId() == R.id.middle_tv || view.getId() == R.id.middle_tv_arrow) {
            updateEntrustTips();//普通买入查询可做保证金股票
        }
    }
}
