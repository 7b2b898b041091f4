package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融资融券合约查询(1212): 查询类别、合约状态、资金账号、市场、证券代码、定位串
 */
public class CreditAccountReq extends FieldTradeReq {

	public static final int MSG_ID = 1212;

	private String cxlb = "";
	private String hyzt = "";
	private String zjzh = "";
	private String sczq = "";
	private String zqdm = "";
	private String dwc = "";
	private String reserve = "";

	public CreditAccountReq(String cxlb, String hyzt, String zjzh, String sczq, String zqdm, String dwc, String reserve) {
		super(MSG_ID);
		this.cxlb = cxlb;
		this.hyzt = hyzt;
		this.zjzh = zjzh;
		this.sczq = sczq;
		this.zqdm = zqdm;
		this.dwc = dwc;
		this.reserve = reserve;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, cxlb);
		text(packet, 4, hyzt);
		text(packet, 16, zjzh);
		text(packet, 4, sczq);
		text(packet, 32, zqdm);
		text(packet, 32, dwc);
		text(packet, 32, reserve);
	}
}
