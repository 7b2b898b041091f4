package com.elveza.service.trade.request.credit;

import com.elveza.service.trade.req.credit.CreditRepayOrderReq;

/**
 * 担保品买卖、买券还券委托下单(1201), 同 CreditRepayOrderReq
 */
public class CreditOrderRequestBuilder extends CreditRepayOrderReq {

	public CreditOrderRequestBuilder(String mmlb, String sczq, String gddm, String zqdm, String wtjg, String wtsl, String wtfs, String wtlb, String reserve) {
		super(mmlb, sczq, gddm, zqdm, wtjg, wtsl, wtfs, wtlb, reserve);
	}
}
