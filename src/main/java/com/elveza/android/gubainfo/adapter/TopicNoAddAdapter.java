/*
 * Binds the "no topic" row, whose tap calls the fragment's NoAddTopicListener.
 */
package com.elveza.android.gubainfo.adapter;

import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.TopicFragment;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class TopicNoAddAdapter extends ItemViewAdapter {
    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_topic_no_add;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // There is no null check, so the holder's context map must hold this listener by the time
        // the row is tapped.
        final TopicFragment.NoAddTopicListener noAddTopicListener = holder.getContextMap().get(TopicFragment.$NoAddTopicListener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noAddTopicListener.noAddTopic();
            }
        });
    }
}
