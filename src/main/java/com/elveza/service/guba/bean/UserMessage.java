/*
 * Gson fills private boolean flags and int counts from the annotated snake_case keys. The fields
 * have no accessors, so only me and rc can be read directly.
 */
package com.elveza.service.guba.bean;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

public class UserMessage {
	@SerializedName("follow_guba_has_newhotpost")
	private boolean followGubaHasNewhotpost;
	@SerializedName("follow_guba_has_newpost")
	private boolean followGubaHasNewpost;
	@SerializedName("follow_user_has_newpost")
	private boolean followUserHasNewpost;
	@SerializedName("follow_user_has_newreply")
	private boolean followUserHasNewreply;
	/**
	 * These two carry no annotation, so under Gson's default naming they match keys spelled
	 * exactly me and rc. Absent keys leave null and 0.
	 */
	public String me;
	public int rc;
	@SerializedName("user_at_post_count")
	private int userAtPostCount;
	@SerializedName("user_at_reply_count")
	private int userAtReplyCount;
	@SerializedName("user_like_post_count")
	private int userLikePostCount;
	@SerializedName("user_like_reply_count")
	private int userLikeReplyCount;
	@SerializedName("user_reply_count")
	private int userReplyCount;
	
	public UserMessage(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
