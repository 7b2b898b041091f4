/*
 * Holds the state that a K-line fragment's drawing code shares: screen and view sizes, visible bar
 * count, price range, decimal settings, scroll offset and bar buffers. The constructor takes its
 * sizes from MyApp's screen dimensions and its bar width from KLineFragment's static mKlineWidth.
 * reset() drops the data arrays and zeroes the range, while the sizes and settings keep their
 * values.
 */
package com.elveza.android.stockdetail.view.controller;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.stockdetail.data.kline.KLineItem;

/**
 * K线共享数据
 * 
 */
public class KLineFragment$SharedData {

	final KLineFragment mFragment;
	public int mScreenWidth;
	public int mScreenHeight;
	public int mKlineViewHeight;
	public int mIndexViewHeight;

	public boolean mPaintable; // 是否可绘制
	public boolean mPaintDKData;

	public int mIndex; // 指标
	public int mCycleType; // 周期类型
	public int mVisibleKNum; // 每屏K线个数
	public byte mDecLen;
	public byte mKDec; // 小数位
	public long max1; // 最高价
	public long min1; // 最低价
	public long max2;
	public int mScaleFactor;
	public String code; // 股票代码
	public int offset; // K线滚动的距离

	public KLineItem[] mKDatabuffer; // K线数据缓存
	public int kLineWidth; // K线宽度
	public int mKTotalCount; // K总个数

	public int[][] mData;
	public long[][] mAvgPrice;
	public long[][] mAvgVol;

	public void reset() {
		mData = null;
		mKDatabuffer = null;
		mAvgPrice = null;
		mAvgVol = null;
		// Only the data arrays and the range are cleared here; mIndex, mCycleType, the sizes and
		// offset keep whatever they held, so a reload reuses the current settings.
		max1 = max2 = min1 = 0;
	}

	public KLineFragment$SharedData(KLineFragment fragment) {
		mFragment = fragment;
		mPaintable = true;
		mScreenWidth = MyApp.screenWidth;
		mScreenHeight = MyApp.screenHeight;
		mScaleFactor = 1;
		mDecLen = 2;
		mKDec = 2;
		max1 = min1 = max2 = 0;
		kLineWidth = KLineFragment.mKlineWidth;
		mIndex = -1;
	}

	@Override
	protected void finalize() throws Throwable {
		mData = null;
		mKDatabuffer = null;
		mAvgPrice = null;
		mAvgVol = null;
		super.finalize();
	}
}
