/*
 * Keeps one process-wide, static list of stock entries and a cursor into it, so that callers can
 * step to the previous or next stock with wrap-around. Callers fill the list with reset() followed
 * by the add methods, or replace it all at once from Parcelable entries. The add and replace
 * methods use the list directly, so reset() or size() must have created it first. previous(),
 * next() and getStock() each build a new Stock from the stored entry. StockInfo is the stored
 * entry and also the Parcelable form used to pass the list through a Parcel.
 */
package com.elveza.android.global;

import android.os.Parcel;
import android.os.Parcelable;

import com.elveza.android.berlin.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 临近股票处理类
 * 
 */
public class NearStockManager {
	/**
	 * Null until reset(), size() or setStockInfos() creates it; clear() sets it back to null, and
	 * isUninitialized() reports that state.
	 */
	private static List<StockInfo> stockList; // 包含个股简单信息的股票列表
	/**
	 * Cursor shared by previous() and next(); it starts at 0, reset() and clear() leave it
	 * unchanged, and setIndex() stores any value without checking it.
	 */
	private static int index; // 若选中临近股票也被置为index
	public static Stock selectedStock; // 由外部或内部股市行情设置进来的stock
	private static int startIndex = 0;

	/**
	 * Creates the list on the first call and afterwards empties the same list object; the cursor
	 * is left as it was.
	 */
	public static void reset()
	{
		if (stockList == null) {
			stockList = new ArrayList<StockInfo>();
		} else {
			stockList.clear();
		}
	}

	/**
	 * Throws NullPointerException if the list was never created or was cleared to null; the same
	 * holds for every add method below.
	 */
	public static void addStock(String code, String name)
	{
		stockList.add(new StockInfo(code, name));
	}

	public static void addStockQuote(String code, String name,
			String mCurrentPrice, String mDeltaPrice, String mDeltaRate,
			int priceColor)
	{
		stockList.add(new StockInfo(code, name, mCurrentPrice, mDeltaPrice,
				mDeltaRate, priceColor));
	}

	/**
	 * 增加股票明细
	 * 
	 * @param code
	 * @param name
	 * @param mCurrentPrice
	 * @param mDeltaPrice
	 * @param mDeltaRate
	 * @param highPrice
	 * @param lowPrice
	 * @param change
	 *            换手
	 * @param amount
	 *            成交额
	 * @param highPriceColor
	 * @param lowPriceColor
	 * @param priceColor
	 */
	public static void addStockDetail(String code, String name,
			String mCurrentPrice, String mDeltaPrice, String mDeltaRate,
			String highPrice, String lowPrice, String change, String amount,
			int highPriceColor, int lowPriceColor, int priceColor)
	{
		stockList.add(new StockInfo(code, name, mCurrentPrice, mDeltaPrice,
				mDeltaRate, highPrice, lowPrice, change, amount, highPriceColor,
				lowPriceColor, priceColor));
	}

	public static void addStockFull(String code, String name,
			String mCurrentPrice, String mDeltaPrice, String mDeltaRate,
			String highPrice, String lowPrice, String change, String amount,
			String PE, String mTotalShiZhi, String mLiuTongShiZhi,
			int highPriceColor, int lowPriceColor, int priceColor)
	{
		stockList.add(new StockInfo(code, name, mCurrentPrice, mDeltaPrice,
				mDeltaRate, highPrice, lowPrice, change, amount, PE,
				mTotalShiZhi, mLiuTongShiZhi, highPriceColor, lowPriceColor,
				priceColor));
	}

	/**
	 * Does nothing on a null or empty list; the other entries shift down by one and the cursor is
	 * not adjusted, so it now points one entry further along.
	 */
	public static void removeFirst()
	{
		if (stockList != null && stockList.size() > 0) {
			stockList.remove(0);
		}
	}

	public static void setIndex(int index)
	{
		NearStockManager.index = index;
	}

	public static int getIndex()
	{
		return index;
	}

	/**
	 * 取上一只股票
	 */
	public static Stock previous()
	{
		if (stockList == null || stockList.size() == 0) {
			return null;
		} else {
			// Stepping back from 0 wraps to the end: with 5 entries, index 0 becomes 4.
			index = (index - 1 > -1 ? index - 1 : stockList.size() - 1);
			// Handles a cursor left past the end after the list shrank: index 9 with 5 entries
			// steps to 8 and is clamped to 4.
			if (index >= stockList.size()) {
				index = stockList.size() - 1;
			}
			StockInfo sinf = stockList.get(index);
			return new Stock(sinf.code, sinf.name, sinf.mCurrentPrice,
					sinf.mDeltaPrice, sinf.mDeltaRate, sinf.highPrice,
					sinf.lowPrice, sinf.change, sinf.amount, sinf.PE,
					sinf.mTotalShiZhi, sinf.mLiuTongShiZhi, sinf.highPriceColor,
					sinf.lowPriceColor, sinf.mPriceColor);
		}
	}

