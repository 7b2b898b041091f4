/*
 * Provides screen-size and device-identity helpers. Screen sizes are cached in static fields
 * filled from the application context's display metrics when the class loads, and
 * refreshScreenSize re-reads them; the getters only return the cache. The measureScreen methods
 * instead ask the window manager's display on every call. The identity getters read Build fields,
 * the telephony service or DeviceInfoUtils.
 */
package com.elveza.android.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.elveza.android.device.DeviceInfoUtils;

public class DeviceUtils {
	@SuppressWarnings("deprecation")
	public static int measureScreenWidth(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	@SuppressWarnings("deprecation")
	public static int measureScreenHeight(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}

	/**
	 * These initializers run at class load in textual order and need AppContextHolder to already
	 * hold a context; the long and short sides measure the display again instead of reusing the
	 * two fields above.
	 */
	private static int screenWidth = measureWidth(AppContextHolder.getContext());
	private static int screenHeight =measureHeight(AppContextHolder.getContext());
	private static int screenLongSide = Math.max(measureHeight(AppContextHolder.getContext()), measureWidth(AppContextHolder.getContext()));
	private static int screenShortSide = Math.min(measureHeight(AppContextHolder.getContext()), measureWidth(AppContextHolder.getContext()));

	private static final int measureHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	private static final int measureWidth(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * A null context falls back to the application context. Long and short sides come from the
	 * fresh width and height, so 1080x2340 in either orientation gives a long side of 2340 and a
	 * short side of 1080.
	 */
	public static final void refreshScreenSize(Context ctx) {
		if(ctx == null){
			ctx = AppContextHolder.getContext();
		}
		screenWidth = measureWidth(ctx);
		screenHeight = measureHeight(ctx);
		screenLongSide = Math.max(screenWidth, screenHeight);
		screenShortSide = Math.min(screenWidth, screenHeight);
	}

	public static final int getScreenWidth() {
		return screenWidth;
	}

	public static final int getScreenHeight(){
		return screenHeight;
	}

	public static final int getScreenLongSide(){
		return screenLongSide;
	}

	public static final int getScreenShortSide() {
		return screenShortSide;
	}

	/**
	 * Any exception while reading the subscriber id leaves the empty string; whatever the service
	 * returns is passed through as is.
	 */
	public static String getSimSubscriberId() {
		String imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
		}
		return imsi;
	}

	/**
	 * 获取设备标识
	 */
	public static String getDeviceId() {
		return DeviceInfoUtils.getPhoneNumber(AppContextHolder.getContext());
	}

	/**
	 * 获取手机的生产厂商
	 */
	public static String getManufacturer() {
		try {
			return Build.MANUFACTURER;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取手机型号
	 */
	public static String getModel() {
		try {
			return Build.MODEL;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取手机的品牌
	 */
	public static String getBrand() {
		try {
			return Build.BRAND;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 获取手机的全描述
	 *
	 *  这里是返回手机品牌， 型号以及系统版本
	 */
	public static String getDeviceDescription() {
		return Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机的SDK版本
	 */
	public static int getSdkVersion(){
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 获取去掉空白后的手机型号
	 */
	public static String getCompactModel(){
	    // Trims the model, then removes every run of whitespace, so "AB 12 C" becomes "AB12C"; a
	    // null model gives "".
	    String model = Build.MODEL;
	    return model != null ? model.trim().replaceAll("\\s*", "") : "";
	}

	/**
	 * 获取本机手机号, the same number getDeviceId reads
	 */
	public static String getMobile() {
		return DeviceInfoUtils.getPhoneNumber(AppContextHolder.getContext());
	}
}
