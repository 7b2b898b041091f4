/*
 * Keeps the four leverage options yibei, wubei, shibei and dayushibei as a single choice within
 * the popup content view.
 */
package com.elveza.android.stocktable.ui.fragment.quotelist.windows;

import android.view.View;

import com.elveza.android.stock.R;

class WarrantsFilterFragment$6$4
implements View.OnClickListener {
    final View val$contentView;
    final WarrantsFilterFragment$6 this$1;

    WarrantsFilterFragment$6$4(WarrantsFilterFragment$6 tabListener, View view) {
        this.this$1 = tabListener;
        this.val$contentView = view;
    }

    @Override
    public void onClick(View clicked) {
        int clickedId = clicked.getId();
        // Every option except the clicked one is deselected, then the clicked one toggles.
        // Example: with wubei selected, clicking shibei leaves only shibei selected, and clicking
        // shibei again leaves none.
        if (clickedId != R.id.yibei) {
            this.val$contentView.findViewById(R.id.yibei).setSelected(false);
        }
        if (clickedId != R.id.wubei) {
            this.val$contentView.findViewById(R.id.wubei).setSelected(false);
        }
        if (clickedId != R.id.shibei) {
            this.val$contentView.findViewById(R.id.shibei).setSelected(false);
        }
        if (clickedId != R.id.dayushibei) {
            this.val$contentView.findViewById(R.id.dayushibei).setSelected(false);
        }
        clicked.setSelected(!clicked.isSelected());
    }
}
