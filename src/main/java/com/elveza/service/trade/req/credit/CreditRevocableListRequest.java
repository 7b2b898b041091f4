package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融资融券可撤委托查询(1221): 请求笔数(0 为全部)、定位串、证券代码
 */
public class CreditRevocableListRequest extends FieldTradeReq {

	public static final int MSG_ID = 1221;

	private int count;
	private String dwc = "";
	private String zqdm = "";

	public CreditRevocableListRequest(int count, String dwc, String zqdm) {
		super(MSG_ID);
		this.count = count;
		this.dwc = dwc;
		this.zqdm = zqdm;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		packet.writeInt(count);
		text(packet, 32, dwc);
		text(packet, 32, zqdm);
	}
}
