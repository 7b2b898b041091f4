package com.elveza.android.sdk.net.socket.protocol.p5096.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * KLINE 周期类型
 *
 */
public enum KlineCycleType implements ValueConvertible<Short>{
	MIN1(1),//1分
	MIN5(2),//5分
	MIN15(3),//15分
	MIN30(4),//30分
	MIN60(5),//60分
	MIN120(6),//120分
	/**
	 * Encode treats DAY as the upper bound, so values above it are sent as DAY.
	 */
	DAY(7),//日线
	WEEK(8),//周线
	MONTH(9);//月线

	private long value;

	KlineCycleType(long value){
		this.value = value;
	}

	@Override
	public Short toValue() {
		return (short)value;
	}
}
