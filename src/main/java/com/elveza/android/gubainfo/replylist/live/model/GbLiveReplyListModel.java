/*
 * Pages the replies of one live post. getRequest fetches a page by post id and type. Each response
 * goes to a new filter chain together with the rows the model already holds. saveCache and
 * onGetCache store and read that response under a versioned cache entry for the post, and the
 * constructor hands needCache and the callback to the base class.
 */
package com.elveza.android.gubainfo.replylist.live.model;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.replylist.live.filter.chain.GbLiveReplyListFilterChain;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * 直播吧回复 Model
 */
public class GbLiveReplyListModel extends AbsPageListModel<PostReplyList> {
    /**
     * The post id is appended to this prefix, so each post gets its own cache entry, e.g. post
     * "123" is stored under "GbLiveReplyListModel_123".
     */
    private static final String CACHE_KEY = "GbLiveReplyListModel";
    /**
     * The same version is given on save and on read, so both must use this one constant.
     */
    private static final int CACHE_VERSION = 1;

    private int pageNo = 1;
    /**
     * Fixed size sent with every page request.
     */
    private int pageSize = 20;
    private String postId;
    private int postType;

    public GbLiveReplyListModel(String postId, int postType, boolean needCache, ModelCallback callback) {
        super(needCache, callback);
        this.postId = postId;
        this.postType = postType;
    }

    // 发送请求
    @Override
    protected EMRequest getRequest(int nextPage, int pageMax) {
        // nextPage, supplied by the base class, picks the page; postId and postType pick the
        // thread, and pageSize sets how many rows come back.
        return GubaApiImpl.getInstance().requestByTypeFlagsVariant(postId, postType, 1, pageSize, nextPage, false, null);
    }

    @Override
    protected ListFilter.Chain<PostReplyList> createListFilterChain(PostReplyList data, boolean isLoadMore) {
        // A new chain is built for every response and given the fresh data, the load-more flag and
        // the model's current dataList.
        return new GbLiveReplyListFilterChain(data, isLoadMore, dataList);
    }

    @Override
    protected void saveCache(PostReplyList postReplyList) {
        // The key built here must match onGetCache exactly, or cached replies are never found
        // again.
        CommonCache.where(CACHE_KEY + "_" + postId)
                .version(CACHE_VERSION)
                .save(postReplyList);
    }

    @Override
    protected PostReplyList onGetCache() {
        // Reads back the entry for this post id and CACHE_VERSION as a PostReplyList.
        return CommonCache.where(CACHE_KEY + "_" + postId)
                .version(CACHE_VERSION)
                .get(PostReplyList.class);
    }
}
