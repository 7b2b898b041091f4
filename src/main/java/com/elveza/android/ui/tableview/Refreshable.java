package com.elveza.android.ui.tableview;

/**
 * Refreshable.java 统一的刷新接口
 */
public interface Refreshable {
	/**
	 * 刷新
	 */
	public void refresh();
}
