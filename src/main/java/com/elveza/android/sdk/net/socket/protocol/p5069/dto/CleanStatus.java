/*
 * Enum whose YES and NO constants carry the codes 1 and 0, which toValue returns as shorts.
 */
package com.elveza.android.sdk.net.socket.protocol.p5069.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 复权标志
 */
public enum  CleanStatus implements ValueConvertible<Short> {

	/**
	 * 复权
	 */
	YES(1),
	/**
	 * 不复权
	 */
	NO(0);

	private long value;

	CleanStatus(long value) {this.value = value;}

	@Override
	public Short toValue() {
		return (short) value;
	}
}
