/*
 * Loads a stock's question-and-answer post list page by page, through HotPostListFilterChain, and
 * caches each response under CACHE_KEY keyed by the stock code alone.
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
 * 类  说  明：问董秘
 */
public class GubaQAPostListModel extends AbsPageListModel<PostList> {
    private static final String CACHE_KEY = "GubaQAPostListModel";
    private static final int CACHE_VERSION = 1;

    private String mCode;

    public GubaQAPostListModel(String code, boolean firstPageReq, ModelCallback modelCallback) {
        super(firstPageReq, modelCallback);
        this.mCode = code;
    }

    /**
     * The key has neither a sort nor a user part, so every page response for a code overwrites the
     * same cache entry.
     */
    private String getCacheKey() {
        return mCode;
    }

    @Override
    protected EMRequest getRequest(int pageCur, int pageSize) {
        // Unlike the main post list, this request takes only the code, the page size and the page
        // number.
        return GubaApiImpl.getInstance().requestQAPostList(mCode, pageSize, pageCur);
    }

    @Override
    protected ListFilter.Chain<PostList> createListFilterChain(PostList sourceData, boolean isFirst) {
        return new HotPostListFilterChain(sourceData, isFirst, dataList).code(mCode);
    }

    @Override
    protected void saveCache(PostList sourceData) {
        CommonCache.where(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).save(sourceData);
    }

    @Override
    protected PostList onGetCache() {
        return CommonCache.where(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).get(PostList.class);
    }
}
