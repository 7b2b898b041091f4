package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融资融券历史成交查询(1210): 起始日期、终止日期、定位串、请求笔数, 应答为 HistoryDealResponse
 */
public class CreditHistoryDealRequest extends FieldTradeReq {

	public static final int MSG_ID = 1210;

	private String qsrq = "";
	private String zzrq = "";
	private String dwc = "";
	private int count;

	public CreditHistoryDealRequest(String qsrq, String zzrq, String dwc, int count) {
		super(MSG_ID);
		this.qsrq = qsrq;
		this.zzrq = zzrq;
		this.dwc = dwc;
		this.count = count;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 16, qsrq);
		text(packet, 16, zzrq);
		text(packet, 32, dwc);
		packet.writeInt(count);
	}
}
