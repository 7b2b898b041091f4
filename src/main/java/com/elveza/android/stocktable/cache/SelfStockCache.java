/*
 * Keeps a process-wide map from market-qualified stock code to StockInfo, seeded from a persistent
 * cache keyed by the app version code and written back on save. Lookups go through findCached
 * under the read lock and insertion through cacheStockInfo under the write lock, which evicts the
 * oldest entry once the map reaches 1510. fillStockInfo only attaches entries that already exist,
 * while the getOrCreate methods add an empty StockInfo on a miss.
 */
package com.elveza.android.stocktable.cache;

import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger3;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.stock.bean.SelfStockInfo;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 自选股的缓存
 */
public class SelfStockCache {
	private HashMap<String, StockInfo> stockInfoMap;
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built object.
	 */
	private static volatile SelfStockCache instance;
	private static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private static final int cacheMode = AppUtil2.getVersionCode();

	public static SelfStockCache getInstance() {
		if (instance == null) {
			synchronized (SelfStockCache.class) {
				if (instance == null) {
					instance = new SelfStockCache();
				}
			}
		}
		return instance;
	}

	private SelfStockCache() {
		HashMap<String, StockInfo> cacheMap = null;
		// Any load failure is ignored and the cache starts empty.
		try {
			cacheMap = CommonCache.where("KEY_SELF_HQ_DATA_CACHE").withVersion(cacheMode).load(new TypeToken<HashMap<String, StockInfo>>() {
			});
		} catch (Exception e) {
		}
		// LinkedHashMap keeps insertion order, which firstKey relies on to pick the oldest entry
		// for eviction.
		stockInfoMap = new LinkedHashMap<>();
		if (cacheMap != null) {
			stockInfoMap.putAll(cacheMap);
		}
	}


	public void save() {
		HashMap<String, StockInfo> snapshot;
		lock.readLock().lock();
		try {
			// Skips saving when the map is empty.
			if (stockInfoMap.size() == 0) {
				return;
			}
			// The copy is taken under the read lock so the slower persistent write runs without
			// holding the lock.
			snapshot = new LinkedHashMap<>(stockInfoMap);
		} finally {
			lock.readLock().unlock();
		}
		// Expiry is 60 × 60 × 1000 × 60 ms = 216,000,000 ms, which is 60 hours.
		CommonCache.where("KEY_SELF_HQ_DATA_CACHE").withVersion(cacheMode).withExpireTime(60 * 60 * 1000 * 60L).save(snapshot);
	}

	// 缓存中没有时创建一个空的StockInfo
	public StockInfo getOrCreateByCode(String stockCode, String stockName) {
		if (StringUtil.isBlank(stockCode)) {
			return null;
		}
		// Passing -1 skips the stock-type check in findCached.
		StockInfo stockInfo = findCached(stockCode, -1);
		if (stockInfo == null) {
			stockInfo = new StockInfo(new Stock(stockCode, stockName));
			cacheStockInfo(stockInfo);
		}
		return stockInfo;
	}

	public StockInfo getOrCreateByStock(Stock stock) {
		if (stock == null) {
			return null;
		}
		StockInfo stockInfo = findCached(stock.getStockCodeWithMarket(), stock.getStockType(false));
		if (stockInfo == null) {
			stockInfo = new StockInfo(stock);
			cacheStockInfo(stockInfo);
		}
		return stockInfo;
	}


	public void fillStockInfo(List<SelfStockInfo> selfStocks) {
		if (selfStocks == null) {
			return;
		}
		int length = selfStocks.size();
		for (int i = 0; i < length; i++) {
			SelfStockInfo selfStockInfo = selfStocks.get(i);
			if (selfStockInfo == null) {
				continue;
			}
			Stock stock = selfStockInfo.getStock();
			if (stock == null) {
				continue;
			}
			String codeWithMarket = stock.getStockCodeWithMarket();
			if (StringUtil.isBlank(codeWithMarket)) {
				continue;
			}
			StockInfo stockInfo = findCached(codeWithMarket, stock.getStockType(false));
			if (stockInfo != null) {
				selfStockInfo.setStockInfo(stockInfo);
			}
		}
	}


	private StockInfo findCached(String stockCode, int stockType) {
		if (StringUtil.isBlank(stockCode)) {
			return null;
		}
		StockInfo stockInfo = null;
		lock.readLock().lock();
		try {
		    stockInfo = stockInfoMap.get(stockCode);
			// When a type is given and the cached stock's type differs, the cached stock's type is
			// overwritten with -1; the entry is still returned.
			if (stockInfo != null && stockType != -1) {
				Stock s = stockInfo.getStock();
				if (s != null && s.getStockType(false) != stockType) {
					s.setStockType(-1);
				}
			}
		} catch (Exception e) {
			Logger3.e("SelfDataCenter getStockInfoByCode:" + e + ">>>");
		} finally {
			lock.readLock().unlock();
		}
		return stockInfo;
	}

	private void cacheStockInfo(StockInfo stockInfo) {
		if (stockInfo == null) {
			return;
		}
		String stockCode = stockInfo.getCodeWithMarket();
		if (StringUtil.isBlank(stockCode)) {
			return;
		}
		lock.writeLock().lock();
		try {
			// At 1510 entries the first-inserted key is dropped before the put, keeping the map at
			// no more than 1510.
			if (stockInfoMap.size() >= 1510) {
				String key = firstKey();
				if (StringUtil.isNotBlank(key)) {
					stockInfoMap.remove(key);
				}
			}
			stockInfoMap.put(stockCode, stockInfo);
		} catch (Exception e) {
			Logger3.e("SelfDataCenter getStockInfo:" + e + ">>>");
		} finally {
			lock.writeLock().unlock();
		}
	}


	private String firstKey() {
		for (Map.Entry<String, StockInfo> e2 : stockInfoMap.entrySet()) {
			if (e2 != null) {
				return e2.getKey();
			}
		}
		return null;
	}
}
