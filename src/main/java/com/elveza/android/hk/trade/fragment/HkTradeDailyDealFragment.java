package com.elveza.android.hk.trade.fragment;

import com.elveza.android.common.fragment.HkTradeDailyDealBaseFragment;
import com.elveza.android.hk.trade.adapter.BaseTableAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * Today's deals for the HK account, shown with the HK daily deal table.
 */
public class HkTradeDailyDealFragment extends HkTradeDailyDealBaseFragment {

    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_hk.getValue();
    }

    @Override
    protected void setupAdapter() {
        adapter = new BaseTableAdapter(activity, dataList);
    }
}