	/**
	 * Returns null for an empty list or an out-of-range index and never moves the cursor.
	 */
	public static Stock getStock(int index)
	{
		if (stockList == null || stockList.size() == 0 || index < 0
				|| index > stockList.size() - 1) {
			return null;
		}
		StockInfo sinf = stockList.get(index);
		return new Stock(sinf.code, sinf.name, sinf.mCurrentPrice,
				sinf.mDeltaPrice, sinf.mDeltaRate, sinf.highPrice,
				sinf.lowPrice, sinf.change, sinf.amount, sinf.PE,
				sinf.mTotalShiZhi, sinf.mLiuTongShiZhi, sinf.highPriceColor,
				sinf.lowPriceColor, sinf.mPriceColor);
	}

	/**
	 * Removes and then inserts at the same position, so the index must be from 0 to size()-1 or
	 * remove() throws IndexOutOfBoundsException.
	 */
	public static void replaceStock(int index, String code, String name)
	{
		stockList.remove(index);
		stockList.add(index, new StockInfo(code, name));
	}

	/**
	 * Unlike the other readers, creates an empty list when none exists, which also lets the add
	 * methods be called afterwards.
	 */
	public static int size()
	{
		if (stockList == null) {
			stockList = new ArrayList<StockInfo>();
		}
		return stockList.size();
	}

	/**
	 * 取下一只股票
	 */
	public static Stock next()
	{
		if (stockList == null || stockList.size() == 0) {
			return null;
		} else {
			// Stepping forward from the last entry wraps to the start: with 5 entries, index 4
			// becomes 0, and an index past the end also restarts at 0.
			index = (index + 1 < stockList.size() ? index + 1 : 0);
			StockInfo sinf = stockList.get(index);
			return new Stock(sinf.code, sinf.name, sinf.mCurrentPrice,
					sinf.mDeltaPrice, sinf.mDeltaRate, sinf.highPrice,
					sinf.lowPrice, sinf.change, sinf.amount, sinf.PE,
					sinf.mTotalShiZhi, sinf.mLiuTongShiZhi, sinf.highPriceColor,
					sinf.lowPriceColor, sinf.mPriceColor);
		}
	}

	public static boolean isEmpty()
	{
		// A negative cursor counts as empty even when the list holds entries.
		return (index < 0 || stockList == null ? true : stockList.isEmpty());
	}

	/**
	 * Setting the list to null makes isUninitialized() true and makes the add methods throw until
	 * reset() is called.
	 */
	public static void clear()
	{
		if (stockList != null) {
			stockList.clear();
			stockList = null;
		}
	}

	public static int indexOfCode(String code)
	{
		int temp = -1;
		if (stockList == null || stockList.size() == 0) {
			return -1;
		} else {
			// The loop does not stop at the first match, so the last match wins: for codes A, B,
			// A, looking up A gives 2.
			for (int i = 0; i < stockList.size(); i++) {
				if (stockList.get(i).code.equals(code)) {
					temp = i;
				}
			}
		}
		return temp;
	}

	/** 返回StockInfo对象的ArrayList */
	public static ArrayList<StockInfo> getStockInfos()
	{
		// A new list holding the same StockInfo objects; a null stock list makes addAll throw.
		ArrayList<StockInfo> temp = new ArrayList<StockInfo>();
		temp.addAll(stockList);
		return temp;
	}

	public static boolean isUninitialized()
	{
		return (stockList == null ? true : false);
	}

	/** 给定一个Parcelable的ArrayList，把他赋值到本地StockList中 */
	public static void setStockInfos(ArrayList<Parcelable> infos)
	{
		// reset() keeps any existing list object; an element that is not a StockInfo throws
		// ClassCastException partway through, and the entries before it stay added.
		reset();
		for (Parcelable parcelable : infos) {
			stockList.add((StockInfo) parcelable);
		}

	}

	/**
	 * 保存个股简单信息的类，Parcelable在此实现
	 * 
	 */
	public static class StockInfo implements Parcelable {
		String code;
		String name;
		String mCurrentPrice;
		String mDeltaPrice;
		String mDeltaRate;
		int mPriceColor;
		/**
		 * Fields with a "" default stay empty when a shorter constructor is used, and the color
		 * ints default to 0.
		 */
		String highPrice = "";
		String lowPrice = "";
		int highPriceColor;
		int lowPriceColor;
		String change = "";
		String amount = "";
		String PE = "";
		String mTotalShiZhi = "";
		String mLiuTongShiZhi = "";

