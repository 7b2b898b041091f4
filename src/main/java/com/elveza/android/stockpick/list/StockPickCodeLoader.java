/*
 * Loads a single String result from requestRptThemeHt for one code and reports it through a
 * RequestCallback.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.lib.content.callback.RequestCallback;
import com.elveza.android.lib.content.request.BaseRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.invest.InvestThemeService;

public class StockPickCodeLoader extends BaseRequest<String> {
	private String code;

	public StockPickCodeLoader(RequestCallback<String> callBack) {
		// The code starts as null here and must be given through setCode before the request is
		// built.
		this(null, callBack);
	}

	public StockPickCodeLoader(String code, RequestCallback<String> callBack) {
		super(callBack);
		this.code = code;
	}

	public void setCode(String code){
		this.code = code;
	}

	@Override
	protected EMRequest buildRequest() {
		return InvestThemeService.getInstance().requestRptThemeHt(code);
	}

}
