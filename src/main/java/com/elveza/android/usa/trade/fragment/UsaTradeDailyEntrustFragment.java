package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeDailyEntrustBaseFragment;
import com.elveza.android.usa.trade.adapter.UsaDailyEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * Today's-entrust list for the US account. It queries with the HkTradeDict.scdm_usa value and
 * renders through UsaDailyEntrustAdapter, with the base item listener attached when the adapter is
 * created.
 */
public class UsaTradeDailyEntrustFragment extends HkTradeDailyEntrustBaseFragment {

    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected void setupAdapter() {
        adapter = new UsaDailyEntrustAdapter(activity, dataList);
        ((UsaDailyEntrustAdapter) adapter).setItemActionListener(itemActionListener);
    }

    @Override
    protected void initView() {
        // Row operations are disabled only after the base view is built.
        super.initView();
        ((UsaDailyEntrustAdapter) adapter).setOperationEnabled(false);
    }

}
