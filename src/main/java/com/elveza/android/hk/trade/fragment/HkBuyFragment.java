package com.elveza.android.hk.trade.fragment;

import android.os.Bundle;

import com.elveza.android.common.fragment.HkBuyBaseFragment;
import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 港股买入: the HK buy screen, starting with the enhanced limit order type, which can be changed.
 */
public class HkBuyFragment extends HkBuyBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void initData() {
        entrustType = HkTradeDict.wtsx_zqxjp;
    }

    @Override
    public void showTabBottom() {
        // Scrolls to the top before the bottom tab is attached.
        mScrollView.scrollTo(0, 0);
        Bundle bundle = new Bundle();
        // Tells the position list that it was opened from the buy screen.
        bundle.putSerializable("source_to_position", HkPositionAdapter.SourceType.buyFragment);
        tabFragment = (HkTradeTabBottomFragment) showOrCreateFragment(getChildFragmentManager(),
                R.id.tab_bottom, HkTradeTabBottomFragment.class,
                "HkTradeTabBottomFragment", -1, -1, false, bundle);
        tabFragment.setScrollView(mScrollView);
    }

    @Override
    protected String getMarketCode() {
        return MarketCodeConstants.hkMarketCode;
    }

    @Override
    protected boolean canSelectTradeType() {
        return true;
    }
}
