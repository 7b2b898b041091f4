/*
 * Gson fills these public int counters from the annotated snake_case keys, and callers read them
 * directly because there are no accessors. A key missing from the JSON leaves its counter at 0.
 */
package com.elveza.service.guba.bean;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

public class UserMessageCount {
	@SerializedName("bind_mail_list_count")
	public int bindMailListCount;
	@SerializedName("bind_weibo_count")
	public int bindWeiboCount;
	@SerializedName("user_at_post_count")
	public int userAtPostCount;
	@SerializedName("user_fans_count")
	public int userFansCount;
	@SerializedName("user_following_count")
	public int userFollowingCount;
	@SerializedName("user_following_stock_count")
	public int userFollowingStockCount;
	@SerializedName("user_at_reply_count")
	public int userAtReplyCount;
	@SerializedName("user_like_post_count")
	public int userLikePostCount;
	/**
	 * Code must use the field name userLikeReplyCcount as spelled. Deserialization matches this
	 * field by the annotated key only.
	 */
	@SerializedName("user_like_reply_count")
	public int userLikeReplyCcount;
	@SerializedName("user_reply_count")
	public int userReplyCount;
	@SerializedName("user_total_fans_count")
	public int userTotalFansCount;
	@SerializedName("user_total_follow_count")
	public int userTotalFollowCount;
	@SerializedName("user_total_follow_guba_count")
	public int userTotalFollowGubaCount;
	@SerializedName("user_total_post_count")
	public int userTotalPostCount;
	/**
	 * Without annotations, me and rc match keys with exactly these names under Gson's default
	 * naming.
	 */
	public String me;
	public int rc;
	public UserMessageCount(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
