/*
 * Lists the price adjustment modes, with short codes 0 to 4 returned by toValue; getVolFuquan
 * swaps forward or backward adjustment for its average-volume variant.
 */
package com.elveza.android.sdk.net.socket.protocol.p5096.dto;

import com.elveza.android.data.ValueConvertible;

/**
 * KLINE 复权类型
 *
 */
public enum FuquanType implements ValueConvertible<Short> {

	NO_FUQUAN(0),//不复权
	HOU_FUQUAN(1),//后复权
	QIAN_FUQUAN(2),//前复权
	HOU_FUQUAN_VOL_HOU_FUQUAN(3),//后复权均量
	QIAN_FUQUAN_VOL_QIAN_FUQUAN(4);//前复权均量
	private long value;

	FuquanType(long value){
		this.value = value;
	}

	@Override
	public Short toValue() {
		return (short)value;
	}

	/**
	 * 获取复权均量
	 * @param volume 是否均量
	 * @return 复权均量
	 */
	public FuquanType getVolFuquan(boolean volume) {
		// With volume false, or for NO_FUQUAN and the two volume modes, the receiver comes back
		// unchanged; HOU_FUQUAN with true gives code 3.
		if (volume) {
			if (this == FuquanType.QIAN_FUQUAN) {
				return FuquanType.QIAN_FUQUAN_VOL_QIAN_FUQUAN;
			} else if(this == FuquanType.HOU_FUQUAN){
				return FuquanType.HOU_FUQUAN_VOL_HOU_FUQUAN;
			}
		}

		return this;
	}
}
