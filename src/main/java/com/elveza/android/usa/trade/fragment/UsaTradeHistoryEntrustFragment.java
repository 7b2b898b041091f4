/*
 * History-entrust list for the US account. It queries with the HkTradeDict.scdm_usa value and
 * renders rows through UsaHistoryEntrustAdapter, giving four-decimal formatting.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkTradeHistoryEntrustBaseFragment;
import com.elveza.android.usa.trade.adapter.UsaHistoryEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class UsaTradeHistoryEntrustFragment extends HkTradeHistoryEntrustBaseFragment {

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
        adapter = new UsaHistoryEntrustAdapter(activity, dataList);
    }

}
