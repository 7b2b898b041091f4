package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 信用账户货币基金持仓查询(1304), 报文体只有营业部编码
 */
public class CreditPositionReq extends FieldTradeReq {

	public static final int MSG_ID = 1304;


	public CreditPositionReq() {
		super(MSG_ID);
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
	}
}
