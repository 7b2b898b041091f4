package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 还款/还券下单前的配置查询(1302): 证券代码、市场、数量、价格、买卖方向(信用交易模式, 如现券还券 "H")、信用交易类型, 可带两项批量参数
 * 回复(RepayInfoRsp)给出确认时用的合约账号等
 */
public class CashRepayReq extends FieldTradeReq {

	public static final int MSG_ID = 1302;

	private String zqdm = "";
	private String sczq = "";
	private String wtsl = "";
	private String wtjg = "";
	private String mmlb = "";
	private String wtlb = "";
	private String reserve2 = "";
	private String reserve3 = "";

	public CashRepayReq(String zqdm, String sczq, String wtsl, String wtjg, String mmlb, String wtlb) {
		super(MSG_ID);
		this.zqdm = zqdm;
		this.sczq = sczq;
		this.wtsl = wtsl;
		this.wtjg = wtjg;
		this.mmlb = mmlb;
		this.wtlb = wtlb;
	}

	public CashRepayReq(String zqdm, String sczq, String wtsl, String wtjg, String mmlb, String wtlb, String reserve2, String reserve3) {
		super(MSG_ID);
		this.zqdm = zqdm;
		this.sczq = sczq;
		this.wtsl = wtsl;
		this.wtjg = wtjg;
		this.mmlb = mmlb;
		this.wtlb = wtlb;
		this.reserve2 = reserve2;
		this.reserve3 = reserve3;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, zqdm);
		text(packet, 4, sczq);
		text(packet, 32, wtsl);
		text(packet, 32, wtjg);
		text(packet, 16, mmlb);
		text(packet, 4, wtlb);
		text(packet, 32, reserve2);
		text(packet, 32, reserve3);
	}
}
