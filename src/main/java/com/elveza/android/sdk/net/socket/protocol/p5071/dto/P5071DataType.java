/*
 * Names five value kinds by the codes 0 through 4: signed int, signed and unsigned 64-bit
 * integers, then narrow and wide strings, each returned as a short by toValue.
 */
package com.elveza.android.sdk.net.socket.protocol.p5071.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * 数据类型
 */
public enum  P5071DataType implements ValueConvertible<Short> {

	/**
	 * 有符号整型
	 */
	INT(0),
	/**
	 * 有符号 64位整型
	 */
	LARGE(1),
	/**
	 *  无符号 64位整型
	 */
	ULARGE(2),
	/**
	 * 窄字符串
	 */
	STRING(3),
	/**
	 * 宽字符串
	 */
	STRING2(4);

	private long value;

	P5071DataType(long value) {this.value = value;}

	@Override
	public Short toValue() {
		return (short) value;
	}
}
