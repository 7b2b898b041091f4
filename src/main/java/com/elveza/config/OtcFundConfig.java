/*
 * Settings for off-exchange funds: a disable switch, three data addresses and a flag for the
 * value-estimate notice overlay. The CDN address takes its default from MiddlewareConfig.baseUrl,
 * which ties the two classes together.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class OtcFundConfig {
	/**
	 * 是否屏蔽场外基金的开关
	 */
	public static ConfigurableItem<Boolean> isOtcFundDisabled = new ConfigurableItem<Boolean>() {

		@Override
		protected void define() {
			name = "关闭场外基金的开关";
			testConfig = true; // 测试关闭场外基金功能
			defaultConfig = false; // 默认开通场外基金功能
		}
	};

	public static ConfigurableItem<String> otcFundUrl_CDN = new ConfigurableItem<String>() {

		@Override
		protected void define() {
			name = "场外基金cdn数据地址（eg.销售状态、费率）";
			testConfig = "http://203.0.113.53:8024";
			// The middleware base is read once, when define() runs. A later change to
			// MiddlewareConfig.baseUrl reaches this item only if define() runs again.
			defaultConfig = MiddlewareConfig.baseUrl.get();
		}
	};

	/**
	 * Unlike otcFundUrl_CDN, its default is a fixed string, so it does not follow
	 * MiddlewareConfig.
	 */
	public static ConfigurableItem<String> otcFundUrl_ORIGINAL = new ConfigurableItem<String>() {
		@Override
		protected void define() {
			name = "场外基金源数据地址（eg.分时快照）";
			testConfig = "http://203.0.113.53:8024";
			defaultConfig = "https://middleware.example";// 生产地址
		}
	};

	public static ConfigurableItem<String> dataCenterUrl = new ConfigurableItem<String>() {
		@Override
		protected void define() {
			name = "基金业绩标准及跟踪标的数据地址";
			testConfig = "http://testdatacenter.example";
			defaultConfig = "https://datacenter.example";// 生产地址
		}
	};

	/**
	 * 是否显示场外基金-净值估算-须知蒙层
	 */
	public static ConfigurableItem<Boolean> isShowOtcValueEstimateMask = new ConfigurableItem<Boolean>() {

		@Override
		protected void define() {
			name = "场外基金-净值估算须知蒙层是否显示";
			testConfig = false;
			defaultConfig = true;
		}
	};
}
