/*
 * Carries one reply as a list row: it extends BaseVo with a PostReplyPoint as its source data and
 * adds display fields for the author, publish time, content, picture and reply ID, plus an
 * own-reply flag and a numeric state. Every field is a plain holder that is written and read only
 * through its setter and getter. Nothing here computes or checks values, so whoever builds the
 * object must fill them.
 */
package com.elveza.android.gubainfo.replylist.live.bean;

import com.elveza.android.gubainfo.list.vo.base.BaseVo;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;

public class PostReplyPointVo extends BaseVo<PostReplyPoint> {
	public boolean getIsMyReply() {
        return isMyReply;
    }

    public void setIsMyReply(boolean isMyReply) {
        this.isMyReply = isMyReply;
    }

    /**
     * Stays false unless setIsMyReply is called, so a row built without that step reads as not the
     * user's own reply.
     */
    private boolean isMyReply = false;

    private String userId;
    private String userName;
    /**
     * Primitive int, so it reads 0 until set rather than null.
     */
    private int userV;
    private String imgHeadUrl;
    private String userBizFlag;
    private String publishTime;// 回复时间
    /**
     * Held as a CharSequence, so it can keep styled spans, while replyText below is a plain
     * String; the two are set separately and nothing here keeps them in step.
     */
    private CharSequence replyContent;
    private String replyText;
    private String replyPicture;
    private String replyId;

    public String getSourcePostId() {
        return sourcePostId;
    }

    public void setSourcePostId(String sourcePostId) {
        this.sourcePostId = sourcePostId;
    }

    private String sourcePostId;

    public int getReplyState() {
        return replyState;
    }

    public void setReplyState(int replyState) {
        this.replyState = replyState;
    }

    /**
     * No allowed values are defined here; an unset state reads 0.
     */
    private int replyState;

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserV() {
        return userV;
    }

    public void setUserV(int userV) {
        this.userV = userV;
    }

    public String getImgHeadUrl() {
        return imgHeadUrl;
    }

    public void setImgHeadUrl(String imgHeadUrl) {
        this.imgHeadUrl = imgHeadUrl;
    }

    public String getUserBizFlag() {
        return userBizFlag;
    }

    public void setUserBizFlag(String userBizFlag) {
        this.userBizFlag = userBizFlag;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public CharSequence getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(CharSequence replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public String getReplyPicture() {
        return replyPicture;
    }

    public void setReplyPicture(String replyPicture) {
        this.replyPicture = replyPicture;
    }
}
