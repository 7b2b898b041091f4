package com.elveza.android.gubainfo.replylist.multilevel.filter.chain;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.service.guba.bean.MultiReplyList;

/**
 * The request settings of a multi-level reply list that its filters read: post, post type and
 * reply sort order.
 */
public interface IMultiReplyListChain extends ListFilter.Chain<MultiReplyList> {
    String getPostId();

    int getPostType();

    int getSortType();
}
