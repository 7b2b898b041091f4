/*
 * Binds one TopicItem row in the same way as the saved-topic row: it loads the icon and sets the
 * name. A row tap passes the name and id to the select listener from the context map, but only
 * when that listener exists. The detail view opens the topic page built from the id and the stock
 * code and name.
 */
package com.elveza.android.gubainfo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.fragment.TopicFragment;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ImageUtil;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.bean.TopicItem;

public class TopicNormalAdapter extends ItemViewAdapter<TopicItem> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_topic;
    }

    @Override
    public void bindData(ItemViewHolder holder, final TopicItem data, int position) {
        final ImageView imageIcon = (ImageView) holder.getView(R.id.image_icon);
        TextView textTopic = (TextView) holder.getView(R.id.text_topic);
        ImageUtil.loadImage(data.getImg(), imageIcon);
        textTopic.setText(data.getName());
        // These context values are fetched at bind time and captured by the handlers below.
        final TopicFragment.SelectTopicListener selectTopicListener = holder.getContextMap().get(TopicFragment.$SelectTopicListener);
        final String stockCode = holder.getContextMap().get(TopicFragment.$StockCode);
        final String stockName = holder.getContextMap().get(TopicFragment.$StockName);
        if (selectTopicListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTopicListener.selectTopic(data.getName(), data.getHtid());
                }
            });
        }
        // This handler is attached whether or not a select listener exists, so details stay
        // reachable in every case.
        holder.getView(R.id.view_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivityUtils.startH5Url(v.getContext(), GubaConfig.createTopicDetailV2Url(data.getHtid(), stockCode, stockName));
            }
        });
    }
}
