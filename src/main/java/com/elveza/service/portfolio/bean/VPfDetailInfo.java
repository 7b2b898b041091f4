package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 VPfDetailInfo
 */
public class VPfDetailInfo implements Serializable {
    private String comment;
    private String concerned;
    private String content;
    private String dealRate;
    private boolean enterpriseV;
    private String ifConserned;
    private String indexCode;
    private String jZ;
    private String linkurl;
    private String permit;
    private String picurl;
    private String portfRat;
    private String rate;
    private String rate250Day;
    private String rateDay;
    private String rateMaxStkName;
    private String startDate;
    private String title;
    private String uidComment;
    private String uidNick;
    private boolean userVIP;
    private String userid;
    private String zhuheName;
    private String zjzh;
    private String zuheName;
    private String zuheflag;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getConcerned() {
        return concerned;
    }

    public String getContent() {
        return content;
    }

    public String getDealRate() {
        return dealRate;
    }

    public boolean isEnterpriseV() {
        return enterpriseV;
    }

    public String getIfConserned() {
        return ifConserned;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public String getJZ() {
        return jZ;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getPermit() {
        return permit;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getPortfRat() {
        return portfRat;
    }

    public String getRate() {
        return rate;
    }

    public String getRate250Day() {
        return rate250Day;
    }

    public String getRateDay() {
        return rateDay;
    }

    public String getRateMaxStkName() {
        return rateMaxStkName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }

    public String getUidComment() {
        return uidComment;
    }

    public String getUidNick() {
        return uidNick;
    }

    public boolean isUserVIP() {
        return userVIP;
    }

    public String getUserid() {
        return userid;
    }

    public String getZhuheName() {
        return zhuheName;
    }

    public void setZhuheName(String zhuheName) {
        this.zhuheName = zhuheName;
    }

    public String getZjzh() {
        return zjzh;
    }

    public String getZuheName() {
        return zuheName;
    }

    public String getZuheflag() {
        return zuheflag;
    }
}
