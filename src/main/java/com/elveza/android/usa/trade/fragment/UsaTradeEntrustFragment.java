package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeBaseFragment;
import com.elveza.android.common.fragment.HkTradeEntrustBaseFragment;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.ArrayList;
import java.util.List;

public class UsaTradeEntrustFragment extends HkTradeEntrustBaseFragment {

    /**
     * 获得账号
     *
     * @return 账号
     */
    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_usa.getValue();
    }

    /**
     * Runs from initView before the first selectTab: allocates the four tab slots, as the bottom
     * tab fragments do here.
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
        fragmentClassList.add(UsaTradeDailyEntrustFragment.class); // 当日委托
        fragmentClassList.add(UsaTradeDailyDealFragment.class); // 当日成交
        fragmentClassList.add(UsaTradeHistoryEntrustFragment.class); // 历史委托
        fragmentClassList.add(UsaTradeHistoryDealFragment.class); // 历史成交
        return fragmentClassList;
    }
}
