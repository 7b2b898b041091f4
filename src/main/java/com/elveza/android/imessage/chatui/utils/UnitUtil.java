package com.elveza.android.imessage.chatui.utils;

/**
 * 尺寸换算
 */
public class UnitUtil {

	public static int dip2px(float dip) {
		float density = EmIMContextUtil.getContext().getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}
