package com.elveza.service.trade.req.query;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 港股通资产与持仓查询(5035): 币种单位("0" 人民币, "1" 港币); 回复见 Msg5035Response
 */
public class PositionRequest extends FieldTradeReq {

	public static final int MSG_ID = 5035;

	private final String unit;

	public PositionRequest(String unit) {
		super(MSG_ID);
		this.unit = unit;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 4, unit);
	}
}
