package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 基金广告中的一个文字链接: 名称与跳转地址
 */
public class JItem1 implements Serializable {

	@SerializedName("Name")
	private String name;
	@SerializedName("Link")
	private String link;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String value) {
		this.link = value;
	}
}
