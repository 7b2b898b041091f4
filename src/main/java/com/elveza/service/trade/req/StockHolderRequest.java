package com.elveza.service.trade.req;

import com.elveza.android.trade.base.TradeRequest;

import java.io.UnsupportedEncodingException;

/**
 * 股东账户列表查询(2018), 报文体只有营业部编码; 回复为 StockHolderMessage
 */
public class StockHolderRequest extends FieldTradeReq {

	public static final int MSG_ID = 2018;

	public StockHolderRequest() {
		super(MSG_ID);
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
	}
}
