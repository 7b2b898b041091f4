package com.elveza.android.stocktable.indexblock;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格视图接口
 */
public interface TableView2<K, HB, D, subD> {
	/**
	 * 更新数据
	 * @param refresh - 是否刷新
	 * @param beans - 数据对象列表
	 * @param defaultRowIndexs - 数据行索引
	 * @param hasMore - 是否还有更多数据
	 * @param notifyAdapter - 是否通知Adapter数据改变
	 */
	void updateData(boolean refresh, ArrayList<D> beans
			, ArrayList<subD> defaultRowIndexs, boolean hasMore, boolean notifyAdapter, boolean animation);

	/**
	 * 更新表头数据
	 * @param refresh - 是否刷新
	 * @param cols - 列信息对象列表
	 * @param colBlocks - 列数据对象列表
	 * @param records - 数据对象列表
	 * @param hasMore - 是否还有更多数据
	 * @param notifyAdapter - 是否通知Adapter数据改变
	 */
	void updateDataWithHeaders(boolean refresh, List<K> cols, List<HB> colBlocks, List<D> records, boolean hasMore, boolean notifyAdapter);

	/**
	 * 设置字体大小
	 * @param textSize 名称字体的大小
	 * @param numTextSize 数字字体的大小
	 */
	void setTextSizes(float textSize, float numTextSize);

	/**
	 * 设置表格展示内容，比如错误等
	 * @param tip - 是否展示
	 * @param icon - 图标
	 * @param stringId - 显示字符
	 */
	void setStatus(boolean tip, int icon, int stringId);

	/**
	 * 设置tableView是否处于加载状态
	 * @param loading - 是否加载中
	 * @param focusToFirst -  是否聚焦到第一个
	 */
	void setLoading(boolean loading, boolean focusToFirst);

	/**
	 * @return 固定列的数量
	 */
	int getFixedColumnCount();

	/**
	 * @return 表格行总数
	 */
	int getRowCount();

	/**
	 * 通知Adapter数据改变
	 */
	void notifyDataChanged();
}
