/*
 * Configures the shared Hong Kong Connect sell screen from GGTSellBaseFragment for this market. It
 * does this by choosing the session dictionary and request mode, and by opening the holdings tab
 * marked as coming from the sell screen. onRetry scrolls to the top and then shows or creates the
 * bottom tab fragment, handing it the scroll view.
 */
package com.elveza.android.trade.fragment.ggt;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elveza.android.common.util.MarketCodeConstants;
import com.elveza.android.common.fragment.GGTSellBaseFragment;
import com.elveza.android.hk.trade.calc.TradePriceCalc;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.ggt.GGTTabMyHoldingAdapter;

/**
 * 港股通卖出
 */
public class GGTSellFragment extends GGTSellBaseFragment {

    /**
     * Controls canSelectTradeType; nothing in this class changes it from true.
     */
    private boolean allowSell = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Both fields are set after super.onCreate, so these values replace whatever the base
        // class set up there.
        selectedTradeDict = TradePriceCalc.getGgtTbSessionDict();
        reqMode = MODE_TONG_FLAG;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWidgets();

    }

    @Override
    protected boolean canSelectTradeType() {
        return allowSell;
    }

    /**
     * 先滚动到顶部，再显示底部持仓标签页
     */
    @Override
    public void onRetry() {

        mScrollView.scrollTo(0, 0);
        Bundle bundle = new Bundle();
        // Marks the holdings tab as opened from the sell screen.
        bundle.putSerializable("source_to_position", GGTTabMyHoldingAdapter.SourceType.sellFragment);
        // Reuses the bottom tab fragment if it already exists, or creates it, in the tab_bottom
        // container under the child fragment manager.
        tabBottomFragment = (GGTTradeTabBottomFragment) showOrCreateFragment(
                getChildFragmentManager(), R.id.tab_bottom,
                GGTTradeTabBottomFragment.class, "GGTTradeTabBottomFragment",
                -1, -1, false, bundle);
        tabBottomFragment.setScrollView(mScrollView);
    }

    @Override
    protected void initWidgets() {
        // The group is renamed to an empty string only when presenter3 is present; otherwise the
        // call does nothing.
        if (presenter3 != null) {
            presenter3.renameGroup(marketFlag, "");
        }
    }

    @Override
    public void refreshAll() {

    }



    @Override
    protected String openQuickTrade() {
        return MarketCodeConstants.hgtMarketCode;
    }
}
