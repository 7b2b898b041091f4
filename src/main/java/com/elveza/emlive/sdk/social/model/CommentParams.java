package com.elveza.emlive.sdk.social.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A comment being sent: the topic it belongs to, the comment it answers (father, id 0 for none) and its text.
 */
public class CommentParams implements Serializable {

    @SerializedName("comment_id")
    private int commentId;

    @SerializedName("topic_id")
    private int topicId;

    @SerializedName("topic_type")
    private int topicType;

    @SerializedName("topic_uid")
    private String topicUid;

    @SerializedName("father_id")
    private int fatherId;

    @SerializedName("father_uid")
    private String fatherUid;

    @SerializedName("father_nickname")
    private String fatherNickname;

    @SerializedName("text")
    private String text;

    @SerializedName("identify")
    private int identify;

    @SerializedName("anchor_enroll")
    private int anchorEnroll;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public String getTopicUid() {
        return topicUid;
    }

    public void setTopicUid(String topicUid) {
        this.topicUid = topicUid;
    }

    public int getFatherId() {
        return fatherId;
    }

    public void setFatherId(int fatherId) {
        this.fatherId = fatherId;
    }

    public String getFatherUid() {
        return fatherUid;
    }

    public void setFatherUid(String fatherUid) {
        this.fatherUid = fatherUid;
    }

    public String getFatherNickname() {
        return fatherNickname;
    }

    public void setFatherNickname(String fatherNickname) {
        this.fatherNickname = fatherNickname;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public int getAnchorEnroll() {
        return anchorEnroll;
    }

    public void setAnchorEnroll(int anchorEnroll) {
        this.anchorEnroll = anchorEnroll;
    }
}
