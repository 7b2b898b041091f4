package com.elveza.android.ui.ttable;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder of a table row; the row's cells hang on the item view's tag.
 */
public class BaseTableAdapter extends RecyclerView.ViewHolder {

    public BaseTableAdapter(View itemView) {
        super(itemView);
    }
}
