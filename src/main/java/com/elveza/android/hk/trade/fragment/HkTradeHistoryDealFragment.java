package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeHistoryDealBaseFragment;
import com.elveza.android.hk.trade.adapter.HkHistoryDealAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * History deals for the HK account, shown with HkHistoryDealAdapter.
 */
public class HkTradeHistoryDealFragment extends HkTradeHistoryDealBaseFragment {

    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void setupAdapter() {
        adapter = new HkHistoryDealAdapter(activity, dataList);
    }
}
