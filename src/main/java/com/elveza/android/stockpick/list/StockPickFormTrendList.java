/*
 * Loads paged strong-pattern rows for a stage type, filter and sort order, and keeps the entry
 * time from the latest reply. The setters return this so they can be chained before a load. The
 * first request sends pageIndex and pageSize, a load-more sends the held row count plus one, and
 * fillTrendData merges each reply.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.FormTrend;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * 强势形态列表
 *
 */
public class StockPickFormTrendList extends ListRequest {
	private String stageType;
	private String filter;
	private int sortOrder;
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Shows a dash until a reply supplies an entry time.
	 */
	private String entryTime = DataFormatter.SYMBOL_DASH;

	public StockPickFormTrendList(boolean refresh, ModelCallback callBack) {
		super(refresh, callBack);
	}

	/**
	 * Maps 0 to 5 to stage names; any other value leaves stageType as it was, which is null if it
	 * was never set.
	 */
	public StockPickFormTrendList setStageType(int stageType) {
		switch (stageType) {
		case 0:
			this.stageType = "NewHighStage";
			break;
		case 1:
			this.stageType = "RecordHigh";
			break;

		case 2:
			this.stageType = "PlatformBreakthrough";
			break;
		case 3:
			this.stageType = "AverageMACD";
			break;
		case 4:
			this.stageType = "OverSold";
			break;
		case 5:
			this.stageType = "SharpRise";
			break;
		}
		return this;
	}

	public StockPickFormTrendList setFilter(String filter) {
		this.filter = filter;
		return this;
	}

	public StockPickFormTrendList setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
		return this;
	}

	public StockPickFormTrendList setPageSize(int pageSize) {
		this.pageSize = pageSize;
		return this;
	}

	public StockPickFormTrendList setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
		return this;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	@Override
	protected EMRequest buildRequest() {
		return InvestThemeService.getInstance().requestFormTrend(stageType, pageIndex, pageSize, filter, sortOrder);
	}

	@Override
	protected EMRequest buildMoreRequest() {
		return InvestThemeService.getInstance().requestFormTrend(stageType, dataList.size() + 1, pageSize, filter, sortOrder);
	}

	@Override
	protected boolean fillListData(Object object, boolean canGetMore) {
		return fillTrendData((InvestResp.Data) object, canGetMore);
	}

	public String getEntryTime() {
		return entryTime;
	}

	@SuppressWarnings("unchecked")
	protected boolean fillTrendData(InvestResp.Data<FormTrend> data, boolean canGetMore) {
		if (data == null) {
			return false;
		}
		// A true flag drops the earlier rows so this reply replaces them.
		if (canGetMore) {
			dataList.clear();
		}
		// Overwritten on every non-null reply, including load-more pages.
		entryTime = data.getEntryTime();
		List<FormTrend> listData = data.getTData();
		if (listData != null) {
			dataList.addAll(listData);
		}
		// For example, 40 rows held of a total of 52 returns true.
		return dataList.size() < data.getTotalCount();
	}

}
