package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeDailyDealBaseFragment;
import com.elveza.android.usa.trade.adapter.UsaDailyDealAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * Today's-deal list for the US account. It queries with the HkTradeDict.scdm_usa value and renders
 * its rows through UsaDailyDealAdapter, which uses four-decimal formatting.
 */
public class UsaTradeDailyDealFragment extends HkTradeDailyDealBaseFragment {

    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected void setupAdapter() {
        adapter = new UsaDailyDealAdapter(activity, dataList);
    }
}
