/*
 * Supplies the home feed's recommendation list as a background list request. It starts with three
 * null placeholders and builds a single request with no follow-up page. Each successful response
 * is first intercepted: the returned condition string is stored, items without item data or with a
 * repeated infoCode are dropped, and stock fields are filled from the local stock database.
 * parseList then replaces the list only when cleaned items exist. handleResponse saves the items
 * in a per-account cache, which loadData reads back, and the stored condition goes out with the
 * next request.
 */
package com.elveza.android.module.launcher.internal.home.renew.dynamic.recommend;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.request.BackgroundListRequest;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.module.launcher.internal.home.renew.recommend.RecommendViewHelper;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.PrefsHelper;
import com.elveza.sdk.home.bean.dynamic.HomeDynamicResp;
import com.elveza.sdk.home.bean.dynamic.HomeRecommendItem;
import com.elveza.sdk.home.cache.HomeDynamicCache;
import com.elveza.sdk.home.request.HomeFlowRequester;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RecommendDataList extends BackgroundListRequest {
    public RecommendDataList(boolean resetable, ModelCallback callback) {
        super(resetable, callback);
        // Three empty placeholder items until real data arrives
        if (CollectionUtils.isEmpty(dataList)){
            getDataList().add(null);
            getDataList().add(null);
            getDataList().add(null);
        }
    }

    @Override
    protected boolean shouldRunOnSubThread() {
        return true;
    }

    @Override
    protected boolean fillListData(Object data, boolean fromCache) {
        return parseList((HomeDynamicResp) data, fromCache);
    }

    // Only the placeholders count as empty
    @Override
    public boolean isEmpty() {
        // && binds tighter than ||, so a list of exactly three entries whose first is null counts
        // as empty, while three real items do not, because their first entry is non-null.
        return dataList.isEmpty() || dataList.size() == 3 && dataList.get(0) == null;
    }

    @Override
    protected Object onInterceptSuccessData(boolean fromCache, Object data, Object extra) {
        return interceptResponse(fromCache, data, extra);
    }

    @Override
    protected void onDataLoaded(Object data) {
        handleResponse((HomeDynamicResp) data);
    }

    protected void handleResponse(final HomeDynamicResp response) {
        if (response == null || response.data == null) {
            return;
        }
        // Keyed by the current account's UID, so a later loadData for the same account returns
        // these items.
        HomeDynamicCache.saveRecommend(AccountManager.currentAccount.getUID(), response.data.recommendInfoItems);
    }

    @Override
    protected List<HomeRecommendItem> loadData() {
        return HomeDynamicCache.getRecommend(AccountManager.currentAccount.getUID());
    }

    @Override
    protected EMRequest buildRequest() {
        // Sends back the condition that interceptResponse stored from the previous response, or an
        // empty string if none has been stored yet.
        return HomeFlowRequester.getInstance()
                .getHomeDynamic(AccountManager.currentAccount.getUID(),
                        PrefsHelper.getString("home_new_dynamic_condition", ""), 2);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // Returns null, so no request for a further page is built.
        return null;
    }

    protected boolean parseList(HomeDynamicResp response, boolean isCacheData) {
        List<HomeRecommendItem> newRecommendItems = response.data == null ? null : response.data.recommendInfoItems;
        // A null or empty result leaves the current entries, placeholders included, in place; the
        // method reports true either way.
        if (!CollectionUtils.isEmpty(newRecommendItems)) {
            dataList.clear();
            dataList.addAll(newRecommendItems);
        }
        return true;
    }

    // Drops duplicate items and resolves the related stock of each item
    protected HomeDynamicResp interceptResponse(boolean isCache, Object data, Object extra) {
        // The result is dereferenced without a null check, so the base class must hand back a
        // non-null response here.
        HomeDynamicResp response = (HomeDynamicResp) super.onInterceptSuccessData(isCache, data, extra);
        List<HomeRecommendItem> newItems = new ArrayList<>();
        if (response.data != null) {
            // Stored before filtering, so the next buildRequest sends it even if every item is
            // then dropped.
            PrefsHelper.putString("home_new_dynamic_condition", response.data.condition);
            List<HomeRecommendItem> oldItems = response.data.recommendInfoItems;
            if (!CollectionUtils.isEmpty(oldItems)) {
                HashSet<String> ids = new HashSet<>();
                for (HomeRecommendItem item : oldItems) {
                    if (item.itemData != null) {
                        // HashSet.add returns false for an infoCode already seen, so only the
                        // first item per code is kept; codes A, B, A yield A, B. Items with null
                        // itemData were skipped above and take up no id.
                        if (ids.add(item.infoCode)) {
                            int market = RecommendViewHelper.getMarket(item);
                            String code = RecommendViewHelper.getSecurityCode(item);
                            if (!TextUtils.isEmpty(code)) {
                                String marketWithCode = StockMarketUtil.buildCodeWithMarket(market, code);
                                // Stock fields are set only when the database lookup yields a
                                // Stock; otherwise the item is kept without them, and
                                // refreshQuotes in the segment later derives them from the raw
                                // security code.
                                Stock stock = StockDataBaseHelper.toStock(StockDataBaseHelper.getInstance().queryStockByCode(marketWithCode));
                                if (stock != null) {
                                    item.setStockName(stock.getStockName());
                                    item.setStockMarket(market);
                                    item.setStockCode(stock.getRequestCode());
                                    item.setStockCodeWithMarket(marketWithCode);
                                }
                            }
                            newItems.add(item);
                        }
                    }
                }
            }
            // Assigned even when the original list was null or empty, leaving an empty list.
            response.data.recommendInfoItems = newItems;
        }
        return response;
    }
}
