/*
 * Loads pages of related stocks for a stock code, flag, keyword and filter flag, along with an
 * up/down count. The first request always asks from position 1, and a load-more asks from the held
 * row count plus one. fillRelevantStockData merges each reply and keeps the up/down count from
 * refreshing replies only.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.RelevantStock;
import com.elveza.service.bean.RelevantStocks;
import com.elveza.service.bean.UpDownCount;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

public class RelevantStocksList extends ListRequest<Object, RelevantStock> {
	private String stockCode;
	private boolean flag;
	private boolean filterFlag = false;

	private int pageSize = 20;
	private String keyword;

	/**
	 * Null until a refreshing reply arrives.
	 */
	private UpDownCount upDownCount;

	public RelevantStocksList(boolean isPagination, ModelCallback callBack) {
		// Without a keyword argument, the keyword starts as null.
		this(isPagination, callBack, null);
	}

	public RelevantStocksList(boolean isPagination, ModelCallback callBack, String keyword) {
		super(isPagination, callBack);
		this.keyword = keyword;
	}

	public void setStockCodeAndFlag(String stockCode, boolean flag) {
		this.stockCode = stockCode;
		this.flag = flag;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setFilterFlag(boolean flag){
		filterFlag = flag;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getKeyword() {
		return keyword;
	}

	@Override
	protected EMRequest buildRequest() {
		return InvestThemeService.getInstance().requestRelevantStocks(filterFlag, keyword, 1, pageSize, stockCode, flag);
	}

	@Override
	protected EMRequest buildMoreRequest() {
		return InvestThemeService.getInstance().requestRelevantStocks(filterFlag, keyword, dataList.size() + 1, pageSize, stockCode, flag);
	}

	@Override
	protected boolean fillListData(Object object, boolean refresh) {
		return fillRelevantStockData((RelevantStocks) object, refresh);
	}

	protected boolean fillRelevantStockData(RelevantStocks data, boolean refresh) {
		if (data != null) {
			if (refresh) {
				// Taken only on refresh, so after a load-more the count still comes from the first
				// page.
				upDownCount = data.getUpDownCount();
				dataList.clear();
			}
			List<RelevantStock> listData = data.getRelevantStockList();
			if (listData != null && !listData.isEmpty()) {
				dataList.addAll(listData);
				// canGetMore is the inherited member; with it true, 20 rows held of a total of 35
				// gives true.
				return canGetMore && dataList.size() < data.getTotalStockSize();
			}
		}
		// Null data or an empty page ends paging.
		return false;
	}

	public UpDownCount getUpDownCount() {
		return upDownCount;
	}

}
