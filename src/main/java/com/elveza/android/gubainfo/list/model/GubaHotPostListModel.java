/*
 * Loads the general post list of type -1 for a code and sort type, using the same filter chain as
 * the user-specific list and caching its first page under a key built from code, type and sort
 * type.
 */
package com.elveza.android.gubainfo.list.model;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.HotPostListFilterChain;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * 热门帖子列表
 */
public class GubaHotPostListModel extends AbsPageListModel<PostList> {

    private static final int CACHE_VERSION = 1;

    private static final String CACHE_KEY = "GubaHotPostListModel";

    private String mCode;

    private int mType = -1;
    private int sortType = 0;

    public GubaHotPostListModel(String code, int sortType, boolean hasCache, ModelCallback callback) {
        super(hasCache, callback);
        this.mCode = code;
        this.sortType = sortType;
    }

    private String getCacheKey() {
        // With code "A", type -1 and sort type 0 the key is "A-10".
        return mCode + mType + sortType;
    }

    @Override
    protected EMRequest getRequest(int pageNo, int pageSize) {
        return GubaApiImpl.getInstance().requestPostList(mCode, mType, pageSize, pageNo, sortType);
    }

    @Override
    protected ListFilter.Chain<PostList> createListFilterChain(PostList postBarList, boolean refresh) {
        return new HotPostListFilterChain(postBarList, refresh, dataList).code(mCode);
    }

    @Override
    protected void saveCache(PostList postBarList) {
        CommonCache.where(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).save(postBarList);
    }

    @Override
    protected PostList onGetCache() {
        return CommonCache.where(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).load(PostList.class);
    }

}
