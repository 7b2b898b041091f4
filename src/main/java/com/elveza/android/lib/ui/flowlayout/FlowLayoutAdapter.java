package com.elveza.android.lib.ui.flowlayout;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

/**
 * 为 {@link FlowLayout} 提供子视图: attachTo 后每次 notifyDataChanged 按当前数据重建全部子视图
 */
public abstract class FlowLayoutAdapter {

    private FlowLayout layout;

    public static class FlowViewHolder {
        public final View itemView;

        public FlowViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    protected abstract int getItemCount();

    @NonNull
    protected abstract FlowViewHolder onCreateViewHolder(@NonNull ViewGroup parent);

    protected abstract void onBindViewHolder(@NonNull FlowViewHolder holder, int position);

    public void attachTo(FlowLayout layout) {
        this.layout = layout;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            FlowViewHolder holder = onCreateViewHolder(layout);
            onBindViewHolder(holder, i);
            layout.addView(holder.itemView);
        }
    }
}
