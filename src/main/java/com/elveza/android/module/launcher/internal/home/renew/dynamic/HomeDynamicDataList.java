/*
 * Supplies the home "my dynamics" follow feed as a paged ListRequest of HomeFollowItem rows. Both
 * the refresh and load-more requests send the user id, a saved paging condition and requestType.
 * Each response first passes through onInterceptSuccessData, which filters follow items against
 * followedCodes, attaches stock names from the local stock database, saves the next condition and
 * caches first-page follow items. fillListData and handleResponse then write dataList and call
 * insertAdItems. Until data arrives the list holds 15 null placeholders, and loadCachedFollowData
 * may replace them from the cache. followedCodes is shared with the cache thread and guarded by
 * lock.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.PrefsHelper;
import com.elveza.sdk.home.bean.dynamic.HomeDynamicResp;
import com.elveza.sdk.home.bean.dynamic.HomeFollowEmptyItem;
import com.elveza.sdk.home.bean.dynamic.HomeFollowItem;
import com.elveza.sdk.home.bean.dynamic.HomeImportantNewsItem;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.cache.HomeDynamicCache;
import com.elveza.sdk.home.request.HomeFlowRequester;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 首页我的动态数据源
 */
public class HomeDynamicDataList extends ListRequest<Object, HomeFollowItem> {
    /**
     * Replaced as whole lists on each refresh, or from the cache while the list is still empty;
     * these lists are never added to dataList.
     */
    private List<HomeImportantNewsItem> importantNewsItems;
    private List<HomeRecommendItem> recommendItems;
    /**
     * One shared instance, added as the only row when a refresh reports zero follow items.
     */
    private final HomeFollowEmptyItem emptyItem = new HomeFollowEmptyItem();
    /**
     * Set only on refresh and only when the follow count is non-zero, so load-more pages keep the
     * refresh value.
     */
    private int tipCount;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys are target row positions, and TreeMap iterates them in ascending order, which
     * insertAdItems relies on.
     */
    private TreeMap<Integer, Object> adItems = new TreeMap<>();
    /**
     * Position of the last ad inserted since the last refresh, or -1 when there is none. Keys at
     * or below it are skipped, so calling insertAdItems after each page does not insert the same
     * ad again.
     */
    private int adInsertIndex = -1;
    /**
     * Sent unchanged with both refresh and load-more requests, so a new value applies from the
     * next request built.
     */
    private int requestType = 1;
    /**
     * infoCodes accepted since the last first-page response. Follow items whose code is already
     * here are dropped, so an item that repeats across pages shows once.
     */
    private HashSet<String> followedCodes = new HashSet<>();
    //更新 followedCodes的锁
    private final Object lock = new Object();

    /**
     * Runs the task inline when already on the main thread, otherwise posts it, so dataList and
     * the side lists are changed only from the main thread on the cache path.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Fills 15 null placeholders when the base class starts with an empty list; isEmpty recognises
     * exactly this shape as "no data yet".
     */
    public HomeDynamicDataList(boolean allowFetchOnCreate, ModelCallback callback) {
        super(allowFetchOnCreate, callback);
        if (CollectionUtils.isEmpty(getDataList())) {
            for (int i = 0; i < 15; i++) {
                dataList.add(null);
            }
        }
    }

