/*
 * Fallback card that inflates item_home_recycler_default and binds no data, so the row shows only
 * its static layout.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;

import com.elveza.android.berlin.R;

public class DefaultRecommendItem extends AbstractItemProvider {

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {

    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_default;
    }
}
