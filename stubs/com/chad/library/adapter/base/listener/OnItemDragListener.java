// Small working replacement for the BaseRecyclerViewAdapterHelper library's OnItemDragListener (not served by any registry); a and b are the callers' short names for the start and end callbacks.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;

public interface OnItemDragListener {
    default void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
        a(viewHolder, pos);
    }

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    default void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        b(viewHolder, pos);
    }

    /** onItemDragStart */
    default void a(RecyclerView.ViewHolder viewHolder, int pos) {
    }

    /** onItemDragEnd */
    default void b(RecyclerView.ViewHolder viewHolder, int pos) {
    }
}
