package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 融资融券资产查询(1204), 按币种
 */
public class CreditAssetsReq extends FieldTradeReq {

	public static final int MSG_ID = 1204;

	private String bz = "";

	public CreditAssetsReq(String bz) {
		super(MSG_ID);
		this.bz = bz;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, bz);
	}
}
