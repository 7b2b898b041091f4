/*
 * Binds the GbError row of the DouGu list. It gives the row's txt_to_dougu view a rounded
 * background in the current skin colour and, on click, opens a fixed in-app URL.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.SkinColors;

public class UserHomeDouGuEmptyItemAdapter extends ItemViewAdapter<GbError> {


    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_dougu_error_view;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, GbError item, int position) {


        // The rounded rectangle is built with radius 20f and filled with skin colour
        // em_skin_color_21_3, so the button follows the active skin each time it is bound.
        itemViewHolder.getView(R.id.txt_to_dougu).setBackground(DrawableUtils.createRoundRect(20f, SkinColors.getSkinColor(R.color.em_skin_color_21_3)));

        // The click opens the URL through ActivityLauncher using the clicked view's context, so no
        // activity reference is held by the adapter.
        itemViewHolder.getView(R.id.txt_to_dougu).setOnClickListener(view -> {
            ActivityLauncher.openUrl(view.getContext(), "dfcft://emrn?id=Dougu");
        });

    }
}
