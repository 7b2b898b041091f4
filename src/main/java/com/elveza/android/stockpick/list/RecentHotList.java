/*
 * Loads the recent-hot list in a single request that takes no parameters. A non-null reply
 * replaces the held rows, and paging never continues.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.RecentHot;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * 近期热门
 *
 */
public class RecentHotList extends ListRequest {
	public RecentHotList(boolean isPagination, ModelCallback callBack) {
		super(isPagination, callBack);
	}

	@Override
	protected EMRequest buildRequest() {
		return InvestThemeService.getInstance().requestRecentHot();
	}

	@Override
	protected EMRequest buildMoreRequest() {
		// There is no second page; this list has only the one request.
		return null;
	}

	@Override
	protected boolean fillListData(Object object, boolean canGetMore) {
		return fillHotData((List) object, canGetMore);
	}

	protected boolean fillHotData(List<RecentHot> listData, boolean canGetMore) {
		// Null replies are ignored and the earlier rows are kept.
		if (listData != null) {
			dataList.clear();
			dataList.addAll(listData);
		}
		return false;
	}

}
