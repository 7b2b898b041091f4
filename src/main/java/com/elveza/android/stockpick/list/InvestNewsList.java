/*
 * Loads pages of investment news for a set of category codes through one reusable
 * InvestNewsReq.Args object. buildRequest fills that object with the codes, page 1 and the page
 * size. buildMoreRequest changes only the page number, so it depends on buildRequest having run
 * first.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.bean.InvestNewsItem;
import com.elveza.service.bean.InvestNewsReq;
import com.elveza.service.invest.InvestThemeService;

import java.util.List;

public class InvestNewsList extends ListRequest {
	private int pageSize = 20;
	private String categoryCodes;
	private InvestNewsReq.Args request = new InvestNewsReq.Args();

	public InvestNewsList(boolean isPagination, ModelCallback callBack) {
		super(isPagination, callBack);
	}

	public void setCategoryCodes(String categoryCodes) {
		this.categoryCodes = categoryCodes;
	}

	public String getCategoryCodes() {
		return categoryCodes;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	protected boolean fillListData(Object object, boolean refresh) {
		return fillNewsData((List) object, refresh);
	}

	protected boolean fillNewsData(List<InvestNewsItem> listData, boolean refresh) {
		if (listData != null) {
			if (refresh) {
				dataList.clear();
			}
			dataList.addAll(listData);
			// canGetMore here is the inherited member, since the parameter is named refresh. A
			// full page, such as 20 of 20, allows more, while 13 ends paging.
			return canGetMore && listData.size() >= pageSize;
		}
		return false;
	}

	@Override
	protected EMRequest buildRequest() {
		request.setCategoryCodes(categoryCodes);
		request.setPageNumber(1);
		request.setPageSize(pageSize);
		return InvestThemeService.getInstance().requestInvestNews(request);
	}

	@Override
	protected EMRequest buildMoreRequest() {
		// The page number comes from the rows held: 40 rows at 20 per page gives page 3.
		request.setPageNumber(dataList.size() / pageSize + 1);
		return InvestThemeService.getInstance().requestInvestNews(request);
	}

}
