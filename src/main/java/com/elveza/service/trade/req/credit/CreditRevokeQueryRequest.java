package com.elveza.service.trade.req.credit;

/**
 * 融资融券可撤委托查询(1221), 同 CreditRevocableListRequest
 */
public class CreditRevokeQueryRequest extends CreditRevocableListRequest {

	public CreditRevokeQueryRequest(int count, String dwc, String zqdm) {
		super(count, dwc, zqdm);
	}
}
