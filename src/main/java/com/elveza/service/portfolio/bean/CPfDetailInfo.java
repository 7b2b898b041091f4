package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 CPfDetailInfo
 */
public class CPfDetailInfo implements Serializable {
    private String concernCnt;
    private String content;
    private String drawLotteryMoney;
    private boolean enterpriseV;
    private String follow;
    private String indexCode;
    private String linkurl;
    private int matchFlag;
    private String matchName;
    private String picurl;
    private String portfRat;
    private String ranking;
    private String rate;
    private String rate250Day;
    private String rate5Day;
    private String rateDay;
    private boolean selfPf;
    private String title;
    private String uidComment;
    private String uidNick;
    private boolean userVIP;
    private String userid;
    private String winTrialMoney;
    private String zhuheName;
    private String zjzh;
    private String zuheName;
    private String zuheflag;

    public String getConcernCnt() {
        return concernCnt;
    }

    public String getContent() {
        return content;
    }

    public String getDrawLotteryMoney() {
        return drawLotteryMoney;
    }

    public boolean isEnterpriseV() {
        return enterpriseV;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public int getMatchFlag() {
        return matchFlag;
    }

    public String getMatchName() {
        return matchName;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getPortfRat() {
        return portfRat;
    }

    public String getRanking() {
        return ranking;
    }

    public String getRate() {
        return rate;
    }

    public String getRate250Day() {
        return rate250Day;
    }

    public String getRate5Day() {
        return rate5Day;
    }

    public String getRateDay() {
        return rateDay;
    }

    public boolean isSelfPf() {
        return selfPf;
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

    public String getWinTrialMoney() {
        return winTrialMoney;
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

    public void setZuheName(String zuheName) {
        this.zuheName = zuheName;
    }

    public String getZuheflag() {
        return zuheflag;
    }
}
