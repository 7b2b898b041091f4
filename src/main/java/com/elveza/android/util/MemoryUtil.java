/*
 * Reads a fresh ActivityManager memory snapshot on every call, for free memory or the low-memory
 * flag.
 */
package com.elveza.android.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存使用工具类
 * 
 */
public class MemoryUtil
{
	/**
	 * 返回系统剩余内存
	 */
	public static long getAvailMemory(Context context)
	{
		try
		{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			return mi.availMem;
		}
		catch (Throwable e)
		{
		}

		// Reached only when the lookup throws; -1 marks failure because a real byte count is never
		// negative.
		return -1;
	}
	
	/**
	 * 返回系统是否处于低内存状态
	 */
	public static boolean isLowMemory(Context context)
	{
		try
		{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			return mi.lowMemory;
		}
		catch (Throwable e)
		{
		}

		// A failed lookup reports not low.
		return false;
	}
}
