/*
 * Pages through one of three post lists chosen by listType, on top of AbsPageListModel, which
 * drives paging, filtering and caching through these hooks. Requests go to GubaApiImpl, and
 * results are filtered into the inherited dataList by a SimplePostListFilterChain. The latest page
 * bean is cached per listType, and onGetCache reads it back.
 */
package com.elveza.android.news.model;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.SimplePostListFilterChain;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.IPageListBean;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;

public class NewsOpinionListModel extends AbsPageListModel {
    /**
     * Chooses the request: 3 and 4 pick two fixed lists, while 1 and any other value fetch posts
     * for the current account's UID.
     */
    private int listType;
    public NewsOpinionListModel(int listType, boolean loadBackUp, ModelCallback callback) {
        super(loadBackUp, callback);
        this.listType = listType;
    }

    @Override
    protected EMRequest getRequest(int requestPage, int pageSize) {
        // The pageSize argument is not used; every request asks for 20 posts.
        switch (listType) {
            case 3:
                return GubaApiImpl.getInstance().requestBarPostList(requestPage, 20);
            case 4:
                return GubaApiImpl.getInstance().requestHotPostList(requestPage, 20);
            case 1:
            default:
                // Reads AccountManager.account directly, so an account object must exist when this
                // branch runs.
                return GubaApiImpl.getInstance().requestPostListByUid(AccountManager.account.getUID(), requestPage, 20);
        }
    }

    @Override
    protected IPageListBean onGetCache() {
        return readCache();
    }

    @Override
    protected ListFilter.Chain createListFilterChain(IPageListBean beanCache, boolean isMore) {
        // The cast needs the bean to be a PostList; any other IPageListBean throws
        // ClassCastException.
        return buildFilterChain((PostList) beanCache, isMore);
    }

    protected ListFilter.Chain<PostList> buildFilterChain(PostList beanCache, boolean isMore) {
        // The chain receives dataList and isMore, so filtered posts land in this model's own list.
        return new SimplePostListFilterChain(beanCache, isMore, dataList) {
            @Override
            protected Translator<PostArticle, PostArticleVo> getTranslator() {
                return null;
            }
        };
    }

    @Override
    protected void saveCache(IPageListBean beanCache) {
        writeCache((PostList) beanCache);
    }


    protected void writeCache(PostList postList) {
        // Each listType gets its own entry under "NewsOpinionList", e.g. key "3". readCache must
        // use the same table, key and version 1 to find it.
        CommonCache.where("NewsOpinionList")
                .key( listType + "")
                .version(1)
                .save(postList);
    }

    protected PostList readCache() {
        return CommonCache.where("NewsOpinionList")
                .key(listType + "")
                .version(1)
                .load(PostList.class);
    }
}
