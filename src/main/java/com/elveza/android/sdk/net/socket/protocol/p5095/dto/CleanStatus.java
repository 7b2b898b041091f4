/*
 * Clearing status flag whose toValue gives NO as 0 and YES as 1.
 */
package com.elveza.android.sdk.net.socket.protocol.p5095.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 清算状态
 *
 */
public enum CleanStatus implements ValueConvertible<Short>{
	YES(1),//进行中
	NO(0);//无

	private long value;

	CleanStatus(long value){
		this.value = value;
	}

	@Override
	public Short toValue() {
		return (short)value;
	}

}
