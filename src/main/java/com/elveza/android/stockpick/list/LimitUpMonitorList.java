/*
 * Loads paged limit-up monitor rows filtered by type, category and a start/end range. The setters
 * only store the filters, which are read when a request is built. The first load sends pageIndex
 * and pageSize, a load-more sends the count of rows already in dataList plus one, and
 * fillMonitorData merges each reply.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.bean.LimitUpMonitor;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * 涨停板监控列表
 *
 */
public class LimitUpMonitorList extends ListRequest {
	private final int defaultPageSize = 20;
	private int pageSize = defaultPageSize;
	private int pageIndex = 1;
	private String rangeStart;
	private String rangeEnd;
	/**
	 * Sent as 1 unless setType changes it.
	 */
	private int type = 1;
	private String category;

	public LimitUpMonitorList(boolean isPagination, ModelCallback callBack) {
		super(isPagination, callBack);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	/**
	 * Both bounds are strings passed to the service unchanged.
	 */
	public void setRange(String start, String end) {
		rangeStart = start;
		rangeEnd = end;
	}

	@Override
	protected EMRequest buildRequest() {
		return InvestThemeService.getInstance().requestLimitUpMonitor(type, pageIndex, pageSize, category, rangeStart, rangeEnd);
	}

	@Override
	protected EMRequest buildMoreRequest() {
		// For example, 20 rows held sends 21 in the index position.
		return InvestThemeService.getInstance().requestLimitUpMonitor(type, dataList.size() + 1, pageSize, category, rangeStart, rangeEnd);
	}

	@Override
	protected boolean fillListData(Object object, boolean canGetMore) {
		return fillMonitorData((InvestResp.Data) object, canGetMore);
	}

	@SuppressWarnings("unchecked")
	protected boolean fillMonitorData(InvestResp.Data<LimitUpMonitor> data, boolean canGetMore) {
		if (data == null) {
			return false;
		}
		// When the flag is true the old rows are removed first, so this reply replaces them.
		if (canGetMore) {
			dataList.clear();
		}
		List<LimitUpMonitor> listData = data.getTData();
		if (listData != null) {
			dataList.addAll(listData);
		}
		// More remain while the held count is below the reply's total count.
		return dataList.size() < data.getTotalCount();
	}
}
