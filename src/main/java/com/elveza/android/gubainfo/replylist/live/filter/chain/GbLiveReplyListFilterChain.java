/*
 * Builds the chain that the live reply filter reads from: the constructor hands the response,
 * first-request flag and current list to the base chain, and initFilter adds InsertLiveReplyFilter
 * as its one filter.
 */
package com.elveza.android.gubainfo.replylist.live.filter.chain;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.replylist.live.filter.InsertLiveReplyFilter;

import java.util.List;

public class GbLiveReplyListFilterChain extends AbsListFilterChain<PostReplyList> {

    public GbLiveReplyListFilterChain(PostReplyList sourceData, boolean isFirstRequest, List<Object> currentList) {
        super(sourceData, isFirstRequest, currentList);
    }

    @Override
    protected void initFilter(List<ListFilter<PostReplyList>> ls) {
        ls.add(new InsertLiveReplyFilter());
    }
}
