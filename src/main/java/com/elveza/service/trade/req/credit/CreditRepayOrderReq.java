package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融资融券委托下单(1201): 买卖方向、市场、股东代码、证券代码、委托价格、委托数量、委托方式、信用委托类别
 * 买卖方向也可以是信用交易模式(CreditTradeMode), 委托类别为信用交易类型(CreditTradeType)
 */
public class CreditRepayOrderReq extends FieldTradeReq {

	public static final int MSG_ID = 1201;

	private String mmlb = "";
	private String sczq = "";
	private String gddm = "";
	private String zqdm = "";
	private String wtjg = "";
	private String wtsl = "";
	private String wtfs = "";
	private String wtlb = "";
	private String reserve = "";

	public CreditRepayOrderReq(String mmlb, String sczq, String gddm, String zqdm, String wtjg, String wtsl, String wtfs, String wtlb, String reserve) {
		super(MSG_ID);
		this.mmlb = mmlb;
		this.sczq = sczq;
		this.gddm = gddm;
		this.zqdm = zqdm;
		this.wtjg = wtjg;
		this.wtsl = wtsl;
		this.wtfs = wtfs;
		this.wtlb = wtlb;
		this.reserve = reserve;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, mmlb);
		text(packet, 4, sczq);
		text(packet, 16, gddm);
		text(packet, 32, zqdm);
		text(packet, 32, wtjg);
		text(packet, 32, wtsl);
		text(packet, 4, wtfs);
		text(packet, 4, wtlb);
		text(packet, 32, reserve);
	}
}
