/*
 * Trade direction codes that start at 1, not 0: SELL is 1 and BIDDING is 4. toValue returns each
 * code as a Short narrowed from the stored long.
 */
package com.elveza.android.sdk.net.socket.protocol.p5058.dto;

import com.elveza.android.data.ValueConvertible;

public enum TradeFlagType implements ValueConvertible<Short> {
	/** 卖 */
	SELL(0x01),
	/** 买 */
	BUY(0x02),
	/** 不明 */
	UNKNOWN(0x03),
	/** 集合竞价 */
	BIDDING(0x04);

	private long value;

	TradeFlagType(long value) {
		this.value = value;
	}

	@Override
	public Short toValue() {
		return (short) value;
	}

}
