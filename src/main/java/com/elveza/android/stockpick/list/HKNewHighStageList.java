/*
 * Loads new-high-stage rows for one code and page index through requestStkPickHKRank as a single
 * request. The constructor turns pagination off, and buildMoreRequest returns null. Each non-null
 * reply replaces the held rows.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.HKNewHighStage;
import com.elveza.service.bean.StkPickHKResp;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * 新高阶段
 *
 */
public class HKNewHighStageList extends ListRequest {
	private String code;
	/**
	 * Zero until setPageIndex sets it, and it is sent as given.
	 */
	private int pageIndex;

	public HKNewHighStageList(ModelCallback callBack) {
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
		return InvestThemeService.getInstance().requestStkPickHKRank(code, pageIndex);
	}

	@Override
	protected EMRequest buildMoreRequest() {
		return null;
	}

	@Override
	protected boolean fillListData(Object object, boolean canGetMore) {
		return fillStageData((StkPickHKResp.Data) object, canGetMore);
	}

	@SuppressWarnings("unchecked")
	protected boolean fillStageData(StkPickHKResp.Data<HKNewHighStage> data, boolean canGetMore) {
		// A null reply keeps the previous rows.
		if (data == null) {
			return false;
		}
		// The list is emptied even when the reply carries no list, leaving nothing shown.
		dataList.clear();
		List<HKNewHighStage> listData = data.getListData();
		if (listData != null) {
			dataList.addAll(listData);
		}
		return false;
	}

}
