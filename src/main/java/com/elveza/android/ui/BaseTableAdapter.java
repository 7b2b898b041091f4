package com.elveza.android.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * The rows of an {@link EqualListView}: every row is built at once, each may take a layout weight.
 */
public abstract class BaseTableAdapter {

    public abstract int getCount();

    /**
     * convertView is always null: a new view each call.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * @return the row's layout weight, or -1 for a row sized by its content
     */
    public float getItemWeight(int position) {
        return -1;
    }
}
