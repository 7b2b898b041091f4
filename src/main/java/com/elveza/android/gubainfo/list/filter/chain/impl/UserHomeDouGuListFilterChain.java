/*
 * Extends the duplicate-removal chain for a user's home dou-gu list. It appends black-post removal
 * and, only on the first request, the fake dou-gu insertion filter. The list passed to the
 * constructor is exposed through getFakeDouGuList.
 */
package com.elveza.android.gubainfo.list.filter.chain.impl;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.IDouGuListChain;
import com.elveza.android.gubainfo.list.filter.impl.InsertFakeDouGuListFilter;
import com.elveza.android.gubainfo.list.filter.impl.RemoveBlackPostFilter;
import com.elveza.android.gubainfo.network.bean.PostList;

import java.util.List;

/**
 * 用户主页列表斗股
 */

public class UserHomeDouGuListFilterChain extends RemoveRepeatPostListFilterChain implements IDouGuListChain {

    /**
     * This field is public, so it can also be replaced directly; getFakeDouGuList returns whatever
     * it holds at that moment.
     */
    public PostList fakeList;

    public UserHomeDouGuListFilterChain(PostList data, boolean firstRequest, List<Object> extendObjects, PostList invalidList) {
        super(data, firstRequest, extendObjects);
        // The constructor's invalidList argument is stored here under the name fakeList.
        this.fakeList = invalidList;
    }

    @Override
    protected void initFilter(List<ListFilter<PostList>> filterList) {
        super.initFilter(filterList);
        // 过滤黑帖子
        filterList.add(new RemoveBlackPostFilter());
        // Later requests get only the two filters: duplicate removal and black-post removal.
        if (isFirstRequest())
            filterList.add(new InsertFakeDouGuListFilter());
    }

    @Override
    public PostList getFakeDouGuList() {
        return fakeList;
    }
}
