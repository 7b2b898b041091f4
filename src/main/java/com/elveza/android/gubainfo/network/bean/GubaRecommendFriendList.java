/*
 * Parses a JSON response into a result code, a message and a list of UserInfo entries. parseData
 * never throws: on bad input it returns the object filled as far as parsing got.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GubaRecommendFriendList implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int rc;
	private String me;
	private List<UserInfo> datalist;
	private String re;

	public static GubaRecommendFriendList parseData(String data) {
		GubaRecommendFriendList rList = new GubaRecommendFriendList();
		try {
			JSONObject obj = new JSONObject(data);
			rList.setRc(obj.optInt("rc"));
			rList.setMe(obj.optString("me"));
			rList.setRe(obj.optString("re"));
			// The re value is read as a string and then parsed again as an array. If re is
			// missing, optString gives "", which makes JSONArray throw, so datalist stays null
			// while rc, me and re are kept.
			JSONArray array = new JSONArray(rList.getRe());
			List<UserInfo> dList = new ArrayList<UserInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject oj = array.getJSONObject(i);
				UserInfo uInfo = UserInfo.parse(oj);
				dList.add(uInfo);
			}
			// datalist is assigned only after every element has parsed, so a failure partway
			// through leaves it null rather than half filled.
			rList.setDatalist(dList);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rList;
	}

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public String getMe() {
		return me;
	}

	public void setMe(String me) {
		this.me = me;
	}

	public List<UserInfo> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<UserInfo> datalist) {
		this.datalist = datalist;
	}

	public String getRe() {
		return re;
	}

	public void setRe(String re) {
		this.re = re;
	}

}
