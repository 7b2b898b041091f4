/*
 * One like on a reply, following the same pattern as LikePost: ParseJSONUtil fills the flat
 * strings, then the nested ReplyArticle and liking User are built from their sub-objects. The
 * accessors at the end read through reply_like_user and return an empty string, 0 or false when it
 * is null, so callers can display a like even when the user object is missing.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * my like  reply
 *
 * 
 */
public class LikeReply implements Serializable {
	private static final long serialVersionUID = 1L;

	private User reply_like_user;
	private String reply_like_user_id;
	private String reply_like_user_nickname;
	private String reply_like_time;
	private String reply_like_from;
	private ReplyArticle like_reply;

	public static LikeReply parseData(JSONObject jObj) {
		// A null input returns null rather than an empty bean, so callers building lists must
		// expect null entries.
		if (jObj == null)
			return null;

		LikeReply rLike = new LikeReply();
		try {
			// The object that parseString returns replaces rLike, which is why the nested fields
			// are set only after this call.
			rLike = ParseJSONUtil.parseString(jObj, rLike);
			// optJSONObject gives null when like_reply is missing or is not an object, and that
			// null is what ReplyArticle.parseData receives.
			rLike.like_reply = ReplyArticle.parseData(jObj
					.optJSONObject("like_reply"));
			rLike.reply_like_user = User.parseData(jObj
					.optJSONObject("reply_like_user"));
		} catch (Exception e) {
			// Any exception is logged and the partly built LikeReply is returned. If it happens
			// before the user step, reply_like_user stays null and the fallbacks below apply.
			e.printStackTrace();
		}
		return rLike;
	}

	public String getReply_like_user_id() {
		return reply_like_user_id;
	}

	public void setReply_like_user_id(String reply_like_user_id) {
		this.reply_like_user_id = reply_like_user_id;
	}

	public String getReply_like_user_nickname() {
		return reply_like_user_nickname;
	}

	public void setReply_like_user_nickname(String reply_like_user_nickname) {
		this.reply_like_user_nickname = reply_like_user_nickname;
	}

	public String getReply_like_time() {
		return reply_like_time;
	}

	public void setReply_like_time(String reply_like_time) {
		this.reply_like_time = reply_like_time;
	}

	public String getReply_like_from() {
		return reply_like_from;
	}

	public void setReply_like_from(String reply_like_from) {
		this.reply_like_from = reply_like_from;
	}

	public ReplyArticle getLike_reply() {
		return like_reply;
	}

	public void setLike_reply(ReplyArticle like_reply) {
		this.like_reply = like_reply;
	}

	public User getReply_like_user() {
		return reply_like_user;
	}

	public void setReply_like_user(User reply_like_user) {
		this.reply_like_user = reply_like_user;
	}

	/**
	 * @return 获取用户名
	 */
	public String getUserNameFormat() {
		// Returns the nickname field unchanged; it is not taken from reply_like_user, so the two
		// can differ.
		return reply_like_user_nickname;
	}

	/**
	 * @return 获取格式化后的点赞时间
	 */
	public String getLikePublishTimeFormat() {
		// Passes the raw reply_like_time string to DataFormatter for display.
		return DataFormatter.formatPublishTime(reply_like_time);
	}

	/**
	 * @return 获取用户年龄
	 */
	public String getUserAge() {
		// The empty string stands in for a missing user, not for a known empty age.
		if (reply_like_user == null) {
			return "";
		} else {
			return reply_like_user.getUser_age();
		}
	}

	/**
	 * @return 获取用户影响力等级
	 */
	public float getUserInfluLevel() {
		// 0 means there is no user object, which looks the same as a real influence level of 0.
		if (reply_like_user == null) {
			return 0;
		} else {
			return reply_like_user.getUserInfluLevel();
		}
	}

	/**
	 * @return 获取用户id
	 */
	public String getUserId() {
		if (reply_like_user == null) {
			return "";
		} else {
			return reply_like_user.getUser_id();
		}
	}

	/**
	 * @return 检测用户是否为马甲
	 */
	public boolean getUserIsMaJia() {
		// false is returned for a missing user, so false does not prove the account is not a
		// majia.
		if (reply_like_user == null) {
			return false;
		} else {
			return reply_like_user.getUserIsMajia();
		}
	}

	/**
	 * @return 用户的黑名单状态
	 */
	public String getUserBlackType() {
		// An empty string is returned for a missing user and also when the user has no black type.
		if (reply_like_user == null) {
			return "";
		} else {
			return reply_like_user.getUser_black_type();
		}
	}
}
