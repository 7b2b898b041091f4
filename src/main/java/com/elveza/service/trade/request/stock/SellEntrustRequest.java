package com.elveza.service.trade.request.stock;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 委托买卖(201): 买卖类别、市场、股东代码、证券代码、委托价格、委托数量、是否港股通(1 是 0 否)
 */
public class SellEntrustRequest extends FieldTradeReq {

	public static final int MSG_ID = 201;

	private String mmlb = "";
	private String sczq = "";
	private String gddm = "";
	private String zqdm = "";
	private String wtjg = "";
	private String wtsl = "";
	private int ggtFlag;

	public SellEntrustRequest(String mmlb, String sczq, String gddm, String zqdm, String wtjg, String wtsl, int ggtFlag) {
		super(MSG_ID);
		this.mmlb = mmlb;
		this.sczq = sczq;
		this.gddm = gddm;
		this.zqdm = zqdm;
		this.wtjg = wtjg;
		this.wtsl = wtsl;
		this.ggtFlag = ggtFlag;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, mmlb);
		text(packet, 4, sczq);
		text(packet, 16, gddm);
		text(packet, 32, zqdm);
		text(packet, 32, wtjg);
		text(packet, 32, wtsl);
		packet.writeInt(ggtFlag);
	}
}
