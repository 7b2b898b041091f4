/*
 * Builds the filter chain for one classic reply page. The constructor passes the response, the
 * first-request flag and the target list to the base chain, and initFilter registers
 * InsertClassicReplyFilter as its single filter. The post id, post type and sort type setters each
 * return this, so the model can set them in one expression.
 */
package com.elveza.android.gubainfo.replylist.classic.filter.chain;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.android.gubainfo.replylist.classic.filter.InsertClassicReplyFilter;
import com.elveza.service.guba.bean.ClassicReplyList;

import java.util.List;

public class ClassicReplyListFilterChain extends AbsListFilterChain<ClassicReplyList> {

    private String postId;
    private int postType;
    private int sortType;

    public ClassicReplyListFilterChain(ClassicReplyList classicReplyList, boolean isFirstRequest, List<Object> list) {
        super(classicReplyList, isFirstRequest, list);
    }

    public ClassicReplyListFilterChain setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    public ClassicReplyListFilterChain setPostType(int postType) {
        this.postType = postType;
        return this;
    }

    public ClassicReplyListFilterChain setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    @Override
    protected void initFilter(List<ListFilter<ClassicReplyList>> filters) {
        filters.add(new InsertClassicReplyFilter());
    }
}
