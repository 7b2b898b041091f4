/*
 * Shows the accounts passed in the "account_list" argument in a RecyclerView and reports back
 * through an optional TextCallback. A tapped account's fund account goes to onText, and the back
 * button calls onEvent.
 */
package com.elveza.android.tradelogin2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.panel.callback.TextCallback;
import com.elveza.android.tradelogin2.accountlist.GainedAccountAdapter;
import com.elveza.server.kaihu.bean.GainedAccount;

import java.util.List;

public class TradeLoginChooseAccountFragmentV2 extends TradeBaseFragment {

    private ImageView backButton;
    private GainedAccountAdapter adapter;
    private RecyclerView accountListView;
    /**
     * Can stay null, so every call to it is null-checked, and a click without a callback does
     * nothing.
     */
    private TextCallback callback; // 回调
    private List<GainedAccount> accounts;

    public void setCallback(TextCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trade_login_choose_account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read in onCreate, before the view exists. Without arguments it stays null and is
            // handed to the adapter as is.
            accounts = getArguments().getParcelableArrayList("account_list");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = (ImageView) mRootView.findViewById(R.id.iv_back);
        accountListView = (RecyclerView) mRootView.findViewById(R.id.rev_account_list);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button reports onEvent and leaves it to the caller to close or
                // navigate.
                if (callback != null) {
                    callback.onEvent();
                }
            }
        });

        accountListView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new GainedAccountAdapter(mActivity);
        adapter.setListener(new GainedAccountAdapter.OnAccountSelectListener() {
            @Override
            public void onAccountSelected(String fundAccount) {
                if (callback != null) {
                    // The adapter reports the selected fund account, and it is passed on unchanged
                    // to onText.
                    callback.onText(fundAccount);
                }
            }
        });

        // The list is set on the adapter before the adapter is attached to the RecyclerView.
        adapter.setDataList(accounts);
        accountListView.setAdapter(adapter);
    }
}
