/*
 * Loads industry-leader rows for one code and page index through requestStkPickHKDetail as a
 * single request. The constructor switches pagination off, and there is no load-more request. Each
 * non-null reply replaces the held rows.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.HKIndustryLeader;
import com.elveza.service.bean.StkPickHKResp;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * 行业龙头
 *
 */
public class HKIndustryLeaderList extends ListRequest {
	private String code;
	/**
	 * Stays 0 until setPageIndex is called.
	 */
	private int pageIndex;

	public HKIndustryLeaderList(ModelCallback callBack) {
		super(false, callBack);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	@Override
	protected EMRequest buildRequest() {
		return InvestThemeService.getInstance().requestStkPickHKDetail(code, pageIndex);
	}

	@Override
	protected EMRequest buildMoreRequest() {
		return null;
	}

	@Override
	protected boolean fillListData(Object object, boolean canGetMore) {
		return fillLeaderData((StkPickHKResp.Data) object, canGetMore);
	}

	@SuppressWarnings("unchecked")
	protected boolean fillLeaderData(StkPickHKResp.Data<HKIndustryLeader> data, boolean canGetMore) {
		if (data == null) {
			return false;
		}
		// The list is cleared before the null check on its data, so a reply with no list data
		// leaves nothing shown.
		dataList.clear();
		List<HKIndustryLeader> listData = data.getListData();
		if (listData != null) {
			dataList.addAll(listData);
		}
		// Always false, so no further page is requested.
		return false;
	}

}
