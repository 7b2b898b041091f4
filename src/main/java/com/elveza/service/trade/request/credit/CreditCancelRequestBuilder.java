package com.elveza.service.trade.request.credit;

import com.elveza.service.trade.req.credit.CreditRevocableListRequest;

/**
 * 担保品划转的可撤委托查询(1221), 同 CreditRevocableListRequest
 */
public class CreditCancelRequestBuilder extends CreditRevocableListRequest {

	public CreditCancelRequestBuilder(int count, String dwc, String zqdm) {
		super(count, dwc, zqdm);
	}
}
