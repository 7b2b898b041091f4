/*
 * One like on a post: who liked it, when, from where, and the liked post itself. parseData first
 * fills the flat fields through ParseJSONUtil, then builds the nested PostArticle and User from
 * their sub-objects. The user accessors read through post_like_user and fall back to an empty
 * string, 0 or false when it is null, instead of throwing.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class LikePost implements Serializable {

	private static final long serialVersionUID = 1L;

	private User post_like_user;
	private String post_like_user_id;
	private String post_like_user_nickname;
	private String post_like_time;
	private String post_like_from;
	private PostArticle like_post;

	public static LikePost parseData(JSONObject obj) {
		// A null input gives null rather than an empty bean, and LikePostList still adds that null
		// to its list.
		if (obj == null)
			return null;
		LikePost lPost = new LikePost();
		try {
			// The result of parseString replaces lPost, so the nested fields are assigned
			// afterwards and land on whichever object it returns.
			lPost = ParseJSONUtil.parseString(obj, lPost);
			// optJSONObject gives null when the key is missing or is not an object, and that null
			// is what gets passed on.
			lPost.like_post = PostArticle.parseData(obj
					.optJSONObject("like_post"));
			lPost.post_like_user = User.parseData(obj
					.optJSONObject("post_like_user"));
		} catch (Exception e) {
			// Any failure is logged and the partly filled bean is still returned; for example, an
			// exception before the user step leaves post_like_user null.
			e.printStackTrace();
		}
		return lPost;
	}

	public User getPost_like_user() {
		return post_like_user;
	}

	public void setPost_like_user(User post_like_user) {
		this.post_like_user = post_like_user;
	}

	public String getPost_like_user_id() {
		return post_like_user_id;
	}

	public void setPost_like_user_id(String post_like_user_id) {
		this.post_like_user_id = post_like_user_id;
	}

	public String getPost_like_user_nickname() {
		return post_like_user_nickname;
	}

	public void setPost_like_user_nickname(String post_like_user_nickname) {
		this.post_like_user_nickname = post_like_user_nickname;
	}

	public String getPost_like_time() {
		return post_like_time;
	}

	public void setPost_like_time(String post_like_time) {
		this.post_like_time = post_like_time;
	}

	public String getPost_like_from() {
		return post_like_from;
	}

	public void setPost_like_from(String post_like_from) {
		this.post_like_from = post_like_from;
	}

	public PostArticle getLike_post() {
		return like_post;
	}

	public void setLike_post(PostArticle like_post) {
		this.like_post = like_post;
	}

	/**
	 * @return 获取格式化后的用户名
	 */
	public String getUserNameFormat() {
		// Returns the raw nickname unchanged.
		return post_like_user_nickname;
	}

	/**
	 * @return 格式化后的时间
	 */
	public String getLikePublishTimeFormat() {
		// Delegates formatting of the raw like-time string to DataFormatter.
		return DataFormatter.formatPublishTime(post_like_time);
	}

	/**
	 * @return 获取用户年龄
	 */
	public String getUserAge() {
		if (post_like_user == null) {
			return "";
		} else {
			return post_like_user.getUser_age();
		}
	}

	/**
	 * @return 获取用户影响力等级
	 */
	public float getUserInfluLevel() {
		if (post_like_user == null) {
			// 0 stands for a missing liker, which cannot be told apart from a real level of 0.
			return 0;
		} else {
			return post_like_user.getUserInfluLevel();
		}
	}

	/**
	 * @return 获取用户id
	 */
	public String getUserId() {
		if (post_like_user == null)
			return "";

		return post_like_user.getUser_id();
	}

	/**
	 * @return 用户是否为马甲
	 */
	public boolean getUserIsMaJia() {
		// false here means there is no liker object, not a confirmed non-majia user.
		if (post_like_user == null)
			return false;

		return post_like_user.getUserIsMajia();
	}

	/**
	 * @return 用户的黑名单状态
	 */
	public String getUserBlackType() {
		if (post_like_user == null) {
			return "";
		} else {
			return post_like_user.getUser_black_type();
		}
	}

}
