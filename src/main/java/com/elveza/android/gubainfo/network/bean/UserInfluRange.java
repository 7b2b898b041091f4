package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 用户影响力范围中的一个股吧
 */
public class UserInfluRange implements Serializable {

	private String stockbar_code;
	private String stockbar_name;

	/**
	 * Returns an empty entry, never null, when the argument is null or parsing throws.
	 */
	public static UserInfluRange parseData(JSONObject jsonData) {
		UserInfluRange range = new UserInfluRange();
		if (jsonData == null) {
			return range;
		}
		try {
			range = ParseJSONUtil.parseString(jsonData, range);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return range;
	}

	public String getStockbar_code() {
		return stockbar_code;
	}

	public String getStockbar_name() {
		return stockbar_name;
	}
}
