/*
 * Fallback provider that inflates a default layout and binds nothing, using the raw
 * BaseItemProvider type.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.support.v7.widget.RecyclerView;

import com.elveza.android.berlin.R;

public class DefaultItemProvider extends BaseItemProvider {
    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_default;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object o) {
    }
}
