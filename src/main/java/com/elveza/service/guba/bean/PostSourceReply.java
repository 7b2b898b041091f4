/*
 * Holds one nested answer inside a PostReply's source_reply list, as Gson maps it. Each field is
 * declared on one line with its key, and each accessor returns or stores the value unchanged. The
 * author is a User from the network bean package, not the MultiReplyUser that PostReply uses.
 * Unlike PostReply, this class does not override equals or hashCode, so two answers with the same
 * id are still distinct objects in sets and maps.
 */
package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.User;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * description : 评论的子回复对象
 *
 */
public class PostSourceReply implements Serializable {

    /**
     * A long, so a non-numeric id makes Gson fail the parse.
     */
    @SerializedName("source_reply_id") private long sourceReplyId;
    /**
     * The ar and time values are kept as the raw strings sent, with no parsing here.
     */
    @SerializedName("source_reply_ar") private String sourceReplyAr;
    @SerializedName("source_reply_time" )private String sourceReplyTime;
    @SerializedName("source_reply_text" )private String sourceReplyText;
    /**
     * Null when the key is absent, so callers must check it before reading the author.
     */
    @SerializedName("source_reply_user" ) private User sourceReplyUser;
    @SerializedName("source_reply_picture" ) private String sourceReplyPicture;

    public long getSourceReplyId() {
        return sourceReplyId;
    }

    public void setSourceReplyId(long sourceReplyId) {
        this.sourceReplyId = sourceReplyId;
    }

    public String getSourceReplyAr() {
        return sourceReplyAr;
    }

    public void setSourceReplyAr(String sourceReplyAr) {
        this.sourceReplyAr = sourceReplyAr;
    }

    public String getSourceReplyTime() {
        return sourceReplyTime;
    }

    public void setSourceReplyTime(String sourceReplyTime) {
        this.sourceReplyTime = sourceReplyTime;
    }

    public String getSourceReplyText() {
        return sourceReplyText;
    }

    public void setSourceReplyText(String sourceReplyText) {
        this.sourceReplyText = sourceReplyText;
    }

    public String getSourceReplyPicture() {
        return sourceReplyPicture;
    }

    public void setSourceReplyPicture(String sourceReplyPicture) {
        this.sourceReplyPicture = sourceReplyPicture;
    }

    public User getSourceReplyUser(){
        return sourceReplyUser;
    }
    public void setSourceReplyUser(User sourceReplyUser){
        this.sourceReplyUser = sourceReplyUser;
    }
}
