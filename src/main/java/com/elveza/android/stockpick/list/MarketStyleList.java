/*
 * Loads market-style rows for a code in a single request, with pagination off and no load-more.
 * The constructor's flag is sent with every request as includeFlag. Before rows are filled, the
 * success hook records any String output as message and then lets the base class produce the list.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.MarketStyleData;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

/**
 * 风格
 *
 */
public class MarketStyleList extends ListRequest<Object, MarketStyleData> {
	private String message = null;
	private String code;
	private boolean includeFlag = false;

	public MarketStyleList(boolean flag, ModelCallback callBack) {
		super(false, callBack);
		includeFlag = flag;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	protected EMRequest buildRequest() {
		return InvestThemeService.getInstance().requestListDataWithFlag(code, includeFlag);
	}

	@Override
	protected EMRequest buildMoreRequest() {
		return null;
	}

	@Override
	protected boolean fillListData(Object object, boolean canGetMore) {
		return fillStyleData((List) object, canGetMore);
	}

	@Override
	protected Object onInterceptSuccessData(boolean canGetMore, Object input, Object ouput) {
		return interceptStyleData(canGetMore, input, ouput);
	}

	protected List<MarketStyleData> interceptStyleData(boolean canGetMore, Object input, Object ouput) {
		// message is set only here and never cleared, so it keeps the last String output across
		// later loads.
		if(ouput instanceof String) {
			message = (String) ouput;
		}
		return (List<MarketStyleData>) super.onInterceptSuccessData(canGetMore, input, ouput);
	}

	protected boolean fillStyleData(List<MarketStyleData> listData, boolean canGetMore) {
		// A null list keeps the previous rows; otherwise the rows are replaced, and returning
		// false ends paging.
		if (listData == null) {
			return false;
		}
		dataList.clear();
		dataList.addAll(listData);
		return false;
	}

}
