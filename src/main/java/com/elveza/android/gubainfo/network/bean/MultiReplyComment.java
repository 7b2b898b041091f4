/*
 * Gson target for a reply response: status fields error_code, rc, me and time, plus the new reply
 * as a MultiReply, its article state and its ID. Each field pairs a plain getter and setter, and
 * missing keys leave ints and the long at 0 and the objects null.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.service.guba.bean.MultiReply;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MultiReplyComment implements Serializable {

    /**
     * error_code and rc are both kept and never combined into one success flag, so callers must
     * check whichever one the response uses.
     */
    @SerializedName(value = "error_code")
    private int errorCode;
    @SerializedName(value = "rc")
    private int rc;
    @SerializedName(value = "me")
    private String me;
    @SerializedName(value = "time")
    private String time;
    /**
     * The JSON key newreply fills multiReply. The field name can change, but the annotation value
     * must stay as it is.
     */
    @SerializedName(value = "newreply")
    private MultiReply multiReply;
    /**
     * An int code that stays 0 when the key is absent.
     */
    @SerializedName(value = "reply_article_state")
    private int replyArticleState;
    /**
     * A long, so reply IDs beyond the int range still fit; 0 means the key was absent.
     */
    @SerializedName(value = "reply_id")
    private long replyId;

    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public int getReplyArticleState() {
        return replyArticleState;
    }

    public void setReplyArticleState(int replyArticleState) {
        this.replyArticleState = replyArticleState;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public MultiReply getMultiReply() {
        return multiReply;
    }

    public void setMultiReply(MultiReply multiReply) {
        this.multiReply = multiReply;
    }
}
