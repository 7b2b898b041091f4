/*
 * Holds one post's brief record as Gson parses it: stock bar code, post id, source id, and click,
 * comment and forward counts, each bound to its JSON key by @SerializedName. The accessors only
 * read or overwrite single fields, with no checks and no link between them. Keys absent from the
 * JSON leave the counts at 0 and the strings null, so a zero count can also mean the key was
 * missing.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

public class ArticleBriefInfoRe {
   @SerializedName("stockbar_code")
    private String stockBarCode;

    @SerializedName("post_id")
    private String postId;

    /**
     * The key post_sourceid_id does not follow the field name, so the annotation string must stay
     * as it is when the field is renamed.
     */
    @SerializedName("post_sourceid_id")
    private String postSourceId;

    @SerializedName("post_click_count")
    private int postClickCount;

    @SerializedName("post_comment_count")
    private int postCommentCount;

    @SerializedName("post_forward_count")
    private int postForwardCount;

    public String getPostSourceId() {
        return postSourceId;
    }

    public void setPostSourceId(String postSourceId) {
        this.postSourceId = postSourceId;
    }

    public int getPostClickCount() {
        return postClickCount;
    }

    public void setPostClickCount(int postClickCount) {
        this.postClickCount = postClickCount;
    }

    public int getPostCommentCount() {
        return postCommentCount;
    }

    public void setPostCommentCount(int postCommentCount) {
        this.postCommentCount = postCommentCount;
    }

    public int getPostForwardCount() {
        return postForwardCount;
    }

    public void setPostForwardCount(int postForwardCount) {
        this.postForwardCount = postForwardCount;
    }

    public String getStockBarCode() {
        return stockBarCode;
    }

    public void setStockBarCode(String stockBarCode) {
        this.stockBarCode = stockBarCode;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
