/*
 * Serializable value object for one configuration item, built from a JSON object by parseData.
 */
package com.elveza.android.network;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MyConfig implements Serializable {

	/**
	 *************************
	 * 一个单项的配置 *
	 ************************
	 */

	private static final long serialVersionUID = 1L;
	private String title;// 显示的标题
	private String jumpAppUrl;// app内部跳转url
	private String jumpWebUrl;// H5页面跳转url
	private String position;// 显示位置
	private String alert;// alert 文
	/**
	 * Read from the typeName key but exposed through getLabel and setLabel.
	 */
	private String typeName; // 标签类型
	private ActConfig actConfig = null;// 活动配置
	private boolean isAct = false; // 是否带有活动信息
	/**
	 * Set by callers only; parseData never fills it.
	 */
	private int itemPosition;

	public int getItemPosition() {
		return itemPosition;
	}

	public void setItemPosition(int itemPosition) {
		this.itemPosition = itemPosition;
	}

	public static MyConfig parseData(JSONObject json) {
		// Always returns an object, and a null json leaves every string null. optString turns
		// missing keys into empty strings. isAct becomes true only when the isAct value reads as
		// "1", and a numeric 1 also qualifies because optString converts it. actConfig is parsed
		// only for act items whose actConfig value is non-empty.
		MyConfig ad = new MyConfig();
		if (json != null) {
			ad.setTitle(json.optString("title"));
			ad.setJumpAppUrl(json.optString("jumpAppUrl"));
			ad.setJumpWebUrl(json.optString("jumpWebUrl"));
			ad.setPosition(json.optString("position"));
			ad.setAlert(json.optString("alert"));
			ad.setLabel(json.optString("typeName"));
			ad.setIsAct(json.optString("isAct", "").equals("1"));
			if (ad.getIsAct() && !TextUtils.isEmpty(json.optString("actConfig", ""))) {
				ad.setActConfig(ActConfig.parseData(json.optString("actConfig", "")));
			}
		}
		return ad;
	}

	public boolean getIsAct() {
		return isAct;
	}

	public void setIsAct(boolean isAct) {
		this.isAct = isAct;
	}

	public ActConfig getActConfig() {
		return actConfig;
	}

	public void setActConfig(ActConfig actConfig) {
		this.actConfig = actConfig;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getJumpAppUrl() {
		return jumpAppUrl;
	}

	public void setJumpAppUrl(String jumpAppUrl) {
		this.jumpAppUrl = jumpAppUrl;
	}

	public String getJumpWebUrl() {
		return jumpWebUrl;
	}

	public void setJumpWebUrl(String jumpWebUrl) {
		this.jumpWebUrl = jumpWebUrl;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public String getLabel() {
		return typeName;
	}

	public void setLabel(String label) {
		this.typeName = label;
	}

}
