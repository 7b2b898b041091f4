package com.elveza.emlive.sdk.social.model;

public class CommentParams {
    private Object topicId;

    private String fatherNickname;
    private String text;
    private int fatherId;
    private Object fatherUid;
    private int topicType;
    private String topicUid;
    private int commentId;

    public void setText(String text) {
        this.text = text;
    }

    public void setFatherId(int fatherId) {
        this.fatherId = fatherId;
    }

    public void setFatherUid(Object fatherUid) {
        this.fatherUid = fatherUid;
    }

    public void setFatherNickname(Object arg0) {
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public void setTopicUid(String topicUid) {
        this.topicUid = topicUid;
    }

    public String getFatherNickname() {
        return fatherNickname;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setIdentify(UserManage[...]ify() arg0) {
    }

    public void setAnchorEnroll(UserManage[...]) : 0 arg0) {
    }

    public void setTopicId(Object topicId) {
        this.topicId = topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
