package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkUsaTradeLoginFragment;
import com.elveza.android.trade.widget.CustomerHelpView;

/**
 * 美股交易登录: the shared HK/US login form, titled for and helped as the US market.
 */
public class UsaTradeLoginFragment extends HkUsaTradeLoginFragment {

    @Override
    protected String getVerCodeKey() {
        return "美股交易登录";
    }

    @Override
    protected CustomerHelpView.MarketType getMarketType() {
        return CustomerHelpView.MarketType.usa;
    }
}
