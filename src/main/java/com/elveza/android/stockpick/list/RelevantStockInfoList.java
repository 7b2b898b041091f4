/*
 * Loads related-stock info for one stock code in a single request, with pagination off in the
 * constructor and no load-more.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.RelevantStockInfo;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * 相关股
 *
 */
public class RelevantStockInfoList extends ListRequest {
	/**
	 * Read when the request is built, so set it first through setStockCode.
	 */
	private String stockCode;

	public RelevantStockInfoList(ModelCallback callBack) {
		super(false, callBack);
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	@Override
	protected EMRequest buildRequest() {
		return InvestThemeService.getInstance().requestRelevantStockInfo(stockCode);
	}

	@Override
	protected EMRequest buildMoreRequest() {
		return null;
	}

	@Override
	protected boolean fillListData(Object object, boolean canGetMore) {
		return fillStockInfoData((List) object, canGetMore);
	}

	protected boolean fillStockInfoData(List<RelevantStockInfo> listData, boolean canGetMore) {
		if (listData != null) {
			// Clears only when the flag is true; with false the reply is appended to what is
			// already held.
			if (canGetMore) {
				dataList.clear();
			}
			// An empty reply adds nothing, and every path returns false.
			if (!listData.isEmpty()) {
				dataList.addAll(listData);
			}
			return false;
		}
		return false;
	}

}
