package com.elveza.service.trade.request.credit;

import com.elveza.service.trade.req.credit.CreditListQueryReq;

/**
 * 融资融券当日委托查询(1220), 同 CreditListQueryReq
 */
public class CreditHolderQueryRequest extends CreditListQueryReq {

	public CreditHolderQueryRequest(String dwc, String zqdm, int count) {
		super(dwc, zqdm, count);
	}
}
