/*
 * Fills collected-topic rows for a LayoutItemAdapter. The base class inflates the layout id from
 * onGetItemLayoutId and calls onFillItemView for each topic. Each row shows the topic image, its
 * name and a relative "last updated" text. Tapping a row opens the topic detail page in H5, using
 * the URL built from the topic's id.
 */
package com.elveza.android.gubainfo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.GbTimeUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ImageUtil;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.bean.GbTopic;

/**
 * @desc: 我收藏的话题适配器
 */
public class MyCollectTopicAdapter extends LayoutItemAdapter<GbTopic> {

    @Override
    public int onGetItemLayoutId() {
        // The base adapter inflates this layout for every row.
        return R.layout.gb_item_topic_my_collect;
    }

    @Override
    public void onFillItemView(CachedViewHolder holder, final GbTopic data, int position) {
        // Views are looked up through the holder's cache, so repeated binds avoid findViewById.
        ImageView iconView = (ImageView) holder.findViewCached(R.id.image_icon);
        TextView topicText = (TextView) holder.findViewCached(R.id.text_topic);
        TextView updateText = (TextView) holder.findViewCached(R.id.textView_update_time);

        ImageUtil.loadImage(data.getImg(), iconView);
        topicText.setText(data.getName());

        // With a blank update time the text view is left empty.
        updateText.setText("");
        if (StringUtil.isNotBlank(data.getLastestUTime())) {
            // The update time string is parsed with the pattern yyyy-MM-dd HH:mm:ss into a time
            // value.
            long time = GbTimeUtil.dateToTime(data.getLastestUTime(), "yyyy-MM-dd HH:mm:ss");
            // Only a positive parse result is shown. Zero or a negative value leaves the text
            // empty.
            if (time > 0) {
                String timeString = DateUtils.friendlyTime(time);
                // If friendlyTime returns a blank string, the "刚刚" text is shown after the label
                // instead.
                updateText.setText("最近更新：" + (StringUtil.isBlank(timeString) ? "刚刚" : timeString));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail URL comes from GubaConfig using the topic's htid.
                StartActivityUtils.startH5Url(v.getContext(), GubaConfig.createTopicDetailV2Url(data.getHtid()));
            }
        });
    }
}
