/*
 * Placeholder provider for empty-state rows: it inflates the empty layout and has nothing to bind.
 */
package com.elveza.android.berlin.ui.home.privider;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.bean.HomeEmptyItem;

public class EmptyItemProvider extends BaseItemProvider<HomeEmptyItem> {

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_empty;
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder holder, HomeEmptyItem item) {

    }
}
