/*
 * Maps an item to a view type and creates the binder for that type.
 */
package com.elveza.android.lib.ui.recyclerview.adapter;

public interface MultiItemProvider<E> {

    int getViewType(E data, int position);

    ItemViewAdapter<? extends E> onCreateItemViewAdapter(int viewType);

}
