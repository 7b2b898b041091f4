package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 信用持仓市值与浮动盈亏查询(1224): 股东代码、市场、证券代码
 */
public class CreditProfitRequest extends FieldTradeReq {

	public static final int MSG_ID = 1224;

	private String gddm = "";
	private String sczq = "";
	private String zqdm = "";

	public CreditProfitRequest(String gddm, String sczq, String zqdm) {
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
