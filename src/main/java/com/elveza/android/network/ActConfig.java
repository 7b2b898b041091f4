package com.elveza.android.network;

import java.io.Serializable;

/**
 * 活动配置 of a config item: the activity's settings as the server sends them (a JSON text), kept
 * whole for the screen that the item's link opens.
 */
public class ActConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String json;

	public static ActConfig parseData(String json) {
		ActConfig config = new ActConfig();
		config.json = json;
		return config;
	}

	public String getJson() {
		return json;
	}
}
