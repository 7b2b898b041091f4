package com.elveza.android.ui.ptrlayout.recycler;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Types shared by the adapters of pull-to-refresh lists.
 */
public class PtrRecyclerHelper {

    /**
     * An adapter in a grid that tells how many spans each of its items takes.
     */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager manager, int position);
    }

    /**
     * A plain holder of an item view.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
