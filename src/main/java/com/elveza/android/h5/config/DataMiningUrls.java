/*
 * Holds two intent extra key names and picks the data-mining page URL to match the current skin.
 */
package com.elveza.android.h5.config;

import com.elveza.android.lib.h5.BaseH5Config;
import com.elveza.config.DataMiningConfig;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 网页地址下发
 */
public class DataMiningUrls extends BaseH5Config {


	/**
	 * 是否打开透明Activity
	 */
	public static String translucentKey = "isTranslucent";

	/**
	 * 返回参数传递KEY
	 */
	public static String extraResultDataKey = "extra_result_data";


	/**
	 * 获取数据挖掘URL
	 */
	public static String getDataMiningUrl() {
		// Checked on every call, so the URL follows theme switches. BLACK gets dataBlackUrl and
		// every other theme gets dataUrl.
		if (SkinManager.getCurrentTheme().equals(SkinTheme.BLACK)) {
			return DataMiningConfig.dataBlackUrl.get();
		} else {
			return DataMiningConfig.dataUrl.get();
		}

	}
}
