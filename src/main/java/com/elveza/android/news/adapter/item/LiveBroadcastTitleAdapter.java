/*
 * Binds the title row of a live-broadcast topic: on each bind, the stop_live container gets a
 * rounded background filled with a skin colour; the bean and index are passed in but nothing from
 * them is shown.
 */
package com.elveza.android.news.adapter.item;

import android.widget.LinearLayout;

import com.elveza.android.content.R;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.service.news.bean.StopLiveBroadcastBean;

public class LiveBroadcastTitleAdapter extends ItemViewAdapter {


    @Override
    protected int onGetLayoutId() {
        return R.layout.news_item_live_broadcast_topic_title;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, Object o, int index) {
        bindStopLive(itemViewHolder, (StopLiveBroadcastBean) o, index);
    }

    public void bindStopLive(final ItemViewHolder holder, StopLiveBroadcastBean item, int index) {
        applyStopLiveStyle(holder);
    }

    /**
     * The drawable is rebuilt and the colour is read from SkinColors every time a row is bound,
     * rather than being cached in the adapter.
     */
    public void applyStopLiveStyle(final ItemViewHolder holder) {
        ((LinearLayout) holder.findViewById(R.id.stop_live)).setBackgroundDrawable(
                DrawableUtils.createRoundRect(20, SkinColors.getSkinColor(R.color.em_skin_color_21_3)));
    }
}
