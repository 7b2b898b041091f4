package com.elveza.android.news.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.network.bean.TopicPostBean;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;

/**
 * A forum post of the mixed feed: author, title (or digest) and time; a tap opens the post.
 */
public class TopicPostItemAdapter extends ItemViewAdapter<TopicPostBean> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_news_topic_post;
    }

    @Override
    public void bindData(ItemViewHolder holder, final TopicPostBean item, int position) {
        if (item == null) {
            return;
        }
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        tvName.setText(item.nickname);
        tvTitle.setText(TextUtils.isEmpty(item.title) ? item.desc : item.title);
        tvTime.setText(item.create_time);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsNavigator.openGubaPost(v, item.postid, String.valueOf(item.post_type));
            }
        });
    }
}
