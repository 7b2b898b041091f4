/*
 * Holds the start and end values that TradeTimeCodec reads for one trade time; toString prints
 * both.
 */
package com.elveza.android.sdk.net.socket.protocol.p5056.dto;

/**
 * 5056 交易时间对象
 */
public class TradeTime {
	long start,end;

	public TradeTime(long start, long end) {
		this.start = start;
		this.end = end;
	}

	@Override
	public String toString() {
		return "TradeTime{" +
				"start=" + start +
				", end=" + end +
				'}';
	}
}
