/*
 * Chooses one of three row kinds for the related-videos list: a title row for GbVideoTitle, a
 * video row for Video and a more row for GbVideoMore. onCreateItemViewAdapter builds the matching
 * item adapter for each kind. A Video needs no user here, since RelateVideoListItemAdapter checks
 * for one before using it. Any other entry gets 0, for which no item adapter is created.
 */
package com.elveza.android.gubainfo.adapter.videolist;

import com.elveza.android.gubainfo.adapter.videolist.bean.GbVideoMore;
import com.elveza.android.gubainfo.adapter.videolist.bean.GbVideoTitle;
import com.elveza.android.gubainfo.adapter.videolist.item.RelateVideoListItemAdapter;
import com.elveza.android.gubainfo.adapter.videolist.item.RelateVideoMoreItemAdapter;
import com.elveza.android.gubainfo.adapter.videolist.item.RelateVideoTitleItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.guba.bean.Video;

public class RelateVideoListAdapter extends MultiRecyclerViewAdapter {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_MORE = 3;

    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof Video) {
            Video video = (Video) data;
            if (video == null) return 0;
            return TYPE_VIDEO;
        }
        if (data instanceof GbVideoTitle) {
            return TYPE_TITLE;
        }
        if (data instanceof GbVideoMore) {
            return TYPE_MORE;
        }
        // Type 0 falls through the switch below to a null adapter.
        return 0;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_TITLE:
                return new RelateVideoTitleItemAdapter();
            case TYPE_VIDEO:
                return new RelateVideoListItemAdapter();
            case TYPE_MORE:
                return new RelateVideoMoreItemAdapter();
        }
        return null;
    }

}
