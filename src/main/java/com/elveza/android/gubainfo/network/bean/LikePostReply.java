/*
 * Serializable record of a like on a reply: like kind, content and time, the post ID and type it
 * concerns, a third post ID, and the liking User. It has no parser of its own, and its setters
 * store values without checks.
 */
package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * 帖子回复信息，包括一级帖子、二级帖子，以及对二级帖子的点赞信息
 *
 *
 */
public class LikePostReply implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * like_type and post_type are int codes that default to 0; nothing here limits their range.
	 */
	private int like_type;
	private String like_content;
	private String like_time;
	private String post_id;
	private int post_type;
	/**
	 * third_post_id is kept apart from post_id, so the record can point to a second ID alongside
	 * the main post.
	 */
	private String third_post_id;
	/**
	 * Can be null; unlike LikePost and LikeReply, this class has no null-guarded accessors over
	 * the user.
	 */
	private User like_user;
	
	public int getLike_type() {
		return like_type;
	}
	public void setLike_type(int like_type) {
		this.like_type = like_type;
	}
	public String getLike_content() {
		return like_content;
	}
	public void setLike_content(String like_content) {
		this.like_content = like_content;
	}
	public String getLike_time() {
		return like_time;
	}
	public void setLike_time(String like_time) {
		this.like_time = like_time;
	}
	public String getPost_id() {
		return post_id;
	}
	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}
	public int getPost_type() {
		return post_type;
	}
	public void setPost_type(int post_type) {
		this.post_type = post_type;
	}
	public String getThird_post_id() {
		return third_post_id;
	}
	public void setThird_post_id(String third_post_id) {
		this.third_post_id = third_post_id;
	}
	public User getLike_user() {
		return like_user;
	}
	public void setLike_user(User like_user) {
		this.like_user = like_user;
	}

}
