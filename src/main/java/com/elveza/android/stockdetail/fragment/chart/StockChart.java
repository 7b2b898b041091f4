/*
 * Lists the chart tabs of the stock detail screen. Each entry carries a display label, the
 * fragment class that draws it and an optional parameter map for that fragment. toChartNames turns
 * a chosen set of entries into their labels, in the same order.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.base.StockItemBaseFragment;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Title: 股票图表
 */

public enum StockChart implements Serializable
{
	ONE_DAY("分时", OneDayChartGroupFragment.class),

	FIVE_DAY("五日", FiveDayChartFragment.class),

	/**
	 * Every K-line entry uses KLineChartFragment and is told apart only by KEY_K_LINE_TYPE, plus a
	 * minute count for the intraday types.
	 */
	KLINE_DAY("日K", KLineChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_K_LINE_TYPE", 0);
	}}),

	KLINE_WEEK("周K", KLineChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_K_LINE_TYPE", 1);
	}}),

	KLINE_MONTH("月K", KLineChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_K_LINE_TYPE", 2);
	}}),

	/**
	 * Carries no fragment class, so clazz is null, and code that builds fragments from clazz must
	 * handle this entry on its own.
	 */
	KLINE_MINUTE("更多", null),

	KLINE_MINUTE_1("1分钟", KLineChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_K_LINE_TYPE", 3);
		put("KEY_K_LINE_MINUTE_NUMBER", 1);
	}}),

	KLINE_MINUTE_5("5分钟", KLineChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_K_LINE_TYPE", 3);
		put("KEY_K_LINE_MINUTE_NUMBER", 5);
	}}),

	KLINE_MINUTE_15("15分钟", KLineChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_K_LINE_TYPE", 3);
		put("KEY_K_LINE_MINUTE_NUMBER", 15);
	}}),

	KLINE_MINUTE_30("30分钟", KLineChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_K_LINE_TYPE", 3);
		put("KEY_K_LINE_MINUTE_NUMBER", 30);
	}}),

	KLINE_MINUTE_60("60分钟", KLineChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_K_LINE_TYPE", 3);
		put("KEY_K_LINE_MINUTE_NUMBER", 60);
	}}),

	KLINE_MINUTE_120("120分钟", KLineChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_K_LINE_TYPE", 3);
		put("KEY_K_LINE_MINUTE_NUMBER", 120);
	}}),

	KLINE_SEASON("季K", KLineChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_K_LINE_TYPE", 4);
	}}),

	KLINE_YEAR("年K", KLineChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_K_LINE_TYPE", 5);
	}}),

	FUND_ACCU_BNT_VALUE("累计收益", FundChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_FUND_TABTYPE", 3);
	}}),

	FUND_UNIT_NET_VALUE("单位净值", FundChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_FUND_TABTYPE", 1);
	}}),

	FUND_ACCU_NET_VALUE("累计净值", FundChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_FUND_TABTYPE", 2);
	}}),

	FUND_NET_VALUE_ESTI("净值估算", OneDayOTCChartFragment.class),

	/**
	 * The three money-fund income entries have identical params (tab type 4). They differ only in
	 * their label and constant.
	 */
	FUND_MONEY_W_INCOME("万份收益", FundChartFragment.class, new HashMap<String, Object>()

	{{
		put("KEY_FUND_TABTYPE", 4);
	}}),

	FUND_MONEY_BW_INCOME("百万份收益", FundChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_FUND_TABTYPE", 4);
	}}),

	FUND_MONEY_B_INCOME("百份收益", FundChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_FUND_TABTYPE", 4);
	}}),

	FUND_MONEY_7_ANNUAL("7日年化", FundChartFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_FUND_TABTYPE", 5);
	}}),

	UNKNOWN_TYPE("未知类型", UnKnownChartFragment.class);

	public final String name;
	public final Class<? extends StockItemBaseFragment> clazz;
	/**
	 * Null for entries made with the two-argument constructor. The double-brace maps are anonymous
	 * HashMap subclasses.
	 */
	public final HashMap<String, Object> params;

	StockChart(String name, Class<? extends StockItemBaseFragment> clazz)
	{
		this(name, clazz, null);
	}

	StockChart(String name, Class<? extends StockItemBaseFragment> clazz, HashMap<String, Object> params)
	{
		this.name = name;
		this.clazz = clazz;
		this.params = params;
	}

	public static String[] toChartNames(StockChart... charts)
	{
		// An empty argument list gives an empty array.
		String[] chartNames = new String[charts.length];
		for(int i = 0; i < charts.length; i++)
		{
			chartNames[i] = charts[i].name;
		}
		return chartNames;
	}

}
