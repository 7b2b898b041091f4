/*
 * Sell screen for the US market, built on the HK sell base. It fixes the entrust type to
 * HkTradeDict.wtsx_usa_xjp, reports the HkTradeDict.scdm_usa value as its market code and turns
 * off trade-type selection. Data-change and side callbacks are ignored. Its bottom tabs are tagged
 * as opened from the sell screen.
 */
package com.elveza.android.usa.trade.fragment;

import android.os.Bundle;

import com.elveza.android.common.fragment.HkSellBaseFragment;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class UsaSellFragment extends HkSellBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // entrustType is set here after the base onCreate, and initData sets the same value, so
        // either path leaves the US type in place; reqMode copies navigatorId.
        entrustType = HkTradeDict.wtsx_usa_xjp;
        reqMode = navigatorId;
    }

    @Override
    protected void initData() {
        entrustType = HkTradeDict.wtsx_usa_xjp;
    }

    @Override
    public void showTabBottom() {
        // Scrolls to the top, then reuses or creates the bottom tabs under the shared tag and
        // links them to this scroll view.
        mScrollView.scrollTo(0, 0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("source_to_position", HkPositionAdapter.SourceType.sellFragment);
        tabFragment = (UsaTradeTabBottomFragment)showOrCreateFragment(getChildFragmentManager(),
                R.id.tab_bottom, UsaTradeTabBottomFragment.class,
                "UsaTradeTabBottomFragment", -1, -1, false, bundle);
        tabFragment.setScrollView(mScrollView);
    }

    @Override
    protected String getMarketCode() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected boolean canSelectTradeType() {
        return false;
    }

    @Override
    public void onDataChanged() {
        // no-op
    }

    @Override
    public void showSide(String s) {
        // no-op
    }

}
