package com.elveza.android.cfh.adapter.article;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

/**
 * 列表首次加载时的占位行
 */
public class LoadingItem extends ItemViewAdapter {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_loading_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        ((TextView) holder.findView(R.id.tv_loading)).setText("正在加载...");
    }
}
