package com.elveza.service.trade.request.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 信用最大可买/可卖数量查询(1216): 方向("0B"/"0S")、市场、股东代码、证券代码、委托价格、信用委托类别
 */
public class CreditMaxAmountRequest extends FieldTradeReq {

	public static final int MSG_ID = 1216;

	private String mmlb = "";
	private String sczq = "";
	private String gddm = "";
	private String zqdm = "";
	private String wtjg = "";
	private String wtlb = "";

	public CreditMaxAmountRequest(String mmlb, String sczq, String gddm, String zqdm, String wtjg, String wtlb) {
		super(MSG_ID);
		this.mmlb = mmlb;
		this.sczq = sczq;
		this.gddm = gddm;
		this.zqdm = zqdm;
		this.wtjg = wtjg;
		this.wtlb = wtlb;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, mmlb);
		text(packet, 4, sczq);
		text(packet, 16, gddm);
		text(packet, 32, zqdm);
		text(packet, 32, wtjg);
		text(packet, 4, wtlb);
	}
}
