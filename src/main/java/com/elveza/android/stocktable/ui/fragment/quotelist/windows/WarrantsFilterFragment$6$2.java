/*
 * Handles the sure button of the more-filters popup. It asks the fragment to apply the content
 * view's inputs and closes the popup only when applyMoreFilters returns true. A false result
 * leaves the popup open with the inputs as entered.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;
import android.widget.PopupWindow;

class WarrantsFilterFragment$6$2
implements View.OnClickListener {
    final WarrantsFilterFragment.FilterTab val$tab;
    /**
     * This is the popup content view handed to applyMoreFilters.
     */
    final View val$contentView;
    final WarrantsFilterFragment$6 this$1;

    WarrantsFilterFragment$6$2(WarrantsFilterFragment$6 tabListener, View view, WarrantsFilterFragment.FilterTab filterTab) {
        this.this$1 = tabListener;
        this.val$contentView = view;
        this.val$tab = filterTab;
    }

    @Override
    public void onClick(View v) {
        boolean applied = this.this$1.fragment.applyMoreFilters(this.val$contentView);
        if (applied) {
            PopupWindow popupWindow = this.val$tab.getPopupWindow();
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
}
