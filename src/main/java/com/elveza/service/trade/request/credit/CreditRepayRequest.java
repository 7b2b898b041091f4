package com.elveza.service.trade.request.credit;

import com.elveza.service.trade.req.credit.CreditRepayReq;

/**
 * 直接还款(1203), 不指定最小费用, 同 CreditRepayReq
 */
public class CreditRepayRequest extends CreditRepayReq {

	public CreditRepayRequest(String bz, String hkje, String hklx, String wtfs, String zjzh, String wtrq, String hybh) {
		super(bz, hkje, hklx, wtfs, zjzh, wtrq, hybh, "");
	}
}
