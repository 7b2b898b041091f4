/*
 * isFlagEnabled just reports whether AppUtil2 considers the app to be in the foreground.
 */
package com.elveza.android.util;

import android.content.Context;

/**
 * 设备一些标志的工具类
 * 
 */
public class DeviceFlags
{
	public final static boolean isFlagEnabled(Context context)
	{

		return AppUtil2.isAppInForeground(context);
	}
}
