package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 帖子简要信息中的点赞数据(字符串形式, 如 post_like_count "12", post_is_like "true")
 */
public class ArticleShortInfo implements Serializable {

	private String post_id;
	private String post_like_count;
	private String post_is_like;

	/**
	 * Returns null when the text is not a JSON object. The fields are read from "post" when it is
	 * present, otherwise from the top level.
	 */
	public static ArticleShortInfo parseData(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			JSONObject post = obj.optJSONObject("post");
			return ParseJSONUtil.parseString(post != null ? post : obj, new ArticleShortInfo());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getPost_id() {
		return post_id;
	}

	public void setPost_like_count(String post_like_count) {
		this.post_like_count = post_like_count;
	}

	public void setPost_is_like(String post_is_like) {
		this.post_is_like = post_is_like;
	}

	/**
	 * 点赞数, 无法解析时为 0
	 */
	public int getPostLikeCountFormat() {
		try {
			return Integer.parseInt(post_like_count.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 是否已赞: "true" 或 "1"
	 */
	public boolean getPostIsLikeFormat() {
		return "true".equalsIgnoreCase(post_is_like) || "1".equals(post_is_like);
	}
}
