/*
 * Contract for working with watchlist stock groups. It checks whether a code is in the current
 * group and submits orders for group stocks in several argument forms, including a bid form with a
 * second price and a drag flag. It selects, renames and updates groups, and reads the current
 * group's name, id, code, and its loading, editing and refreshing state.
 */
package com.elveza.android.common.presenter;

import com.elveza.service.trade.bean.quote.StockGroupPriceData;

/**
 * 自选股切换Presenter
 **/
public interface StockGroupPresenter {
	boolean isStockInGroup(String code);

	/**
	 * 委托买入/卖出
	 */
	void submitGroupOrder(String accountId, String stockCode, String normalPrice, StockGroupPriceData priceData, String quantity);

	/**
	 * 委托买入/卖出
	 */
	void submitGroupEntrust(String accountId, String stockCode, String price, String quantity, String marketCode);

	/**
	 * 委托买入/卖出
	 */
	void submitGroupEntrustDetailed(String accountId, String stockCode, String price, String quantity, String marketCode, String noticeInfo);

	/**
	 * 竞价提交自选股组合委托
	 */
	void submitGroupQuote(String accountId, String stockCode, String price, String segPrice, String quantity, boolean isDragged);

	String[] getStockCodes(int[] status, boolean isGroupFirst);

	void setGroupIndex(int index);

	void selectGroup(String groupName);

    /**
     * 重命名分组
     */
    void renameGroup(String accountId, String newName);


	/**
	 * 当前状态是否可以编辑
	 */
	boolean isEditable();

	/**
	 * 获取当前分组名称
	 */
	String getGroupName();

	/**
	 * 获取当前分组ID
	 */
	String getGroupId();

	/**
	 * 获取是否已经加载当前分组列表
	 */
	boolean isLoaded();

	void updateGroup(String groupId, String delCode, String code, String newName, String newUser, boolean isIndex);

	/**
	 * 查询自选股分组列表是否为合法的组名称,是否存在
	 *
	 * @param groupName 组名称
	 */
	boolean isGroupValid(String groupName);


	String getGroupCode();

	/**
	 * 获取当前分组是否正在刷新
	 */
	boolean isRefreshing();
}
