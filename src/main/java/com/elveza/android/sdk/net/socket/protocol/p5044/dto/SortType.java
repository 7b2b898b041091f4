/*
 * Maps the two sort directions to protocol codes, DESC to 0 and ASC to 1, which toValue returns as
 * a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5044.dto;

import com.elveza.android.data.ValueConvertible;

public enum SortType implements ValueConvertible<Short> {
	/**
	 * 降序
	 */
	DESC(0),
	/**
	 * 升序
	 */
	ASC(1);

	private long value;

	private SortType(long value) {
		this.value = value;
	}

	@Override
	public Short toValue() {
		return (short) value;
	}
}
