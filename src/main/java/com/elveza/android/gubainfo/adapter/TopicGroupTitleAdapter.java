/*
 * Draws a group header row with a title fixed at construction.
 */
package com.elveza.android.gubainfo.adapter;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class TopicGroupTitleAdapter extends ItemViewAdapter {

    /**
     * bindData ignores both data and position and always shows this text.
     */
    private final String mTitle;

    public TopicGroupTitleAdapter(String title) {
        mTitle = title;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_topic_group_title;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        TextView titleTextView = (TextView) holder.getView(R.id.text_topic_group);
        titleTextView.setText(mTitle);
    }
}
