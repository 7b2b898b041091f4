package com.elveza.service.trade.request.credit;

import com.elveza.service.trade.req.credit.CreditAssetsReq;

/**
 * 信用首页资产查询(1204), 同 CreditAssetsReq
 */
public class CreditAssetsRequestBuilder extends CreditAssetsReq {

	public CreditAssetsRequestBuilder(String bz) {
		super(bz);
	}
}
