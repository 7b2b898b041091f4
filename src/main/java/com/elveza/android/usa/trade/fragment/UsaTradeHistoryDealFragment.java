/*
 * History-deal list for the US account. It queries with the HkTradeDict.scdm_usa value and renders
 * rows through UsaHistoryDealAdapter, so prices and amounts show four decimals.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeHistoryDealBaseFragment;
import com.elveza.android.usa.trade.adapter.UsaHistoryDealAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class UsaTradeHistoryDealFragment extends HkTradeHistoryDealBaseFragment {

    /**
     * 获得账号
     *
     * @return 账号
     */
    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected void setupAdapter() {
        adapter = new UsaHistoryDealAdapter(activity, dataList);
    }

}
