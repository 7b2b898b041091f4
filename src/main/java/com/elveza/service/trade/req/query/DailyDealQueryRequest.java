package com.elveza.service.trade.req.query;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 当日成交查询(306): 证券代码(空为全部)、定位串、请求笔数; 回复见 Msg306Response
 */
public class DailyDealQueryRequest extends FieldTradeReq {

	public static final int MSG_ID = 306;

	private final String zqdm;
	private final String dwc;
	private final int count;

	public DailyDealQueryRequest(String zqdm, String dwc, int count) {
		super(MSG_ID);
		this.zqdm = zqdm;
		this.dwc = dwc;
		this.count = count;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, zqdm);
		text(packet, 32, dwc);
		packet.writeInt(count);
	}
}
