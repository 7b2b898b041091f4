/*
 * Reads device facts: the screen size as "short*long" in pixels, and a fixed text label chosen
 * from the SIM operator code.
 */
package com.elveza.android.lib.h5.jsbridge;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

class DeviceInfo2 {
	
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth , screenHeight;
		// Puts the shorter side first whatever the orientation, so 1920 wide by 1080 high gives
		// "1080*1920".
		if(dm.widthPixels < dm.heightPixels){
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		}else{
			screenWidth = dm.heightPixels;
			screenHeight = dm.widthPixels;
		}
		StringBuffer screenSize = new StringBuffer(String.valueOf(screenWidth)).append('*').append(
				String.valueOf(screenHeight)).append("");
		return screenSize.toString();
	}


	public static String getCarrierName(Context context) {
		String operator = getSimOperator2(context);
		// The code is compared against three fixed lists. An empty or unmatched code falls through
		// to the last label.
		if (!TextUtils.isEmpty(operator)) {
			if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004") || operator.equals("46007")) {
				return "中国移动";
			} else if (operator.equals("46001") || operator.equals("46006")) {
				return "中国联通";
			} else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
				return "中国电信";
			}
		}
		return "其他";
	}

	private static String getSimOperator2(Context context) {
		String simOperator = "";
		// Any exception, including a null service, is swallowed and leaves "".
		try {
			TelephonyManager telephonyManager;
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			simOperator = telephonyManager.getSimOperator();
		} catch (Exception e) {
		}
		return simOperator;
	}


}
