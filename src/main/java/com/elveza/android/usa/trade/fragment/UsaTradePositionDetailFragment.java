/*
 * Position detail screen for the US account; it reports MarketCodeConstants.usMarketCode as its
 * trade account value.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradePositionDetailBaseFragment;
import com.elveza.android.common.util.MarketCodeConstants;

public class UsaTradePositionDetailFragment extends HkTradePositionDetailBaseFragment {

    @Override
    protected String getTradeAccount() {
        return MarketCodeConstants.usMarketCode;
    }
}
