/*
 * Handles the reset button by passing the popup content view to the fragment's clearMoreFilters;
 * unlike the sure button, it never closes the popup.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

class WarrantsFilterFragment$6$3
implements View.OnClickListener {
    final View val$contentView;
    final WarrantsFilterFragment$6 this$1;

    WarrantsFilterFragment$6$3(WarrantsFilterFragment$6 tabListener, View view) {
        this.this$1 = tabListener;
        this.val$contentView = view;
    }

    @Override
    public void onClick(View view) {
        this.this$1.fragment.clearMoreFilters(this.val$contentView);
    }
}
