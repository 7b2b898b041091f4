/*
 * Reuses OptionHoldAdapter2's hold rows, but turns each row's action button into a fixed label
 * with a fixed skin background color.
 */
package com.elveza.android.trade.adapter;

import android.content.Context;

import com.elveza.android.trade.R;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;

import java.util.List;

import skin.lib.SkinManager;

/**
 * 持仓列表
 *
 */
public class HoldLabelAdapter extends OptionHoldAdapter2 {
    private String label;

    public HoldLabelAdapter(Context context, List<OptionHold> items, String label) {
        super(context, items);
        this.label = label;
    }

    /**
     * Runs the parent binding first, so the label and color set here override whatever the parent
     * gave the button.
     */
    @Override
    protected void bindHold(OptionHoldViewHolder holder, final OptionHold hold) {
        super.bindHold(holder, hold);
        holder.actionButton.setText(label);
        holder.actionButton.setBackgroundColor(SkinManager.getCurrentSkin().getColor(R.color.em_skin_color_21_3));
    }
}
