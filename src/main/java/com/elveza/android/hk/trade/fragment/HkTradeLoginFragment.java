package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkUsaTradeLoginFragment;
import com.elveza.android.trade.widget.CustomerHelpView;

/**
 * 港股交易登录: the shared HK/US login form, titled for and helped as the HK market.
 */
public class HkTradeLoginFragment extends HkUsaTradeLoginFragment {

    @Override
    protected String getVerCodeKey() {
        return "港股交易登录";
    }

    @Override
    protected CustomerHelpView.MarketType getMarketType() {
        return CustomerHelpView.MarketType.hk;
    }
}
