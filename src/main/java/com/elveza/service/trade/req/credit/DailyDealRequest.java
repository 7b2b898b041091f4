package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融资融券当日成交查询(1208): 请求笔数(0 为全部)、定位串
 */
public class DailyDealRequest extends FieldTradeReq {

	public static final int MSG_ID = 1208;

	private int count;
	private String dwc = "";

	public DailyDealRequest(int count, String dwc) {
		super(MSG_ID);
		this.count = count;
		this.dwc = dwc;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		packet.writeInt(count);
		text(packet, 32, dwc);
	}
}
