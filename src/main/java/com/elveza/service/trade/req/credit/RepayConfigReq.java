package com.elveza.service.trade.req.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 还券配置(信用交易属性)查询(1263), 报文体只有营业部编码
 */
public class RepayConfigReq extends FieldTradeReq {

	public static final int MSG_ID = 1263;


	public RepayConfigReq() {
		super(MSG_ID);
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
	}
}
