/*
 * Keeps a newest-first list of up to 20 recently searched stocks, unique by code with market,
 * persisted whole to CommonCache. Each addStock also forwards the stock to
 * RecentSearchRecordManager, so the combined search history gets the same entry.
 */
package com.elveza.android.manager;

import com.elveza.library.cache.db.CommonCache;
import com.elveza.stock.bean.Stock;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RecentSearchStockManager {

    private static RecentSearchStockManager instance;
    private List<Stock> stocks;

    private RecentSearchStockManager() {
        CommonCache.Condition2 cache = CommonCache.where(CACHE_KEY).level(1);
        // The cache may return an empty default list; each non-null stock then has
        // updateStockInfo(null) called on it once at load.
        stocks = cache.getAs(new TypeToken<List<Stock>>() {
        }, new ArrayList<Stock>());
        int Count = stocks != null ? stocks.size() : 0;
        for (int i = 0; i < Count; i++) {
            Stock st = stocks.get(i);
            if (st != null) {
                st.updateStockInfo(null);
            }
        }
    }

    public static RecentSearchStockManager getInstance() {
        if (instance == null) {
            synchronized (RecentSearchStockManager.class) {
                if (instance == null) {
                    instance = new RecentSearchStockManager();
                }
            }
        }
        return instance;
    }

    public List<Stock> getStocks() {
        return stocks;
    }

    /**
     * A stock already present is found by code with market, so the old entry is removed and the
     * new object goes to the front.
     */
    public void addStock(Stock stock) {
        if (stock == null) {
            return;
        }
        int index = -1;
        final int size = stocks.size();
        for (int i = 0; i < size; i++) {
            Stock s = stocks.get(i);
            if (s != null && s.getStockCodeWithMarket().equals(stock.getStockCodeWithMarket())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            stocks.remove(index);
        }
        // Caps the list at 20 entries by dropping the oldest before inserting.
        if (stocks.size() >= MAX_COUNT) {
            stocks.remove(stocks.size() - 1);
        }
        stocks.add(0, stock);

        CommonCache
                .where(CACHE_KEY)
                .level(1)
                .expireAfter(CACHE_PERIOD)
                .put(stocks);
        // Runs after the stock list is persisted; that manager applies its own 40-record cap and
        // dedup rules.
        RecentSearchRecordManager.getInstance().addStockRecord(stock);
    }

    /**
     * Clears only this list; entries in RecentSearchRecordManager stay.
     */
    public void clear() {
        stocks.clear();
        CommonCache
                .where(CACHE_KEY)
                .level(1)
                .expireAfter(CACHE_PERIOD)
                .put(stocks);
    }

    private final static String CACHE_KEY = "RECENT_SEARCH_STOCK";
    private static final int MAX_COUNT = 20;
    private static final long CACHE_PERIOD = 1000L * 60 * 60 * 24 * 1990;
}
