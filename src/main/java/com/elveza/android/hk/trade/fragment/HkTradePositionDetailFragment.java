package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradePositionDetailBaseFragment;
import com.elveza.android.common.util.MarketCodeConstants;

public class HkTradePositionDetailFragment extends HkTradePositionDetailBaseFragment {

    /**
     * Returns MarketCodeConstants.hkMarketCode as the account value.
     */
    @Override
    protected String getTradeAccount() {
        return MarketCodeConstants.hkMarketCode;
    }
}
