/*
 * Picks the row binder for the live-broadcast list from the first item's class and position. A
 * StopLiveBroadcastBean at position 0 becomes a title row, and a LiveListBean at position 0
 * becomes a topic row built with true. Every other row is a topic row built with false.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.android.news.adapter.item.LiveBroadcastTitleAdapter;
import com.elveza.android.news.adapter.item.LiveBroadcastTopicAdapter;
import com.elveza.service.news.bean.NewsTopicLiveResp;
import com.elveza.service.news.bean.StopLiveBroadcastBean;

public class LiveBroadcastAdapter extends MultiRecyclerViewAdapter {

    @Override
    public int getViewType(Object itemBean, int position) {
        // Only position 0 can become a title or a flagged topic row; the same beans later in the
        // list fall through to type 2.
        if (position == 0 && itemBean instanceof StopLiveBroadcastBean) {
            return 1;
        } else if (position == 0 && itemBean instanceof NewsTopicLiveResp.LiveListBean) {
            return 3;
        } else {
            // Every other position, whatever its class, is bound as an unflagged topic row.
            return 2;
        }
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int type) {
        if (type == 1) {
            return new LiveBroadcastTitleAdapter();
        } else if (type == 2) {
            return new LiveBroadcastTopicAdapter(false);
        } else if (type == 3) {
            return new LiveBroadcastTopicAdapter(true);
        }

        // Only types 1 to 3 have binders; getViewType never returns any other value.
        return null;
    }
}
