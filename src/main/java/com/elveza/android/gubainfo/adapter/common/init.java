package com.elveza.android.gubainfo.adapter.common;

import android.view.View;

import java.util.List;

/**
 * Data and row binding for a ListViewAdapter built from a fixed list: initViewHolder binds one
 * inflated row to its item.
 */
public abstract class init<T> {

    final List<T> list;

    public init(List<T> list) {
        this.list = list;
    }

    public abstract ViewHolder initViewHolder(View v, T t, int positon);
}
