package com.elveza.service.trade.request.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 信用账户(股东)查询(1219), 按币种
 */
public class CreditAccountQueryRequest extends FieldTradeReq {

	public static final int MSG_ID = 1219;

	private String bz = "";

	public CreditAccountQueryRequest(String bz) {
		super(MSG_ID);
		this.bz = bz;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, bz);
	}
}
