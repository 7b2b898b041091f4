package com.elveza.service.trade.req.stock;

/**
 * 资金查询, 同 AssetsReq
 */
public class AssetsRequest extends AssetsReq {

	public AssetsRequest(short type, String bz) {
		super(type, bz);
	}
}