    /**
     * Reads the cache on a new thread and seeds followedCodes from it unless a fetch already filled
     * them. The list itself is replaced
     * on the main thread only if it is still empty, so a network result that arrived first is
     * kept.
     */
    public void loadCachedFollowData() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                final List<HomeFollowItem> cachedItems = readCachedFollowItems();
                if (cachedItems == null || cachedItems.size() == 0) {
                    return;
                }
                // The codes are seeded only while the set is empty, so codes already taken from a
                // network response are not mixed with cached ones.
                synchronized (lock) {
                    if (followedCodes.isEmpty()) {
                        for (HomeFollowItem homeFollowItem : cachedItems) {
                            followedCodes.add(homeFollowItem.infoCode);
                        }
                    }
                }
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread because a network result may have
                        // filled the list after the cache was read.
                        if (HomeDynamicDataList.this.isEmpty()) {
                            dataList.clear();
                            dataList.addAll(cachedItems);
                            if (mCallback != null) {
                                mCallback.onSuccess(true, false, true);
                            }
                        }
                    }
                });
            }
        });

    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    @Override
    protected EMRequest buildRequest() {
        // Identical to buildMoreRequest; paging progress lives only in the
        // "home_new_dynamic_condition" preference, which onInterceptSuccessData overwrites after
        // each response.
        return HomeFlowRequester.getInstance()
                .getHomeDynamic(AccountManager.accountInfo.getUID(), PrefsHelper.getString("home_new_dynamic_condition", ""), requestType);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return HomeFlowRequester.getInstance()
                .getHomeDynamic(AccountManager.accountInfo.getUID(), PrefsHelper.getString("home_new_dynamic_condition", ""), requestType);
    }

    @Override
    public boolean isEmpty() {
        // Returns true for an empty list or for the placeholder shape: exactly 15 entries with a
        // null first entry.
        return dataList.isEmpty()
                //是否是null占位数据
                || (dataList.size() == 15 && dataList.get(0) == null);
    }

    @Override
    protected boolean fillListData(Object data, boolean isRefresh) {
        HomeDynamicResp response = (HomeDynamicResp) data;
        return handleResponse(response, isRefresh);
    }

    /**
     * Returns false when data is null or a refresh reports zero follow items; otherwise returns
     * whether followInfoItemCount is non-zero. A refresh clears the rows first, while load-more
     * appends to the existing rows.
     */
    protected boolean handleResponse(HomeDynamicResp response, boolean isRefresh) {
        if (response.data == null) {
            return false;
        }
        if (isRefresh) {
            importantNewsItems = response.data.importantNewsItems;
            recommendItems = response.data.recommendInfoItems;
            dataList.clear();
            // Reset so the ads are inserted again into the fresh list.
            adInsertIndex = -1;
            if (response.data.followInfoItemCount == 0) {
                //没有关注数据
                dataList.add(emptyItem);
                // A zero count ends the refresh with emptyItem as the only row and leaves tipCount
                // unchanged.
                return false;
            }
            tipCount = response.data.tipCount;
        }
        if (!CollectionUtils.isEmpty(response.data.followInfoItems)) {
            dataList.addAll(response.data.followInfoItems);
            // Ads are retried after every append, so a key that lay past the end of a shorter list
            // is filled once enough rows exist.
            insertAdItems();
        }
        return response.data.followInfoItemCount != 0;
    }

    /**
     * 缓存关注内容
     */
    protected void cacheFollowItems(final HomeDynamicResp response) {
        if (response == null || response.data == null) {
            return;
        }
        // Stores the follow items under the current user id. The only caller passes a first-page
        // response after filtering, so the cached items are already deduplicated and carry their
        // stock names.
        HomeDynamicCache.saveFollow(AccountManager.accountInfo.getUID(), response.data.followInfoItems);
    }

    /**
     * 读取缓存关注内容
     */
    protected List<HomeFollowItem> readCachedFollowItems() {
        // Runs on the cache thread. The news and recommend lists are assigned on the main thread
        // under the same still-empty guard as the follow items.
        final List<HomeImportantNewsItem> cachedNews = HomeDynamicCache.getImportantNews(AccountManager.accountInfo.getUID());
        final List<HomeRecommendItem> cachedRecommend = HomeDynamicCache.getRecommend(AccountManager.accountInfo.getUID());
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (HomeDynamicDataList.this.isEmpty()) {
                    importantNewsItems = cachedNews;
                    recommendItems = cachedRecommend;
                }
            }
        });
        return HomeDynamicCache.getFollow(AccountManager.accountInfo.getUID());
    }

    @Override
    protected HomeDynamicResp onInterceptSuccessData(boolean isFirst, Object data, Object nextParam) {
        HomeDynamicResp homeDynamicResp = (HomeDynamicResp) super.onInterceptSuccessData(isFirst, data, nextParam);
        if (homeDynamicResp.data == null) {
            return homeDynamicResp;
        }
        // 保存分页参数
        PrefsHelper.putString("home_new_dynamic_condition", homeDynamicResp.data.condition);
        List<HomeFollowItem> followInfoItems = homeDynamicResp.data.followInfoItems;
        List<HomeFollowItem> validItems = new ArrayList<HomeFollowItem>();
        // A first page resets the duplicate set, so codes from the previous refresh do not hide
        // items in the new feed.
        if (isFirst) {
            synchronized (lock) {
                followedCodes.clear();
            }
        }
        if (!CollectionUtils.isEmpty(followInfoItems)) {
            synchronized (lock) {
                for (HomeFollowItem item : followInfoItems) {
                    //数据有缺失的忽略，关注可能重复
                    if (item.itemData != null && followedCodes.add(item.infoCode)) {
                        //匹配股票
                        int market = NewsItemLayoutHelper.getMarket2(item);
                        String code = NewsItemLayoutHelper.getSecurityCode2(item);
                        if (!TextUtils.isEmpty(code)) {
                            // An item whose code is not in the local stock database is still kept,
                            // just without stock fields. Follow items store the database request
                            // code, while the recommend branch below stores the raw code.
                            String codeWithMarket = StockMarketUtil.buildCodeWithMarket(market, code);
                            Stock stock = StockDataBaseHelper.getInstance().getStockByCode(codeWithMarket);
                            if (stock != null) {
                                item.setStockName(stock.getStockName());
                                item.setStockMarket(market);
                                item.setStockCode(stock.getRequestCode());
                                item.setStockCodeWithMarket(codeWithMarket);
                            }
                        }
                        validItems.add(item);
                    }
                }
            }
        }
        homeDynamicResp.data.followInfoItems = validItems;

        List<HomeRecommendItem> recommendInfoItems = homeDynamicResp.data.recommendInfoItems;
        if (!CollectionUtils.isEmpty(recommendInfoItems)) {
            // Recommend duplicates are removed only within this one response, not across pages.
            HashSet<String> recommendedCodeSet = new HashSet<String>();
            List<HomeRecommendItem> validRecommendedItems = new ArrayList<HomeRecommendItem>();
            for (HomeRecommendItem item : recommendInfoItems) {
                if (item.itemData != null && recommendedCodeSet.add(item.infoCode)) {
                    //匹配股票
                    int market = RecommendViewHelper.getMarket(item);
                    String code = RecommendViewHelper.getSecurityCode(item);
                    if (!TextUtils.isEmpty(code)) {
                        String codeWithMarket = StockMarketUtil.buildCodeWithMarket(market, code);
                        Stock stock = StockDataBaseHelper.getInstance().getStockByCode(codeWithMarket);
                        if (stock != null) {
                            item.setStockName(stock.getStockName());
                            item.setStockMarket(market);
                            item.setStockCode(code);
                            item.setStockCodeWithMarket(codeWithMarket);
                        }
                    }
                    validRecommendedItems.add(item);
                }
            }
            homeDynamicResp.data.recommendInfoItems = validRecommendedItems;
        }
        if (isFirst) {
            cacheFollowItems(homeDynamicResp);
        }
        return homeDynamicResp;
    }

    /**
     * Replaces the whole map; it takes effect on the next insertAdItems call, which returns early
     * for null or empty maps.
     */
    public void setAdItems(TreeMap<Integer, Object> adItems) {
        this.adItems = adItems;
    }

    /**
     * Inserts ads at their key positions. Each insert shifts later items, so a later key counts
     * earlier ads. With ads at {3, 8}, the second ad lands after seven original items plus the
     * first ad. Iteration stops at the first key past the list size. A key equal to the size
     * appends the ad. A slot already holding an ad is skipped.
     */
    public void insertAdItems() {
        if (isEmpty() || adItems == null || adItems.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, Object> entry : adItems.entrySet()) {
            int index = entry.getKey();
            if (index > dataList.size()) {
                return;
            }
            if (index <= adInsertIndex) {
                continue;
            }
            Object obj = entry.getValue();
            HomeFollowItem advItem = new HomeFollowItem();
            advItem.setAdItem(obj);
            try {
                int advIndex = dataList.indexOf(advItem);
                HomeFollowItem curItem = index < dataList.size() ? dataList.get(index) : null;
                // Inserts only when the same ad is not already in the list and the target slot
                // does not already hold an ad; the end of the list counts as a free slot.
                if (advIndex < 0 && (curItem == null || curItem.getAdItem() == null)) {
                    dataList.add(index, advItem);
                    adInsertIndex = index;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public List<HomeImportantNewsItem> getImportantNewsItems() {
        return importantNewsItems;
    }

    public List<HomeRecommendItem> getRecommendItems() {
        return recommendItems;
    }

    public int getTipCount() {
        return tipCount;
    }

    @Override
    protected boolean shouldRunOnSubThread() {
        return true;
    }
}
