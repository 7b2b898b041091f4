/*
 * Reports true when the measured width divided by the measured height is strictly greater than
 * 4/3, using double arithmetic.
 */
package com.elveza.android.util;

import android.content.Context;

public class ScreenRatio {
	/**
	 * 是否是全面屏
	 * @param context
	 * @return true:全面屏，false:标准屏
	 */
	public static boolean isLongScreen(Context context){
		int width = DeviceUtils.measureScreenWidth(context);
		int height = DeviceUtils.measureScreenHeight(context);
		return width * 1.0 / height > (4 * 1.0 / 3);
	}
}
