/*
 * Provides the title row of the related-videos list. The row comes entirely from its layout, so
 * bindData sets nothing and ignores the GbVideoTitle value.
 */
package com.elveza.android.gubainfo.adapter.videolist.item;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.adapter.videolist.bean.GbVideoTitle;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;

public class RelateVideoTitleItemAdapter extends ItemViewAdapter<GbVideoTitle> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_relate_video_title;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, GbVideoTitle data, int i) {
    }

}
