/*
 * Sets the tag image on an event-list title row from the row's string. "最新" picks the new tag,
 * "未来" picks the future tag, and any other value picks the history tag.
 */
package com.elveza.android.news.adapter.item;

import android.text.TextUtils;
import android.widget.ImageView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class EventTitleItem extends ItemViewAdapter {
    @Override
    public void bindData(final ItemViewHolder viewHolder, Object data, int index) {
        bindTag(viewHolder, (String) data, index);
    }

    public void bindTag(final ItemViewHolder viewHolder,final String dataBean, int index){
        ImageView tagImageView = viewHolder.getView(R.id.iv_title_tag);
        // TextUtils.equals accepts null, so a null title falls through to the history tag.
        if(TextUtils.equals("最新",dataBean)){
            tagImageView.setImageResource(R.drawable.news_notice_event_new_tag);
        }else if(TextUtils.equals("未来",dataBean)){
            tagImageView.setImageResource(R.drawable.news_notice_event_future_tag);
        }else{
            tagImageView.setImageResource(R.drawable.news_notice_event_history_tag);
        }
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_event_summary_item_title;
    }
}
