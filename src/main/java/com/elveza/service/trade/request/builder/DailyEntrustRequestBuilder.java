package com.elveza.service.trade.request.builder;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融资融券当日委托查询(1206): 定位串、请求笔数(0 为全部)、证券代码(空为全部), 应答为 DailyEntrustResponse
 */
public class DailyEntrustRequestBuilder extends FieldTradeReq {

	public static final int MSG_ID = 1206;

	private String dwc = "";
	private int count;
	private String zqdm = "";

	public DailyEntrustRequestBuilder(String dwc, int count, String zqdm) {
		super(MSG_ID);
		this.dwc = dwc;
		this.count = count;
		this.zqdm = zqdm;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		packet.writeInt(count);
		text(packet, 32, dwc);
		text(packet, 32, zqdm);
	}
}
