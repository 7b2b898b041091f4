/*
 * Holds the data for a reported post as a plain bean over a Report: the post's own fields plus the
 * report label and reason list. Every accessor reads or writes one field directly, with no checks,
 * conversions or derived values.
 */
package com.elveza.android.gubainfo.adapter.report.vo;

import com.elveza.android.gubainfo.adapter.report.bean.GbReportLabel;
import com.elveza.android.gubainfo.adapter.report.bean.GbReportReason;
import com.elveza.android.gubainfo.list.vo.base.BaseVo;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.service.guba.bean.FbInfo;
import com.elveza.service.guba.bean.Report;

import java.util.List;

/**
 * 描述：举报帖子建模
 */
public class GbReportPostVo extends BaseVo<Report> {

    private FbInfo fbInfo;

    private String postIp;

    private Guba postGuba;

    private String postId;

    private String postTitle;

    private String postContent;

    /**
     * An unset instance reads 0 here, which is Java's int default and the value the inline note
     * gives for an ordinary post.
     */
    private int postType;//0:普通帖子, // 1：文章， // 2：直播， // 3：问答， // 4：问答回复


    /**
     * Null until setReasonList runs; after that it is the exact list reference the caller passed
     * in.
     */
    private List<GbReportReason> reasonList;

    //label标签
    private GbReportLabel reportLabel;

    /**
     * Reads postUser, whose field is declared further down; Java field order does not affect
     * methods, so moving the declaration changes nothing.
     */
    public User getPostUser() {
        return postUser;
    }

    public void setPostUser(User postUser) {
        this.postUser = postUser;
    }

    private User postUser;

    public FbInfo getFbInfo() {
        return fbInfo;
    }

    public void setFbInfo(FbInfo fbInfo) {
        this.fbInfo = fbInfo;
    }

    public String getPostIp() {
        return postIp;
    }

    public void setPostIp(String postIp) {
        this.postIp = postIp;
    }

    public Guba getPostGuba() {
        return postGuba;
    }

    public void setPostGuba(Guba postGuba) {
        this.postGuba = postGuba;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public int getPostType() {
        return postType;
    }

    /**
     * Accepts any int without a range check, so values outside the noted codes are stored as
     * given.
     */
    public void setPostType(int postType) {
        this.postType = postType;
    }

    public GbReportLabel getReportLabel() {
        return reportLabel;
    }

    public void setReportLabel(GbReportLabel reportLabel) {
        this.reportLabel = reportLabel;
    }

    public List<GbReportReason> getReasonList() {
        return reasonList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list are visible
     * through getReasonList.
     */
    public void setReasonList(List<GbReportReason> reasonList) {
        this.reasonList = reasonList;
    }
}
