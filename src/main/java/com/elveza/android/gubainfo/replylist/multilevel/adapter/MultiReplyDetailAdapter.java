/*
 * Picks the row renderers for the detail view of one reply. getViewType classifies each item by
 * class as the head reply, a child reply, the sort bar or an error row, and anything else is
 * TYPE_EMPTY. onCreateItemViewAdapter returns a new adapter for that id, with EmptyItemAdapter as
 * the fallback.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter;

import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.GbErrorItemAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.item.MultiReplyDetailChildItemViewAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.item.MultiReplyDetailHeadItemViewAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.adapter.item.MultiReplyDetailSortItemViewAdapter;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiChildReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyDetailSort;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;

public class MultiReplyDetailAdapter extends MultiRecyclerViewAdapter<Object> {
    /**
     * These ids belong to this adapter alone. The same numbers mean other rows in
     * MultiReplyAdapter, e.g. 2 is the head here but a top-level reply there.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_REPLY_DETAIL_HEAD = 2;
    public static final int TYPE_REPLY_DETAIL_CHILD = 3;
    public static final int TYPE_REPLY_DETAIL_SORT = 4;



    @Override
    public int getViewType(Object item, int position) {
        // A MultiReplyVo is drawn as the head of the detail, not as a list reply.
        if (item instanceof MultiReplyVo) {
            return TYPE_REPLY_DETAIL_HEAD;
        } else if (item instanceof MultiChildReplyVo) {
            return TYPE_REPLY_DETAIL_CHILD;
        } else if (item instanceof MultiReplyDetailSort) {
            return TYPE_REPLY_DETAIL_SORT;//排序view
        } else if (item instanceof GbError) {
            return TYPE_ERROR;
        }
        // Items of any other class render as empty rows instead of failing.
        return TYPE_EMPTY;

    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        // Error rows use the shared GbErrorItemAdapter here, not the list screen's
        // MultiReplyErrorItemAdapter.
        switch (viewType) {
            case TYPE_ERROR:
                return new GbErrorItemAdapter();
            case TYPE_REPLY_DETAIL_HEAD:
                return new MultiReplyDetailHeadItemViewAdapter();
            case TYPE_REPLY_DETAIL_CHILD:
                return new MultiReplyDetailChildItemViewAdapter();
            case TYPE_REPLY_DETAIL_SORT:
                return new MultiReplyDetailSortItemViewAdapter();

            // Handles TYPE_EMPTY and any id not listed.
            default:
                return new EmptyItemAdapter<>();

        }
    }
}
