/*
 * Hosts the HK trade bottom tab strip with holdings, daily deal and daily entrust tabs, built on
 * TradeTabBaseFragment. getTabTitles, getTabFragmentClasses and the fragments array allocated in
 * readNavigatorId are all indexed by the same tab position, so their order must stay in step.
 * selectTab swaps in the child fragment for a position and hands it the shared scrollView.
 */
package com.elveza.android.hk.trade.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeListBaseFragment;
import com.elveza.android.common.fragment.TradeTabBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.util.ResUtil;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

public class HkTradeTabBottomFragment extends TradeTabBaseFragment {

    @Override
    protected String[] getTabTitles() {
        return new String[] {
                ResUtil.getString3(R.string.my_holdings_title)//持仓
                , ResUtil.getString3(R.string.daily_deal_title)//成交
                , ResUtil.getString3(R.string.daily_entrust_title)};//委托
    }

    @Override
    protected void readNavigatorId() {
        // Size must be at least fragmentClasses.size(), because selectTab's bounds check uses that
        // list, not this array.
        fragments = new HkTradeListBaseFragment[3];
    }

    @Override
    public void selectTab(int position) {
        FragmentManager fm = getChildFragmentManager();
        Bundle bundle = new Bundle();
        // Only the first (holdings) tab receives the source_to_position value from this fragment's
        // arguments; other tabs get an empty bundle.
        if (position == 0 && getArguments() != null) {
            bundle.putSerializable("source_to_position", getArguments().getSerializable("source_to_position"));
        }
        if (position >= 0 && position < fragmentClasses.size()) {
            // Each tab class must yield an HkTradeListBaseFragment or this cast throws
            // ClassCastException; positions outside the class list are ignored.
            fragments[position] = (HkTradeListBaseFragment) switchFragment(fm, R.id.content, fragmentClasses.get(position), tabTitles[position], -1, -1, false, bundle);
            ((HkTradeListBaseFragment) fragments[position]).setScrollView(scrollView);
        }
    }

    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getTabFragmentClasses() {
        List<Class<? extends HkTradeBaseFragment>> fragments = new ArrayList<>();
        fragments.add(com.elveza.android.hk.trade.fragment.HkTradePositionFragment.class);
        fragments.add(com.elveza.android.hk.trade.fragment.HkTradeDailyDealFragment.class);
        fragments.add(com.elveza.android.hk.trade.fragment.HkTradeDailyEntrustFragment.class);
        return fragments;
    }

    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_hk.getValue();
    }
}
