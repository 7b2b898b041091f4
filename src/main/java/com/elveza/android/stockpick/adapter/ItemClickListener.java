package com.elveza.android.stockpick.adapter;

import android.view.View;

/**
 * 函 数 名: ItemClickListener
 * 功能描述: 点击监听器
 */

public interface ItemClickListener {
    /**
     * position is the Integer tag stored on the clicked row.
     */
    void onItemClick(View v, int position);
}
