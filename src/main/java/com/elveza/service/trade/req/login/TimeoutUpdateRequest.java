package com.elveza.service.trade.req.login;

import com.elveza.android.trade.base.TradeRequest;
import com.elveza.service.trade.req.FieldTradeReq;

import java.io.UnsupportedEncodingException;

/**
 * 修改交易登录超时时间(114): 新的超时时间(分钟)同时写在报文头和报文体里
 */
public class TimeoutUpdateRequest extends FieldTradeReq {

	public static final int MSG_ID = 114;

	private final int newTimeout;

	public TimeoutUpdateRequest(int newTimeout) {
		super(MSG_ID);
		this.newTimeout = newTimeout;
		this.timeout = newTimeout;
	}

	@Override
	protected void writeBody(TradeRequest packet) throws UnsupportedEncodingException {
		packet.writeInt(newTimeout);
	}
}
