package com.elveza.service.trade.req.ggt;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 港股通历史成交查询(5012): 起始日期、终止日期、三个可选条件、请求笔数、定位串; 回复见 Msg5012Response
 */
public class GGTHistoryDealReq extends FieldTradeReq {

	public static final int MSG_ID = 5012;

	private String qsrq;
	private String zzrq;
	private String p1;
	private String p2;
	private String p3;
	private int count;
	private String dwc;

	public GGTHistoryDealReq(String qsrq, String zzrq, String p1, String p2, String p3, int count, String dwc) {
		super(MSG_ID);
		this.qsrq = qsrq;
		this.zzrq = zzrq;
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.count = count;
		this.dwc = dwc;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, qsrq);
		text(packet, 32, zzrq);
		text(packet, 32, p1);
		text(packet, 32, p2);
		text(packet, 32, p3);
		packet.writeInt(count);
		text(packet, 33, dwc);
	}

}
