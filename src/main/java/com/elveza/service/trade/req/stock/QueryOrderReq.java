package com.elveza.service.trade.req.stock;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 按证券查询股东号与委托编号(2019): 证券代码、市场、股东代码、请求笔数
 */
public class QueryOrderReq extends FieldTradeReq {

	public static final int MSG_ID = 2019;

	private String zqdm = "";
	private String sczq = "";
	private String gddm = "";
	private int count;

	public QueryOrderReq(String zqdm, String sczq, String gddm, int count) {
		super(MSG_ID);
		this.zqdm = zqdm;
		this.sczq = sczq;
		this.gddm = gddm;
		this.count = count;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, zqdm);
		text(packet, 4, sczq);
		text(packet, 16, gddm);
		packet.writeInt(count);
	}
}
