package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkCancelOrderBaseFragment;
import com.elveza.android.hk.trade.adapter.HkRevocableEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * Cancel-order list for the HK account; its rows keep the cancel and change operations.
 */
public class HkCancelOrderFragment extends HkCancelOrderBaseFragment {

    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void setupAdapter() {
        adapter = new HkRevocableEntrustAdapter(activity, dataList);
    }
}
