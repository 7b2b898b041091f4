package com.elveza.service.trade.req.login;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.AbstractTradeReq;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 开通快速登录(163): 用户、手机号、设备、交易密码与超时都在报文头里, 由调用方按键给出
 */
public class OpenRapidLoginRequest extends FieldTradeReq {

	public static final int MSG_ID = 163;


	public OpenRapidLoginRequest(Map<AbstractTradeReq.ParamsKey, String> params) {
		super(MSG_ID);
		applyParams(params);
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
	}
}
