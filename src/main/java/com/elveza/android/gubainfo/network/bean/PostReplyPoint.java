/*
 * Models one reply on a post, together with the reply it answers and the source post, plus three
 * local flags. parseData copies fields through ParseJSONUtil.parseString and then sets the author,
 * the top and author flags, the state and the id fields directly from the JSON object. The
 * remaining getters turn stored strings into display values: a like count that hides zero, liked
 * flags, a 500-character length test, and author details read through reply_user with neutral
 * fallbacks when it is null.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class PostReplyPoint implements Serializable{
	private static final long serialVersionUID = 1L;

	private String reply_id;

	/**
	 * Set by parseData from the nested "reply_user" object; every getUser helper at the end checks
	 * it for null before reading it.
	 */
	private User reply_user;

	private String reply_ip;

	private String reply_publish_time;

	/**
	 * An int, unlike the String source states; parseData fills it with optInt, so a missing or
	 * non-numeric value becomes 0.
	 */
	private int reply_state;

	private String reply_text;

	/**
	 * These two initial values hold until assigned otherwise; getReplyIsLikedFormat and
	 * getReplyLikeCountFormat read them.
	 */
	private String reply_is_like = "false";

	private String reply_like_count = "0";
	
	/**
	 * parseData overwrites this default with optString, which stores an empty string when
	 * "reply_dialog_id" is missing, so "0" survives only on instances built without parseData.
	 */
	private String reply_dialog_id = "0";
	
	/**
	 * Starts false and is written through setFackData.
	 */
	private boolean isFackData;
	
	/**
	 * Both fold flags start true and are changed through setFold and setFoldSource.
	 */
	private boolean isFold = true;
	
	private boolean isFoldSource = true;

	private String source_reply_id;

	private String source_reply_text;

	private String source_post_id;

	private String source_post_state;

	private String source_post_user_id;

	private String source_post_user_nickname;

	private String source_post_title;

	private String source_reply_user_id;

	private String source_reply_user_nickname;
	
	private String source_reply_state;
	
	private String reply_ip_address;
	
	private String source_post_ip_address;
	
	private String source_reply_ip;
	private String source_reply_ip_address;
	
	/**
	 * Has no plain getter or setter; setSourceReplyIsLikedFormat writes it and
	 * getSourceReplyIsLikedFormat reads it.
	 */
	private String source_reply_is_like;
	private String source_reply_picture;
	private String reply_picture;

	/**
	 * parseData fills these two with optBoolean, so a missing key gives false.
	 */
	private boolean reply_is_top;
	private boolean reply_is_author;

	/**
	 * Returns null only for a null argument. Any exception is printed and the instance as filled
	 * so far is returned. The explicit setters run after parseString, so they overwrite whatever
	 * it assigned to the same fields; optString turns a missing id key into an empty string, not
	 * null.
	 */
	public static PostReplyPoint parseData(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		PostReplyPoint data = new PostReplyPoint();
		try {
			data = ParseJSONUtil.parseString(obj, data);
			// User.parseData receives null when "reply_user" is absent or not an object.
			data.setReply_user(User.parseData((obj.optJSONObject("reply_user"))));
			data.setReply_is_top(obj.optBoolean("reply_is_top"));
			data.setReply_is_author(obj.optBoolean("reply_is_author"));
			data.setReply_state(obj.optInt("reply_state"));
			data.setReply_id(obj.optString("reply_id"));
			data.setSource_reply_id(obj.optString("source_reply_id"));
			data.setSource_post_id(obj.optString("source_post_id"));
			data.setReply_dialog_id(obj.optString("reply_dialog_id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public User getReply_user() {
		return reply_user;
	}

	public void setReply_user(User reply_user) {
		this.reply_user = reply_user;
	}

	public String getReply_ip() {
		return reply_ip;
	}

	public void setReply_ip(String reply_ip) {
		this.reply_ip = reply_ip;
	}

	public String getReply_publish_time() {
		return reply_publish_time;
	}

	public void setReply_publish_time(String reply_publish_time) {
		this.reply_publish_time = reply_publish_time;
	}

	public int getReply_state() {
		return reply_state;
	}

	public void setReply_state(int reply_state) {
		this.reply_state = reply_state;
	}

	public String getReply_text() {
		return reply_text;
	}

	public void setReply_text(String reply_text) {
		this.reply_text = reply_text;
	}

	public String getReply_is_like() {
		return reply_is_like;
	}

	public void setReply_is_like(String reply_is_like) {
		this.reply_is_like = reply_is_like;
	}

	public String getReply_like_count() {
		return reply_like_count;
	}

	public void setReply_like_count(String reply_like_count) {
		this.reply_like_count = reply_like_count;
	}

	public String getSource_reply_id() {
		return source_reply_id;
	}

	public void setSource_reply_id(String source_reply_id) {
		this.source_reply_id = source_reply_id;
	}

	public String getSource_reply_text() {
		return source_reply_text;
	}

	public void setSource_reply_text(String source_reply_text) {
		this.source_reply_text = source_reply_text;
	}

	public String getSource_reply_user_id() {
		return source_reply_user_id;
	}

	public void setSource_reply_user_id(String source_reply_user_id) {
		this.source_reply_user_id = source_reply_user_id;
	}

	public String getSource_reply_user_nickname() {
		return source_reply_user_nickname;
	}

	public void setSource_reply_user_nickname(String source_reply_user_nickname) {
		this.source_reply_user_nickname = source_reply_user_nickname;
	}

	public String getSource_post_id() {
		return source_post_id;
	}

	public void setSource_post_id(String source_post_id) {
		this.source_post_id = source_post_id;
	}

	public String getSource_post_state() {
		return source_post_state;
	}

	public void setSource_post_state(String source_post_state) {
		this.source_post_state = source_post_state;
	}

	public String getSource_post_user_id() {
		return source_post_user_id;
	}

	public void setSource_post_user_id(String source_post_user_id) {
		this.source_post_user_id = source_post_user_id;
	}

	public String getSource_post_user_nickname() {
		return source_post_user_nickname;
	}

	public void setSource_post_user_nickname(String source_post_user_nickname) {
		this.source_post_user_nickname = source_post_user_nickname;
	}

	public String getSource_post_title() {
		return source_post_title;
	}

	public void setSource_post_title(String source_post_title) {
		this.source_post_title = source_post_title;
	}

	/**
	 * Hides zero counts: blank, "0" and "-1" all give an empty string, and anything else is
	 * returned untouched, e.g. "15" stays "15".
	 */
	public String getReplyLikeCountFormat() {
		if(StringUtil.isBlank(reply_like_count) || "0".equals(reply_like_count) || "-1".equals(reply_like_count)){
			return "";
		}else{
			return reply_like_count;
		}
	}

	public String getReply_ip_address() {
		return reply_ip_address;
	}

	public void setReply_ip_address(String reply_ip_address) {
		this.reply_ip_address = reply_ip_address;
	}

	public String getReply_dialog_id() {
		return reply_dialog_id;
	}

	public void setReply_dialog_id(String reply_dialog_id) {
		this.reply_dialog_id = reply_dialog_id;
	}

	public String getSource_reply_state() {
		return source_reply_state;
	}

	public void setSource_reply_state(String source_reply_state) {
		this.source_reply_state = source_reply_state;
	}

	public String getSource_reply_ip() {
		return source_reply_ip;
	}

	public void setSource_reply_ip(String source_reply_ip) {
		this.source_reply_ip = source_reply_ip;
	}

	public String getSource_reply_ip_address() {
		return source_reply_ip_address;
	}

	public void setSource_reply_ip_address(String source_reply_ip_address) {
		this.source_reply_ip_address = source_reply_ip_address;
	}

	public String getSource_post_ip() {
		return source_post_ip;
	}

	public void setSource_post_ip(String source_post_ip) {
		this.source_post_ip = source_post_ip;
	}

	private String source_post_ip;

	public String getSource_post_ip_address() {
		return source_post_ip_address;
	}

	public void setSource_post_ip_address(String source_post_ip_address) {
		this.source_post_ip_address = source_post_ip_address;
	}
	public String getSource_reply_picture() {
		return source_reply_picture;
	}

	public void setSource_reply_picture(String source_reply_picture) {
		this.source_reply_picture = source_reply_picture;
	}
	public String getReply_picture() {
		return reply_picture;
	}

	public void setReply_picture(String reply_picture) {
		this.reply_picture = reply_picture;
	}

	public boolean getReply_is_top() {
		return reply_is_top;
	}

	public void setReply_is_top(boolean reply_is_top){
		this.reply_is_top = reply_is_top;
	}

	public boolean getReply_is_author() {
		return reply_is_author;
	}

	public void setReply_is_author(boolean reply_is_author){
		this.reply_is_author = reply_is_author;
	}

	/**
	 * Only the exact lowercase text "true" counts as liked; "True", "1" or null give false.
	 */
	public boolean getReplyIsLikedFormat() {
		if("true".equals(reply_is_like)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Applies the same exact-match test to source_reply_is_like.
	 */
	public boolean getSourceReplyIsLikedFormat() {
		if("true".equals(source_reply_is_like)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Takes the raw string, not a boolean; the boolean view comes from
	 * getSourceReplyIsLikedFormat.
	 */
	public void setSourceReplyIsLikedFormat(String source_reply_is_like) {
		this.source_reply_is_like = source_reply_is_like;
	}
	
	/**
	 * Counts UTF-16 chars: a 500-char reply_text gives false, 501 gives true, and null or empty
	 * gives false.
	 */
	public boolean isTextTooLong() {
		if (!TextUtils.isEmpty(reply_text)
				&& reply_text.length() > 500) {
			return true;
		}
		return false;
	}
	
	/**
	 * Applies the same 500-character limit to source_reply_text.
	 */
	public boolean isSourceTextTooLong() {
		if (!TextUtils.isEmpty(source_reply_text)
				&& source_reply_text.length() > 500) {
			return true;
		}
		return false;
	}
	
	public boolean isFold() {
		return isFold;
	}

	public void setFold(boolean isFold) {
		this.isFold = isFold;
	}
	
	public boolean isFoldSource() {
		return isFoldSource;
	}

	public void setFoldSource(boolean isFoldSource) {
		this.isFoldSource = isFoldSource;
	}
	
	public boolean isFackData() {
		return isFackData;
	}

	public void setFackData(boolean isFackData) {
		this.isFackData = isFackData;
	}

	/**
	 * Get the reply user age.
	 *
	 * @return The user age
	 */
	public String getUserAge() {
	    // reply_user is null on instances never given a user, so an empty string is returned then.
	    if (reply_user == null)
	        return "";
	    return reply_user.getUser_age();
	}

	/**
	 * Get the reply user influence level.
	 *
	 * @return The user influence level
	 */
	public float getUserInfluLevel() {
	    // 0.0f is returned when no user is set.
	    if (reply_user == null)
	        return 0.0f;
	    return reply_user.getUserInfluLevel();
	}


	/**
	 * Get the reply user id.
	 *
	 * @return The user id
	 */
	public String getUserId() {
	    if (reply_user == null)
	        return "";
	    return reply_user.getUser_id();
	}

	/**
     * Get the reply user is majia.
     *
     * @return Whether the user is majia
     */
    public boolean getUserIsMaJia() {
        // A missing user counts as false.
        if (reply_user == null)
            return false;
        return reply_user.getUserIsMajia();
    }

    /**
     * Get the reply user black type.
     *
     * @return The user black type
     */
    public String getUserBlackType() {
        // Empty string for a missing user, matching getUserAge and getUserId.
        if (reply_user == null)
            return "";
        return reply_user.getUser_black_type();
    }
}
