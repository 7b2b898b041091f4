package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeDailyEntrustBaseFragment;
import com.elveza.android.hk.trade.adapter.HkDailyEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * Today's entrusts for the HK account. Unlike the US list, the rows keep their cancel and change
 * operations.
 */
public class HkTradeDailyEntrustFragment extends HkTradeDailyEntrustBaseFragment {

    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void setupAdapter() {
        // The listener is attached when the adapter is created, before the base class uses it.
        adapter = new HkDailyEntrustAdapter(activity, dataList);
        ((HkDailyEntrustAdapter) adapter).setItemActionListener(itemActionListener);
    }
}
