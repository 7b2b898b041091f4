package com.elveza.service.trade.request.credit;

/**
 * 卖券还款最大可卖数量查询(1216), 同 CreditMaxAmountRequest
 */
public class CreditMaxNumberRequest extends CreditMaxAmountRequest {

	public CreditMaxNumberRequest(String mmlb, String sczq, String gddm, String zqdm, String wtjg, String wtlb) {
		super(mmlb, sczq, gddm, zqdm, wtjg, wtlb);
	}
}
