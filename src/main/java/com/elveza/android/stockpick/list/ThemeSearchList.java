/*
 * Loads paged theme search results for a theme code at a fixed 20 per page. The first request asks
 * from position 1, and a load-more asks from the held row count plus one. fillThemeData merges
 * each reply.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.bean.RptThemeSearch;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * 题材搜索数据列表
 *
 */
public class ThemeSearchList extends ListRequest {
	private final int pageSize = 20;
	private String themeCode;

	public ThemeSearchList(boolean isPagination, ModelCallback callBack) {
		super(isPagination, callBack);
	}

	public void setThemeCode(String themeCode) {
		this.themeCode = themeCode;
	}

	@Override
	protected EMRequest buildRequest() {
		return InvestThemeService.getInstance().requestRptThemeSearch(themeCode, 1, pageSize);
	}

	@Override
	protected EMRequest buildMoreRequest() {
		// With 20 rows held this asks from 21.
		return InvestThemeService.getInstance().requestRptThemeSearch(themeCode, dataList.size() + 1, pageSize);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean fillListData(Object object, boolean canGetMore) {
		return fillThemeData((InvestResp.Data) object, canGetMore);
	}

	protected boolean fillThemeData(InvestResp.Data<RptThemeSearch> data, boolean canGetMore) {
		// A true flag replaces the held rows instead of appending to them.
		if (canGetMore) {
			dataList.clear();
		}
		List<RptThemeSearch> listData = data.getTData();
		if (listData != null) {
			dataList.addAll(listData);
		}
		// True while the held count is below the reply's total, such as 20 of 21.
		return dataList.size() < data.getTotalCount();
	}
}
