package com.elveza.android.ui.tableview;

/**
 * 表格监听器，监听表格的滚动与绑定事件
 * 
 */
public interface TableListener {
	/**
	 * 表格当前可视区改变时回调
	 * 
	 * @param view
	 * @param position
	 * @param offset
	 */
	void onScrolled(TableView view, int position, int offset);

	/**
	 * 绑定时回调
	 * 
	 * @param view
	 */
	void onAttached(TableView view);
}
