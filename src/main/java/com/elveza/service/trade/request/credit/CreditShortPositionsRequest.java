package com.elveza.service.trade.request.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融券负债(可还券)查询(1223): 证券代码、定位串
 */
public class CreditShortPositionsRequest extends FieldTradeReq {

	public static final int MSG_ID = 1223;

	private String zqdm = "";
	private String dwc = "";

	public CreditShortPositionsRequest(String zqdm, String dwc) {
		super(MSG_ID);
		this.zqdm = zqdm;
		this.dwc = dwc;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 32, zqdm);
		text(packet, 32, dwc);
	}
}
