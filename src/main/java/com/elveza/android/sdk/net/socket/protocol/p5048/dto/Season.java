/*
 * Maps the four seasons to codes 1 to 4, kept as a long and narrowed to a short by toValue for the
 * protocol.
 */
package com.elveza.android.sdk.net.socket.protocol.p5048.dto;

import com.elveza.android.data.ValueConvertible;

public enum Season implements ValueConvertible<Short> {
	/**
	 * 1，春；2，夏；3，秋；4，冬
	 */
	SPRING(1), SUMMER(2), FALL(3), WINTER(4);
	private long value;

	private Season(long value) {
		this.value = value;
	}

	@Override
	public Short toValue() {
		return (short) value;
	}
}
