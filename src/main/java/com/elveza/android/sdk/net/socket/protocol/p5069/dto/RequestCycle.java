/*
 * Maps each K-line period to a code, from 1 for one minute up to 6 for 120 minutes, which toValue
 * returns as a short.
 */
package com.elveza.android.sdk.net.socket.protocol.p5069.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * K线周期
 */
public enum RequestCycle implements ValueConvertible<Short> {

	/**
	 * 1分钟
	 */
	Minute1(1),
	/**
	 * 5分钟
	 */
	Minute5(2),
	/**
	 * 15分钟
	 */
	Minute15(3),
	/**
	 * 30分钟
	 */
	Minute30(4),
	/**
	 * 60分钟
	 */
	Minute60(5),
	/**
	 * 120分钟
	 */
	Minute120(6);

	private long value;

	RequestCycle(long value) {this.value = value;}

	@Override
	public Short toValue() {
		// The narrowing cast loses nothing because every code declared here lies between 1 and 6.
		return (short) value;
	}
}
