/*
 * Gathers the message center settings: a base address, a list of item configs, a show-all flag and
 * a separate clear address. Each URL getter reads msgCenter at call time and appends a fixed path,
 * so a change to the base reaches every getter.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;
import com.elveza.home.bean.MsgCenterItemConfig;

import java.util.ArrayList;

public class MsgCenterConfig {

	// 消息中心-基地址
	public static ConfigurableItem<String> msgCenter = new ConfigurableItem<String>() {

		@Override
		protected void define() {
			name = "消息中心基地址";
			// Same default and test values as MessageFlagConfig.badgeUrl, but a separate item, so
			// changing one does not change the other.
			defaultConfig = "http://msgcnt.example";
			testConfig = "http://203.0.113.15:8000";
		}
	};

	/**
	 * Defaults to a new empty list and has no test value.
	 */
	public static ConfigurableItem<ArrayList<MsgCenterItemConfig>> msgCenterItems = new ConfigurableItem<ArrayList<MsgCenterItemConfig>>() {
		@Override
		protected void define() {
			name = "消息中心列表项";
			defaultConfig = new ArrayList<>();
		}
	};

	public static String getCenterListUrl() {
		return msgCenter.get() + "/msgcenter/my/get";
	}

	/**
	 * Has no trailing '?', unlike MessageFlagConfig.getClearUrl, so callers must add their own
	 * separator before query parameters.
	 */
	public static String getCenterMakeAsReadUrl() {
		return msgCenter.get() + "/msgcenter/my/clearbadge";
	}

	public static String getCenterMakeAllAsReadUrl() {
		return msgCenter.get() + "/msgcenter/my/clearallbadges";
	}

	public static String getCenterSetDndUrl() {
		return msgCenter.get() + "/msgcenter/my/setdnd";
	}

	public static String getCenterDelUrl() {
		return msgCenter.get() + "/msgcenter/my/del";
	}

	public static ConfigurableItem<Boolean> mUseAllItems = new ConfigurableItem<Boolean>() {
		@Override
		protected void define() {
			name = "是否显示所有配置的列表项";
			defaultConfig = false;
			testConfig = true;
		}
	};

	public static ConfigurableItem<String> selectSelect = new ConfigurableItem<String>() {

		@Override
		protected void define() {
			name = "消息中心-组合、自选清空列表基地址";
			defaultConfig = "http://msglst.example/EM_DistributedSystemInterfaceMix/clear.ashx";
			testConfig = "http://203.0.113.14/EM_DistributedSystemInterfaceMix/clear.ashx";
		}
	};

}
