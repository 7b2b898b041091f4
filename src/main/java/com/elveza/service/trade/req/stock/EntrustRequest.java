package com.elveza.service.trade.req.stock;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 闪电下单委托(2017): 交易市场代码、市场、股东代码、证券代码、委托价格(市价委托时为空)、委托数量、是否港股(1 是 0 否)
 */
public class EntrustRequest extends FieldTradeReq {

	public static final int MSG_ID = 2017;

	private String tradeMarketKey = "";
	private String sczq = "";
	private String gddm = "";
	private String zqdm = "";
	private String wtjg = "";
	private String wtsl = "";
	private int marketType;

	public EntrustRequest(String tradeMarketKey, String sczq, String gddm, String zqdm, String wtjg, String wtsl, int marketType) {
		super(MSG_ID);
		this.tradeMarketKey = tradeMarketKey;
		this.sczq = sczq;
		this.gddm = gddm;
		this.zqdm = zqdm;
		this.wtjg = wtjg;
		this.wtsl = wtsl;
		this.marketType = marketType;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 8, tradeMarketKey);
		text(packet, 4, sczq);
		text(packet, 16, gddm);
		text(packet, 32, zqdm);
		text(packet, 32, wtjg);
		text(packet, 32, wtsl);
		packet.writeInt(marketType);
	}
}
