package com.elveza.service.portfolio.bean;

import com.elveza.account.AccountManager;

import java.io.Serializable;

/**
 * 实盘组合详情
 */
public class RPfDetailInfo implements Serializable {
    private String comment;
    private String concernCnt;
    private String enterpriseV;
    private String ifConserned;
    private String indexCode;
    private String label1;
    private String match;
    private int matchFlag;
    private String matchType;
    private String mtUrl;
    private String owned;
    private String rate250Day;
    private String rateForApp;
    private String rateMaxStkName;
    private String rateTitle;
    private String real;
    private String shareDigest;
    private String sharePicUrl;
    private String shareTitle;
    private String shareWapUrl;
    private String startDate;
    private String uidNick;
    private String userVIP;
    private String userid;
    private String zhuheName;
    private String zhuheNameOrg;
    private String zjzh;
    private String zuHe;
    private String zuheflag;
    private String zuheCnt;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getConcernCnt() {
        return concernCnt;
    }

    public boolean isEnterpriseV() {
        return "1".equals(enterpriseV);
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

    public String getLabel1() {
        return label1;
    }

    public boolean isMatch() {
        return "1".equals(match);
    }

    public int getMatchFlag() {
        return matchFlag;
    }

    public String getMatchType() {
        return matchType;
    }

    public String getMtUrl() {
        return mtUrl;
    }

    public boolean isOwned() {
        return "1".equals(owned);
    }

    public String getRate250Day() {
        return rate250Day;
    }

    public String getRateForApp() {
        return rateForApp;
    }

    public String getRateMaxStkName() {
        return rateMaxStkName;
    }

    public String getRateTitle() {
        return rateTitle;
    }

    public boolean isReal() {
        return "1".equals(real);
    }

    /**
     * The portfolio belongs to the logged-in user when its userid is the current uid.
     */
    public boolean isSelf() {
        return AccountManager.isLogin() && AccountManager.accountInfo.getUID().equals(userid);
    }

    public String getShareDigest() {
        return shareDigest;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareWapUrl() {
        return shareWapUrl;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getUidNick() {
        return uidNick;
    }

    public boolean isUserVIP() {
        return "1".equals(userVIP);
    }

    public String getUserid() {
        return userid;
    }

    public String getZhuheName() {
        return zhuheName;
    }

    public String getZhuheNameOrg() {
        return zhuheNameOrg;
    }

    public String getZjzh() {
        return zjzh;
    }

    public boolean isZuHe() {
        return "1".equals(zuHe);
    }

    public String getZuheflag() {
        return zuheflag;
    }

    public String getZuheCnt() {
        return zuheCnt;
    }
}
