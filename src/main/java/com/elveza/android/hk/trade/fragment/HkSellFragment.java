package com.elveza.android.hk.trade.fragment;

import android.os.Bundle;

import com.elveza.android.common.fragment.HkSellBaseFragment;
import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 港股卖出: the HK sell screen, starting with the enhanced limit order type, which can be changed.
 */
public class HkSellFragment extends HkSellBaseFragment {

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
        // Tells the position list that it was opened from the sell screen.
        bundle.putSerializable("source_to_position", HkPositionAdapter.SourceType.sellFragment);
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
