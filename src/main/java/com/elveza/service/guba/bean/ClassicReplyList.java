/*
 * Holds one page of replies under a post as Gson parses it. It carries rc, me and time, the counts
 * count, reply_total_count and manager_comment_count, the post itself as an ArticleContentPost,
 * and three ClassicReply lists read from point_re, fake_re and re. As an IPageListBean it reports
 * through hasMore whether paging should continue. Accessors only read or overwrite single fields.
 */
package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.ArticleContentPost;
import com.elveza.android.gubainfo.network.bean.IPageListBean;
import com.elveza.android.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassicReplyList implements IPageListBean, Serializable {

    @SerializedName("rc")
    private int rc;

    @SerializedName("me")
    private String me;

    /**
     * count and reply_total_count are stored as sent; nothing here checks them against the list
     * sizes.
     */
    @SerializedName("count")
    private int count;

    @SerializedName("reply_total_count")
    private int replyTotalCount;

    @SerializedName("manager_comment_count")
    private int managerCommentCount;

    @SerializedName("post")
    private ArticleContentPost postInfo;

    /**
     * The three lists are parsed separately and never merged here; each stays null when its key is
     * absent from the JSON.
     */
    @SerializedName("point_re")
    private ArrayList<ClassicReply> hotReplyList;

    @SerializedName("fake_re")
    private ArrayList<ClassicReply> fakeReplyList;

    @SerializedName("re")
    private ArrayList<ClassicReply> replyList;

    @SerializedName("time")
    private String time;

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

    public ArrayList<ClassicReply> getHotReplyList() {
        return hotReplyList;
    }

    public void setHotReplyList(ArrayList<ClassicReply> hotReplyList) {
        this.hotReplyList = hotReplyList;
    }

    public ArrayList<ClassicReply> getFakeReplyList() {
        return fakeReplyList;
    }

    public void setFakeReplyList(ArrayList<ClassicReply> fakeReplyList) {
        this.fakeReplyList = fakeReplyList;
    }

    public ArrayList<ClassicReply> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<ClassicReply> replyList) {
        this.replyList = replyList;
    }

    /**
     * hasMore looks only at the re list, through CollectionUtils.isEmpty. point_re, fake_re, count
     * and reply_total_count play no part, so entries in point_re alone do not change its answer.
     */
    @Override
    public boolean hasMore() {
        return !CollectionUtils.isEmpty(getReplyList());
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getManagerCommentCount() {
        return managerCommentCount;
    }

    public void setManagerCommentCount(int managerCommentCount) {
        this.managerCommentCount = managerCommentCount;
    }

    public int getReplyTotalCount() {
        return replyTotalCount;
    }

    public void setReplyTotalCount(int replyTotalCount) {
        this.replyTotalCount = replyTotalCount;
    }

    public ArticleContentPost getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(ArticleContentPost postInfo) {
        this.postInfo = postInfo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
