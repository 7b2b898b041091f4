/*
 * Supplies the paged list of all videos for the signed-in account. getRequest builds each page
 * request from GubaApiImpl using the account UID. Responses are filtered into the inherited
 * dataList by a SimpleVideoListFilterChain. A GbVideo response is stored in and restored from
 * CommonCache under a fixed key and version.
 */
package com.elveza.android.gubainfo.adapter.videolist.model;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.SimpleVideoListFilterChain;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.GbVideo;

/**
 * @Description: 视频全部列表请求
 */
public class VideoListModel extends AbsPageListModel<GbVideo> {

    /**
     * Differs from the key in MyCollectVideoListModel, so the two lists keep separate cache
     * entries; saveCache and onGetCache both pair this key with CACHED_VERSION.
     */
    private final static String CACHED_KEY = "VideoListModel";
    private final static int CACHED_VERSION = 1;

    private final int PAGE_COUNT = 20;
    private int pageNo = 1;

    public VideoListModel(boolean pullToRefresh, ModelCallback callback) {
        super(pullToRefresh, callback);
    }

    @Override
    protected EMRequest getRequest(int page, int size) {
        // Arguments go in the order UID, page size, page number, unlike the collect-list call;
        // AccountManager.accountInfo must be non-null here or the getUID call throws.
        return GubaApiImpl.getInstance().requestVideoList(AccountManager.accountInfo.getUID(), PAGE_COUNT, page);
    }

    @Override
    protected ListFilter.Chain<GbVideo> createListFilterChain(GbVideo param, boolean fromCache) {
        return new SimpleVideoListFilterChain(param, fromCache, dataList);
    }

    /**
     * 缓存数据结构为GbVideo对象的直接保存
     */
    @Override
    protected void saveCache(GbVideo param) {
        CommonCache.where(CACHED_KEY).withVersion(CACHED_VERSION).save(param);
    }

    @Override
    protected GbVideo onGetCache() {
        return CommonCache.where(CACHED_KEY).withVersion(CACHED_VERSION).get(GbVideo.class);
    }
}
