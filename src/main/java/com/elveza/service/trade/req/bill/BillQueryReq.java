package com.elveza.service.trade.req.bill;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 交割单查询(311): 起始日期、终止日期、定位串、请求笔数; 回复见 Msg311Response
 */
public class BillQueryReq extends FieldTradeReq {

	public static final int MSG_ID = 311;

	private String qsrq = "";
	private String zzrq = "";
	private String dwc = "";
	private int count;

	public BillQueryReq(String qsrq, String zzrq, String dwc, int count) {
		super(MSG_ID);
		this.qsrq = qsrq;
		this.zzrq = zzrq;
		this.dwc = dwc;
		this.count = count;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, qsrq);
		text(packet, 32, zzrq);
		text(packet, 32, dwc);
		packet.writeInt(count);
	}
}
