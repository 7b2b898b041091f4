/*
 * Builds the filter chain for a hot-post PostList. It adds the same four filters on every request:
 * duplicate removal constructed with false, blacklist removal, black-post removal, and then
 * insertion of the latest ten-minute replies. The optional code is set through the fluent code()
 * call and exposed through getCode.
 */
package com.elveza.android.gubainfo.list.filter.chain.impl;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.AbsListFilterChain;
import com.elveza.android.gubainfo.list.filter.chain.IPostListChain;
import com.elveza.android.gubainfo.list.filter.impl.InsertLatest10MinReplyList;
import com.elveza.android.gubainfo.list.filter.impl.RemoveBlackListFilter;
import com.elveza.android.gubainfo.list.filter.impl.RemoveBlackPostFilter;
import com.elveza.android.gubainfo.list.filter.impl.RemoveRepeatedFilter;
import com.elveza.android.gubainfo.network.bean.PostList;

import java.util.List;

/**
 * 帖子列表过滤器
 */
public class HotPostListFilterChain extends AbsListFilterChain<PostList> implements IPostListChain {

    private String code;

    public HotPostListFilterChain(PostList data, boolean firstRequest, List<Object> extendObjects) {
        super(data, firstRequest, extendObjects);
    }

    /**
     * Returns this so it can be chained after the constructor. If it is never called, getCode
     * returns null.
     */
    public HotPostListFilterChain code(String code) {
        this.code = code;
        return this;
    }

    @Override
    protected void initFilter(List<ListFilter<PostList>> filterList) {
        // These are added in this fixed order. Unlike PostListFilterChain, this chain has no
        // first-request branch.
        filterList.add(new RemoveRepeatedFilter(false));
        filterList.add(new RemoveBlackListFilter());
        filterList.add(new RemoveBlackPostFilter());
        filterList.add(new InsertLatest10MinReplyList());
    }

    @Override
    public String getCode() {
        return code;
    }
}
