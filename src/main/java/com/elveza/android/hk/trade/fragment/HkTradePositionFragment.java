package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradePositionBaseFragment;
import com.elveza.android.hk.trade.adapter.HkPositionAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 港股通—持仓: the HK account's positions, shown with HkPositionAdapter.
 */
public class HkTradePositionFragment extends HkTradePositionBaseFragment {

    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void setupAdapter() {
        adapter = new HkPositionAdapter(activity, dataList);
    }
}
