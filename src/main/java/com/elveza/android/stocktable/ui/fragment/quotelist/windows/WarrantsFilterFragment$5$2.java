/*
 * Handles a click on one option in a tab's list. It marks that option selected, hands its selector
 * to the fragment, resets sorting, requests the filtered list and closes the popup.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.PopupWindow;

import com.elveza.android.stockpick.adapter.ItemClickListener;
import com.elveza.android.stocktable.adapter.FilterTabAdapter;
import com.elveza.android.stocktable.bean.WarrantsFilterTabItemData;

import java.util.List;

class WarrantsFilterFragment$5$2
implements ItemClickListener {
    final WarrantsFilterFragment.FilterTab val$tab;
    /**
     * This is the same list the adapter shows, so position indexes the clicked option directly.
     */
    final List val$datas;
    final FilterTabAdapter val$adapter;
    final WarrantsFilterFragment$5 this$1;

    WarrantsFilterFragment$5$2(WarrantsFilterFragment$5 tabListener, List list, FilterTabAdapter filterTabAdapter, WarrantsFilterFragment.FilterTab filterTab) {
        this.this$1 = tabListener;
        this.val$datas = list;
        this.val$adapter = filterTabAdapter;
        this.val$tab = filterTab;
    }

    @Override
    public void onItemClick(View v, int position) {
        WarrantsFilterTabItemData warrantsFilterTabItemData = (WarrantsFilterTabItemData) this.val$datas.get(position);
        this.val$adapter.setSelectedIndex(position);
        this.val$adapter.notifyDataSetChanged();
        // The new selector reaches the fragment through access$7800 before resetSortState and
        // requestFilterList run.
        WarrantsFilterFragment.access$7800(this.this$1.fragment, warrantsFilterTabItemData.createSelector());
        this.this$1.fragment.resetSortState();
        this.this$1.fragment.requestFilterList();
        // The popup is dismissed only when it exists and is still showing.
        PopupWindow popupWindow = this.val$tab.getPopupWindow();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
