package com.elveza.service.trade.request.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融资融券标的证券查询(1215): 请求笔数(0 为全部)、定位串、证券代码
 */
public class CreditSubjectRequest extends FieldTradeReq {

	public static final int MSG_ID = 1215;

	private int count;
	private String dwc = "";
	private String zqdm = "";

	public CreditSubjectRequest(int count, String dwc, String zqdm) {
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
