/*
 * Picks the row layout for each item in the live reply list. getViewType maps a PostReplyPointVo
 * to the my-reply or other-reply type, depending on its isMyReply flag, and maps a GbError to the
 * error type. onCreateItemViewAdapter then builds the matching item adapter for that type.
 */
package com.elveza.android.gubainfo.replylist.live.adapter;

import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.replylist.live.adapter.item.GbLiveErrorItemViewAdapter;
import com.elveza.android.gubainfo.replylist.live.adapter.item.GbMyReplyItemViewAdapter;
import com.elveza.android.gubainfo.replylist.live.adapter.item.GbOtherReplyItemViewAdpter;
import com.elveza.android.gubainfo.replylist.live.bean.PostReplyPointVo;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;

/**
 * 动态点评
 */
public class GbLiveAdapter extends MultiRecyclerViewAdapter {
    /**
     * These four values link getViewType to onCreateItemViewAdapter; a new type must be added to
     * both methods.
     */
    public static final int TYPE_EMPTY      = 0;
    public static final int TYPE_OTHER_REPLY = 1;
    public static final int TYPE_MY_REPLY = 2;
    public static final int TYPE_ERROR = 3;

    @Override
    public int getViewType(Object item, int position) {
        if (item instanceof PostReplyPointVo) {
            if (((PostReplyPointVo) item).getIsMyReply()){
                return TYPE_MY_REPLY;
            }else{
                return TYPE_OTHER_REPLY;
            }
        } else if (item instanceof GbError) {
            return TYPE_ERROR;
        }
        // Any other item, null included, gets the empty type and so an EmptyItemAdapter.
        return TYPE_EMPTY;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        if (viewType == TYPE_MY_REPLY) {
            return new GbMyReplyItemViewAdapter();
        }else if (viewType == TYPE_OTHER_REPLY) {
            return new GbOtherReplyItemViewAdpter();
        }else if (viewType == TYPE_ERROR) {
            return new GbLiveErrorItemViewAdapter();
        }else {
            return new EmptyItemAdapter<>();
        }
    }
}
