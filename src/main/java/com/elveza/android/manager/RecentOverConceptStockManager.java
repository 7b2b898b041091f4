/*
 * Caches, for each sector code, the most recent list of its member stocks together with the stocks
 * the user has recorded from it. The whole list of entries is loaded once when the singleton is
 * created, changed in memory, and written back in full to CommonCache after every put or record.
 * Entries are kept newest first and capped in number. Lists older than one day are still stored,
 * but getCachedStocks no longer returns them.
 */
package com.elveza.android.manager;

import android.text.format.DateUtils;

import com.elveza.android.util.StringUtil;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.stock.bean.Stock;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 按板块代码缓存最近的个股列表
 */

public class RecentOverConceptStockManager {

	/**
	 * volatile makes the double-checked lock in getInstance see a fully built instance.
	 */
	private static volatile RecentOverConceptStockManager instance;
	private List<ConceptStock> conceptStocks;

	private RecentOverConceptStockManager() {
		// Reads the persisted entries once; if nothing is cached, the given empty list is used.
		CommonCache.Condition2 cache = CommonCache.where(CACHE_KEY).level(1);
		conceptStocks = cache.getAs(new TypeToken<List<ConceptStock>>() {
		}, new ArrayList<ConceptStock>());
	}

	public static RecentOverConceptStockManager getInstance() {
		if (instance == null) {
			synchronized (RecentOverConceptStockManager.class) {
				if (instance == null) {
					instance = new RecentOverConceptStockManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the stored list itself rather than a copy, or null for a blank code, an unknown code
	 * or an entry older than one day.
	 */
	public List<Stock> getCachedStocks(String overStockCodeWithMarket) {
		if (StringUtil.isBlank(overStockCodeWithMarket)) {
			return null;
		}
		ConceptStock conceptStock = null;
		final int size = conceptStocks.size();
		for (int i = 0; i < size; i++) {
			ConceptStock tempCS = conceptStocks.get(i);
			if (tempCS.overStockCodeWithMarket.equals(overStockCodeWithMarket)) {
				conceptStock = tempCS;
				break;
			}
		}
		if (conceptStock == null) {
			return null;
		}
		// 86400 * 1000 = 86,400,000 ms, one day, which still fits in int arithmetic.
		if (System.currentTimeMillis() - conceptStock.initTime > 86400 * 1000) {
			return null;
		}
		return conceptStock.stockList;
	}

	/**
	 * Mutates the caller's stockList in place, may reorder it, and stores that same list object.
	 */
	public void putStocks(String overStockCodeWithMarket, List<Stock> stockList) {
		if (StringUtil.isBlank(overStockCodeWithMarket) || stockList == null) {
			return;
		}
		ConceptStock conceptStock = null;
		final int size = conceptStocks.size();
		for (int i = 0; i < size; i++) {
			ConceptStock tempCS = conceptStocks.get(i);
			if (tempCS.overStockCodeWithMarket.equals(overStockCodeWithMarket)) {
				conceptStock = tempCS;
				break;
			}
		}
		final int listSize = stockList.size();
		// Moves the stock coded BK0711 to index 3 when it sits further down; for example, if it is
		// at index 7, it is removed and inserted at 3, and the old entries 3 to 6 shift down by
		// one.
		if(listSize > 4) {
			int recentIndex = -1;
			for (int i = 0; i < listSize; i++) {
				Stock s = stockList.get(i);
				if(s == null) {
					// A null element stops the whole put, so nothing is cached for this call.
					return;
				}
				if(s.getCode().equals("BK0711")) {
					recentIndex = i;
					break;
				}
			}
			if(recentIndex > 3) {//集合在4以后
				stockList.add(3, stockList.remove(recentIndex));
			}
		}
		
		if (conceptStock == null) {
			conceptStock = new ConceptStock(overStockCodeWithMarket, stockList,
					System.currentTimeMillis());
		}
		else {
			// Stocks already in this entry's overStockList are moved to the front, in the order
			// they appear in the new list; the inner break stops a stock that was recorded twice
			// from being collected twice.
			if (conceptStock.overStockList != null) {
				int currentOverSize = conceptStock.overStockList.size();
				List<Stock> removeList = new ArrayList<>(currentOverSize);
				for (int i = 0; i < listSize; i++) {
					Stock stockI = stockList.get(i);
					for (int j = 0; j < currentOverSize; j++) {
						Stock overI = conceptStock.overStockList.get(j);
						if (stockI.getStockCodeWithMarket().equals(
								overI.getStockCodeWithMarket())) {
							removeList.add(stockI);
							break;
						}
					}
				}
				if (removeList.size() > 0) {
					stockList.removeAll(removeList);
					stockList.addAll(0, removeList);
				}
			}
			// Updates the existing entry and takes it out of the list, so the insert below puts it
			// back at the front instead of duplicating it.
			conceptStock.stockList = stockList;
			conceptStock.initTime = System.currentTimeMillis();
			conceptStocks.remove(conceptStock);
		}
		// Keeps at most 40 entries by dropping the last, oldest one before inserting.
		if (conceptStocks.size() >= MAX_COUNT) {
			conceptStocks.remove(conceptStocks.size() - 1);
		}
		conceptStocks.add(0, conceptStock);

		CommonCache
				.where(CACHE_KEY)
				.level(1)
				.expireAfter(CACHE_PERIOD)
				.put(conceptStocks);
	}

	/**
	 * Only for a sector stock that is already in the cached list for this code; the matching
	 * element is replaced by overStock at index 0 and overStock is prepended to overStockList.
	 */
	public void recordOverStock(String overStockCodeWithMarket, Stock overStock) {
		if (StringUtil.isBlank(overStockCodeWithMarket) || overStock == null || !overStock.isBankuai()) {
			return;
		}
		ConceptStock conceptStock = null;
		final int size = conceptStocks.size();
		for (int i = 0; i < size; i++) {
			ConceptStock tempCS = conceptStocks.get(i);
			if (tempCS.overStockCodeWithMarket.equals(overStockCodeWithMarket)) {
				conceptStock = tempCS;
				break;
			}
		}
		if (conceptStock == null || conceptStock.stockList == null) {
			return;
		}
		List<Stock> stockList = conceptStock.stockList;
		int listSize = stockList.size();
		Stock stockTarget = null;
		for (int i = 0; i < listSize; i++) {
			Stock s = stockList.get(i);
			if(s == null) {
				return;
			}
			if(s.getStockCodeWithMarket().equals(overStock.getStockCodeWithMarket())) {
				stockTarget = s;
				break;
			}
		}
		if(stockTarget == null) {
			return;
		}
		
		// 移除stockTarget，将overStock放入最前面
		stockList.remove(stockTarget);
		stockList.add(0, overStock);
		
		// 将最近使用放入 overStockList最前面
		if (conceptStock.overStockList == null) {
			conceptStock.overStockList = new ArrayList<Stock>();
		}
		// overStockList is what putStocks uses later to float these stocks to the top of a
		// refreshed list.
		conceptStock.overStockList.add(0, overStock);

		CommonCache
				.where(CACHE_KEY)
				.level(1)
				.expireAfter(CACHE_PERIOD)
				.put(conceptStocks);
	}

	/**
	 * initTime is the millisecond timestamp checked against the one-day window; overStockList
	 * stays null until recordOverStock first runs.
	 */
	private class ConceptStock implements Serializable {
		String overStockCodeWithMarket;
		List<Stock> stockList;
		long initTime;
		List<Stock> overStockList;

		public ConceptStock(String overStockCodeWithMarket,
				List<Stock> stockList, long initTime) {
			this.overStockCodeWithMarket = overStockCodeWithMarket;
			this.stockList = stockList;
			this.initTime = initTime;
		}
	}

	private final static String CACHE_KEY = "RECENT_OVER_CONCEPT_STOCK";
	private static final int MAX_COUNT = 40;
	/**
	 * Storage lifetime of 365 days, separate from the one-day freshness check on reads.
	 */
	private static final long CACHE_PERIOD = 365 * DateUtils.DAY_IN_MILLIS;
}
