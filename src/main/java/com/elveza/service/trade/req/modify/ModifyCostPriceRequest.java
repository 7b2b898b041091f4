package com.elveza.service.trade.req.modify;

import com.elveza.service.trade.req.position.ModifyCostRequest;

/**
 * 信用账户修改持仓成本价(1244): 字段同普通账户的 279 (市场、股东代码、证券代码、信用资金账号、新成本价); 回复见 ModifyCostPriceResponse
 */
public class ModifyCostPriceRequest extends ModifyCostRequest {

	public static final int MSG_ID = 1244;

	public ModifyCostPriceRequest(String sczq, String gddm, String zqdm, String account, String cbj) {
		super(MSG_ID, sczq, gddm, zqdm, account, cbj);
	}
}
