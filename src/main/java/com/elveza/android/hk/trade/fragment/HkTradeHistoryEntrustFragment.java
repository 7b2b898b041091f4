package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeHistoryEntrustBaseFragment;
import com.elveza.android.hk.trade.adapter.HkHistoryEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * History entrusts for the HK account, shown with HkHistoryEntrustAdapter.
 */
public class HkTradeHistoryEntrustFragment extends HkTradeHistoryEntrustBaseFragment {

    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void setupAdapter() {
        adapter = new HkHistoryEntrustAdapter(activity, dataList);
    }
}
