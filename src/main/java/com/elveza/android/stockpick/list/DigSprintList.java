/*
 * Fetches a paged list of DigSprint rows from InvestThemeService for a keyword, stock code and
 * period. The first load uses the stored pageIndex and pageSize, and a load-more uses the number
 * of rows already in dataList plus one. fillSprintData merges each reply and checks it against the
 * server total.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.DigSprint;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * 冲刺点
 *
 */
public class DigSprintList extends ListRequest {
	private final int defaultPageSize = 20;
	private int pageSize = defaultPageSize;
	private int pageIndex = 1;
	private String keyword;
	private String stockCode;
	private int period;

	public DigSprintList(boolean isPagination, ModelCallback callBack) {
		super(isPagination, callBack);
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Stock code and period are only read when a request is built, so set them before loading.
	 */
	public void setStockCodePeriod(String stockCode, int period) {
		this.stockCode = stockCode;
		this.period = period;
	}

	@Override
	protected EMRequest buildRequest() {
		return InvestThemeService.getInstance().requestDigSprint(pageIndex, pageSize, keyword, stockCode, period);
	}

	@Override
	protected EMRequest buildMoreRequest() {
		return InvestThemeService.getInstance().requestDigSprint(dataList.size() + 1, pageSize, keyword, stockCode, period);
	}

	@Override
	protected boolean fillListData(Object object, boolean canGetMore) {
		return fillSprintData((InvestResp.Data) object, canGetMore);
	}

	@SuppressWarnings("unchecked")
	protected boolean fillSprintData(InvestResp.Data<DigSprint> data, boolean canGetMore) {
		if (data == null) {
			return false;
		}
		// Clears on a true flag, so a fresh reply replaces the rows instead of being appended
		// after them.
		if (canGetMore) {
			dataList.clear();
		}
		List<DigSprint> listData = data.getTData();
		if (listData != null) {
			dataList.addAll(listData);
		}
		// For example, 60 rows held against a total of 60 returns false and ends paging.
		return dataList.size() < data.getTotalCount();
	}

}
