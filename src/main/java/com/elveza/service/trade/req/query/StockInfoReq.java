package com.elveza.service.trade.req.query;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 证券信息查询(5034): 证券代码、市场、股东号与两个可选条件(空为不限); 回复见 StockInfoQueryResp
 */
public class StockInfoReq extends FieldTradeReq {

	public static final int MSG_ID = 5034;

	private String zqdm = "";
	private String sczq = "";
	private String gdh = "";
	private String p1 = "";
	private String p2 = "";

	public StockInfoReq(String zqdm, String sczq, String gdh, String p1, String p2) {
		super(MSG_ID);
		this.zqdm = zqdm;
		this.sczq = sczq;
		this.gdh = gdh;
		this.p1 = p1;
		this.p2 = p2;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, zqdm);
		text(packet, 4, sczq);
		text(packet, 32, gdh);
		text(packet, 32, p1);
		text(packet, 32, p2);
	}
}
