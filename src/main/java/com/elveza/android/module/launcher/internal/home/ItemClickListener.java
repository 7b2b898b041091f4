package com.elveza.android.module.launcher.internal.home;

import android.view.View;

/**
 * 列表项单击事件监听器
 * @param <T> 列表数据类型
 */
public interface ItemClickListener<T> {
    /**
     * item is the data bound to the clicked view.
     */
    void onItemClick(View view, T item);
}
