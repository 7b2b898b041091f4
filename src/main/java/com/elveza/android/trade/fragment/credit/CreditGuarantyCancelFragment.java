/*
 * Bottom list page used as the second tab of the guaranty frame, showing MGC2RQueryEntity rows
 * through a CreditOrderAdapter. Each data load sends a request built by CreditCancelRequestBuilder
 * from 0 and two empty strings. The page reports function id 1222 and takes its title from the
 * revoke string.
 */
package com.elveza.android.trade.fragment.credit;

import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.CreditOrderAdapter;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.service.trade.bean.MGC2RQueryEntity;
import com.elveza.service.trade.request.credit.CreditCancelRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class CreditGuarantyCancelFragment extends CreditBaseBottomFragment<MGC2RQueryEntity> {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_credit_bottom_base;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts on an empty list created here.
        final List<MGC2RQueryEntity> orderList = new ArrayList<>();
        adapter = new CreditOrderAdapter(getActivity(), orderList);
        ((CreditOrderAdapter)adapter).setOnItemClickListener(new CreditOrderAdapter.OnItemClickListener() {

            // Both this item listener and the selection listener below have empty bodies, so
            // tapping or selecting rows has no effect.
            @Override
            public void onClick(MGC2RQueryEntity data) {

            }
        });
        ((CreditOrderAdapter)adapter).setOnSelectListener(new CreditOrderAdapter.OnSelectListener() {
            @Override
            public void onClick(List<MGC2RQueryEntity> selected) {

            }
        });
    }

    @Override
    protected void loadData() {
        // Each load sends a fresh request; nothing is cached or paged here.
        submitCancel();
    }

    @Override
    protected int getFunctionId() {
        // The base class receives 1222 as this page's function id.
        return 1222;
    }

    private void submitCancel() {
        TradeRequest request = new CreditCancelRequestBuilder(0, "", "").build();
        sendRequest(new TradeRequestTask(request, 0, null, false));
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.revoke_title);
    }
}
