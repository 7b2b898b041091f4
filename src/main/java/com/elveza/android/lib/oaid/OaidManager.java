/*
 * Static entry points into the OaidProvider singleton: getOaid may start a background fetch, while
 * getCachedOaid reads only the stored file.
 */
package com.elveza.android.lib.oaid;

import android.content.Context;

import com.elveza.android.lib.oaid.listener.OaidCallback;

/**
 * Oaid 提供类
 */
public class OaidManager {

	public static String getOaid(Context context, OaidCallback callback) {
		return OaidProvider.getInstance().requestOaid(context, callback);
	}

	public static String getCachedOaid(Context context) {
		return OaidProvider.getInstance().getOaidFromFile(context);
	}
}
