package com.elveza.service.trade.request.credit;

import com.elveza.service.trade.req.credit.CreditHoldingRequest;

/**
 * 我的信用持仓查询(1205), 同 CreditHoldingRequest
 */
public class CreditMyHoldRequest extends CreditHoldingRequest {

	public CreditMyHoldRequest(String gddm, String sczq, String zqdm) {
		super(gddm, sczq, zqdm);
	}
}
