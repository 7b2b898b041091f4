package com.elveza.service.trade.request.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 信用产品列表查询(5101), 报文体只有营业部编码
 */
public class CreditProductRequest extends FieldTradeReq {

	public static final int MSG_ID = 5101;


	public CreditProductRequest() {
		super(MSG_ID);
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
	}
}
