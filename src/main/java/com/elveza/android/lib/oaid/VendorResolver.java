/*
 * Maps the upper-cased Build.MANUFACTURER string to an integer vendor id, which OaidProvider uses
 * to choose a provider.
 */
package com.elveza.android.lib.oaid;

import android.os.Build;

/**
 * 根据品牌id
 *
 */
class VendorResolver {

	private static String getManufacturerUpper(){
		return Build.MANUFACTURER.toUpperCase();
	}

	static int getVendorId() {
		switch (getManufacturerUpper()) {
			case "HUAWEI":
				return 1000;
			case "XIAOMI":
				return 1001;
			case "VIVO":
				return 1002;
			case "OPPO":
				return 1004;
			case "SAMSUNG":
				return 1003;
			case "NUBIA":
				return 1005;
			case "MEIZU":
				return 1006;
			case "LENOVO":
				return 1007;
			case "ASUS":
				return 1008;
			// 1100 covers every other manufacturer; OaidProvider then reports unsupported without
			// fetching.
			default:
				//unknown
				return 1100;
		}
	}
}
