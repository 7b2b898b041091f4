/*
 * Cancel-order list for the US account. It queries with the HkTradeDict.scdm_usa value and shows
 * its rows through UsaRevocableEntrustAdapter.
 */
package com.elveza.android.usa.trade.fragment;

import com.elveza.android.common.fragment.HkCancelOrderBaseFragment;
import com.elveza.android.hk.trade.adapter.HkRevocableEntrustAdapter;
import com.elveza.android.usa.trade.adapter.UsaRevocableEntrustAdapter;
import com.elveza.service.hk.trade.common.HkTradeDict;

public class UsaCancelOrderFragment extends HkCancelOrderBaseFragment {

    @Override
    protected String getTradeAccount() {
        return HkTradeDict.scdm_usa.getValue();
    }

    @Override
    protected void setupAdapter() {
        adapter = new UsaRevocableEntrustAdapter(activity, dataList);
    }

    @Override
    protected void initView() {
        // Row operations are turned off after the base view setup. The cast holds because
        // setupAdapter assigns only a UsaRevocableEntrustAdapter, which is a subclass of
        // HkRevocableEntrustAdapter.
        super.initView();
        ((HkRevocableEntrustAdapter) adapter).setOperationEnabled(false);
    }

}
