package com.elveza.service.trade.request.credit;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 信用账户已绑定银行列表查询(1229), 按币种
 */
public class CreditBankListRequestBuilder extends FieldTradeReq {

	public static final int MSG_ID = 1229;

	private String bz = "";

	public CreditBankListRequestBuilder(String bz) {
		super(MSG_ID);
		this.bz = bz;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, bz);
	}
}
