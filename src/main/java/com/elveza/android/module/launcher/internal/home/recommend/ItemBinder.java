package com.elveza.android.module.launcher.internal.home.recommend;

import android.view.View;

/**
 * Item 数据绑定
 */
public interface ItemBinder<T> {
    /**
     * 将数据绑定到 View 上
     *
     * @param view 目标 View
     * @param item 数据源
     */
    void bind(View view, T item);
}
