package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeEntrustBaseFragment;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

public class HkTradeEntrustFragment extends HkTradeEntrustBaseFragment {

    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_hk.getValue();
    }

    /**
     * Runs from initView before the first selectTab: allocates the four tab slots.
     */
    @Override
    protected void readNavigatorId() {
        initFragments();
    }

    /**
     * List order is the sub-tab order: 0 daily entrusts, 1 daily deals, 2 history entrusts, 3
     * history deals.
     */
    @Override
    protected List<Class<? extends HkTradeBaseFragment>> getTabFragmentClasses() {
        List<Class<? extends HkTradeBaseFragment>> fragmentClassList = new ArrayList<Class<? extends HkTradeBaseFragment>>();
        fragmentClassList.add(HkTradeDailyEntrustFragment.class); // 当日委托
        fragmentClassList.add(HkTradeDailyDealFragment.class); // 当日成交
        fragmentClassList.add(HkTradeHistoryEntrustFragment.class); // 历史委托
        fragmentClassList.add(HkTradeHistoryDealFragment.class); // 历史成交
        return fragmentClassList;
    }
}
