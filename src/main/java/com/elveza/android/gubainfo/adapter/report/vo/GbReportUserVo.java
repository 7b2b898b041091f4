/*
 * Holds the data shown when a user is reported: the user, feed info, an IP string, a
 * self-introduction text, and the report label and reasons. Each field is reached through a plain
 * getter and setter.
 */
package com.elveza.android.gubainfo.adapter.report.vo;

import com.elveza.android.gubainfo.adapter.report.bean.GbReportLabel;
import com.elveza.android.gubainfo.adapter.report.bean.GbReportReason;
import com.elveza.android.gubainfo.list.vo.base.BaseVo;
import com.elveza.android.gubainfo.network.bean.User;
import com.elveza.service.guba.bean.FbInfo;
import com.elveza.service.guba.bean.Report;

import java.util.List;

/**
 * 描述： 举报用户 界面部件数据Vo类
 */
public class GbReportUserVo extends BaseVo<Report> {

    /**
     * Unlike the post and third-party beans, this one has no Guba field, and postUser is the only
     * user it carries.
     */
    private User postUser;

    private FbInfo fbInfo;

    private String postIp;

    /**
     * Null until setUserIntroduce is called; any value set is kept unchanged, with no length or
     * content check.
     */
    private String userIntroduce;

    //label标签
    private GbReportLabel reportLabel;

    private List<GbReportReason> reasonList;

    public User getPostUser() {
        return postUser;
    }

    public void setPostUser(User postUser) {
        this.postUser = postUser;
    }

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

    public String getUserIntroduce() {
        return userIntroduce;
    }

    public void setUserIntroduce(String userIntroduce) {
        this.userIntroduce = userIntroduce;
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
     * Keeps the caller's list reference, so later changes to that list appear through
     * getReasonList.
     */
    public void setReasonList(List<GbReportReason> reasonList) {
        this.reasonList = reasonList;
    }
}
