/*
 * Extends the duplicate-removal chain with black-post removal added after it. It keeps the default
 * null translator, so the chain holds exactly two filters.
 */
package com.elveza.android.gubainfo.list.filter.chain.impl;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.impl.RemoveBlackPostFilter;
import com.elveza.android.gubainfo.network.bean.PostList;

import java.util.List;

/**
 * 帖子列表过滤器
 */

public class SimplePostListFilterChain extends RemoveRepeatPostListFilterChain {

    public SimplePostListFilterChain(PostList data, boolean firstRequest, List<Object> extendObjects) {
        super(data, firstRequest, extendObjects);
    }

    @Override
    protected void initFilter(List<ListFilter<PostList>> filterList) {
        // Calling super first keeps the duplicate filter ahead of the black-post filter in the
        // list.
        super.initFilter(filterList);
        // 过滤黑帖子
        filterList.add(new RemoveBlackPostFilter());
    }
}
