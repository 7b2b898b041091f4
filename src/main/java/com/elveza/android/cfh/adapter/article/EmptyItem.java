/*
 * Shows a placeholder row built from the item_empty_view layout. Binding wires the row's
 * LoadingView so that tapping its hint makes the same view load again.
 */
package com.elveza.android.cfh.adapter.article;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.load.LoadingController;
import com.elveza.android.lib.ui.load.LoadingView;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class EmptyItem extends ItemViewAdapter {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        final LoadingView loadingView = (LoadingView) holder.findView(R.id.v_loading);
        // The anonymous listener captures the final loadingView local, so a hint tap calls load()
        // on the exact view found in this holder during this bind.
        loadingView.setOnHintClickListener(new LoadingController.HintClickListener() {
            @Override
            public void onHintClicked() {
                loadingView.load();
            }
        });
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_empty_view;
    }
}
