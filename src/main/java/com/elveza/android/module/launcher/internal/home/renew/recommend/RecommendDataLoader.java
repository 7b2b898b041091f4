/*
 * Loads the home recommend feed page by page, filters and enriches each response, keeps the
 * entries in dataList for the adapter and splices ad entries in at fixed list positions.
 * onInterceptSuccessData drops entries without item data or with an infoCode already seen, fills
 * stock names from the local stock database and caches the first page, while fillListData appends
 * the surviving entries and calls insertAdItems. infoCodes is the shared de-duplication set,
 * guarded by lock because restoreCachedData fills it from a separate thread. Until real data
 * arrives the list holds 15 null placeholders, which isEmpty treats as empty.
 */
package com.elveza.android.module.launcher.internal.home.renew.recommend;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.CollectionUtils;
import com.elveza.account.AccountManager;
import com.elveza.sdk.home.bean.DeleteFeatureTag;
import com.elveza.sdk.home.bean.dynamic.HomeDynamicResp;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.cache.HomeRecommendCache;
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

public class RecommendDataLoader extends ListRequest<Object, HomeRecommendItem> {

    /**
     * Size of the batch handled by the last appendRecommendItems call; it is reset to 0 on every
     * call, so an empty batch reports 0.
     */
    private int recommendCount;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keys are list indices where ads go and values are the ad objects; the TreeMap keeps keys
     * ascending, which insertAdItems relies on to stop at the first key beyond the list.
     */
    private TreeMap<Integer, Object> adPositions = new TreeMap<>();
    /**
     * Highest index an ad was inserted at; keys at or below it are skipped on later pages, and a
     * first load resets it to -1.
     */
    private int lastAdPosition = -1;
    /** 推荐资讯的唯一标识符，用来去重用 */
    private HashSet<String> infoCodes = new HashSet<>();
    /**
     * Guards infoCodes between the cache restore thread and response handling.
     */
    private final Object lock = new Object();

    public RecommendDataLoader(boolean isAppend, ModelCallback modelCallback) {
        super(isAppend, modelCallback);
        // The 15 null entries are placeholders: the adapter maps null to its empty card, and
        // isEmpty still reports the list as empty while they are there.
        if (CollectionUtils.isEmpty(getDataList())) {
            for (int i = 0; i < 15; i++) {
                dataList.add(null);
            }
        }
    }

    @Override
    protected boolean shouldRunOnSubThread() {
        return true;
    }

