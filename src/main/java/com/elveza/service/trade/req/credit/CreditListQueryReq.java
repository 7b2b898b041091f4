package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融资融券当日委托(股东委托列表)查询(1220): 定位串、证券代码、请求笔数(0 为全部)
 */
public class CreditListQueryReq extends FieldTradeReq {

	public static final int MSG_ID = 1220;

	private String dwc = "";
	private String zqdm = "";
	private int count;

	public CreditListQueryReq(String dwc, String zqdm, int count) {
		super(MSG_ID);
		this.dwc = dwc;
		this.zqdm = zqdm;
		this.count = count;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, dwc);
		text(packet, 32, zqdm);
		packet.writeInt(count);
	}
}
