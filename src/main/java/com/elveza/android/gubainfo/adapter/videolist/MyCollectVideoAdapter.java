/*
 * Maps list entries to row kinds for a multi-type recycler adapter. A Video with a user gets
 * TYPE_VIDEO and is bound by MyCollectVideoListItemAdapter; anything else gets 0, for which
 * onCreateItemViewAdapter returns null.
 */
package com.elveza.android.gubainfo.adapter.videolist;

import com.elveza.android.gubainfo.adapter.videolist.item.MyCollectVideoListItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.guba.bean.Video;

public class MyCollectVideoAdapter extends MultiRecyclerViewAdapter {
    public static final int TYPE_VIDEO = 1;

    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof Video) {
            Video video = (Video) data;
            if (video == null) return 0;
            // A video without a user stays at 0, because the item adapter reads data.getUser()
            // without a null check.
            if (video.getUser() == null) return 0;
            return TYPE_VIDEO;
        }
        return 0;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_VIDEO:
                return new MyCollectVideoListItemAdapter();
        }
        return null;
    }

}
