/*
 * Shows a vertical list of banks that is passed in through the fragment's parameter bundle and
 * records the name of the bank the user taps. A tap and a back press both end in onBackPressed.
 * That method posts the recorded name as a String event on the default EventBus and returns to
 * ThirdPartyDepositoryFragment.
 */
package com.elveza.android.kaihu.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.kaihu.R;
import com.elveza.android.kaihu.adapter.BankListAdapter;
import com.elveza.android.util.StringResUtil;
import com.elveza.server.kaihu.bean.Bank;
import com.elveza.server.kaihu.event.KaihuEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 银行列表的fragment
 */
public class BankListFragment extends KaihuBaseFragment {

    private RecyclerView recyclerView;
    private BankListAdapter adapter;

    private String selectedBankName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bank_list;
    }

    @Override
    protected void initView() {

        // Reset on every initView, so a back press with no tap posts this blank value instead of a
        // bank picked on an earlier visit.
        selectedBankName = "";

        setTitleBarText(StringResUtil.getString(R.string.title_select_bank));
        setLeftAsBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ArrayList<Bank> bankArrayList = new ArrayList<>();
        Bundle bundle = (Bundle) getParameter("");
        // Without a bundle the adapter gets the empty list created above, and the screen shows no
        // rows.
        if (bundle != null) {
            bankArrayList = bundle.getParcelableArrayList("bank_list");
        }

        recyclerView = (RecyclerView) mParentView.findViewById(R.id.rv_bank_list);

        // 设置adapter
        adapter = new BankListAdapter(mActivity, bankArrayList);
        adapter.setListener(new BankListAdapter.OnBankClickListener() {
            @Override
            public void onBankClick(int position, Bank bank) {
                // Stores the name before leaving, because onBackPressed reads this field when it
                // posts the event.
                selectedBankName = bank.getBankName();
                onBackPressed();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void complete(KaihuEvent data) {

    }

    @Override
    public boolean onBackPressed() {
        // Posted as a plain String, so it reaches subscribers whose event parameter type is
        // String.
        EventBus.getDefault().post(selectedBankName);
        // 返回第三方存管页面
        backToFragment(ThirdPartyDepositoryFragment.class);
        // Returning true marks the back press as handled here.
        return true;
    }

}
