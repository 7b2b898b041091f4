package com.elveza.service.trade.request.stock;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 按价格查询最大可买/可卖数量(203): 证券代码、证券名称、买卖类别、委托价格、是否港股通(1 是 0 否)
 */
public class StockPriceRequest extends FieldTradeReq {

	public static final int MSG_ID = 203;

	private String zqdm = "";
	private String zqmc = "";
	private String mmlb = "";
	private String wtjg = "";
	private int ggtFlag;

	public StockPriceRequest(String zqdm, String zqmc, String mmlb, String wtjg, int ggtFlag) {
		super(MSG_ID);
		this.zqdm = zqdm;
		this.zqmc = zqmc;
		this.mmlb = mmlb;
		this.wtjg = wtjg;
		this.ggtFlag = ggtFlag;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, zqdm);
		text(packet, 32, zqmc);
		text(packet, 4, mmlb);
		text(packet, 32, wtjg);
		packet.writeInt(ggtFlag);
	}
}
