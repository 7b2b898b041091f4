/*
 * Gson-mapped, Serializable reply record. Scalar fields come from reply_* and source_post_* keys,
 * alongside a nested MultiReplyUser object and a list of MultiSourceReply items. Accessors read
 * and assign fields with no logic. Java serialization of an instance also writes the nested user
 * and every list element, so those types must be Serializable for it to succeed when they are
 * non-null.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MultiChildReply implements Serializable {

    /**
     * Reply and source post ids are long, so values above 2147483647 still fit; a missing key
     * reads as 0.
     */
    @SerializedName("reply_id")
    private long replyId;
    @SerializedName("reply_state")
    private int replyState;
    /**
     * The user id is a String while the reply ids are long; compare it with equals.
     */
    @SerializedName("user_id")
    private String userId;
    /**
     * Both times stay unparsed strings; nothing here orders or converts them.
     */
    @SerializedName("reply_time")
    private String replyTime;
    @SerializedName("reply_publish_time")
    private String replyPublishTime;
    @SerializedName("reply_text")
    private String replyText;
    @SerializedName("source_post_code")
    private String sourcePostCode;
    @SerializedName("source_post_id")
    private long sourcePostId;
    @SerializedName("reply_picture")
    private String replyPicture;
    /**
     * Flags default to false when their key is absent, so an explicit false and a missing one look
     * the same.
     */
    @SerializedName("reply_is_top")
    private boolean replyIsTop;
    @SerializedName("reply_like_count")
    private int replyLikeCount;
    @SerializedName("reply_is_like")
    private boolean replyIsLike;
    @SerializedName("reply_is_author")
    private boolean replyIsAuthor;
    /**
     * Null when reply_user is missing or JSON null; callers must check before reading user fields.
     */
    @SerializedName("reply_user")
    private MultiReplyUser replyUser;
    /**
     * Null when source_reply is missing, and an empty list for an empty array, so both cases need
     * handling.
     */
    @SerializedName("source_reply")
    private List<MultiSourceReply> sourceReplyList;

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public int getReplyState() {
        return replyState;
    }

    public void setReplyState(int replyState) {
        this.replyState = replyState;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getReplyPublishTime() {
        return replyPublishTime;
    }

    public void setReplyPublishTime(String replyPublishTime) {
        this.replyPublishTime = replyPublishTime;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public String getSourcePostCode() {
        return sourcePostCode;
    }

    public void setSourcePostCode(String sourcePostCode) {
        this.sourcePostCode = sourcePostCode;
    }

    public long getSourcePostId() {
        return sourcePostId;
    }

    public void setSourcePostId(long sourcePostId) {
        this.sourcePostId = sourcePostId;
    }

    public String getReplyPicture() {
        return replyPicture;
    }

    public void setReplyPicture(String replyPicture) {
        this.replyPicture = replyPicture;
    }

    /**
     * Boolean getters here use the get prefix, unlike the is prefix in GubaBlackUser; Gson ignores
     * accessors, so this affects only Java callers.
     */
    public boolean getReplyIsTop() {
        return replyIsTop;
    }

    public void setReplyIsTop(boolean replyIsTop) {
        this.replyIsTop = replyIsTop;
    }

    public int getReplyLikeCount() {
        return replyLikeCount;
    }

    public void setReplyLikeCount(int replyLikeCount) {
        this.replyLikeCount = replyLikeCount;
    }

    public boolean getReplyIsLike() {
        return replyIsLike;
    }

    public void setReplyIsLike(boolean replyIsLike) {
        this.replyIsLike = replyIsLike;
    }

    public boolean getReplyIsAuthor() {
        return replyIsAuthor;
    }

    public void setReplyIsAuthor(boolean replyIsAuthor) {
        this.replyIsAuthor = replyIsAuthor;
    }

    public MultiReplyUser getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(MultiReplyUser replyUser) {
        this.replyUser = replyUser;
    }

    public List<MultiSourceReply> getSourceReplyList() {
        return sourceReplyList;
    }

    public void setSourceReplyList(List<MultiSourceReply> sourceReplyList) {
        this.sourceReplyList = sourceReplyList;
    }
}
