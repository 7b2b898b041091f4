/*
 * Serializable record made only of strings, one per capitalised JSON key in the SerializedName
 * annotations, each with a plain getter and setter. Gson matches on the annotation values, so a
 * field can be renamed but the key strings must stay unchanged.
 */
package com.elveza.android.gubainfo.network.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JItem implements Serializable {

	/**
	 * All eight values are Strings, so any numeric content has to be converted by whoever reads
	 * them; an absent key leaves the field null.
	 */
	@SerializedName("JJCode")
	private String JJCode;
	@SerializedName("JJName")
	private String JJName;
	@SerializedName("JJType")
	private String JJType;
	@SerializedName("SYType")
	private String SYType;
	@SerializedName("SYData")
	private String SYData;
	@SerializedName("JJInr")
	private String JJInr;
	/**
	 * The two links are kept separately per platform. The annotation value is spelled LinkAndor,
	 * and Gson only fills this field when the JSON key is spelled exactly that way.
	 */
	@SerializedName("LinkIOS")
	private String LinkIOS;
	@SerializedName("LinkAndor")
	private String LinkAndor;

	public String getJJCode() {
		return JJCode;
	}

	public void setJJCode(String value) {
		this.JJCode = value;
	}

	public String getJJName() {
		return JJName;
	}

	public void setJJName(String value) {
		this.JJName = value;
	}

	public String getJJType() {
		return JJType;
	}

	public void setJJType(String value) {
		this.JJType = value;
	}

	public String getSYType() {
		return SYType;
	}

	public void setSYType(String value) {
		this.SYType = value;
	}

	public String getSYData() {
		return SYData;
	}

	public void setSYData(String value) {
		this.SYData = value;
	}

	public String getJJInr() {
		return JJInr;
	}

	public void setJJInr(String value) {
		this.JJInr = value;
	}

	public String getLinkIOS() {
		return LinkIOS;
	}

	public void setLinkIOS(String value) {
		this.LinkIOS = value;
	}

	public String getLinkAndor() {
		return LinkAndor;
	}

	public void setLinkAndor(String value) {
		this.LinkAndor = value;
	}

}
