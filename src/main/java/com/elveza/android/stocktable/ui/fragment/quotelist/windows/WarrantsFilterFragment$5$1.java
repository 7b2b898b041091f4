/*
 * Handles clicks on a tab popup's outside area by closing that tab's PopupWindow.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.PopupWindow;

class WarrantsFilterFragment$5$1
implements View.OnClickListener {
    final WarrantsFilterFragment.FilterTab val$tab;
    final WarrantsFilterFragment$5 this$1;

    WarrantsFilterFragment$5$1(WarrantsFilterFragment$5 tabListener, WarrantsFilterFragment.FilterTab filterTab) {
        this.this$1 = tabListener;
        this.val$tab = filterTab;
    }

    @Override
    public void onClick(View v) {
        PopupWindow popupWindow = this.val$tab.getPopupWindow();
        // Both checks mean a click when there is no popup, or when it is already hidden, never
        // calls dismiss.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
