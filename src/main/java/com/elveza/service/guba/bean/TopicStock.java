/*
 * Holds one entry of a topic's stock list, bound by Gson through @SerializedName keys. The
 * accessors only store and return the codes, the name, the updown text and the count.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopicStock implements Serializable {

	@SerializedName("code")
	private String code;
	@SerializedName("third_app_code")
	private String third_app_code;
	 
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getThird_app_code() {
		return third_app_code;
	}
	public void setThird_app_code(String third_app_code) {
		this.third_app_code = third_app_code;
	}
	public String getThird_m_code() {
		return third_m_code;
	}
	public void setThird_m_code(String third_m_code) {
		this.third_m_code = third_m_code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUpdown() {
		return updown;
	}
	public void setUpdown(String updown) {
		this.updown = updown;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * These fields are declared after the accessors that use them; Java allows this, and Gson
	 * binds by annotation, not by declaration order.
	 */
	@SerializedName("third_m_code")
	private String third_m_code;
	 @SerializedName("name")
	private String name;
	@SerializedName("updown")
	private String updown;
	/**
	 * count defaults to 0 when the key is missing, while the String fields stay null.
	 */
	@SerializedName("count")
	private int count;

}
