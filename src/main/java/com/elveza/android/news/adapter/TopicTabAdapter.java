/*
 * Binds a grid of tab labels, marks at most one as selected, and reports taps to a registered
 * listener. selectedPosition is the shared state: bindTab reads it to set each label's selected
 * flag, and a tap writes it before calling the listener.
 */
package com.elveza.android.news.adapter;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;

/**
 * 专题-Tab选择
 */
public class TopicTabAdapter extends LayoutItemAdapter<String> {

    /**
     * -1 means no tab is selected; any negative value selects none.
     */
    private int selectedPosition = -1;
    private OnTabSelectedListener listener;

    @Override
    public int onGetItemLayoutId() {
        return R.layout.view_news_topic_gridview;
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, String o, int position) {
        bindTab(holder, o, position);
    }

    public void bindTab(CachedViewHolder holder, final String str, final int position) {
        final TextView textV = (TextView) holder.findViewCached(R.id.tv_select);
        textV.setText(str);
        if (selectedPosition >= 0 && selectedPosition == position) {
            textV.setSelected(true);
        } else {
            textV.setSelected(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stores the new index; labels show the change once rows are bound again.
                selectedPosition = position;
                if (listener != null) {
                    listener.onSelected(position);
                }
            }
        });
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {

        void onSelected(int position);
    }
}
