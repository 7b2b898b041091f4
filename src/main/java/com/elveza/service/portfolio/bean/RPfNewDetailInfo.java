package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 RPfNewDetailInfo
 */
public class RPfNewDetailInfo implements Serializable {
    private String comment;
    private String concernCnt;
    private String content;
    private String dealRate;
    private boolean enterpriseV;
    private String ifConserned;
    private String indexCode;
    private String jZ;
    private String linkurl;
    private String maxDrawDown;
    private String permit;
    private String picurl;
    private String rate;
    private String rate20Day;
    private String rate250Day;
    private String rateDay;
    private boolean self;
    private String startDate;
    private String title;
    private String uidNick;
    private boolean userVIP;
    private String userid;
    private String yxts;
    private String zhjj_flag;
    private String zhmc_flag;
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

    public String getConcernCnt() {
        return concernCnt;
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

    public void setIfConserned(String ifConserned) {
        this.ifConserned = ifConserned;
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

    public String getMaxDrawDown() {
        return maxDrawDown;
    }

    public String getPermit() {
        return permit;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getRate() {
        return rate;
    }

    public String getRate20Day() {
        return rate20Day;
    }

    public String getRate250Day() {
        return rate250Day;
    }

    public String getRateDay() {
        return rateDay;
    }

    public boolean isSelf() {
        return self;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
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

    public String getYxts() {
        return yxts;
    }

    public String getZhjj_flag() {
        return zhjj_flag;
    }

    public void setZhjj_flag(String zhjj_flag) {
        this.zhjj_flag = zhjj_flag;
    }

    public String getZhmc_flag() {
        return zhmc_flag;
    }

    public void setZhmc_flag(String zhmc_flag) {
        this.zhmc_flag = zhmc_flag;
    }

    public String getZhuheName() {
        return zhuheName;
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
