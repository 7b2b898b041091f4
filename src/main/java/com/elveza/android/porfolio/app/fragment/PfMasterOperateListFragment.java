/*
 * Shows the 高手操作 operation list under a title bar whose right button opens anchor selection. An
 * OperatePfLoader with a fixed id feeds a MasterOperateAdapter through the base list fragment, and
 * the first load starts in onActivityCreated. On a refresh the adapter is emptied before the base
 * class handles the new data.
 */
package com.elveza.android.porfolio.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.MasterOperateAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.OperatePfLoader;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.ui.titlebar.EMTitleBar;

import skin.lib.SkinManager;

/**
 * <pre>
 * description: 高手操作fragment
 * </pre>
 */

public class PfMasterOperateListFragment
        extends PfListBaseFragment<OperatePfLoader, MasterOperateAdapter> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pf_fragment_list_base, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleText("高手操作");
        // The search icon's resource id comes from the current skin.
        titleBar.setRightDrawable(SkinManager.getSkin().getId(R.drawable.em_search_button));
        titleBar.setRightCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openAnchorSelect(v.getContext());
            }
        });
    }

    @Override
    protected void registerListener(ModelCallback callback) {
        // Every instance passes the same fixed id, as a string, to the loader.
        model = new OperatePfLoader(String.valueOf(164032), callback);
    }

    @Override
    protected void initAdapter() {
        adapter = new MasterOperateAdapter(activity);
    }

    @Override
    protected void onDataLoaded(boolean isRefresh, boolean hasMore) {
        if (isRefresh) {
            // Clearing only on refresh keeps the earlier rows when a further page loads.
            adapter.clear();
        }
        super.onDataLoaded(isRefresh, hasMore);
    }
}
