package com.elveza.android.ui.tableview;

/**
 * 提供占位行的填充方法
 * 
 */
abstract class RowPreparer {
	/**
	 * 填充默认的一行，无数据和大部分已重用数据
	 * 
	 * @param row 可重用的行对象，可为null
	 * @return
	 */
	protected abstract CellRow prepareRow(CellRow row);
}
