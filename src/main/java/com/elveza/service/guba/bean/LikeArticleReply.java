/*
 * Gson bean for one like of a reply, pairing the liked ArticleReply with the liking user, both as
 * a nested User and as id and nickname, plus time and source.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

public class LikeArticleReply
{
	@SerializedName(value = "reply_like_time")
	private String replyLikeTime;
	@SerializedName(value = "reply_like_from")
	private String replyLikeFrom;
	@SerializedName(value = "reply_like_user_nickname")
	private String replyLikeUserNickname;
	@SerializedName(value = "reply_like_user")
	private User replyLikeUser;
	@SerializedName(value = "like_reply")
	private ArticleReply likeReply;
	@SerializedName(value = "reply_like_user_id")
	private String replyLikeUserId;
}
