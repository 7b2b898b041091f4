package com.elveza.service.trade.req.query;

import com.elveza.service.trade.req.stock.AssetsReq;

/**
 * 资金信息查询(601), 按币种(空为全部), 报文同 AssetsReq
 */
public class FundInfoReq extends AssetsReq {

	public static final short MSG_ID = 601;

	public FundInfoReq(String bz) {
		super(MSG_ID, bz);
	}
}
