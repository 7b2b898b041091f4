package com.elveza.service.trade.req.credit;

/**
 * 信用账户资金查询(1204), 银证转账前取可取资金, 同 CreditAssetsReq
 */
public class QueryAssetsRequest extends CreditAssetsReq {

	public QueryAssetsRequest(String bz) {
		super(bz);
	}
}
