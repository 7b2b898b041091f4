package com.elveza.service.portfolio.bean;

import java.io.Serializable;

/**
 * 组合数据 VPfRankItem
 */
public class VPfRankItem implements Serializable {
    private String blkNo;
    private String blkRate;
    private boolean buy;
    private String concernCnt;
    private boolean enterpriseV;
    private String holdChgDate;
    private String holdChgPos1;
    private String holdChgPos2;
    private String holdChgStkName;
    private String holdInfo1;
    private String holdInfo2;
    private String holdInfo3;
    private String labelName;
    private String moreReqId;
    private String rateForApp;
    private String rateTitle;
    private String uidNick;
    private boolean userVIP;
    private String userid;
    private String zhuheName;
    private String zjzh;
    private String zuheDisc;
    private String zuheName;

    public String getBlkNo() {
        return blkNo;
    }

    public String getBlkRate() {
        return blkRate;
    }

    public boolean isBuy() {
        return buy;
    }

    public String getConcernCnt() {
        return concernCnt;
    }

    public boolean isEnterpriseV() {
        return enterpriseV;
    }

    public String getHoldChgDate() {
        return holdChgDate;
    }

    public String getHoldChgPos1() {
        return holdChgPos1;
    }

    public String getHoldChgPos2() {
        return holdChgPos2;
    }

    public String getHoldChgStkName() {
        return holdChgStkName;
    }

    public String getHoldInfo1() {
        return holdInfo1;
    }

    public String getHoldInfo2() {
        return holdInfo2;
    }

    public String getHoldInfo3() {
        return holdInfo3;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getMoreReqId() {
        return moreReqId;
    }

    public String getRateForApp() {
        return rateForApp;
    }

    public String getRateTitle() {
        return rateTitle;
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

    public String getZjzh() {
        return zjzh;
    }

    public String getZuheDisc() {
        return zuheDisc;
    }

    public String getZuheName() {
        return zuheName;
    }
}
