/*
 * Turns a JSON reply-page string into one object holding three reply lists, the post itself and
 * comment counts. parseData hands the JSON object and a fresh instance to
 * ParseJSONUtil.parseString. It then fills the lists from the point_re, fake_re and re arrays
 * through PostReplyPoint.parseData, and the post through ArticleContentPost.parseData. Afterwards
 * count can be read as a number or stepped by one, and hasMore lets the pager decide from the re
 * list alone.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostReplyList implements IPageListBean, Serializable {

	private static final long serialVersionUID = 1L;

	private String rc;

	private String me;

	/**
	 * Like re and fake_re, this stays null when parseData finds no array under the key of the same
	 * name.
	 */
	private ArrayList<PostReplyPoint> point_re;

	private ArrayList<PostReplyPoint> re;

	private ArrayList<PostReplyPoint> fake_re;

	private ArticleContentPost postInfo;

	private String count;// 评论数目

	private String managerCount;// 楼管评论数

	/**
	 * Malformed input makes new JSONObject throw; the exception is printed and the caller gets the
	 * fresh, unfilled instance rather than null.
	 */
	public static PostReplyList parseData(String str) {
		PostReplyList data = new PostReplyList();
		try {
			JSONObject obj = new JSONObject(str);
			data = ParseJSONUtil.parseString(obj, data);
			// optString yields an empty string when the key is absent, so managerCount is then set
			// to empty rather than left null.
			String manManagerCount = obj.optString("manager_comment_count");
			if(manManagerCount != null){
			    data.setManagerCount(manManagerCount);
			}
			JSONArray arr = obj.optJSONArray("point_re");
			if (arr != null) {
				ArrayList<PostReplyPoint> listSource = new ArrayList<PostReplyPoint>();
				int len = arr.length();
				for (int i = 0; i < len; i++) {
					// optJSONObject gives null for a non-object entry, and
					// PostReplyPoint.parseData returns null for null, so such an entry becomes a
					// null element at the same index.
					PostReplyPoint point = PostReplyPoint
							.parseData(arr.optJSONObject(i));
					listSource.add(point);
				}
				data.setPoint_re(listSource);
			}
			JSONArray arr2 = obj.optJSONArray("fake_re");
			if (arr2 != null) {
				ArrayList<PostReplyPoint> fakSource = new ArrayList<PostReplyPoint>();
				int len = arr2.length();
				for (int i = 0; i < len; i++) {
					PostReplyPoint point = PostReplyPoint
							.parseData(arr2.optJSONObject(i));
					fakSource.add(point);
				}
				data.setFake_re(fakSource);
			}
			JSONArray arr3 = obj.optJSONArray("re");
			if (arr3 != null) {
				ArrayList<PostReplyPoint> replySource = new ArrayList<PostReplyPoint>();
				int len = arr3.length();
				for (int i = 0; i < len; i++) {
					PostReplyPoint point = PostReplyPoint
							.parseData(arr3.optJSONObject(i));
					replySource.add(point);
				}
				data.setRe(replySource);
			}
			// When "post" is missing, ArticleContentPost.parseData receives null.
			data.setPostInfo(ArticleContentPost.parseData(obj
					.optJSONObject("post")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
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

	public ArrayList<PostReplyPoint> getPoint_re() {
		return point_re;
	}

	public void setPoint_re(ArrayList<PostReplyPoint> point_re) {
		this.point_re = point_re;
	}

	public ArrayList<PostReplyPoint> getRe() {
		return re;
	}

	public void setRe(ArrayList<PostReplyPoint> re) {
		this.re = re;
	}

	public ArrayList<PostReplyPoint> getFake_re() {
		return fake_re;
	}

	public void setFake_re(ArrayList<PostReplyPoint> fake_re) {
		this.fake_re = fake_re;
	}

	public ArticleContentPost getPostInfo() {
		return postInfo;
	}

	public void setPostInfo(ArticleContentPost postInfo) {
		this.postInfo = postInfo;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getManagerCount() {
        return managerCount;
    }

    public void setManagerCount(String managerCount) {
        this.managerCount = managerCount;
    }
	
    /**
     * Falls back to 0 when count is null or not a whole number, e.g. "12" gives 12 and "12a" gives
     * 0.
     */
    public int getCountFormat() {
		int countInt = 0;
		try {
			countInt = Integer.parseInt(count);
		} catch (Exception e) {
		}
		return countInt;
	}

	/**
	 * An unparsable count is taken as 0, so null becomes "1" and "5" becomes "6"; the new text is
	 * stored back into count.
	 */
	public String incCount() {
		int countInt = 0;
		try {
			countInt = Integer.parseInt(count);
		} catch (Exception e) {
		}
		countInt++;
		count = countInt + "";
		return count;
	}

	/**
	 * Never goes below zero: "3" becomes "2", "0" stays "0", null becomes "0", and a negative
	 * value such as "-2" is left unchanged.
	 */
	public String decCount() {
		int countInt = 0;
		try {
			countInt = Integer.parseInt(count);
		} catch (Exception e) {
		}
		count = (countInt > 0 ? countInt - 1 : countInt) + "";
		return count;
	}

	/**
	 * Paging continues only while CollectionUtils.isEmpty reports entries in re; point_re and
	 * fake_re play no part.
	 */
	@Override
	public boolean hasMore() {
		return !CollectionUtils.isEmpty(getRe());
	}
}
