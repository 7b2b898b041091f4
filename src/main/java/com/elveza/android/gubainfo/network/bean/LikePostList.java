/*
 * Parses one page of post likes. Top-level strings come from ParseJSONUtil, then each element of
 * the re array becomes a LikePost. getPostArticleList projects those likes onto their posts, and
 * hasMore decides paging from whether this page had entries.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikePostList implements IPageListBean, Serializable {

	private static final long serialVersionUID = 1L;

	private String rc;
	private String me;
	private String count;
	private ArrayList<LikePost> re;

	public static LikePostList parseData(String jsonStr) {
		LikePostList lPList = new LikePostList();
		try {
			JSONObject obj = new JSONObject(jsonStr);

			lPList = ParseJSONUtil.parseString(obj, lPList);

			// optJSONArray gives null for a missing or non-array re. In that case setRe is skipped
			// and re keeps whatever value parseString left.
			JSONArray array = obj.optJSONArray("re");
			if (array != null) {
				ArrayList<LikePost> list = new ArrayList<LikePost>();
				int size = array.length();
				for (int i = 0; i < size; i++) {
					// A non-object element yields null from optJSONObject and therefore from
					// LikePost.parseData, and it is still added, so list positions match the
					// array.
					LikePost bean = LikePost.parseData(array.optJSONObject(i));
					list.add(bean);
				}
				lPList.setRe(list);
			}
		} catch (Exception e) {
			// Errors are logged, and the object is returned as far as parsing got.
			e.printStackTrace();
		}

		return lPList;
	}

	/**
	 * Returns null when re is null. Otherwise it returns one entry per LikePost, and an entry is
	 * null when like_post was absent or the LikePost itself is null.
	 */
	public ArrayList<PostArticle> getPostArticleList() {
		if (re == null)
			return null;

		ArrayList<PostArticle> postList = new ArrayList<PostArticle>();
		for (LikePost bean : re) {
			postList.add(bean == null ? null : bean.getLike_post());
		}
		return postList;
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

	public ArrayList<LikePost> getRe() {
		return re;
	}

	public void setRe(ArrayList<LikePost> re) {
		this.re = re;
	}

	@Override
	public boolean hasMore() {
		// Reports more whenever CollectionUtils.isEmpty finds re non-empty. Page size plays no
		// part, so a short final page still reports more, and paging stops only after a page with
		// no entries.
		return !CollectionUtils.isEmpty(getRe());
	}
}
