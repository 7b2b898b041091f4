/*
 * Wraps one row's item view for a RecyclerView and starts with an empty map from integer keys to
 * views.
 */
package com.elveza.android.stockpick.ui.table;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

class CellViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;

    CellViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
    }
}
