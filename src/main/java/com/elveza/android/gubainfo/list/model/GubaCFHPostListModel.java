/*
 * Loads a user-specific post list of type 20 for a code and sort type, cached per code, type, sort
 * type and trade-user state. The constructor starts a background check of whether the user is a
 * trade user, kept in a static volatile flag shared by all instances and stored in preferences
 * once true. The flag is sent with each request and is part of the cache key, so requests made
 * before the check ends send 0 and use the false key.
 */
package com.elveza.android.gubainfo.list.model;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.HotPostListFilterChain;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.PrefsHelper;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.threadpool.EMThreadFactory;

/**
 * 财富号帖子列表
 */
public class GubaCFHPostListModel extends AbsPageListModel<PostList> {

    /**
     * Shared by all instances; nothing here sets it back to false, so once true the later
     * constructors skip the check.
     */
    private static volatile boolean mIsDealUser;

    private static final String SHARE_PRE_KEY_IS_DEAL_USER = "trade_is_deal_user";

    private static final int CACHE_VERSION = 1;

    private static final String CACHE_KEY = "GubaCFHPostListModel";

    private String mCode;

    private int mType = 20;
    private int sortType = 0;

    public GubaCFHPostListModel(String code, int sortType, boolean hasCache, ModelCallback callback) {
        super(hasCache, callback);
        this.mCode = code;
        this.sortType = sortType;
        initIsDealUser();
    }

    private String getCacheKey() {
        // With code "A", type 20, sort type 0 and a false flag the key is "cfhA200false".
        return "cfh" + mCode + mType + sortType + mIsDealUser;
    }

    private void initIsDealUser() {
        if (mIsDealUser) {
            return;
        }
        // The flag is checked again inside the thread because another instance may have set it in
        // the meantime.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                if (mIsDealUser) {
                    return;
                }
                // The stored flag is read first; TradeConfig is asked only when it is false, and a
                // true result is stored so later checks stop at the preference.
                mIsDealUser = PrefsHelper.getBoolean(SHARE_PRE_KEY_IS_DEAL_USER, false);
                if (mIsDealUser) {
                    return;
                }

                TradeConfig tradeConfig = ModuleRouter.getService(TradeConfig.class);
                mIsDealUser = tradeConfig.isReady();

                if (mIsDealUser) {
                    PrefsHelper.putBoolean(SHARE_PRE_KEY_IS_DEAL_USER, true);
                }
            }
        });
    }

    @Override
    protected EMRequest getRequest(int pageNo, int pageSize) {
        // Reads the flag at request time as 1 or 0, which is 0 while the background check has not
        // yet set it.
        int isDealUser = mIsDealUser ? 1 : 0;
        return GubaApiImpl.getInstance().requestPostListForUser(mCode, mType, pageSize, pageNo, sortType, AccountManager.accountInfo.getUID(), isDealUser);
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
