/*
 * Two-valued request flag for the K-line protocol, whose toValue gives NO as 0 and YES as 1.
 */
package com.elveza.android.sdk.net.socket.protocol.p5096.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * KLINE 请求类型
 *
 */
public enum RequestType implements ValueConvertible<Short>{

	NO(0),//否
	YES(1);//是

	private long value;

	RequestType(long value){
		this.value = value;
	}

	@Override
	public Short toValue() {
		return (short)value;
	}
}
