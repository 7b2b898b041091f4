/*
 * Holds one reply from a batch reply list as Gson parses it, in public fields that callers read
 * directly, with no accessors. Keys starting with reply_ describe the reply itself. Keys starting
 * with source_ and y_source_ describe the reply or post it refers to, flattened into this object
 * rather than nested. Missing keys leave numbers at 0, booleans false and references null.
 * ClassicReply carries the same keys and a few more behind getters and setters.
 */
package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.Guba;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BatchPostReply implements Serializable {
    @SerializedName("reply_is_amazing")
    public boolean isAmazingReply;

    @SerializedName("reply_is_like")
    public boolean replyIsLike;

    @SerializedName("reply_like_count")
    public int replyLikeCount;

    @SerializedName("reply_is_top")
    public boolean replyIsTop;

    @SerializedName("reply_is_author")
    public boolean replyIsAuthor;

    @SerializedName("reply_dialog_id")
    public long replyDialogId;

    @SerializedName("reply_picture")
    public String replyPicture;

    @SerializedName("reply_state")
    public int replyState;

    @SerializedName("reply_checkState")
    public int replyCheckState;

    @SerializedName("reply_text")
    public String replyText;

    /**
     * replyId, replyDialogId, sourceReplyId and sourcePostId are long, so their JSON values must
     * be whole numbers within long range.
     */
    @SerializedName("reply_id")
    public long replyId;

    @SerializedName("reply_ip")
    public String replyIp;

    @SerializedName("reply_publish_time")
    public String replyPublishTime;

    /**
     * Snake-case Java names such as this one already equal their JSON keys; the annotation keeps
     * the key fixed if the field is renamed.
     */
    @SerializedName("third_post_id")
    public String third_post_id;

    /**
     * Java serialization of a BatchPostReply also writes this Guba and the MultiReplyUser below,
     * so both types must be Serializable or the write fails with NotSerializableException.
     */
    @SerializedName("reply_guba")
    public Guba replyGuba;

    @SerializedName("reply_user")
    public MultiReplyUser replyUser;

    @SerializedName("source_reply_state")
    public int sourceReplyState;

    @SerializedName("source_reply_text")
    public String sourceReplyText;

    @SerializedName("source_reply_time")
    public String source_reply_time;

    @SerializedName("source_reply_picture")
    public String sourceReplyPicture;

    @SerializedName("source_reply_ip")
    public String sourceReplyIp;

    @SerializedName("source_reply_user_nickname")
    public String sourceReplyUserNickname;

    @SerializedName("source_reply_id")
    public long sourceReplyId;

    @SerializedName("source_post_state")
    public int sourcePostState;

    @SerializedName("source_post_user_id")
    public String sourcePostUserId;

    @SerializedName("source_post_user_nickname")
    public String sourcePostUserNickname;

    @SerializedName("source_post_user_type")
    public int sourcePostUserType;

    @SerializedName("source_post_user_is_majia")
    public boolean source_post_user_is_majia;

    @SerializedName("source_post_title")
    public String source_post_title;

    @SerializedName("source_post_ip")
    public String source_post_ip;

    @SerializedName("source_reply_user_id")
    public String sourceReplyUserId;

    @SerializedName("y_source_post_id")
    public int y_source_post_id;

    @SerializedName("source_post_type")
    public int source_post_type;

    @SerializedName("source_auth_type")
    public String source_auth_type;

    @SerializedName("source_reply_user_type")
    public int sourceReplyUserType;

    @SerializedName("source_post_id")
    public long sourcePostId;

    @SerializedName("source_post_time")
    public String source_post_time;
}
