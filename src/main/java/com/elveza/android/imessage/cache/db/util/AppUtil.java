package com.elveza.android.imessage.cache.db.util;

import android.content.Context;

public class AppUtil {

	/**
	 * The app's versionCode, or 0 when the package lookup fails.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
