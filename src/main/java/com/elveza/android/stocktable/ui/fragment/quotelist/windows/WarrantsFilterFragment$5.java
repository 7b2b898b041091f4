/*
 * Builds a single-choice option list inside a tab's popup. onCreatePopup copies the tab's items
 * from access$6200 into a new list and starts the adapter at the index access$7000 returns. It
 * wires WarrantsFilterFragment$5$2 to item clicks and WarrantsFilterFragment$5$1 to the outside
 * area.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.FilterTabAdapter;
import com.elveza.android.stocktable.bean.WarrantsFilterTabItemData;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;

import java.util.ArrayList;

class WarrantsFilterFragment$5
extends WarrantsFilterFragment.TabListener {
    final WarrantsFilterFragment fragment;

    WarrantsFilterFragment$5(WarrantsFilterFragment warrantsFilterFragment) {
        // TabListener is an inner class of WarrantsFilterFragment, so its constructor needs the
        // enclosing instance through this qualified super call.
        warrantsFilterFragment.super();
        this.fragment = warrantsFilterFragment;
    }

    @Override
    public void onCreatePopup(WarrantsFilterFragment.FilterTab filterTab) {
        View view = filterTab.getContentView();
        view.findViewById(R.id.pop_outside).setOnClickListener(new WarrantsFilterFragment$5$1(this, filterTab));
        ArrayList<WarrantsFilterTabItemData> arrayList = new ArrayList<WarrantsFilterTabItemData>();
        int n = WarrantsFilterFragment.access$7000(this.fragment, filterTab);
        arrayList.addAll(WarrantsFilterFragment.FilterTab.access$6200(filterTab));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.select_list);
        FilterTabAdapter filterTabAdapter = new FilterTabAdapter();
        filterTabAdapter.setSelectedIndex(n);
        filterTabAdapter.setDataList(arrayList);
        // The click listener gets the same list and adapter instance, so the selection it sets is
        // the one this RecyclerView draws.
        filterTabAdapter.setItemClickListener(new WarrantsFilterFragment$5$2(this, arrayList, filterTabAdapter, filterTab));
        recyclerView.setAdapter(filterTabAdapter);
        ListDividerDecoration listDividerDecoration = new ListDividerDecoration(1);
        listDividerDecoration.setDividerColorRes(R.color.em_skin_color_10_1);
        // Dividers are also drawn above the first item and below the last.
        listDividerDecoration.setDrawFirstTop(true);
        listDividerDecoration.setDrawLast(true);
        recyclerView.addItemDecoration(listDividerDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.fragment.getContext()));
        // With nested scrolling off, the list does not pass scroll events to a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
    }
}
