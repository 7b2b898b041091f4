package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融资融券对账单查询(1217): 起始日期、终止日期、定位串、请求笔数、查询类别
 */
public class CreditBillQueryRequest extends FieldTradeReq {

	public static final int MSG_ID = 1217;

	private String qsrq = "";
	private String zzrq = "";
	private String dwc = "";
	private int count;
	private String cxlb = "";

	public CreditBillQueryRequest(String qsrq, String zzrq, String dwc, int count, String cxlb) {
		super(MSG_ID);
		this.qsrq = qsrq;
		this.zzrq = zzrq;
		this.dwc = dwc;
		this.count = count;
		this.cxlb = cxlb;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 16, qsrq);
		text(packet, 16, zzrq);
		text(packet, 32, dwc);
		packet.writeInt(count);
		text(packet, 4, cxlb);
	}
}
