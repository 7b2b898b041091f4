/*
 * Shows one fixed header row; the title comes from the constructor.
 */
package com.elveza.android.gubainfo.adapter.atfollow;

import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class SearchAtFollowTitleAdapter extends ItemViewAdapter<String> {
    private String mTitle;

    public SearchAtFollowTitleAdapter(String title) {
        mTitle = title;
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_guba_post_search_at_follow_title_view;
    }

    @Override
    public void bindData(ItemViewHolder itemViewHolder, String item, int position) {

        TextView titleView = itemViewHolder.findView(R.id.title);
        // The bound item is ignored, so every row this adapter binds shows the same mTitle.
        titleView.setText(mTitle);
    }
}
