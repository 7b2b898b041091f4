package com.elveza.emlive.home.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.emlive.R;
import com.elveza.emlive.common.widget.OnTopicClickListener;
import com.elveza.emlive.sdk.topic.model.TopicEntity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * The topic list: picture, name and introduction; a tap hands the topic to the listener.
 */
public class TopicAdapter extends BaseQuickAdapter<TopicEntity, BaseViewHolder> {

    private final Context context;
    private OnTopicClickListener onTopicClickListener;

    public TopicAdapter(Context context, int layoutResId, List<TopicEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        this.onTopicClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final TopicEntity item) {
        ((SimpleDraweeView) helper.getView(R.id.topic_image)).setImageURI(item.getImageUrl());
        ((TextView) helper.getView(R.id.topic_name)).setText(item.getName());
        ((TextView) helper.getView(R.id.topic_introduce)).setText(item.getIntroduce());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTopicClickListener != null) {
                    onTopicClickListener.onTopicClick(item);
                }
            }
        });
    }
}
