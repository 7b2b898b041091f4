/*
 * Static entry points that return a new object on every call. Creating a StyleConfig also
 * registers a text-size preference listener, so each call adds one more.
 */
package com.elveza.android.ui.tableview;

/**
 * 用于获取行情相关组件的统一入口
 * 
 */
public class TableViewFactory {
	/**
	 * 获取表格样式管理器
	 * 
	 * @return
	 */
	public static StyleConfig createStyleConfig() {
		return new StyleConfig();
	}
	
	/**
	 * 创建一个新的{@link TableStyles}
	 * 
	 * @return
	 */
	public static TableStyles createTableSettings() {
		return new TableStyles();
	}

	/**
	 * 创建一个新的{@link ThemeTableStyles}
	 * 
	 * @return
	 */
	public static ThemeTableStyles createColumnSettings() {
		return new ThemeTableStyles();
	}
}
