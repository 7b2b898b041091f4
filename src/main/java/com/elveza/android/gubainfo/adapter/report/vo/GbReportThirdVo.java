/*
 * Holds the data shown when a third-party post is reported: two User objects, a Guba, two IP
 * strings, third-party feed info, and the report label and reasons. Every accessor is a direct
 * field read or write.
 */
package com.elveza.android.gubainfo.adapter.report.vo;

import com.elveza.android.gubainfo.adapter.report.bean.GbReportLabel;
import com.elveza.android.gubainfo.adapter.report.bean.GbReportReason;
import com.elveza.android.gubainfo.list.vo.base.BaseVo;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.service.guba.bean.GbThirdFbInfo;
import com.elveza.service.guba.bean.Report;

import java.util.List;

/**
 * 描述：举报三方推文
 */
public class GbReportThirdVo extends BaseVo<Report> {

    /**
     * 评论用户
     */
    private User postUser;

    /**
     * Several fields here are declared below their accessors; Java resolves fields regardless of
     * declaration order, so this layout has no effect on behaviour.
     */
    public User getPostUser() {
        return postUser;
    }

    public void setPostUser(User postUser) {
        this.postUser = postUser;
    }

    public User getReplyUser() {
        return replyUser;
    }

    public void setReplyUser(User replyUser) {
        this.replyUser = replyUser;
    }

    /**
     *  原帖用户
     */
    private User replyUser;

    private Guba postGuba;

    public Guba getPostGuba() {
        return postGuba;
    }

    public void setPostGuba(Guba postGuba) {
        this.postGuba = postGuba;
    }

    public String getPostIp() {
        return postIp;
    }

    public void setPostIp(String postIp) {
        this.postIp = postIp;
    }

    public String getReplyIp() {
        return replyIp;
    }

    public void setReplyIp(String replyIp) {
        this.replyIp = replyIp;
    }

    private String postIp;

    private String replyIp;

    public GbThirdFbInfo getFbThirdInfo() {
        return fbThirdInfo;
    }

    public void setFbThirdInfo(GbThirdFbInfo fbThirdInfo) {
        this.fbThirdInfo = fbThirdInfo;
    }

    /**
     * Typed GbThirdFbInfo rather than the FbInfo the other report beans use, so feed info for this
     * bean is read through getFbThirdInfo.
     */
    private GbThirdFbInfo fbThirdInfo;

    //label标签
    private GbReportLabel reportLabel;

    private List<GbReportReason> reasonList;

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
     * Stores the given list reference without copying it; null is accepted and returned as is.
     */
    public void setReasonList(List<GbReportReason> reasonList) {
        this.reasonList = reasonList;
    }
}
