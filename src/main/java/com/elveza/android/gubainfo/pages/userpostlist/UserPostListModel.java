/*
 * Loads a user's posts page by page for UserPostListFragment: AbsPageListModel asks getRequest for
 * each page by index and size, and runs each PostList through a SimplePostListFilterChain that
 * translates articles with UserPostArticleTranslator into the shared dataList. The PostList passed
 * to saveCache is stored in CommonCache under a per-user key, so each profile keeps its own cached
 * page.
 */
package com.elveza.android.gubainfo.pages.userpostlist;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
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
import com.elveza.service.guba.api.GubaApiImpl;

public class UserPostListModel extends AbsPageListModel<PostList> {

    /**
     * The same version is used on save and on read, so an entry only loads when both agree.
     */
    private static final int CACHE_VERSION = 1;

    private static final String CACHE_KEY = "UserPostListModel";

    private String mUid;


    public UserPostListModel(String uid, boolean loadCache, ModelCallback callback) {
        super(loadCache, callback);
        mUid = uid;
    }

    @Override
    protected EMRequest getRequest(int pageIndex, int pageSize) {
        return GubaApiImpl.getInstance().getUserPostList(mUid,
                pageIndex, pageSize);
    }

    @Override
    protected ListFilter.Chain<PostList> createListFilterChain(PostList data, boolean isLoadMore) {
        // Only the translator is overridden; filtering and adding to dataList stay with
        // SimplePostListFilterChain.
        return new SimplePostListFilterChain(data, isLoadMore, dataList) {
            @Override
            protected Translator<PostArticle, PostArticleVo> getTranslator() {
                return new UserPostArticleTranslator();
            }
        };
    }

    @Override
    protected void saveCache(PostList lastData) {
        CommonCache.where(CACHE_KEY).key(getCacheKey())
                .version(CACHE_VERSION).save(lastData);
    }

    @Override
    protected PostList onGetCache() {
        return CommonCache.where(CACHE_KEY).key(getCacheKey())
                .version(CACHE_VERSION).get(PostList.class);
    }

    /**
     * An empty uid resolves to the signed-in account's UID, matching the fragment's isMe rule, so
     * the own profile uses one cache key whether or not a uid was given.
     */
    private String getCacheKey() {
        if (TextUtils.isEmpty(mUid)) {
            return AccountManager.accountInfo.getUID();
        }
        return mUid;
    }
}
