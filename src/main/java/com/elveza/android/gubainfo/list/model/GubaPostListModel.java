/*
 * Loads a stock bar's post list page by page, and can hold back the main list request until up to
 * two earlier requests finish. refresh() may first fetch the user's own recent posts (the fake
 * post list) and the latest replies. It counts each one in mPreRequestLoadingCount, and
 * checkToSendRequest() sends the real request() only when that count falls to zero. The first
 * page's ads, fund ads, first hot article and popularity are stored and fed, along with the fake
 * posts, into PostListFilterChain for every page. Pages are cached under a key built from the
 * code, type, sort type and deal-user flag, while the stock bar description is stored apart under
 * code plus type. loadCacheAndCacheKey() reads that cache on a background thread and shows it only
 * if no network data has arrived yet.
 */
package com.elveza.android.gubainfo.list.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.interfaces.NextReqListener;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.filter.chain.impl.PostListFilterChain;
import com.elveza.android.gubainfo.manager.GubaLatestReplyListManager;
import com.elveza.android.gubainfo.model.GbUserFakePostListModel;
import com.elveza.android.gubainfo.network.bean.Popularity;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.network.bean.PostRetFundAd;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.PostFailedHelper;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.PrefsHelper;
import com.elveza.config.GeGuFirstPageSizeConfig;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 股吧帖子列表
 */
public class GubaPostListModel extends AbsPageListModel<PostList> {
    private static final String CACHE_KEY = "GubaPostListModel";
    private static final String CACHE_KEY_STOCK_BAR_DESC = "cache_key_stock_bar_desc";
    private static final int CACHE_VERSION = 1;
    public static final int TIME_10_MIN = 600000;
    /**
     * Static, so every instance shares it; it is written from a background thread, hence volatile.
     * Once true, it is never set back to false in this class.
     */
    private static volatile boolean mIsDealUser = false;
    /**
     * Used to hand the results of background cache loading back to the main thread.
     */
    public static Handler mainThreadHandler = new Handler(Looper.getMainLooper());// 主线程handler
    private static final String SHARE_PRE_KEY_IS_DEAL_USER = "trade_is_deal_user";
    /**
     * Lets the anonymous runnables in loadCacheAndCacheKey() reach this instance's fields.
     */
    public GubaPostListModel model = this;
    private int mType = -1;
    protected int sorttype = 0;
    private String mCode;
    private GbUserFakePostListModel userFakePostListModel;
    private PostList fakePostList;

    /**
     * Number of preload requests still in flight; the real list request waits until this is zero.
     */
    private int mPreRequestLoadingCount;// 预加载的请求总数量
    /**
     * Passed through to the list request as its cache tag.
     */
    private String cacheTag = "";

    public void setCacheTag(String cacheTag) {
        this.cacheTag = cacheTag;
    }

    /**
     * True only when the fake post list exists and its re list is non-empty.
     */
    public boolean hasFakePostList() {
        return fakePostList != null && fakePostList.getRe() != null && !fakePostList.getRe().isEmpty();
    }

    private ArrayList<PostRetAd> retAdList = new ArrayList<>();
    private ArrayList<PostRetFundAd> retFundAdList = new ArrayList<>();
    private Popularity popularity;

    public GubaPostListModel(RequestManager requestManager, String code, int sorttype, boolean firstPageReq, ModelCallback modelCallback) {
        super(firstPageReq, modelCallback);
        this.mCode = code;
        this.sorttype = sorttype;
        // The deal-user check runs asynchronously, so a request built before it finishes sends
        // isDeal 0.
        initIsDealUser();
        userFakePostListModel = new GbUserFakePostListModel(code, fakePostListCallback);
        // The fake post list model reports back through fakePostListCallback, which lowers the
        // preload count.
        requestManager.addListener(userFakePostListModel);
    }

    private void initIsDealUser() {
        if (mIsDealUser) {
            return;
        }
        // Checks the saved preference first and asks TradeConfig only if that is false. Only a
        // true result is persisted, so a non-trading user is checked again on each new instance.
        EMThreadFactory.newThread().start(new Runnable() {

            @Override
            public void run() {
                if (mIsDealUser) {
                    return;
                }
                mIsDealUser = PrefsHelper.getBoolean(SHARE_PRE_KEY_IS_DEAL_USER, false);
                if (mIsDealUser) {
                    return;
                }
                mIsDealUser = ModuleRouter.getService(TradeConfig.class).isReady();
                if (mIsDealUser) {
                    PrefsHelper.putBoolean(SHARE_PRE_KEY_IS_DEAL_USER, true);
                }
            }
        });
    }

