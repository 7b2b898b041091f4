/*
 * Requests the focused-situation list for a set of categories in one call, with no further pages.
 * setCategories joins the categories' codes into a comma-separated string, and buildRequest sends
 * that string. fillSituationData replaces the held rows with the reply.
 */
package com.elveza.android.stockpick.list;

import android.text.TextUtils;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.FocusedSituation;
import com.elveza.service.bean.RptThemeSearch;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * 重点关注数据
 *
 */
public class FocusedSituationList extends ListRequest {
	private String categoryCodes;

	public FocusedSituationList(boolean isPagination, ModelCallback callBack) {
		super (isPagination, callBack);
	}

	@Override
	protected EMRequest buildRequest() {
		// Null or empty codes, as after setCategories(null) or an empty list, produce no request.
		if (TextUtils.isEmpty(categoryCodes)) {
			return null;
		}
		return InvestThemeService.getInstance().requestFocusedSituation(categoryCodes);
	}

	@Override
	protected EMRequest buildMoreRequest() {
		return null;
	}

	@Override
	protected boolean fillListData(Object object, boolean canGetMore) {
		return fillSituationData((List) object, canGetMore);
	}

	public void setCategories(List<RptThemeSearch> categories) {
		categoryCodes = "";
		if (categories == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		int size = categories.size();
		for (int i = 0; i < size; i++) {
			RptThemeSearch category = categories.get(i);
			sb.append(category.getCategoryCode());
			// The comma goes only between codes, so codes a, b, c become a,b,c.
			if (i < size -1) {
				sb.append(",");
			}
		}
		categoryCodes = sb.toString();
	}

	protected boolean fillSituationData(List<FocusedSituation> listData, boolean canGetMore) {
		dataList.clear();
		dataList.addAll(listData);
		// Always false, so no load-more is offered.
		return false;
	}

}
