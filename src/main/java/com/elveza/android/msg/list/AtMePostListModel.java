/*
 * Pages the list of posts that mention the current user. The base page model asks getRequest for
 * page curPage of size pageSize and wraps each response in the filter chain built here. It also
 * reads and writes a per-user local cache. The chain reuses the shared post-list chain over the
 * inherited dataList, with a translator from PostArticle to PostArticleVo. Cache entries are keyed
 * by the current user's UID, so each account reads its own entry.
 */
package com.elveza.android.msg.list;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.SimplePostListFilterChain;
import com.elveza.android.gubainfo.list.model.AbsPageListModel;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.UserPostArticleTranslator;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.IPageListBean;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * 艾特我 帖子列表
 */

public class AtMePostListModel extends AbsPageListModel {

    public AtMePostListModel(boolean requestMore, ModelCallback callback) {
        super(requestMore, callback);
    }

    @Override
    protected EMRequest getRequest(int curPage, int pageSize) {
        return GubaApiImpl.getInstance().requestByIntPairFive(curPage, pageSize);
    }

    @Override
    protected ListFilter.Chain createListFilterChain(IPageListBean response, boolean isRefresh) {
        // The response is cast to PostList, so the base model must only hand back responses from
        // the request above.
        return buildFilterChain((PostList) response, isRefresh);
    }


    @Override
    protected IPageListBean onGetCache() {
        return readCache();
    }

    @Override
    protected void saveCache(IPageListBean response) {
        writeCache((PostList) response);
    }

    /**
     * Only the translator of the shared chain is overridden; merging into dataList is left to
     * SimplePostListFilterChain.
     */
    protected ListFilter.Chain<PostList> buildFilterChain(final PostList postList, final boolean isRefresh) {
        return new SimplePostListFilterChain(postList, isRefresh, dataList) {

            @Override
            protected Translator<PostArticle, PostArticleVo> getTranslator() {
                return new UserPostArticleTranslator();
            }
        };
    }

    /**
     * The cache address is the fixed location "AtMePostListFragment", the current UID and type 2.
     * readCache must use the identical triple to find what is written here.
     */
    protected void writeCache(PostList postList) {
        CommonCache
                .where("AtMePostListFragment")
                .key(currentUid())
                .type(2)
                .save(postList);
    }

    protected PostList readCache() {
        return CommonCache
                .where("AtMePostListFragment")
                .key(currentUid())
                .type(2)
                .get(PostList.class);
    }

    private String currentUid() {
        // The UID is read at call time, so the cache key follows whichever account is logged in
        // when reading or writing.
        return AccountManager.accountInfo.getUID();
    }
}
