package com.elveza.android.imessage.lib.net.socket;

import com.elveza.android.imessage.lib.net.socket.parser.ParseException;

/**
 * 一层协议: 请求时把I组装成O, 响应时把O解析回I. concat把下一层接在本层之后
 */
public abstract class Protocol<I, O> {

	public abstract O handleRequest(ProtocolContext context, I request) throws ParseException;

	public abstract I handleResponse(ProtocolContext context, O response) throws ParseException;

	public <X> Protocol<I, X> concat(final Protocol<O, X> next) {
		final Protocol<I, O> self = this;
		return new Protocol<I, X>() {
			@Override
			public X handleRequest(ProtocolContext context, I request) throws ParseException {
				return next.handleRequest(context, self.handleRequest(context, request));
			}

			@Override
			public I handleResponse(ProtocolContext context, X response) throws ParseException {
				return self.handleResponse(context, next.handleResponse(context, response));
			}
		};
	}
}
