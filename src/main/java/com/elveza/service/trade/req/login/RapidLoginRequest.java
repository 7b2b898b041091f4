package com.elveza.service.trade.req.login;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.AbstractTradeReq;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 快速登录(164): 报文头按键给出, 报文体为开通时保存的快速登录标识
 */
public class RapidLoginRequest extends FieldTradeReq {

	public static final int MSG_ID = 164;

	private String ztbs = "";

	public RapidLoginRequest(Map<AbstractTradeReq.ParamsKey, String> params, String ztbs) {
		super(MSG_ID);
		applyParams(params);
		this.ztbs = ztbs;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		text(packet, 64, ztbs);
	}
}
