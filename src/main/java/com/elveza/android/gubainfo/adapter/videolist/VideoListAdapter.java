/*
 * Routes Video entries to VideoListItemViewAdapter rows of the main video list. Everything else
 * gets view type 0 and a null item adapter.
 */
package com.elveza.android.gubainfo.adapter.videolist;

import com.elveza.android.gubainfo.adapter.videolist.item.VideoListItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.guba.bean.Video;

public class VideoListAdapter extends MultiRecyclerViewAdapter {
    public static final int TYPE_VIDEO = 1;

    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof Video) {
            Video video = (Video) data;
            if (video == null) return 0;
            // A video without a user stays at 0, since VideoListItemViewAdapter reads
            // data.getUser() both when binding and when setting up the follow button.
            if (video.getUser() == null) return 0;
            return TYPE_VIDEO;
        }
        return 0;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_VIDEO:
                return new VideoListItemViewAdapter();
        }
        return null;
    }

}
