/*
 * A multi-type recycler adapter for the user home DouGu list. It maps each item's class to a
 * view-type code, and then maps that code to the item adapter that binds it. PostArticleVo items
 * become post rows and GbError items become the error/empty row.
 */
package com.elveza.android.gubainfo.adapter;

import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;

public class UserHomeDouGuAdapter extends MultiRecyclerViewAdapter<Object> {

    public static final int TYPE_DOUGU_POST_LIST = 1;
    public static final int TYPE_DOUGU_EMPTY = 2;


    @Override
    public int getViewType(Object item, int position) {

        // The item's class decides the row type. Any item that is neither a PostArticleVo nor a
        // GbError gets code 0.
        if (item instanceof PostArticleVo) {
            return TYPE_DOUGU_POST_LIST;
        }

        if (item instanceof GbError) {
            return TYPE_DOUGU_EMPTY;
        }



        return 0;
    }

    @Override
    public ItemViewAdapter<?> onCreateItemViewAdapter(int viewTypeCode) {
        switch (viewTypeCode) {
            case TYPE_DOUGU_POST_LIST:
                return new DouGuPostListItemAdapter();
            case TYPE_DOUGU_EMPTY:
                return new UserHomeDouGuEmptyItemAdapter();
            default:
                // Code 0, and any other code not matched above, is handled by a generic
                // EmptyItemAdapter.
                return new EmptyItemAdapter<>();
        }
    }
}
