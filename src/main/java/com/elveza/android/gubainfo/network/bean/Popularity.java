/*
 * Describes an extra item to insert into a post list after a given position, with a type string,
 * an untyped payload and a forum name and code. hasInserted marks that the item has already been
 * inserted.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

public class Popularity implements Serializable {

	private int position; // 显示在第几条帖子后
	private String popular_type;
	/**
	 * Typed as Object, so readers must cast it according to popular_type, and Java serialization
	 * fails if the held value is not itself Serializable.
	 */
	private Object popular_data;
	private String gubaName;
	private String gubaCode;

	// 使用transient关键字使变量不被持久化
	private transient boolean hasInserted = false;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getPopular_type() {
		return popular_type;
	}

	public void setPopular_type(String popular_type) {
		this.popular_type = popular_type;
	}

	public Object getPopular_data() {
		return popular_data;
	}

	public void setPopular_data(Object popular_data) {
		this.popular_data = popular_data;
	}

	public String getGubaName() {
		return gubaName;
	}

	public void setGubaName(String gubaName) {
		this.gubaName = gubaName;
	}

	public String getGubaCode() {
		return gubaCode;
	}

	public void setGubaCode(String gubaCode) {
		this.gubaCode = gubaCode;
	}

	/**
	 * Because the field is transient, a deserialized copy reads false again and loses any earlier
	 * insertion mark.
	 */
	public boolean isHasInserted() {
		return hasInserted;
	}

	public void setHasInserted(boolean hasInserted) {
		this.hasInserted = hasInserted;
	}
}
