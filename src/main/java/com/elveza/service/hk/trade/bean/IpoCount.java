/*
 * Holds one string count that Gson reads from the "Xggs" key, with accessors and a toString that
 * prints it in quotes.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 查询新股中签数量和认购数量
 *
 */

public class IpoCount{
	@SerializedName("Xggs")
	private String mXggs;//认购数量

    public String getmXggs() {
        return mXggs;
    }

    public void setmXggs(String mXggs) {
        this.mXggs = mXggs;
    }

	@Override
	public String toString() {
		return "IpoCount{" +
				"mXggs='" + mXggs + '\'' +
				'}';
	}
}
