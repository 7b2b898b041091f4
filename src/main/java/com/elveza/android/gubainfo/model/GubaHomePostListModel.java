/*
 * Pages the posts of the user's followed stock bars on top of AbsPageListModel. getRequest creates
 * an EMRequest and binds it to a GubaApi call, whose callback GubaBatchFollowStarModel creates for
 * that request's id. Each response goes through a SimplePostListFilterChain that writes into
 * dataList and translates posts to PostArticleVo with UserPostArticleTranslator. saveCache and
 * onGetCache store and read one PostList under a key built from the class name.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.SimplePostListFilterChain;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.UserPostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api3.GubaApi;

/**
 * 帖子首页列表request
 */
public class GubaHomePostListModel extends AbsPageListModel<PostList> {

    private static final int CACHE_VERSION = 1;
    /**
     * getClass() gives the runtime class, so a subclass would get its own cache key and not share
     * this one.
     */
    private final String CACHE_KEY = getClass().getSimpleName();

    public GubaHomePostListModel(boolean isRefresh, ModelCallback callback) {
        super(isRefresh, callback);
    }

    @Override
    protected EMRequest getRequest(int pageSize, int pageNo) {
        // The base model passes the page number first and the page size second, whatever these
        // parameters are named; the list is the posts of the followed stock bars.
        EMRequest request = new EMRequest();
        // The callback is created with this request's id so that the response is tied to the same
        // EMRequest returned to the base model.
        request.bindTarget(GubaApi.getFollowGubaPostList(pageSize, pageNo, GubaBatchFollowStarModel.<PostList>createCallback(request.requestId)));
        return request;
    }

    @Override
    protected ListFilter.Chain<PostList> createListFilterChain(PostList data, boolean isRefresh) {
        // An anonymous subclass; only the translator differs from the default chain.
        return new SimplePostListFilterChain(data, isRefresh, dataList) {

            @Override
            protected Translator<PostArticle, PostArticleVo> getTranslator() {
                return new UserPostArticleTranslator();
            }
        };
    }

    @Override
    protected void saveCache(PostList data) {
        // A new save under the same key and version replaces what onGetCache will read next.
        CommonCache.where(CACHE_KEY).version(CACHE_VERSION).save(data);
    }

    @Override
    protected PostList onGetCache() {
        return CommonCache.where(CACHE_KEY).version(CACHE_VERSION).get(PostList.class);
    }

}
