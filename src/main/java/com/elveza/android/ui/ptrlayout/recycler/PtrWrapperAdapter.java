package com.elveza.android.ui.ptrlayout.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

/**
 * {@link PtrRecyclerAdapter} under the name some screens use.
 */
public class PtrWrapperAdapter extends PtrRecyclerAdapter {

    public PtrWrapperAdapter(@NonNull RecyclerView.Adapter wrappedAdapter) {
        super(wrappedAdapter);
    }
}
