/*
 * Holds a comment on a post as Gson maps it, with its nested answers as a list of PostSourceReply
 * and its author as a MultiReplyUser. Identity rests on replyId alone: equals and hashCode both
 * derive from it. So two instances with the same id count as the same comment in sets and maps,
 * whatever their text.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * description : 评论
 *
 */
public class PostReply implements Serializable{

    @SerializedName("reply_id")
    private long replyId;
    @SerializedName("reply_user")
    private MultiReplyUser replyUser ;
    @SerializedName("reply_ar")
    private String replyAr ;
    @SerializedName("reply_time")
    private String replyTime ;
    @SerializedName("reply_picture")
    private String replyPicture;
    @SerializedName("reply_text")
    private String replyText ;
    /**
     * Unlike the other fields it has no SerializedName, so no snake_case key is mapped onto it; it
     * stays 0 unless setReplyState is called.
     */
    private int replyState;
    @SerializedName("reply_is_author")
    private boolean replyIsAuthor;
    /*
   * 评论可能还有多条回复，嵌套回复
   * */
    @SerializedName("source_reply")
    private List<PostSourceReply> sourceReplyList;


    public long getReplyId() {
        return replyId;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }

    public MultiReplyUser getReplyUser() {
        return this.replyUser;
    }

    public void setReplyUser(MultiReplyUser user) {
        this.replyUser = user;
    }
    public String getReplyAr() {
        return replyAr;
    }

    public void setReplyAr(String replyAr) {
        this.replyAr = replyAr;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getReplyPicture() {
        return replyPicture;
    }

    public void setReplyPicture(String replyPicture) {
        this.replyPicture = replyPicture;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public int getReplyState() {
        return replyState;
    }

    public void setReplyState(int replyState) {
        this.replyState = replyState;
    }

    /**
     * The getter for reply_is_author, paired with setReplyIsAuthor despite the different name.
     */
    public boolean getIsReplyIsAuthor() {
        return replyIsAuthor;
    }

    public void setReplyIsAuthor(boolean replyIsAuthor) {
        this.replyIsAuthor = replyIsAuthor;
    }

    public List<PostSourceReply> getSourceReplyList() {
        return sourceReplyList;
    }

    public void setSourceReplyList(List<PostSourceReply> sourceReplyList) {
        this.sourceReplyList = sourceReplyList;
    }

    /**
     * Hashes the decimal text of replyId, so equal ids always give equal hashes, which keeps it
     * consistent with equals. For example, id 1024 hashes as "1024".hashCode().
     */
    @Override
    public int hashCode() {
        return String.valueOf(replyId).hashCode();
    }

    /**
     * Comparing the decimal strings gives the same result as comparing the long ids. A null
     * argument fails the instanceof test and returns false. Two comments with id 42 but different
     * text are equal, so a HashSet keeps only one of them.
     */
    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof PostReply)) {
            return false;
        }
        return String.valueOf(this.replyId).equals(String.valueOf(((PostReply)obj).getReplyId()));
    }
}
