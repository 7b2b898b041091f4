/*
 * Links an occupation subcategory's code and name to the code of its parent category, as three
 * plain string properties with no validation.
 */
package com.elveza.server.kaihu.bean;

public class VocationDetailModel {
	private String bigvocationcode;
	private String smallvocationname;
	private String smallvocationcode;

	public String getBigvocationcode() {
		return bigvocationcode;
	}

	public void setBigvocationcode(String bigvocationcode) {
		this.bigvocationcode = bigvocationcode;
	}

	public String getSmallvocationcode() {
		return smallvocationcode;
	}

	public void setSmallvocationcode(String smallvocationcode) {
		this.smallvocationcode = smallvocationcode;
	}

	public String getSmallvocationname() {
		return smallvocationname;
	}

	public void setSmallvocationname(String smallvocationname) {
		this.smallvocationname = smallvocationname;
	}

	@Override
	public String toString() {
		// Prints smallvocationcode before smallvocationname, the reverse of field order, and
		// leaves smallvocationcode unquoted.
		return "VocationDetailModel{" +
				"bigvocationcode='" + bigvocationcode + '\'' +
				", smallvocationcode=" + smallvocationcode +
				", smallvocationname='" + smallvocationname + '\'' +
				'}';
	}
}
