package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 直接还款(1203): 币种、还款金额、还款类别、还款方式、资金账号、合约日期、合约编号、最小费用
 */
public class CreditRepayReq extends FieldTradeReq {

	public static final int MSG_ID = 1203;

	private String bz = "";
	private String hkje = "";
	private String hklx = "";
	private String wtfs = "";
	private String zjzh = "";
	private String wtrq = "";
	private String hybh = "";
	private String zxf = "";

	public CreditRepayReq(String bz, String hkje, String hklx, String wtfs, String zjzh, String wtrq, String hybh, String zxf) {
		super(MSG_ID);
		this.bz = bz;
		this.hkje = hkje;
		this.hklx = hklx;
		this.wtfs = wtfs;
		this.zjzh = zjzh;
		this.wtrq = wtrq;
		this.hybh = hybh;
		this.zxf = zxf;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, bz);
		text(packet, 32, hkje);
		text(packet, 4, hklx);
		text(packet, 4, wtfs);
		text(packet, 16, zjzh);
		text(packet, 16, wtrq);
		text(packet, 32, hybh);
		text(packet, 32, zxf);
	}
}
