/*
 * Classifies items for a list that shows only QA posts and error rows. getViewType returns
 * TYPE_POST_LIST_QA for a PostArticleVo whose source post has QA info, TYPE_ERROR for a GbError,
 * and TYPE_EMPTY for anything else. onCreateItemViewAdapter then builds the matching adapter,
 * using QAListWhiteItemViewAdapter for QA rows instead of the QAListItemViewAdapter that
 * GubaPostListAdapter uses.
 */
package com.elveza.android.gubainfo.list.adapter;

import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.bean.GbError;
import com.elveza.android.gubainfo.adapter.homepage.selfstockgb.item.GbErrorItemAdapter;
import com.elveza.android.gubainfo.list.adapter.item.QAListWhiteItemViewAdapter;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.lib.ui.recyclerview.adapter.EmptyItemAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.MultiRecyclerViewAdapter;

/**
 * Desc : 股吧页的帖子Adapter
 */
public class GubaQAPostListAdapter extends MultiRecyclerViewAdapter<Object> {
    /**
     * The same numbers carry different meanings in GubaPostListAdapter: there, 2 is the plain post
     * type, while here 2 is the QA type.
     */
    public static final int TYPE_EMPTY = 0;

    /**
     * 错误
     */
    public static final int TYPE_ERROR = 1;

    /**
     * 一问一答。QA帖子，普通帖子也有一问一答属性。
     */
    public static final int TYPE_POST_LIST_QA = 2;

    @Override
    public int getViewType(Object data, int position) {
        if (data instanceof PostArticleVo) {
            // 帖子
            PostArticleVo postArticleVo = (PostArticleVo) data;
            PostArticle postArticle = postArticleVo.getSourceData();
            // The source post must be non-null here. A post without QA info stays in the data but
            // maps to TYPE_EMPTY, which gets an EmptyItemAdapter.
            if (postArticle.getQaInfo() != null) {
                // 一问一答
                return TYPE_POST_LIST_QA;
            }
        } else if (data instanceof GbError) {
            return TYPE_ERROR;
        }
        return TYPE_EMPTY;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case TYPE_POST_LIST_QA:
                return new QAListWhiteItemViewAdapter();
            case TYPE_ERROR:
                return new GbErrorItemAdapter();
            default:
                return new EmptyItemAdapter<>();

        }
    }
}
