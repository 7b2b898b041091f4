/*
 * Shows an empty-state card by inflating the empty layout. Both bind entry points cast the item to
 * LoadingItem and pass it to bindEmpty, which leaves the views as inflated.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;

import com.elveza.android.berlin.R;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.bean.LoadingItem;

public class EmptyCard extends AbstractItemProvider {

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_empty;
    }

    /**
     * Does nothing here, so the layout shows as inflated. The callers' casts throw
     * ClassCastException for any item that is not a LoadingItem.
     */
    protected void bindEmpty(ViewCacheHolder holder, LoadingItem item) {
    }

    @Override
    protected void bindItem(ViewCacheHolder holder, Object item) {
        bindEmpty(holder, (LoadingItem) item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object object) {
        bindEmpty((ViewCacheHolder) holder, (LoadingItem) object);
    }
}
