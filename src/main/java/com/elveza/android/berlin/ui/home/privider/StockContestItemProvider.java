/*
 * Shows stock contest entries in a horizontal list. onViewHolderCreated builds the layout manager,
 * a spacing decoration and a StockContestAdapter once per holder, and each bind passes the whole
 * item to that adapter.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.adapter.StockContestAdapter;
import com.elveza.android.berlin.ui.home.decoration.SpaceItemDecoration;
import com.elveza.android.util.DensityUtil;
import com.elveza.sdk.home.bean.StockContestStyleItem;

public class StockContestItemProvider extends BaseItemProvider<StockContestStyleItem> {
    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_horizontal_list;
    }

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder viewHolder) {
        RecyclerView recyclerView = viewHolder.getView(R.id.recycler_list);
        LinearLayoutManager manager = new LinearLayoutManager(parent.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The decoration gets 0 and 10 dp converted to pixels by DensityUtil.
        recyclerView.addItemDecoration(new SpaceItemDecoration(0,DensityUtil.dp(10f)));
        recyclerView.setAdapter(new StockContestAdapter());
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder viewHolder, StockContestStyleItem item) {
        // The cast relies on onViewHolderCreated having attached a StockContestAdapter to this
        // list before any bind.
        RecyclerView itemView = viewHolder.getView(R.id.recycler_list);
        ((StockContestAdapter) itemView.getAdapter()).setData(item);
    }
}
