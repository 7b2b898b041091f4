package com.elveza.android.info.adapter;

/**
 * 列表条目的删除按钮被点击
 */
public interface OnItemDeleteListener {

    /**
     * @param position the row's position in the adapter
     */
    void onItemDelete(int position);
}
