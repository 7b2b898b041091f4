/*
 * Builds user-agreement page URLs by appending a fixed segment to a configurable head URL.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class AnnounceConfig {
	public static ConfigurableItem<String> AnnounceHeadUrl = new ConfigurableItem<String>() {
		@Override
		protected void define() {
			name = "版本声明相关头地址";
			// isZhengQuanAPP() reads the package name from the app context, so that context must
			// be available when define() runs.
			defaultConfig = AppConfig.isZhengQuanAPP() ? "https://userh5.example/UserAgreement/ZQ"
					 : "https://userh5.example/useragreement";
			testConfig = "http://203.0.113.4:9012/UserAgreement";
		}
	};
	
	
	public static String getDisclaimerUrl() {
		return AnnounceHeadUrl.get() + "/MZSM";
	}

	public static String getServiceAgreementUrl() {
		return AnnounceHeadUrl.get() + "/FWXY";
	}

	/**
	 * 隐私政策
	 */
	public static String getPrivacyPolicyUrl() {
		return AnnounceHeadUrl.get() + "/YSZC";
	}
}
