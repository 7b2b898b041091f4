/*
 * Pairs a base security and its K-line bars with a compared security and its bars, together with
 * the CorrelationInfo scoring them, an index and an expanded flag. Two static comparators sort
 * instances in descending order: one by correlation and then pricelimit, the other the reverse.
 * Securities can be set directly or built from a code and market id through getStock, which gives
 * them an empty name. clone is shallow.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.stockdetail.indicator.KLineBar;
import com.elveza.service.bean.CorrelationInfo;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.io.Serializable;
import java.util.Comparator;

public class SimilarKlineData implements Serializable, Cloneable {

	private Stock baseStock;// 基准证券

	private int baseKlineCount;// K线个数

	private int index;

	private CorrelationInfo correlationInfo;

	private KLineBar[] baseKline;
	private KLineBar[] compareKline;

	private boolean isExpanded = false;

	/**
	 * 根据相关系数排序
	 */
	public static Comparator correlationComparator = new Comparator() {

		// Casts both arguments, so sorting anything other than SimilarKlineData throws
		// ClassCastException, and an element with a null correlationInfo throws
		// NullPointerException.
		@Override
		public int compare(Object lhs, Object rhs) {
			return this.compareByCorrelation((SimilarKlineData) lhs, (SimilarKlineData) rhs);
		}

		// Higher correlation sorts first, ties fall back to higher pricelimit, and 0 is returned
		// only when both are equal. For example correlations 0.9 and 0.8 give -1, so the 0.9 item
		// comes first.
		public int compareByCorrelation(SimilarKlineData lhs, SimilarKlineData rhs) {
			if (lhs.getCorrelationInfo().getCorrelation() > rhs.getCorrelationInfo().getCorrelation()) {
				return -1;
			} else if (lhs.getCorrelationInfo().getCorrelation() < rhs.getCorrelationInfo().getCorrelation()) {
				return 1;
			} else {
				if (lhs.getCorrelationInfo().getPricelimit() > rhs.getCorrelationInfo().getPricelimit()) {
					return -1;
				} else if (lhs.getCorrelationInfo().getPricelimit() < rhs.getCorrelationInfo().getPricelimit()) {
					return 1;
				} else {
					return 0;
				}
			}
		}
	};

	/**
	 * 根据价格相似度排序
	 */
	public static Comparator pricelimitComparator = new Comparator() {

		@Override
		public int compare(Object lhs, Object rhs) {
			return this.compareByPricelimit((SimilarKlineData) lhs, (SimilarKlineData) rhs);
		}

		// Mirrors compareByCorrelation with the keys swapped: pricelimit decides first and
		// correlation breaks ties, both descending.
		public int compareByPricelimit(SimilarKlineData lhs, SimilarKlineData rhs) {
			if (lhs.getCorrelationInfo().getPricelimit() > rhs.getCorrelationInfo().getPricelimit()) {
				return -1;
			} else if (lhs.getCorrelationInfo().getPricelimit() < rhs.getCorrelationInfo().getPricelimit()) {
				return 1;
			} else {
				if (lhs.getCorrelationInfo().getCorrelation() > rhs.getCorrelationInfo().getCorrelation()) {
					return -1;
				} else if (lhs.getCorrelationInfo().getCorrelation() < rhs.getCorrelationInfo().getCorrelation()) {
					return 1;
				} else {
					return 0;
				}
			}
		}
	};

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean expanded) {
		isExpanded = expanded;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Stock getBaseStock() {
		return baseStock;
	}

	/**
	 * Builds a new Stock from the code and market id through getStock, and that Stock has an empty
	 * name.
	 */
	public void setBaseStock(String stockCode, int kindMarketId) {
		this.baseStock = this.getStock(stockCode, kindMarketId);
	}

	public void setBaseStock(Stock baseStock) {
		this.baseStock = baseStock;
	}

	public int getBaseKlineCount() {
		return baseKlineCount;
	}

	public void setBaseKlineCount(int baseKlineCount) {
		this.baseKlineCount = baseKlineCount;
	}

	public Stock getCompareStock() {
		return compareStock;
	}

	public void setCompareStock(String stockCode, int kindMarketId) {
		this.compareStock = this.getStock(stockCode, kindMarketId);
	}

	public void setCompareStock(Stock compareStock) {
		this.compareStock = compareStock;
	}

	public CorrelationInfo getCorrelationInfo() {
		return correlationInfo;
	}

	public void setCorrelationInfo(CorrelationInfo correlationInfo) {
		this.correlationInfo = correlationInfo;
	}

	private Stock compareStock;// 比较证券

	/**
	 * 获取股票信息
	 */
	public Stock getStock(String stockCode, int kindMarketId) {
		// The name is always empty. StockMarketUtil.buildCodeWithMarket combines the market id and
		// code into the code passed to the new Stock.
		String stockName = "";
		String fullStockCode = StockMarketUtil.buildCodeWithMarket(kindMarketId, stockCode);
		return new Stock(fullStockCode, stockName);
	}

	public KLineBar[] getBaseKline() {
		return baseKline;
	}

	public void setBaseKline(KLineBar[] baseKline) {
		this.baseKline = baseKline;
	}

	public KLineBar[] getCompareKline() {
		return compareKline;
	}

	public void setCompareKline(KLineBar[] compareKline) {
		this.compareKline = compareKline;
	}

	/**
	 * super.clone is shallow, so the clone shares both Stock objects, the CorrelationInfo and both
	 * KLineBar arrays with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
