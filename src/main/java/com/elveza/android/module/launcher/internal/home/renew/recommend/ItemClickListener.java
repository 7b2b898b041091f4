package com.elveza.android.module.launcher.internal.home.renew.recommend;

import android.view.View;

/**
 * Tap callback for a recommend row, with that row's data.
 */
public interface ItemClickListener<T> {

    /**
     * @param v        当前View
     * @param itemData 当前Item的数据
     */
    void onItemClick(View v, T itemData);
}
