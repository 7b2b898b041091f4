/*
 * Extends the option hold row so that, after the base binding, the action button shows the title
 * given to the constructor, with a fixed background colour and a 72dp width.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;

import com.elveza.android.util.DensityUtil;
import com.elveza.android.trade.R;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 针对期权持仓 不同的使用界面有不同的按钮名称
 */
public class OptionHoldLabelAdapter extends OptionHoldAdapter2 {

    private String title;

    public OptionHoldLabelAdapter(Context context, List<OptionHold> list, String title) {
        super(context, list);
        this.title = title;
    }

    @Override
    protected void bindHold(OptionHoldViewHolder holder, OptionHold entrustItem) {
        // The base binding runs first so these settings are applied over it; they run only for
        // non-null items, since getView skips bindHold otherwise.
        super.bindHold(holder, entrustItem);

        holder.actionButton.setText(title);
        holder.actionButton.setBackgroundColor(SkinManager.getResources().getColor(R.color.em_skin_color_21_3));
        holder.actionButton.getLayoutParams().width = DensityUtil.dp2px(context, 72);
    }
}