    private String getCacheKey() {
        // Plain string concatenation: code "600000", type -1, sorttype 0 and a false flag give
        // "600000-10false". Becoming a deal user therefore switches to a different cache entry.
        return mCode + mType + sorttype + mIsDealUser;
    }

    private String getCacheStockBarDescKey() {
        // The description key leaves out the sort type and the deal flag, so every sort order of
        // one bar shares one description.
        return mCode + mType;
    }

    @Override
    protected EMRequest getRequest(int pageCur, int pageSize) {
        int isDeal = mIsDealUser ? 1 : 0;
        return GubaApiImpl.getInstance().requestPostList(mCode, mType, pageSize, pageCur, sorttype,
                AccountManager.accountInfo.getUID(), isDeal, GeGuFirstPageSizeConfig.geguFirstPageSize.get(), cacheTag);
    }

    @Override
    protected ListFilter.Chain<PostList> createListFilterChain(PostList sourceData, boolean isFirst) {
        // Holds at most the first hot article, and stays empty for every page after the first.
        ArrayList hotArticleList = new ArrayList(1);
        // Ads, fund ads and popularity are replaced only by the first page; later pages reuse the
        // values stored from it.
        if (isFirst) {
            retAdList = sourceData.getRetAd();
            retFundAdList = sourceData.getRetFundAd();
            popularity = sourceData.getPopularity();
            if (sourceData.getHotArticleList() != null && sourceData.getHotArticleList().size() > 0) {
                hotArticleList.add(sourceData.getHotArticleList().get(0));
            }

        }
        return new PostListFilterChain(sourceData, isFirst, dataList)
                .code(mCode).retAdList(retAdList).retFundAdList(retFundAdList).hotArticleList(hotArticleList)
                .fakePostList(fakePostList).popularityBean(popularity);
    }

    @Override
    protected void saveCache(PostList sourceData) {
        // A response with rc "2" is never cached; fillListData() treats the same value as "no
        // data" by clearing lastData.
        if ("2".equals(sourceData.getRc())) {
            return;
        }
        CommonCache.where(CACHE_KEY).key(getCacheStockBarDescKey()).subKey(CACHE_KEY_STOCK_BAR_DESC).version(CACHE_VERSION)
                .save(sourceData.getStockbarDesc());
        // The description is saved first under its own key; the whole response is then saved under
        // the full key.
        CommonCache.where(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).save(sourceData);
    }

    @Override
    protected PostList onGetCache() {
        PostList postList = CommonCache.where(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).get(PostList.class);
        String content = CommonCache.where(CACHE_KEY).key(getCacheStockBarDescKey()).subKey(CACHE_KEY_STOCK_BAR_DESC).version(CACHE_VERSION).getString();
        // The separately cached description is put back only when both the list and a non-empty
        // description were found.
        if (postList != null && !TextUtils.isEmpty(content)) {
            postList.setStockbarDesc(content);
        }
        return postList;
    }

    /**
     * 是否存在发帖失败消息
     */
    public boolean hasPostFailMsg() {
        // Before any fake post list arrives, this falls back to the failure record kept by
        // PostFailedHelper; afterwards it follows deleteMsgState == 1.
        return fakePostList == null ? PostFailedHelper.hasFailedMsg(mCode) : 1 == fakePostList.getDeleteMsgState();
    }

    public void refresh() {
        // Starts the count from zero and drops the previous fake posts, so that stale ones are not
        // merged into the new list.
        resetRequestCount();
        // 覆盖之前的列表
        fakePostList = null;
        // The fake post list is requested only if this code was posted to within the last 10
        // minutes.
        if (GubaUtils.hasPostIn10mins(mCode)) {// 10分钟以内才去请求
            // 请求列表
            userFakePostListModel.request();
            mPreRequestLoadingCount++;
        }
        // TIME_10_MIN is 600000 ms; replies older than that are not preloaded.
        if (System.currentTimeMillis() - GubaUtils.getLastReplyTime() <= TIME_10_MIN) {// 10分钟以内才去请求
            GubaLatestReplyListManager gubaLatestReplyListManager = GubaLatestReplyListManager.getInstance();
            // The listener lowers the count when the reply request finishes, which can release the
            // list request.
            gubaLatestReplyListManager.setNextReqListener(new NextReqListener() {

                @Override
                public void onDoNextRequest() {
                    mPreRequestLoadingCount--;
                    checkToSendRequest();
                }
            });
            // 请求列表
            gubaLatestReplyListManager.sendRequest();
            mPreRequestLoadingCount++;
        } else {
            // With no recent reply, the stored latest-reply list is cleared instead of refreshed.
            GubaLatestReplyListManager.getInstance().saveLatestReplyList(null);
        }
        // 当所有预加载的请求加载完毕，切完成数量归零。发送真正得列表请求
        checkToSendRequest();
    }

