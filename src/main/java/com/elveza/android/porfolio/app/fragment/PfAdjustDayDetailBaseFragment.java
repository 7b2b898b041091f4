/*
 * Base for list screens showing one portfolio's adjustment-day details. Once the activity exists
 * it creates a WrapperListPresenter with itself as ListHost, shows the loading view and fires the
 * list request. Subclasses supply the request type M and parseArguments, and may override
 * createAdapter.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elveza.android.adapter.DataListAdapter;
import com.elveza.android.lib.content.list.ListHost;
import com.elveza.android.lib.content.list.WrapperListPresenter;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.AdjustDayDetailAdapter;
import com.elveza.android.porfolio.app.base.PfBaseFragment;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;

/**
 * 组合调仓日详情,基类
 */
public abstract class PfAdjustDayDetailBaseFragment<M extends ListRequest> extends PfBaseFragment implements ListHost {
    /**
     * Not assigned here; these protected fields are left for subclasses to fill.
     */
    protected String fundCode;

    protected String fundName;

    protected TextView dateLabel;

    protected TextView valueLabel;

    protected String startDate;

    protected String endDate;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments nothing is parsed and no list request is made.
        if (arguments == null) {
            return;
        }

        // Arguments are parsed before the presenter is built and the request is sent.
        parseArguments(arguments);

        WrapperListPresenter listPresenter = new WrapperListPresenter(this);
        listPresenter.initialize(getView());
        listPresenter.getLoadingView().load();
        listPresenter.getListRequestModel().request();
    }

    protected abstract void parseArguments(Bundle arguments);

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(1);
        dividerDecoration.setDividerColorRes(R.color.em_skin_color_10);
        // No divider above the first row, and one is drawn below the last row.
        dividerDecoration.setDrawFirstTop(false);
        dividerDecoration.setDrawLast(true);
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public DataListAdapter onCreateAdapter() {
        return createAdapter();
    }

    /**
     * Override point for subclasses that need a different adapter; onCreateAdapter delegates here.
     */
    public AdjustDayDetailAdapter createAdapter() {
        return new AdjustDayDetailAdapter();
    }

    @Override
    public String onGetNoDateHint() {
        // Returning null supplies no custom empty-list hint.
        return null;
    }
}
