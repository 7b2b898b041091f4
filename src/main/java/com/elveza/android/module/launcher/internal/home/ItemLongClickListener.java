package com.elveza.android.module.launcher.internal.home;

import android.view.View;

/**
 * 列表项长按事件监听器
 * @param <T> 列表数据类型
 */
public interface ItemLongClickListener<T> {
    /**
     * item is the data bound to the long-pressed view.
     */
    void onItemLongClick(View view, T item);
}
