package com.elveza.service.trade.req.stock;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 委托下单(2017): 证券代码、市场、股东代码、带市场的代码、委托价格(市价委托时为空)、委托数量、是否港股(1 是 0 否)
 */
public class EntrustReq extends FieldTradeReq {

	public static final int MSG_ID = 2017;

	private String zqdm = "";
	private String sczq = "";
	private String gddm = "";
	private String title = "";
	private String wtjg = "";
	private String wtsl = "";
	private int marketType;

	public EntrustReq(String zqdm, String sczq, String gddm, String title, String wtjg, String wtsl, int marketType) {
		super(MSG_ID);
		this.zqdm = zqdm;
		this.sczq = sczq;
		this.gddm = gddm;
		this.title = title;
		this.wtjg = wtjg;
		this.wtsl = wtsl;
		this.marketType = marketType;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, zqdm);
		text(packet, 4, sczq);
		text(packet, 16, gddm);
		text(packet, 32, title);
		text(packet, 32, wtjg);
		text(packet, 32, wtsl);
		packet.writeInt(marketType);
	}
}