    public void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main looper's thread and posts to it otherwise, so the
        // runnable always touches dataList and the callback on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void restoreCachedData() {
        // Reads the cache off the main thread and shows it only while no network data has arrived.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                final List<HomeRecommendItem> items = getCachedRecommendItems();
                if (items == null || items.size() == 0) {
                    return;
                }
                synchronized (lock) {
                    // A non-empty set means a response has already registered its codes, so the
                    // cache is dropped; otherwise the cached codes are registered so later pages
                    // de-duplicate against them until a first load clears the set.
                    if (!infoCodes.isEmpty()) {
                        return;
                    }
                    for (HomeRecommendItem item : items) {
                        infoCodes.add(item.infoCode);
                    }
                }

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        //只有仍是空数据的时候才采用缓存
                        if (isEmpty()) {
                            // Clearing removes the 15 placeholders before the cached entries go
                            // in.
                            dataList.clear();
                            dataList.addAll(items);
                            if (mCallback != null) {
                                mCallback.onSuccess(true, false, true);
                            }
                        }
                    }
                });
            }
        });
    }

    //请求数据
    @Override
    protected EMRequest buildRequest() {
        // The first page and later pages use the identical request; entries that a later response
        // repeats are removed by the infoCode check in onInterceptSuccessData.
        return HomeFlowRequester.getInstance().getHomeDynamic(AccountManager.accountInfo.getUID(), "", 5);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return HomeFlowRequester.getInstance().getHomeDynamic(AccountManager.accountInfo.getUID(), "", 5);
    }

    @Override
    protected boolean fillListData(Object remoteData, boolean isFirstLoad) {
        return appendRecommendItems((HomeDynamicResp) remoteData, isFirstLoad);
    }

    protected void saveRecommendCache(HomeDynamicResp data) {
        // Stores the list under the current account's UID, the same key getCachedRecommendItems
        // reads, so each signed-in account sees its own cache.
        HomeRecommendCache.saveRecommendList(AccountManager.accountInfo.getUID(), data.data.recommendInfoItems);
    }

    protected List<HomeRecommendItem> getCachedRecommendItems() {
        return HomeRecommendCache.getRecommendList(AccountManager.accountInfo.getUID());
    }

    @Override
    public boolean isEmpty() {
        // The second condition matches the constructor's placeholder list: exactly 15 entries with
        // a null first entry.
        return dataList.isEmpty() || (dataList.size() == 15 && dataList.get(0) == null);
    }

    protected boolean appendRecommendItems(HomeDynamicResp data, boolean isFirst) {

        recommendCount = 0;
        boolean hasNext = false;
        // A first load drops the placeholders or the previous feed and resets lastAdPosition so
        // ads can be inserted again from the top.
        if (isFirst) {
            dataList.clear();
            lastAdPosition = -1;
        }

        final List<HomeRecommendItem> infoItems = data.data.recommendInfoItems;
        if (!CollectionUtils.isEmpty(infoItems)) {
            recommendCount = infoItems.size();
            dataList.addAll(infoItems);
            // Ads are only spliced in after a non-empty batch.
            insertAdItems();
        }
        // More pages are reported whenever the response's count is non-zero, however many entries
        // survived filtering.
        if (data.data.recommendInfoItemCount != 0) {
            hasNext = true;
        }
        return hasNext;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    @Override
    protected Object onInterceptSuccessData(boolean isFirstLoad, Object remoteData, Object processedData) {
        HomeDynamicResp homeDynamicResp = (HomeDynamicResp) super.onInterceptSuccessData(isFirstLoad, remoteData, processedData);
        // When data is null the response is returned untouched and nothing is cached.
        if (homeDynamicResp.data != null) {
            final List<HomeRecommendItem> infoItems = homeDynamicResp.data.recommendInfoItems;
            final List<HomeRecommendItem> validData = new ArrayList<>();
            // A first load clears the seen codes so a refresh can show entries that were on screen
            // before.
            if (isFirstLoad) {
                synchronized (lock) {
                    infoCodes.clear();
                }

            }
            if (!CollectionUtils.isEmpty(infoItems)) {
                synchronized (lock) {
                    for (HomeRecommendItem recommendItem : infoItems) {
                        // Entries without item data are dropped before their code is recorded, so
                        // they do not block a later entry with the same infoCode.
                        if (recommendItem.itemData == null) {
                            continue;
                        }
                        // 去重
                        if (!infoCodes.add(recommendItem.infoCode)) {
                            continue;
                        }

                        int market = RecommendViewHelper.getMarket(recommendItem);
                        String code = RecommendViewHelper.getSecurityCode(recommendItem);
                        // 拼接市场代码并查询股票信息
                        if (!TextUtils.isEmpty(code)) {
                            // Market and code are joined into the database key; when no stock
                            // matches, the item's stock fields are left as they were.
                            String codeWithMarket = StockMarketUtil.buildCodeWithMarket(market, code);
                            Stock stock = StockDataBaseHelper.getInstance().getStockByCode(codeWithMarket);
                            if (stock != null) {
                                recommendItem.setStockName(stock.getStockName());
                                recommendItem.setStockMarket(market);
                                recommendItem.setStockCode(stock.getRequestCode());
                                recommendItem.setStockCodeWithMarket(codeWithMarket);
                            }
                        }
                        if (!CollectionUtils.isEmpty(recommendItem.deleteFeatureTags)) {
                            // Only the first delete-feature tag gets its name filled in.
                            DeleteFeatureTag tag = recommendItem.deleteFeatureTags.get(0);
                            if (!TextUtils.isEmpty(tag.securityCode)) {
                                String codeWithMarket = StockMarketUtil.buildCodeWithMarket(tag.market, tag.securityCode);
                                final Stock stockByCode = StockDataBaseHelper.getInstance().getStockByCode(codeWithMarket);
                                if (stockByCode != null) {
                                    tag.setName(stockByCode.getStockName());
                                }
                            }
                        }
                        validData.add(recommendItem);
                    }
                }
            }
            // The response list is always replaced by the filtered list, which is empty when the
            // response had no entries, so anything read from this response afterwards, including
            // the cache, sees only kept entries.
            homeDynamicResp.data.recommendInfoItems = validData;
            if (isFirstLoad) {
                // Only the filtered first page is cached.
                saveRecommendCache(homeDynamicResp);
            }
        }
        return homeDynamicResp;
    }

    public void setAdPositions(TreeMap<Integer, Object> adPositions) {
        // Positions at or below lastAdPosition stay skipped until the next first load.
        this.adPositions = adPositions;
    }

    /**
     * 插入广告Item
     */
    public void insertAdItems() {
        // Empty or placeholder-only lists get no ads.
        if (isEmpty() || adPositions == null || adPositions.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, Object> entry : adPositions.entrySet()) {
            int key = entry.getKey();
            // Keys ascend, so once one is past the end every later one is too; a key equal to the
            // size appends at the end.
            if (key > dataList.size()) {
                break;
            }
            if (key <= lastAdPosition) {
                continue;
            }
            // The wrapper is added only when no equal wrapper is already in the list and the
            // target slot is not already an ad; each insert shifts later entries right, so keys
            // count positions with earlier ads included. Example: with positions {3: A, 10: B} and
            // a first page of 8 entries, A goes in at index 3 (size 9, lastAdPosition 3) and 10 >
            // 9 stops the loop; a second page of 8 makes the size 17, key 3 is skipped and B goes
            // in at 10.
            HomeRecommendItem mAdItem = new HomeRecommendItem();
            mAdItem.setAdItem(entry.getValue());
            try {
                int index = dataList.indexOf(mAdItem);
                HomeRecommendItem homeRecommendItem = key < dataList.size() ? dataList.get(key) : null;
                if (index < 0 && (homeRecommendItem == null || homeRecommendItem.getAdItem() == null)) {
                    dataList.add(key, mAdItem);
                    lastAdPosition = key;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
