package com.elveza.android.gubainfo.network.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 投资达人列表: count 为总人数, re 为当前页的用户
 */
public class InvestmentMaster implements Serializable {

	private String rc;
	private String me;
	private int count;
	private ArrayList<User> re;

	/**
	 * Returns null when the text is not a JSON object; re stays null when absent.
	 */
	public static InvestmentMaster parseData(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			InvestmentMaster list = new InvestmentMaster();
			list.rc = obj.optString("rc");
			list.me = obj.optString("me");
			list.count = obj.optInt("count");
			JSONArray array = obj.optJSONArray("re");
			if (array != null) {
				list.re = new ArrayList<User>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						list.re.add(User.parseData(item));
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

	public ArrayList<User> getRe() {
		return re;
	}
}
