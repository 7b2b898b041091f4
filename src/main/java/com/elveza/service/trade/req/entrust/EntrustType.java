package com.elveza.service.trade.req.entrust;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 委托类型/系统状态查询(180): 查询类别(4); 回复见 EntrustTypeResponse (含维护标志)
 */
public class EntrustType extends FieldTradeReq {

	public static final int MSG_ID = 180;

	private String queryType = "";

	public EntrustType(String queryType) {
		super(MSG_ID);
		this.queryType = queryType;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, queryType);
	}
}
