package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 股吧的帖子总数(字符串形式)
 */
public class GubaCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rc;
	private String me;
	private String stockbar_post_count;

	/**
	 * Returns null when the text is not a JSON object. The count is read from "re" when present,
	 * otherwise from the top level.
	 */
	public static GubaCount parseData(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			GubaCount count = ParseJSONUtil.parseString(obj, new GubaCount());
			JSONObject re = obj.optJSONObject("re");
			if (re != null) {
				count = ParseJSONUtil.parseString(re, count);
			}
			return count;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getRc() {
		return rc;
	}

	public String getMe() {
		return me;
	}

	public String getStockbar_post_count() {
		return stockbar_post_count;
	}
}
