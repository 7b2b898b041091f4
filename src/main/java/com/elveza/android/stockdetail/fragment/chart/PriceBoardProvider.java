/*
 * Declares a source of PriceBoardData and a refresh4 operation that each implementer must supply.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.stockdetail.bean.PriceBoardData;

/**
 * 报价板块数据提供器
 */
public interface PriceBoardProvider {

	public abstract PriceBoardData getPriceBoardData();
	
	public abstract void refresh4();
}
