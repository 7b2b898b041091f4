package com.elveza.service.trade.req.credit;

/**
 * 融资融券资产查询(1204), 同 CreditAssetsReq
 */
public class CreditAssetsRequest extends CreditAssetsReq {

	public CreditAssetsRequest(String bz) {
		super(bz);
	}
}
