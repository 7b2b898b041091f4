/*
 * A two-state clearing flag. toValue returns the stored code as a Short: NO gives 0 and YES gives
 * 1.
 */
package com.elveza.android.sdk.net.socket.protocol.p5058.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 清算状态
 */
public enum ClearStatus implements ValueConvertible<Short> {
	/** 未清算 */
	NO(0),
	/** 已清算 */
	YES(1);

	private long value;

	ClearStatus(long value) {
		this.value = value;
	}

	@Override
	public Short toValue() {
		return (short) value;
	}

}
