package com.elveza.service.trade.req.bond;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 国债逆回购出借参数查询(366): 证券代码、资金账号; 回复见 LendConfigResponse
 */
public class LendConfigRequest extends FieldTradeReq {

	public static final int MSG_ID = 366;

	private String zqdm = "";
	private String zjzh = "";

	public LendConfigRequest(String zqdm, String zjzh) {
		super(MSG_ID);
		this.zqdm = zqdm;
		this.zjzh = zjzh;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, zqdm);
		text(packet, 32, zjzh);
	}
}
