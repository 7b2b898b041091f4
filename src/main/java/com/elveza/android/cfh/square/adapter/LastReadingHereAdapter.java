/*
 * Binds one clickable "last read here" row. It paints a rounded background in the current skin
 * color, and a tap calls the refresh listener the list stored in the holder's context map under
 * the refresh key.
 */
package com.elveza.android.cfh.square.adapter;

import android.view.View;

import com.elveza.android.cfh.adapter.listener.ListenerKeys;
import com.elveza.android.cfh.adapter.listener.OnRefreshClickListener;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

import skin.lib.SkinManager;

public class LastReadingHereAdapter extends ItemViewAdapter {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_last_reading_here_view;
    }

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {

        // The listener may be null when none was registered under this key; the click handler
        // checks before calling it.
        final OnRefreshClickListener refreshListener = holder.getContextMap().get(ListenerKeys.refreshClickKey);
        View bgLayout = holder.getView(R.id.bg_layout);
        // A new drawable is built on every bind, so the color follows the skin that is active at
        // bind time.
        bgLayout.setBackgroundDrawable(DrawableUtils.createRoundRect(20.0F,SkinManager.getInstance().getColor(R.color.em_skin_color_6_2)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshListener != null){
                    refreshListener.onRefreshClicked();
                }
            }
        });

    }
}
