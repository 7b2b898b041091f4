package com.elveza.android.data;

public interface ValueConvertible<StoredValue> {
	/**
	 * 转换ValueConvertible为目标存贮的数据项类型, e.g. String, Integer...
	 */
	StoredValue toValue();
}