		/**
		 * The price texts are set to "", so a two-argument entry gives empty strings, not nulls,
		 * when a Stock is built from it.
		 */
		public StockInfo(String code, String name) {
			this.code = code;
			this.name = name;
			mCurrentPrice = "";
			mDeltaPrice = "";
			mDeltaRate = "";
		}

		public StockInfo(String code, String name, String mCurrentPrice,
				String mDeltaPrice, String mDeltaRate, int mPriceColor) {
			this(code, name);
			this.mCurrentPrice = mCurrentPrice;
			this.mDeltaPrice = mDeltaPrice;
			this.mDeltaRate = mDeltaRate;
			this.mPriceColor = mPriceColor;
		}

		/**
		 * 
		 * @param code
		 * @param name
		 * @param mCurrentPrice
		 * @param mDeltaPrice
		 * @param mDeltaRate
		 * @param highPrice
		 * @param lowPrice
		 * @param change
		 *            换手
		 * @param amount
		 *            成交额
		 * @param highPriceColor
		 * @param lowPriceColor
		 * @param priceColor
		 */
		public StockInfo(String code, String name, String mCurrentPrice,
				String mDeltaPrice, String mDeltaRate, String highPrice,
				String lowPrice, String change, String amount, int highPriceColor,
				int lowPriceColor, int priceColor) {
			// Chaining sets the basic fields and price color first; this constructor then adds the
			// range, turnover and color fields.
			this(code, name, mCurrentPrice, mDeltaPrice, mDeltaRate, priceColor);
			this.lowPrice = lowPrice;
			this.highPrice = highPrice;
			this.highPriceColor = highPriceColor;
			this.lowPriceColor = lowPriceColor;
			this.change = change;
			this.amount = amount;
		}

		/**
		 * 多了PE和市值
		 */
		public StockInfo(String code, String name, String mCurrentPrice,
				String mDeltaPrice, String mDeltaRate, String highPrice,
				String lowPrice, String change, String amount, String PE,
				String mTotalShiZhi, String mLiuTongShiZhi, int highPriceColor,
				int lowPriceColor, int priceColor) {
			this(code, name, mCurrentPrice, mDeltaPrice, mDeltaRate, highPrice,
					lowPrice, change, amount, highPriceColor, lowPriceColor,
					priceColor);
			this.PE = PE;
			this.mTotalShiZhi = mTotalShiZhi;
			this.mLiuTongShiZhi = mLiuTongShiZhi;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// This write order is the Parcel format: twelve strings, then the price color, high
			// color and low color; createFromParcel must read them in exactly this order.
			dest.writeString(code);
			dest.writeString(name);
			dest.writeString(mCurrentPrice);
			dest.writeString(mDeltaPrice);
			dest.writeString(mDeltaRate);
			dest.writeString(highPrice);
			dest.writeString(lowPrice);
			dest.writeString(change);
			dest.writeString(amount);
			dest.writeString(PE);
			dest.writeString(mTotalShiZhi);
			dest.writeString(mLiuTongShiZhi);
			dest.writeInt(mPriceColor);
			dest.writeInt(highPriceColor);
			dest.writeInt(lowPriceColor);

		}

		public static final Parcelable.Creator<StockInfo> CREATOR = new Parcelable.Creator<StockInfo>() {
			@Override
			public StockInfo createFromParcel(Parcel source) {
				// 读取顺序与writeToParcel一致
				String code = source.readString();
				String name = source.readString();
				String mCurrentPrice = source.readString();
				String mDeltaPrice = source.readString();
				String mDeltaRate = source.readString();
				String highPrice = source.readString();
				String lowPrice = source.readString();
				String change = source.readString();
				String amount = source.readString();
				String PE = source.readString();
				String mTotalShiZhi = source.readString();
				String mLiuTongShiZhi = source.readString();
				// The price color is read first, but the constructor takes it as its last
				// argument, so the order of reads and the order of arguments differ on purpose.
				int priceColor = source.readInt();
				int highPriceColor = source.readInt();
				int lowPriceColor = source.readInt();
				return new StockInfo(code, name, mCurrentPrice, mDeltaPrice,
						mDeltaRate, highPrice, lowPrice, change, amount, PE,
						mTotalShiZhi, mLiuTongShiZhi, highPriceColor,
						lowPriceColor, priceColor);
			}

			@Override
			public StockInfo[] newArray(int size) {
				return new StockInfo[size];
			}
		};
	}

}
