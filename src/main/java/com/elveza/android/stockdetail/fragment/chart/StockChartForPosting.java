/*
 * Lists the charts offered on the posting screen, with the same label, fragment-class and params
 * layout as StockChart but with only four entries. The day, week and month entries all use
 * SimpleKLineFragment and are told apart by KEY_K_LINE_TYPE.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.base.StockItemBaseFragment;

import java.util.HashMap;

/**
 * 功能描述: 用于在发帖界面显示图表
 */
public enum StockChartForPosting
{
	ONE_DAY("分时", OneDayChartFragmentForPosting.class),

	KLINE_DAY("日K", SimpleKLineFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_K_LINE_TYPE", 0);
	}}),

	KLINE_WEEK("周K", SimpleKLineFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_K_LINE_TYPE", 1);
	}}),

	KLINE_MONTH("月K", SimpleKLineFragment.class, new HashMap<String, Object>()
	{{
		put("KEY_K_LINE_TYPE", 2);
	}}),

	UNKNOWN_TYPE("未知类型", UnKnownChartFragment.class);

	public final String name;
	public final Class<? extends StockItemBaseFragment> clazz;
	/**
	 * Null for the intraday and unknown entries.
	 */
	public final HashMap<String, Object> params;

	StockChartForPosting(String name, Class<? extends StockItemBaseFragment> clazz)
	{
		this(name, clazz, null);
	}

	StockChartForPosting(String name, Class<? extends StockItemBaseFragment> clazz, HashMap<String, Object> params)
	{
		this.name = name;
		this.clazz = clazz;
		this.params = params;
	}

	/**
	 * Returns the labels in the order the entries were passed in.
	 */
	public static String[] toChartNames(StockChartForPosting... charts)
	{
		String[] chartNames = new String[charts.length];
		for(int i = 0; i < charts.length; i++)
		{
			chartNames[i] = charts[i].name;
		}
		return chartNames;
	}

}
