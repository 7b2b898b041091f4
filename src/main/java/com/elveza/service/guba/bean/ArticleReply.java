/*
 * Gson bean for one reply, keyed by @SerializedName. Keys with the reply_ prefix describe this
 * reply, while source_reply_ and source_post_ keys carry a second reply's and a post's text, user
 * fields, ip and state. Like Article it has no methods, and absent int or boolean keys leave 0 or
 * false.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

public class ArticleReply
{

    @SerializedName(value = "source_post_state")
    private int sourcePostState;
    @SerializedName(value = "source_post_ip")
    private String sourcePostIp;
    @SerializedName(value = "reply_like_count")
    private int replyLikeCount;
    @SerializedName(value = "source_reply_user_id")
    private String sourceReplyUserId;
    /**
     * sourcePostId and replyDialogId are ints, while replyId and sourceReplyId are Strings, so
     * only the int ones must arrive as numbers that fit in an int.
     */
    @SerializedName(value = "source_post_id")
    private int sourcePostId;
    @SerializedName(value = "reply_dialog_id")
    private int replyDialogId;
    @SerializedName(value = "reply_ip")
    private String replyIp;
    @SerializedName(value = "source_reply_state")
    private int sourceReplyState;
    @SerializedName(value = "source_post_user_type")
    private int sourcePostUserType;
    @SerializedName(value = "source_post_user_is_majia")
    private boolean sourcePostUserIsMajia;
    @SerializedName(value = "reply_state")
    private int replyState;
    @SerializedName(value = "reply_is_like")
    private boolean replyIsLike;
    @SerializedName(value = "source_post_user_id")
    private String sourcePostUserId;
    @SerializedName(value = "source_post_user_nickname")
    private String sourcePostUserNickname;
    @SerializedName(value = "source_reply_user_nickname")
    private String sourceReplyUserNickname;
    @SerializedName(value = "source_post_title")
    private String sourcePostTitle;
    @SerializedName(value = "reply_id")
    private String replyId;
    @SerializedName(value = "source_reply_user_type")
    private int sourceReplyUserType;
    /**
     * The publish time stays a raw string; nothing here parses it.
     */
    @SerializedName(value = "reply_publish_time")
    private String replyPublishTime;
    @SerializedName(value = "source_reply_id")
    private String sourceReplyId;
    /**
     * Nested Guba and User objects bind from JSON objects; an absent key leaves them null.
     */
    @SerializedName(value = "reply_guba")
    private Guba replyGuba;
    @SerializedName(value = "reply_user")
    private User replyUser;
    @SerializedName(value = "source_reply_text")
    private String sourceReplyText;
    @SerializedName(value = "source_reply_ip")
    private String sourceReplyIp;
    @SerializedName(value = "source_post_type")
    private int sourcePostType;
    @SerializedName(value = "reply_text")
    private String replyText;
}
