/*
 * Renders the "more" row of the related-videos list from its layout. The GbVideoMore value is not
 * read; binding only attaches a click listener to tv_more.
 */
package com.elveza.android.gubainfo.adapter.videolist.item;

import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.videolist.bean.GbVideoMore;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class RelateVideoMoreItemAdapter extends ItemViewAdapter<GbVideoMore> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_relate_video_more;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, GbVideoMore data, int i) {
        TextView tvMore = (TextView) viewHolder.findViewCached(R.id.tv_more);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
