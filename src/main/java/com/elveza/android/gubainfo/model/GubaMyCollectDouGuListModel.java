/*
 * Pages through a post list with AbsPageListModel. Each page index and size is mapped onto
 * requestByIntPairEleven, and each returned PostList goes through a SimplePostListFilterChain.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.SimplePostListFilterChain;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * 我收藏的DouGu列表
 * 
 */
public class GubaMyCollectDouGuListModel extends AbsPageListModel<PostList> {

    public GubaMyCollectDouGuListModel(boolean refresh, ModelCallback callback) {
        super(refresh, callback);
    }

    /**
     * No cache is read or written here: onGetCache returns null and saveCache does nothing.
     */
    @Override
    protected PostList onGetCache() {
        return null;
    }

    @Override
    protected EMRequest getRequest(int pageIndex, int pageSize) {
        return GubaApiImpl.getInstance().requestByIntPairEleven(pageIndex, pageSize);
    }

    /**
     * The chain receives the inherited dataList together with the new page and the first-page
     * flag.
     */
    @Override
    protected ListFilter.Chain<PostList> createListFilterChain(PostList postList, boolean isFirstPage) {
        return new SimplePostListFilterChain(postList, isFirstPage, dataList);
    }

    @Override
    protected void saveCache(PostList data) {
    }

}
