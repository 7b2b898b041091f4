package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 信用账户信息查询(1303): 币种、资金账号、定位串、请求笔数
 */
public class CreditInfoRequest extends FieldTradeReq {

	public static final int MSG_ID = 1303;

	private String bz = "";
	private String zjzh = "";
	private String dwc = "";
	private int count;

	public CreditInfoRequest(String bz, String zjzh, String dwc, int count) {
		super(MSG_ID);
		this.bz = bz;
		this.zjzh = zjzh;
		this.dwc = dwc;
		this.count = count;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, bz);
		text(packet, 16, zjzh);
		text(packet, 32, dwc);
		packet.writeInt(count);
	}
}
