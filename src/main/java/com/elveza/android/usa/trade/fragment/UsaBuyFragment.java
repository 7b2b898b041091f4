/*
 * Buy screen for the US market, built on the HK buy base. It fixes the entrust type to
 * HkTradeDict.wtsx_usa_xjp, turns off trade-type selection and ignores data-change callbacks. It
 * also shows the shared bottom tab fragment, tagged as opened from the buy screen.
 */
package com.elveza.android.usa.trade.fragment;

import android.os.Bundle;

import com.elveza.android.common.fragment.HkBuyBaseFragment;
import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class UsaBuyFragment extends HkBuyBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs after the base onCreate, so entrustType holds the US value when onCreate
        // returns; reqMode then copies navigatorId.
        initData();
        reqMode = navigatorId;

    }

    @Override
    protected void initData() {
        entrustType = HkTradeDict.wtsx_usa_xjp;
    }

    @Override
    public void showTabBottom() {
        // Scrolls to the top first, then reuses or creates the bottom tabs under the tag
        // UsaTradeTabBottomFragment and gives them the same scroll view.
        mScrollView.scrollTo(0, 0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("source_to_position", HkPositionAdapter.SourceType.buyFragment);
        tabFragment = (UsaTradeTabBottomFragment)showOrCreateFragment(getChildFragmentManager(),
                R.id.tab_bottom, UsaTradeTabBottomFragment.class,
                "UsaTradeTabBottomFragment", -1, -1, false, bundle);
        tabFragment.setScrollView(mScrollView);
    }

    @Override
    protected String getMarketCode() {
        return MarketCodeConstants.usMarketCode;
    }

    @Override
    protected boolean canSelectTradeType() {
        return false;
    }

    @Override
    public void onDataChanged() {
        // no-op
    }
}
