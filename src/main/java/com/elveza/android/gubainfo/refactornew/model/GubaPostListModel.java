/*
 * Loads one stock forum's post list page by page and turns each page into display rows, mixing in
 * pinned selections, banner and server-sent ads. A refresh resets the page counter, caches the raw
 * response, records the total count, and inserts one selected post, one topic and the banner ad. A
 * load-more instead drops posts already seen at the end of the previous page. Both paths then
 * place server ads from `retAdList`, which carries over between pages, and convert each article
 * through `PostDataAdapter`. `loadCache` can show the last cached first page, but only until
 * network data has arrived.
 */
package com.elveza.android.gubainfo.refactornew.model;

import com.elveza.account.AccountManager;
import com.elveza.android.display.model.BaseListModel;
import com.elveza.android.display.model.CacheLoader;
import com.elveza.android.display.model.callback.CacheLoadCallback;
import com.elveza.android.display.model.callback.ListCallback;
import com.elveza.android.gubainfo.list.PostDataAdapter;
import com.elveza.android.gubainfo.manager.PostListBannerManager;
import com.elveza.android.gubainfo.network.bean.AdvertiseResp;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostRet;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.android.gubainfo.util.GbTimeUtil;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.trade.module.TradeLauncherModule;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.library.cache.db.CacheDb;
import com.elveza.service.guba.manager.GubaRequestManager;
import com.elveza.service.guba.bean.SelectTopic;
import com.elveza.threadpool.EMThreadFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class GubaPostListModel extends BaseListModel<PostList, Object, List<Object>> {

    /**
     * Namespace and version used both when saving in `asyncHandleData` and when loading in
     * `CacheModel`, so the two must stay in step or cached pages are never found.
     */
    private static final String CACHE_KEY = "GubaPostListModel";
    private static final int CACHE_VERSION = 1;

    private static final String AD_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Page size sent with every request; `pageNo` counts pages of this size.
     */
    private static final int PAGE_COUNT = 20;

    private static final String SHARE_PRE_KEY_IS_DEAL_USER = "trade_is_deal_user";

    protected String mCode;

    /**
     * Page number, starting at 1: reset to 1 by `buildRequest`, raised by `buildMoreRequest`, and
     * lowered again when a load-more fails.
     */
    private int pageNo = 1;

    protected int mType = -1;
    protected int sorttype = 0;

    private PostList mLastData;

    /**
     * The last page seen, used only to drop repeated posts from the next load-more page.
     */
    private List<PostArticle> handledLastArticleList = new ArrayList<>();


    /**
     * Static and volatile, so the flag is shared by every instance and written from a background
     * thread; once true it stays true.
     */
    private static volatile boolean mIsDealUser;
    /**
     * Total post count parsed from a refresh response; a value that fails to parse leaves the
     * previous count in place.
     */
    private int postCount = 0;

    /**
     * Server ads still waiting to be placed. It is replaced on refresh and shrinks as ads are
     * placed or rejected, so ads that did not fit stay queued for later pages.
     */
    private ArrayList<PostRetAd> retAdList = new ArrayList<>();

    private PostDataAdapter postDataAdapter;

    public GubaPostListModel(String code, int sortType, boolean canGetMore, PostDataAdapter postDataAdapter, ListCallback listCallback) {
        super(canGetMore, listCallback);
        this.mCode = code;
        this.sorttype = sortType;
        this.postDataAdapter = postDataAdapter;
        // Requests built before the background lookup finishes are sent with `isTrade` 0.
        initIsDealUser();
    }

    /**
     * Resolves the trade-user flag off the calling thread. It reads the stored preference first
     * and asks `TradeLauncherModule` only when that preference is false.
     */
    private void initIsDealUser() {
        if (!mIsDealUser) {
            EMThreadFactory.newThread()
                    .start(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the thread because another instance may already
                            // have set the flag.
                            if (!mIsDealUser) {
                                mIsDealUser = PreferenceUtil.getBoolean(SHARE_PRE_KEY_IS_DEAL_USER, false);
                                if (!mIsDealUser) {
                                    TradeLauncherModule module = ModuleLoader.getModule(TradeLauncherModule.class);
                                    mIsDealUser = module.isDealUser();
                                    if (mIsDealUser) {
                                        // Only a true result is stored, so a user found once to be
                                        // a trade user is later answered from the preference.
                                        PreferenceUtil.putBoolean(SHARE_PRE_KEY_IS_DEAL_USER, true);
                                    }
                                }
                            }
                        }

                    });
        }
    }
    @Override
    protected int buildRequest() {
        // A refresh always asks for the first page again.
        pageNo = 1;
        return getRequest();
    }

    /**
     * Returning false skips `insertAd` on refresh; topic and server-ad insertion still run.
     */
    public boolean canInsertItemAd() {
        return true;
    }

    @Override
    protected int buildMoreRequest() {
        pageNo++;
        return getRequest();
    }

    /**
     * Returns the request id of the post-list request built from the current code, type, sort
     * order, page and user, with the trade flag sent as 1 or 0.
     */
    private int getRequest() {
        int isTrade = mIsDealUser ? 1 : 0;
        return GubaRequestManager.getInstance().requestPostList(mCode, mType, PAGE_COUNT, pageNo, sorttype,
                AccountManager.currentUser.getUID(), isTrade).requestId;
    }

    @Override
    protected void onModelReqError(boolean isRefresh) {
        super.onModelReqError(isRefresh);
        if (!isRefresh){
            // Undoes the increment from `buildMoreRequest`, so the next load-more asks for the
            // same page again.
            pageNo--;
        }
    }

    @Override
    protected boolean fillListData(List<Object> articles, boolean isRefresh) {
        boolean isSuccess = false;
        if (articles != null) {
            if (isRefresh) {
                dataList.clear();
            }
            
            dataList.addAll(articles);
            if (articles.size() > 0) {
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    @Override
    protected List<Object> onAsyncHandleData(PostList data, boolean isRefresh) {
        return asyncHandleData(data, isRefresh, false);
    }

    /**
     * Shared by network results and cache replay. `isCache` only stops a cached page from being
     * written back to the cache. It returns null when the response or its article list is null;
     * otherwise it returns the converted rows.
     */
    private List<Object> asyncHandleData(PostList data, boolean isRefresh, boolean isCache) {
        List<Object> objects = null;
        // Set even when data comes from the cache, which makes later cache loads return nothing.
        mLastData = data;
        if (isRefresh && !isCache) {
            // Only a network refresh is cached, under the key for the current code, type, sort
            // order and trade flag.
            CacheDb.with(CACHE_KEY).key(getCacheKey()).version(CACHE_VERSION).save(data);
        }
        if (isRefresh && data != null && data.getCount() != null) {
            try {
                int postCnt = Integer.parseInt(data.getCount());
                postCount = postCnt;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (data != null && data.getRe() != null) {
            List<PostArticle> articles = data.getRe();
            objects = new ArrayList<>();
            if (isRefresh) {
                // Stores the same list object that topics and ads are then inserted into, so the
                // next page is checked against the page as shown.
                handledLastArticleList = articles;
                insertTopic(data, articles);
                if (canInsertItemAd()) {
                    insertAd(articles);
                }
            } else {
                if (articles != null) {
                    // Drops each new article whose post id matches one of the last (up to 30)
                    // articles of the previous page. For example, if the previous page ended with
                    // ids "a","b" and the new page is "b","c", only "c" is kept. Articles with a
                    // null id are always kept.
                    ArrayList<PostArticle> removeDuplicationList = new ArrayList<>();
                    List<PostArticle> tempList = new ArrayList<>();
                    tempList.addAll(handledLastArticleList);
                    int tempListSize = tempList.size();
                    // Limits the scan to the tail of the previous page, counted from its end by
                    // `tempList.size() - i - 1`.
                    if (tempListSize > 30) {
                        tempListSize = 30;
                    }
                    boolean isDuplication = false;
                    for (PostArticle article : articles) {
                        for (int i = 0; i < tempListSize; i++) {
                            if (article.getPost_id() != null) {
                                if (article.getPost_id().equals(tempList.get(tempList.size() - i - 1).getPost_id())) {
                                    isDuplication = true;
                                    break;
                                }
                            }
                        }
                        if (!isDuplication) {
                            removeDuplicationList.add(article);
                        } else {
                            // Reset for the next article, since the flag is declared outside the
                            // loop.
                            isDuplication = false;
                        }
                    }
                    // The next page is compared against this filtered page, not against everything
                    // loaded so far.
                    handledLastArticleList = removeDuplicationList;
                    articles = removeDuplicationList;
                }
            }
            if (isRefresh) {
                retAdList = data.getRetAd();
            }
            // Runs after topics and the banner ad are placed, so `getAdPlace` positions count
            // those inserted rows.
            insertNewAd(isRefresh, retAdList, articles);

            for (int i = 0; i<articles.size(); i++){
                objects.add(postDataAdapter.changeDataType(articles.get(i)));
            }
        }
        return objects;
    }

    private String getCacheKey() {
        // Built by plain string concatenation, so a change of the trade flag points load and save
        // at a different cache entry.
        return mCode + mType + sorttype + mIsDealUser;
    }

    public PostList getLastData() {
        return mLastData;
    }

    public int getPostCount() {
        return postCount;
    }

    public void loadCache() {
        // The loader and its callback hold the model only weakly, so a pending cache read does not
        // keep a discarded model alive.
        CacheModel cLoader = new CacheModel(this, getCacheKey(), new CacheModelCallback(this));
        cLoader.loadCache();
    }

    private static class CacheModel extends CacheLoader<List<Object>> {

        WeakReference<GubaPostListModel> modelRef;
        String cacheKey;

        public CacheModel(GubaPostListModel model, String cacheKey, CacheLoadCallback<List<Object>> callback) {
            super(callback);
            this.modelRef = new WeakReference<>(model);
            this.cacheKey = cacheKey;
        }

        @Override
        protected List<Object> onGetCache() {
            GubaPostListModel model = modelRef.get();
            if (model == null) {
                return null;
            }

            // Once network or cached data has been handled, the cache is ignored so it cannot
            // overwrite fresher rows.
            if (model.getLastData() != null) {
                return null;
            }

            PostList data = CacheDb.with(GubaPostListModel.CACHE_KEY).key(cacheKey).version(GubaPostListModel.CACHE_VERSION).load(PostList.class);

            // An empty cached page counts as no cache. A usable page is processed as a refresh
            // from cache, which reinserts the topic, post and ad rows.
            if (data != null && data.getRe() != null && data.getRe().size() > 0) {
                return model.asyncHandleData(data, true, true);
            } else {
                return null;
            }
        }

    }

    private static class CacheModelCallback implements CacheLoadCallback<List<Object>> {

        WeakReference<GubaPostListModel> modelRef;

        public CacheModelCallback(GubaPostListModel model) {
            this.modelRef = new WeakReference<>(model);
        }

        @Override
        public void onCacheLoadSuccess(List<Object> data) {
            GubaPostListModel model = modelRef.get();
            // Replaces the whole list with the cached rows and reports success through the model's
            // `ListCallback` with three true flags.
            if (model != null && data != null && model.callback != null) {
                model.dataList.clear();
                model.dataList.addAll(data);
                model.callback.onSuccess(true, true, true);
            }
        }

    }

    /**
     * Inserts at most one banner item ad from `PostListBannerManager`. A position below zero or
     * past the end is clamped to the end; for example, index 25 on a 21-item page becomes 21.
     */
    private void insertAd(List<PostArticle> articles) {
        PostListBannerManager bannerManager = new PostListBannerManager(mCode);
        GubaComplexAd.ItemAd itemAd = bannerManager.getData();
        if (itemAd != null) {
            int index = PostListBannerManager.getAdIndex(itemAd);
            if ((index < 0) || index > articles.size()) {
                index = articles.size();
            }

            PostArticle postArticle = new PostArticle();
            postArticle.setItemAd(itemAd);
            articles.add(index, postArticle);
        }

    }


    /**
     * Inserts only the first usable selected post (type 0) and the first usable topic (type 1)
     * from `getRet`. The post goes at a random slot of 5, 10 or 12 and the topic at 3, 8 or 16,
     * each clamped to the list size.
     */
    private void insertTopic(PostList data, List<PostArticle> articles) {
        ArrayList<PostRet> retData = data.getRet();
        if (retData != null && retData.size()>0) {
            int listSize = retData.size();
            boolean hasPost = false;
            boolean hasTopic = false;
            for (int i = 0; i < listSize; i++) {
                PostRet model = retData.get(i);
                if (model == null) {
                    continue;
                }
                int infoType = model.getPostType();
                if ((infoType == 0) && (!hasPost)) {//post
                    ArrayList<SelectPost> d = model.getSelectPost();
                    if ((d != null) && (d.size() > 0)) {
                        SelectPost tempPost = d.get(0);
                        if (tempPost != null) {
                            tempPost.setSelectPost(tempPost);
                            // If the selected post already appears in the page, its first copy is
                            // removed so it shows only at the inserted slot.
                            for (int tpi = 0; tpi<articles.size(); tpi++) {
                                PostArticle as = articles.get(tpi);
                                if (as != null) {
                                    String tempArticlePostId = as.getPost_id();
                                    if (tempArticlePostId != null) {
                                        String tempPostId = tempPost.getPost_id();
                                        if (tempArticlePostId.equals(tempPostId)) {
                                            articles.remove(tpi);
                                            break;
                                        }
                                    }
                                }
                            }
                            int[] postindexs = {5, 10, 12};
                            // Example: with 8 articles and a draw of 10, `postIndex` becomes 8 and
                            // the post is appended.
                            int postIndex = postindexs[new Random().nextInt(3)];
                            //防止下标越界
                            if (postIndex > articles.size()) {
                                postIndex = articles.size();
                            }
                            articles.add(postIndex, tempPost);
                            hasPost = true;
                        }
                    }
                } else if ((infoType == 1) && (!hasTopic)) {//topic
                    ArrayList<SelectTopic> d = model.getSelectTopic();
                    if ((d != null) && (d.size() > 0)) {
                        SelectTopic tempPost = d.get(0);
                        if (tempPost != null) {
                            PostArticle postArticle1 = new PostArticle();
                            postArticle1.setSelectTopic(tempPost);
                            int[] topicindexs = {3, 8, 16};
                            int topicIndex = topicindexs[new Random().nextInt(3)];
                            //防止下标越界
                            if (topicIndex > articles.size()) {
                                topicIndex = articles.size();
                            }
                            articles.add(topicIndex, postArticle1);
                            hasTopic = true;
                        }
                    }
                }
                // Stops scanning once both kinds are placed; later entries of the same type are
                // ignored.
                if (hasPost && hasTopic) {
                    break;
                }
            }
        }
    }

    /**
     * Places each queued server ad that targets platform "1", matches at least one user flag and
     * is inside its time window. Ads that fail a check are removed from `retAdList`. Ads that pass
     * but whose position does not fit yet stay queued for a later page. Each removal is followed
     * by `ai - 1` so the loop does not skip the entry that shifts into the removed slot.
     */
    private void insertNewAd(boolean isRefresh, ArrayList<PostRetAd> retAdList, List<PostArticle> articles) {
        if ((retAdList != null) && (retAdList.size() > 0)) {
            for (int ai = 0; ai < retAdList.size(); ai++) {
                PostRetAd a = retAdList.get(ai);
                if (a.getAdvertiseResp() != null) {
                    AdvertiseResp ad = a.getAdvertiseResp();
                    if (ad != null) {
                        boolean isMeetPlatform = false;            //判断是否满足平台条件
                        boolean isMeetUser = false;                //判断是否满足用户级别条件
                        boolean isMeetTime = false;                //判断是否满足时间
                        if ((ad.getAdToPlatform() != null) && (ad.getAdToPlatform().length > 0)) {
                            List<String> cateList = Arrays.asList(ad.getAdToPlatform());
                            if (cateList.contains("1")) {
                                isMeetPlatform = true;
                            }
                        }
                        if ((ad.getAdTouser() != null) && (ad.getAdTouser().length > 0)) {
                            String[] adTouser = ad.getAdTouser();
                            String[] adUserFlag = {"1", "2", "3", "4", "5", "6"};
                            List<String> userlist = Arrays.asList(adUserFlag);
                            // One matching flag is enough; the loop does not require all listed
                            // flags to match.
                            for (String user : adTouser) {
                                if (userlist.contains(user) && isShowUserAd(user)) {
                                    isMeetUser = true;
                                }
                            }
                        }

                        if (StringUtil.isNotEmpty(ad.getAdStartTime())
                                && (StringUtil.isNotEmpty(ad.getAdEndTime()))) {
                            String adStartTime = ad.getAdStartTime();
                            String adEndTime = ad.getAdEndTime();
                            if (StringUtil.isNotEmpty(adStartTime)
                                    && (StringUtil.isNotEmpty(adEndTime))
                                    && StringUtil.isNotEmpty(ad.getAdId())) {
                                long adStartTimeDate = GbTimeUtil.dateToTime(adStartTime, AD_TIME_FORMAT);
                                long adEndTimeDate = GbTimeUtil.dateToTime(adEndTime, AD_TIME_FORMAT);
                                long currentTime = System.currentTimeMillis();
                                String deletedKey = "GB_DELETED_AD_TIME_" + ad.getAdId();
                                // With no deletion time stored for this ad, only the start and end
                                // times decide whether it is shown.
                                if (!PreferenceUtil.contains(deletedKey)) {
                                    if ((currentTime > adStartTimeDate) && (currentTime < adEndTimeDate)) {
                                        isMeetTime = true;
                                    }
                                } else {
                                    long deleteStartTime = PreferenceUtil.getLong(deletedKey, 0L);
                                    int hideTime = ad.getAdHideTime();
                                    // Types 8 and 9 with no hide time default to hiding for 24
                                    // hours after deletion.
                                    if ((ad.getAdType() == 8) || (ad.getAdType() == 9)) {
                                        if (hideTime == 0) {
                                            hideTime = 24;
                                        }
                                    }
                                    // Hours converted to milliseconds; 24 hours gives 86,400,000
                                    // ms. Once that time has passed and the ad is in its window,
                                    // the stored deletion time is cleared.
                                    if ((currentTime - deleteStartTime) > (hideTime * 60L * 60 * 1000)) {
                                        if ((currentTime > adStartTimeDate) && (currentTime < adEndTimeDate)) {
                                            isMeetTime = true;
                                            PreferenceUtil.remove(deletedKey);
                                        }
                                    }
                                }
                            }
                        }

                        if (isMeetPlatform && isMeetUser && isMeetTime) {
                            // On load-more the position must fit both the whole list so far and
                            // the new page. For example, place 5 with 40 rows loaded and a 20-row
                            // page passes, and the ad is inserted at row 5 of the new page.
                            int adIndex = ad.getAdPlace();
                            int arrSize;
                            if (isRefresh) {
                                arrSize = 0;
                                if (articles != null) {
                                    arrSize = articles.size();
                                }
                            } else {
                                arrSize = 0;
                                if (dataList != null) {
                                    arrSize = dataList.size();
                                }
                            }
                            if ((adIndex <= arrSize) && (articles != null) && (adIndex <= articles.size()) && (adIndex >= 0)) {
                                PostArticle postArticle = new PostArticle();
                                postArticle.setPostRetAd(a);
                                articles.add(adIndex, postArticle);
                                // A placed ad is dequeued so it is not inserted again on later
                                // pages.
                                retAdList.remove(a);
                                ai = ai - 1;
                            }
                        } else {
                            // An ad that fails a targeting check is dropped for good, until the
                            // next refresh replaces the queue.
                            retAdList.remove(a);
                            ai = ai - 1;
                        }
                    } else {
                        retAdList.remove(a);
                        ai = ai - 1;
                    }
                } else {
                    retAdList.remove(a);
                    ai = ai - 1;
                }
            }
        }
    }


    /**
     * 用户标志成对出现：1/2、3/4、5/6 中偶数为奇数条件的取反
     */
    public boolean isShowUserAd(String user) {
        if ("1".equals(user)) {
            return ModuleLoader.getModule(TradeLauncherModule.class).isTradeUser();
        } else if ("2".equals(user)) {
            return !ModuleLoader.getModule(TradeLauncherModule.class).isTradeUser();
        } else if ("3".equals(user)) {
            return AccountManager.isLoggedIn();
        } else if ("4".equals(user)) {
            return !AccountManager.isLoggedIn();
        } else if ("5".equals(user)) {
            return ModuleLoader.getModule(TradeLauncherModule.class).isFundUser();
        } else if ("6".equals(user)) {
            return !ModuleLoader.getModule(TradeLauncherModule.class).isFundUser();
        }
        // Any flag outside 1–6 never matches.
        return false;
    }
}
