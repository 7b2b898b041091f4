/*
 * Holds one post record as read from JSON, with each field bound by @SerializedName to a key of
 * the same spelling. Every field is public and also has a plain getter and setter, so direct field
 * access and the accessors read and write the same value. Setters store what they are given
 * without checks, so null, empty or negative values pass through unchanged. The class is
 * Serializable, so instances can be written with Java serialization; that works only while every
 * non-null field value, including whatever sits in extend, is serializable too.
 */
package com.elveza.sdk.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GubaOriginalPost implements Serializable{

    @SerializedName("author")
    public String author;
    @SerializedName("gubaId")
    public String gubaId;
    @SerializedName("postTopic")
    public String postTopic;
    @SerializedName("updateTime")
    public long   updateTime;
    @SerializedName("likeCount")
    public int   likeCount;
    @SerializedName("source")
    public String source;
    @SerializedName("postId")
    public String postId;
    @SerializedName("orgTid")
    public String orgTid;
    @SerializedName("readCount")
    public int   readCount;
    @SerializedName("commentCount")
    public int   commentCount;
    @SerializedName("shareCount")
    public int   shareCount;
    @SerializedName("gubaName")
    public String gubaName;
    @SerializedName("originalInfoCode")
    public String originalInfoCode;
    @SerializedName("infoType")
    public String infoType;
    @SerializedName("organizationType")
    public String organizationType;
    @SerializedName("uid")
    public String uid;
    @SerializedName("codeWithMarket")
    public String codeWithMarket;
    @SerializedName("from")
    public String from;
    @SerializedName("category")
    public String category;
    @SerializedName("contentSummary")
    public String contentSummary;
    @SerializedName("extend")
    public Object extend;
    @SerializedName("quote")
    public boolean quote;
    @SerializedName("dataSource")
    public String dataSource;
    @SerializedName("voteUsersCount")
    public int voteUsersCount;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getGubaId() {
        return gubaId;
    }

    public void setGubaId(String gubaId) {
        this.gubaId = gubaId;
    }

    public String getPostTopic() {
        return postTopic;
    }

    public void setPostTopic(String postTopic) {
        this.postTopic = postTopic;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getOrgTid() {
        return orgTid;
    }

    public void setOrgTid(String orgTid) {
        this.orgTid = orgTid;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getGubaName() {
        return gubaName;
    }

    public void setGubaName(String gubaName) {
        this.gubaName = gubaName;
    }

    public String getOriginalInfoCode() {
        return originalInfoCode;
    }

    public void setOriginalInfoCode(String originalInfoCode) {
        this.originalInfoCode = originalInfoCode;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getOrganizationType() {
        return organizationType;
    }

    public void setOrganizationType(String organizationType) {
        this.organizationType = organizationType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCodeWithMarket() {
        return codeWithMarket;
    }

    public void setCodeWithMarket(String codeWithMarket) {
        this.codeWithMarket = codeWithMarket;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContentSummary() {
        return contentSummary;
    }

    public void setContentSummary(String contentSummary) {
        this.contentSummary = contentSummary;
    }

    public Object getExtend() {
        return extend;
    }

    public void setExtend(Object extend) {
        this.extend = extend;
    }

    /**
     * A boolean property uses the isX form rather than getX; an absent key reads as false.
     */
    public boolean isQuote() {
        return quote;
    }

    public void setQuote(boolean quote) {
        this.quote = quote;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public int getVoteUsersCount() {
        return voteUsersCount;
    }

    public void setVoteUsersCount(int voteUsersCount) {
        this.voteUsersCount = voteUsersCount;
    }
}
