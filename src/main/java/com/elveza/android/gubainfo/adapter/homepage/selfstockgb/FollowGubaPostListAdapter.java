/*
 * Chooses a row type and item adapter for each object in the followed post list. getViewType sorts
 * each item by its runtime class: posts go to a normal or a PK row, GbError objects go to an error
 * row, and anything else becomes an empty row. onCreateItemViewAdapter then builds the adapter
 * that matches each type.
 */
package com.elveza.android.gubainfo.adapter.homepage.selfstockgb;

import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.FollowGbPostListItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.GbErrorItemAdapter;
import com.elveza.android.gubainfo.list.adapter.item.PKListItemViewAdapter;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;
import com.elveza.service.guba.bean.GbPK;

public class FollowGubaPostListAdapter extends MultiRecyclerViewAdapter<Object> {

    /**
     * View type codes returned by getViewType and switched on in onCreateItemViewAdapter; each
     * must stay distinct.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ERROR = 1;
    public static final int TYPE_POST_LIST = 2;
    public static final int TYPE_POST_LIST_PK = 3;


    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof PostArticleVo) {
            PostArticleVo postArticleVo = (PostArticleVo) data;
            // A post becomes a PK row only when its source data has post type format 51 and its
            // extend object is a GbPK. Either check failing gives a normal post row.
            if(postArticleVo.getSourceData().getPostTypeFormat() == 51 &&
                    (postArticleVo.getExtendObject() instanceof GbPK))
                return TYPE_POST_LIST_PK;
            return TYPE_POST_LIST;
        }
        else if (data instanceof GbError) {
            return TYPE_ERROR;
        }
        else {
            // Any other object, including null, is shown as an empty row.
            return TYPE_EMPTY;
        }
    }


    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_EMPTY:
                return new EmptyItemAdapter();
            case TYPE_ERROR:
                return new GbErrorItemAdapter();
            case TYPE_POST_LIST:
                return new FollowGbPostListItemAdapter();
            case TYPE_POST_LIST_PK:
                return new PKListItemViewAdapter();
            // Unknown view types fall back to an empty row instead of failing.
            default:
                return new EmptyItemAdapter();
        }
    }


}
