package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 赞过的评论列表: 与 LikePostList 同结构, 条目为 LikeReply
 */
public class LikeReplyList implements IPageListBean, Serializable {

	private static final long serialVersionUID = 1L;

	private String rc;
	private String me;
	private String count;
	private ArrayList<LikeReply> re;

	/**
	 * Never returns null. A parse error leaves a partly filled list.
	 */
	public static LikeReplyList parseData(String jsonStr) {
		LikeReplyList lRList = new LikeReplyList();
		try {
			JSONObject obj = new JSONObject(jsonStr);

			lRList = ParseJSONUtil.parseString(obj, lRList);

			JSONArray array = obj.optJSONArray("re");
			if (array != null) {
				ArrayList<LikeReply> list = new ArrayList<LikeReply>();
				int size = array.length();
				for (int i = 0; i < size; i++) {
					list.add(LikeReply.parseData(array.optJSONObject(i)));
				}
				lRList.setRe(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lRList;
	}

	public String getRc() {
		return rc;
	}

	public void setRc(String rc) {
		this.rc = rc;
	}

	public String getMe() {
		return me;
	}

	public void setMe(String me) {
		this.me = me;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public ArrayList<LikeReply> getRe() {
		return re;
	}

	public void setRe(ArrayList<LikeReply> re) {
		this.re = re;
	}

	@Override
	public boolean hasMore() {
		return !CollectionUtils.isEmpty(getRe());
	}
}
