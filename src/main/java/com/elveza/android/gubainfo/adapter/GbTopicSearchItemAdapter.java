/*
 * Binds one topic search result row: icon, name and two click targets. A tap on the whole row goes
 * to a topicClick callback taken from the holder's context map. The view_detail child opens the
 * topic detail H5 page, built from the topic id and the stock code and name also read from that
 * map.
 */
package com.elveza.android.gubainfo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.GbTopicSearchActivity;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.bean.TopicItem;

public class GbTopicSearchItemAdapter extends ItemViewAdapter<TopicItem> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_topic;
    }

    @Override
    public void bindData(ItemViewHolder holder, final TopicItem data, final int position) {
        ImageView topic = (ImageView) holder.findViewById(R.id.image_icon);
        TextView content = (TextView) holder.findViewById(R.id.text_topic);

        // The img field wins; img_list is used only when img is blank, and when both are blank no
        // load is requested.
        if (StringUtil.isNotBlank(data.getImg())) {
            ImageUtil.loadImage(data.getImg(), topic);
        } else if (StringUtil.isNotBlank(data.getImg_list())) {
            ImageUtil.loadImage(data.getImg_list(), topic);
        }

        content.setText(data.getName());

        final GbTopicSearchActivity.topicClick topicClick = holder.getContextMap().get(GbTopicSearchActivity.$topicClick);
        String stockCode = holder.getContextMap().get(GbTopicSearchActivity.$StockCode);
        String stockName = holder.getContextMap().get(GbTopicSearchActivity.$StockName);

        // When the context map holds no callback, no row listener is set here.
        if (topicClick != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    topicClick.onTopicItemClicked(view, data, position);
                }
            });
        }


        // 跳转至话题详情
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stock code and name are captured at bind time, so the URL uses the values
                // the map held when this row was bound.
                StartActivityUtils.startH5Url(v.getContext(), GubaConfig.createTopicDetailV2Url(data.getHtid(), stockCode, stockName));
            }
        };
        holder.findViewById(R.id.view_detail).setOnClickListener(onClickListener);

    }
}
