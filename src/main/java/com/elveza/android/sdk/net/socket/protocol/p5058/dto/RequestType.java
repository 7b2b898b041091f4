/*
 * A request-mode enum with codes 0 and 1. toValue narrows the stored long to a Short, so TIME
 * gives 1.
 */
package com.elveza.android.sdk.net.socket.protocol.p5058.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 请求方式
 */
public enum RequestType implements ValueConvertible<Short> {
	/** 按数量 */
	COUNT(0),
	/** 按时间 */
	TIME(1);

	private long value;

	RequestType(long value) {
		this.value = value;
	}

	@Override
	public Short toValue() {
		return (short) value;
	}

}
