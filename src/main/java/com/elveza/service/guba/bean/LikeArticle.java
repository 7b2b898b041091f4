/*
 * Gson bean for one like of a post: the liked Article in like_post, plus the liking user both as a
 * nested User and as id and nickname strings, with time and source.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

public class LikeArticle
{
	@SerializedName(value = "like_post")
	public Article likePost;
	@SerializedName(value = "post_like_user")
	public User postLikeUser;
	@SerializedName(value = "post_like_time")
	public String postLikeTime;
	@SerializedName(value = "post_like_from")
	public String postLikeFrom;
	@SerializedName(value = "post_like_user_id")
	public String postLikeUserId;
	@SerializedName(value = "post_like_user_nickname")
	public String postLikeUserNickname;
}
