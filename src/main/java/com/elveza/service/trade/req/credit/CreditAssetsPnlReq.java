package com.elveza.service.trade.req.credit;

/**
 * 信用持仓市值与浮动盈亏查询(1224), 同 CreditProfitRequest
 */
public class CreditAssetsPnlReq extends CreditProfitRequest {

	public CreditAssetsPnlReq(String gddm, String sczq, String zqdm) {
		super(gddm, sczq, zqdm);
	}
}
