package com.elveza.service.trade.req.assets;

import com.elveza.service.trade.req.stock.AssetsReq;

/**
 * 港股通资产与持仓查询(5035): 币种("0" 人民币, "1" 港币), 报文同 AssetsReq; 回复见 Msg5035Response
 */
public class GGTAssetsRequest extends AssetsReq {

	public static final short MSG_ID = 5035;

	public GGTAssetsRequest(String bz) {
		super(MSG_ID, bz);
	}
}
