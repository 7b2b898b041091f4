package com.elveza.android.gubainfo.adapter.homepage.selfstockgb.module;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.SimplePostListFilterChain;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.PostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.model.GubaBatchFollowStarModel;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api3.GubaApi;

/**
 * 关注的吧的帖子列表：分页拉取当前用户关注的股吧里的帖子，第一页按用户缓存
 */
public class FollowGubaPostListModel extends AbsPageListModel<PostList> {

    private static final String CACHE_KEY = "FollowGubaPostListModel";
    private static final int CACHE_VERSION = 1;

    public FollowGubaPostListModel(boolean autoLoad, ModelCallback callback) {
        super(autoLoad, callback);
    }

    @Override
    protected EMRequest getRequest(int pageNo, int pageSize) {
        EMRequest request = new EMRequest();
        request.bindTarget(GubaApi.getFollowGubaPostList(pageNo, pageSize, GubaBatchFollowStarModel.<PostList>createCallback(request.requestId)));
        return request;
    }

    @Override
    protected ListFilter.Chain<PostList> createListFilterChain(PostList data, boolean refresh) {
        return new SimplePostListFilterChain(data, refresh, dataList) {
            @Override
            protected Translator<PostArticle, PostArticleVo> getTranslator() {
                return new PostArticleTranslator();
            }
        };
    }

    /**
     * One cache entry per logged-in user, so another account never sees this one's list.
     */
    private String getCacheKey() {
        return AccountManager.accountInfo.getUID();
    }

    @Override
    protected void saveCache(PostList data) {
        CommonCache.where(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).save(data);
    }

    @Override
    protected PostList onGetCache() {
        return CommonCache.where(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).load(PostList.class);
    }
}
