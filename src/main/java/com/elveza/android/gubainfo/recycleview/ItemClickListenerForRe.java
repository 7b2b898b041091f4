package com.elveza.android.gubainfo.recycleview;

/**
 * 列表项点击
 */
public interface ItemClickListenerForRe {

    void itemClick(int position);
}
