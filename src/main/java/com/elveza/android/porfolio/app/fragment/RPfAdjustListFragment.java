/*
 * Lists the adjustment records of one portfolio, identified by the fund account passed in the
 * arguments. onCreate reads the fund account, the portfolio name and the owning user from the
 * arguments, and works out whether the logged-in user is that owner. The model and adapter are
 * then built from those values, and each refresh replaces the list contents.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfAdjustAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.PfAdjustRequest;
import com.elveza.android.porfolio.request.callback.ListCallback;
import com.elveza.service.portfolio.bean.PfAdjustItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class RPfAdjustListFragment extends PfListBaseFragment<PfAdjustRequest, PfDR<List<PfAdjustItem>>, PfAdjustAdapter> {

    private String fundAcc;

    private String pfName;

    private boolean isSelf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        fundAcc = bundle.getString("fund_acc");
        pfName = bundle.getString("pf_name");
        String user = bundle.getString("user");
        // isSelf is false when the arguments carry no user. This flag is what createAdapter passes
        // to PfAdjustAdapter.
        isSelf = AccountManager.user.getUID().equals(user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pf_fragment_list_base, container, false);
        // initViews runs on the new view before it is returned, so its lookups do not depend on
        // getView.
        initViews(rootView);
        return rootView;
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        refresh();
    }

    @Override
    protected void createModel(ListCallback<PfDR<List<PfAdjustItem>>> callback) {
        model = new PfAdjustRequest(callback);
        // The request is bound to the fund account read in onCreate.
        model.setFundAcc(fundAcc);
    }

    @Override
    protected void createAdapter() {
        adapter = new PfAdjustAdapter(getContext(), fundAcc, pfName, isSelf, true);
    }

    @Override
    protected void onDataLoaded(boolean isRefresh, boolean hasMoreData) {
        // Clearing before super means a refresh starts from an empty adapter, while a later page
        // leaves the earlier rows in place.
        if (isRefresh) {
            adapter.clearData();
        }
        super.onDataLoaded(isRefresh, hasMoreData);
    }
}
