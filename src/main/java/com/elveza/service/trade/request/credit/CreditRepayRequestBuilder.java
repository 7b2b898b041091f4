package com.elveza.service.trade.request.credit;

/**
 * 担保品买卖、买券还券的最大数量查询(1216), 同 CreditMaxAmountRequest
 */
public class CreditRepayRequestBuilder extends CreditMaxAmountRequest {

	public CreditRepayRequestBuilder(String mmlb, String sczq, String gddm, String zqdm, String wtjg, String wtlb) {
		super(mmlb, sczq, gddm, zqdm, wtjg, wtlb);
	}
}
