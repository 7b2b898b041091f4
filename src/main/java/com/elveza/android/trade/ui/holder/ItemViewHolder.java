package com.elveza.android.trade.ui.holder;

import android.view.View;

import com.elveza.android.berlin.ui.home.privider.CommonViewHolder;

/**
 * Row holder of the trade setting lists: the shared holder that caches its child views by id
 * (getView, setText, setVisible).
 */
public class ItemViewHolder extends CommonViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
