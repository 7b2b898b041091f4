package com.elveza.service.trade.req.ggt;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 港股通当日成交查询(5002): 四个可选条件(空为不限)、定位串、请求笔数; 回复见 Msg5002Response
 */
public class GGTDailyDealRequest extends FieldTradeReq {

	public static final int MSG_ID = 5002;

	private String p1;
	private String p2;
	private String p3;
	private String p4;
	private String dwc;
	private int count;

	public GGTDailyDealRequest(String p1, String p2, String p3, String p4, String dwc, int count) {
		super(MSG_ID);
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		this.p4 = p4;
		this.dwc = dwc;
		this.count = count;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, p1);
		text(packet, 32, p2);
		text(packet, 32, p3);
		text(packet, 32, p4);
		text(packet, 33, dwc);
		packet.writeInt(count);
	}
}
