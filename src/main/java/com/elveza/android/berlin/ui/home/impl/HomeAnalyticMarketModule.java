package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.ThemedAdapter;
import com.elveza.android.berlin.ui.home.adapter.AnalyticMarketAdapter;
import com.elveza.android.util.CollectionUtil;
import com.elveza.home.bean.HomeModuleContent;
import com.elveza.home.bean.HomeModuleData;

import java.util.List;

/**
 * Lists HomeAnalyticData content and hides itself when there is none.
 */
public class HomeAnalyticMarketModule extends AbsHomeModule<HomeModuleData> {

    private List<HomeModuleContent.HomeAnalyticData> items;
    private AnalyticMarketAdapter adapter;

    public HomeAnalyticMarketModule(Context context, @NonNull HomeModuleData moduleData) {
        super(context, moduleData);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_recycler_view);
        items = moduleData.getContent();
        adapter = new AnalyticMarketAdapter(R.layout.item_home_analytic_market, items);
        // ThemedAdapter wraps the adapter and serves both as the theme listener and as the source
        // passed to setupRecyclerView.
        themeListener = new ThemedAdapter<>(getContext(), adapter);
        HomeModuleHelper.setupRecyclerView(recyclerView, themeListener);
        // Null or empty content hides the whole module; the adapter is still built with that list.
        if (CollectionUtil.isEmpty(items)) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public boolean optimizeLayout() {
        return true;
    }

}