    private void resetRequestCount() {
        mPreRequestLoadingCount = 0;
    }

    /**
     * 当所有预加载的请求加载完毕，切完成数量归零。
     */
    private void checkToSendRequest() {
        // Example: with both preloads pending the count is 2. The first callback leaves 1 and
        // returns; the second reaches 0 and calls request(). With no preloads, refresh() sends the
        // request at once.
        if (mPreRequestLoadingCount > 0)
            return;
        request();
    }

    /**
     * Both outcomes lower the count, so a failed fake-list request still lets the list request go
     * out.
     */
    private final RequestCallback<PostList> fakePostListCallback = new RequestCallback<PostList>() {

        @Override
        public void onSuccess(PostList response) {
            // Stored before checkToSendRequest() so the list built next can include these posts.
            fakePostList = response;
            mPreRequestLoadingCount--;
            // 当所有预加载的请求加载完毕，切完成数量归零。发送真正得列表请求
            checkToSendRequest();
            // A deleteMsgState of 1 records a failure time for this code; any other value clears
            // it, which keeps hasPostFailMsg()'s fallback in step.
            if (fakePostList.getDeleteMsgState() == 1) {
                PostFailedHelper.savePostFailedTime(mCode);
            } else {
                PostFailedHelper.clearPostFailedTime(mCode);
            }
        }

        @Override
        public void onError(int code, String msg) {
            fakePostList = null;
            mPreRequestLoadingCount--;
            // 当所有预加载的请求加载完毕，切完成数量归零。发送真正得列表请求
            checkToSendRequest();
        }
    };

    @Override
    protected boolean fillListData(AbsPageListModel.WrapData<PostList> wrapData, boolean isCacheData) {
        // Returns whether another page can be loaded; false when there is nothing to use.
        if (wrapData == null)
            return false;
        // rc "2" clears lastData but returns true without touching dataList.
        if (wrapData.getBean() != null && "2".equals(wrapData.getBean().getRc())) {
            lastData = null;
            return true;
        }
        lastData = wrapData.getBean();
        List<Object> dataList = wrapData.getTargetList();
        if (dataList == null)
            return false;
        // Cached data replaces the list; network pages are appended to it.
        if (isCacheData) {
            this.dataList.clear();
        }
        this.dataList.addAll(dataList);
        return lastData != null && lastData.hasMore();
    }

    public interface CacheKeyListener {

        /**
         * 读取缓存后回调cache tag
         */
        void getCacheTag(String cacheTag);
    }

    /**
     * 异步读取缓存
     */
    public void loadCacheAndCacheKey(final CacheKeyListener cacheKeyListener) {
        // Runs off the main thread because onGetCache() reads from storage.
        EMThreadFactory.newThread().start(new Runnable() {

            @Override
            public void run() {
                final PostList postList = onGetCache();
                // The cache tag is posted before the data is processed, so the listener gets it
                // even when the cached list is later dropped; a missing cache gives "".
                mainThreadHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        cacheKeyListener.getCacheTag(postList == null ? "" : postList.getCacheTag());
                    }
                });
                // The base class processes the cached list on this background thread, before its
                // result is posted to the main thread.
                final WrapData<PostList> wrapData = model.onAsyncHandleData(postList, true, true);
                mainThreadHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (model == null) {
                            return;
                        }
                        if (wrapData == null) {
                            return;
                        }
                        // If a network response already filled lastData, the cached result would
                        // overwrite newer data, so it is dropped.
                        if (model.lastData != null) {// 已经有网络数据了
                            return;
                        }
                        model.lastData = wrapData.getBean();
                        List<Object> dataList = wrapData.getTargetList();
                        if (dataList == null) {
                            return;
                        }
                        if (model.mCallback != null) {
                            model.dataList.clear();
                            // An empty cached list reports onNoData; otherwise it replaces
                            // dataList and reports success.
                            if (dataList.size() == 0) {
                                model.mCallback.onNoData("");
                            } else {
                                model.dataList.addAll(dataList);
                                model.mCallback.onSuccess(true, true, true);
                            }
                        }
                    }
                });
            }
        });
    }
}
