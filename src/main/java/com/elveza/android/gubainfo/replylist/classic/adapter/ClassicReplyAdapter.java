/*
 * Maps each item of the classic reply list to a view type and builds the matching item adapter for
 * that type. getViewType checks the item's class in order: ClassicReplyVo gives the reply row,
 * ClassicReplyLabel the paging label, GbError the error row, and anything else the empty row.
 * onCreateItemViewAdapter then turns that number back into an adapter.
 */
package com.elveza.android.gubainfo.replylist.classic.adapter;

import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.replylist.classic.adapter.item.ClassicReplyErrorItemAdapter;
import com.elveza.android.gubainfo.replylist.classic.adapter.item.ClassicReplyItemViewAdapter;
import com.elveza.android.gubainfo.replylist.classic.adapter.item.ClassicReplyLabelItemViewAdapter;
import com.elveza.android.gubainfo.replylist.classic.bean.ClassicReplyLabel;
import com.elveza.android.gubainfo.replylist.classic.bean.ClassicReplyVo;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;

/**
 * 经典评论页列表
 */
public class ClassicReplyAdapter extends MultiRecyclerViewAdapter {

    /**
     * 空白
     */
    public static final int TYPE_EMPTY = 0;

    /**
     * 错误
     */
    public static final int TYPE_ERROR = 1;

    /**
     * 评论列表
     */
    public static final int TYPE_CLASSIC_REPLY_LIST = 2;

    /**
     * 评论分页栏
     */
    public static final int TYPE_CLASSIC_REPLY_LABEL = 3;

    @Override
    public int getViewType(Object item, int position) {
        if (item instanceof ClassicReplyVo) {
            return TYPE_CLASSIC_REPLY_LIST;
        } else if (item instanceof ClassicReplyLabel) {
            return TYPE_CLASSIC_REPLY_LABEL;
        } else if(item instanceof GbError) {
            return TYPE_ERROR;
        } else {
            // Any other object falls through to TYPE_EMPTY, and so does null, because instanceof
            // is false for null.
            return TYPE_EMPTY;
        }
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int type) {
        switch (type) {
            case TYPE_ERROR:
                return new ClassicReplyErrorItemAdapter();
            case TYPE_CLASSIC_REPLY_LIST:
                return new ClassicReplyItemViewAdapter();
            case TYPE_CLASSIC_REPLY_LABEL:
                return new ClassicReplyLabelItemViewAdapter();
            default:
                // TYPE_EMPTY and any unknown type number both get an EmptyItemAdapter, so every
                // value getViewType can return has an adapter.
                return new EmptyItemAdapter<>();
        }
    }
}
