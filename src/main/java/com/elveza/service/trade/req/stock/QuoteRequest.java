package com.elveza.service.trade.req.stock;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 闪电下单的股东与可买数量查询(2003): 证券代码、行情市场、证券名称、交易市场、委托价格、是否港股(1 是 0 否)
 */
public class QuoteRequest extends FieldTradeReq {

	public static final int MSG_ID = 2003;

	private String zqdm = "";
	private String stockMarket = "";
	private String zqmc = "";
	private String sczq = "";
	private String wtjg = "";
	private int marketType;

	public QuoteRequest(String zqdm, String stockMarket, String zqmc, String sczq, String wtjg, int marketType) {
		super(MSG_ID);
		this.zqdm = zqdm;
		this.stockMarket = stockMarket;
		this.zqmc = zqmc;
		this.sczq = sczq;
		this.wtjg = wtjg;
		this.marketType = marketType;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, zqdm);
		text(packet, 8, stockMarket);
		text(packet, 32, zqmc);
		text(packet, 4, sczq);
		text(packet, 32, wtjg);
		packet.writeInt(marketType);
	}
}
