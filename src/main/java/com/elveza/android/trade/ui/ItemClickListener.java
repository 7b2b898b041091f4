/*
 * A callback that passes a clicked view together with its item of type T.
 */
package com.elveza.android.trade.ui;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClicked(View view, T item);
}
