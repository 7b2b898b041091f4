package com.elveza.android.gubainfo.network.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 黑名单列表: count 为总人数, re 为当前页的用户
 */
public class BlackList implements Serializable {

	private String rc;
	private String me;
	private int count;
	private ArrayList<UserInfo> re;

	/**
	 * Returns null when the text is not a JSON object; re stays null when absent.
	 */
	public static BlackList parseData(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			BlackList list = new BlackList();
			list.rc = obj.optString("rc");
			list.me = obj.optString("me");
			list.count = obj.optInt("count");
			JSONArray array = obj.optJSONArray("re");
			if (array != null) {
				list.re = new ArrayList<UserInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						list.re.add(UserInfo.parse(item));
					}
				}
			}
			return list;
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

	public int getCount() {
		return count;
	}

	public ArrayList<UserInfo> getRe() {
		return re;
	}
}
