package com.elveza.service.trade.req.ggt;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 港股通历史委托查询(5001): 可选条件、起始日期、终止日期、四个可选条件、定位串、请求笔数; 回复见 Msg5001Response
 */
public class GGTHistoryEntrustReq extends FieldTradeReq {

	public static final int MSG_ID = 5001;

	private String p0;
	private String qsrq;
	private String zzrq;
	private String p1;
	private String p2;
	private String p3;
	private String p4;
	private String dwc;
	private int count;

	public GGTHistoryEntrustReq(String p0, String qsrq, String zzrq, String p1, String p2, String p3, String p4, String dwc, int count) {
		super(MSG_ID);
		this.p0 = p0;
		this.qsrq = qsrq;
		this.zzrq = zzrq;
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.p4 = p4;
		this.dwc = dwc;
		this.count = count;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, p0);
		text(packet, 32, qsrq);
		text(packet, 32, zzrq);
		text(packet, 32, p1);
		text(packet, 32, p2);
		text(packet, 32, p3);
		text(packet, 32, p4);
		text(packet, 33, dwc);
		packet.writeInt(count);
	}

}
