package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融资融券持仓查询(1205): 股东代码、市场、证券代码, 都为空时查全部
 */
public class CreditHoldingRequest extends FieldTradeReq {

	public static final int MSG_ID = 1205;

	private String gddm = "";
	private String sczq = "";
	private String zqdm = "";

	public CreditHoldingRequest(String gddm, String sczq, String zqdm) {
		super(MSG_ID);
		this.gddm = gddm;
		this.sczq = sczq;
		this.zqdm = zqdm;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 16, gddm);
		text(packet, 4, sczq);
		text(packet, 32, zqdm);
	}
}
