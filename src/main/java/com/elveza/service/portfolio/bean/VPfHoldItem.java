/*
 * Holds one portfolio holding row as Gson parses it, with every price, quantity and profit figure
 * kept as the raw string the server sent. Fields with SerializedName read underscore-prefixed JSON
 * keys, and the rest bind to keys spelled like the field. Through IPfPieInfo it supplies a name
 * and a rate for pie display. ItemType and bottomTips are the only fields with setters, so callers
 * can change them after parsing.
 */
package com.elveza.service.portfolio.bean;

import com.google.gson.annotations.SerializedName;

public class VPfHoldItem implements IPfPieInfo {

    private int ItemType;
    private String bottomTips;

    @SerializedName("__code")
    private String code;
    @SerializedName("__name")
    private String name;
    @SerializedName("__zxjg")
    private String zxjg;         //最新价

    private String ljcbyk;       //累计持仓盈亏
    private String qljcbyk;
    private String drsl;
    private String cbj;
    private String holdPos;
    private String fullcode;
    private String zqsl;
    private String kysl;
    private String webYk; // 网络盈亏
    private String webYkRate; // 网络盈亏率

    private String prePrc;

    private String mktAndCode;

    @SerializedName("__fdyk")
    private String fdyk; //浮动盈亏

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public String getBottomTips() {
        return bottomTips;
    }

    public void setBottomTips(String bottomTips) {
        this.bottomTips = bottomTips;
    }

    public String getPrePrc() {
        return prePrc;
    }

    public String getHoldPos() {
        return holdPos;
    }

    public String getFullcode() {
        return fullcode;
    }

    public String getZqsl() {
        return zqsl;
    }

    public String getKysl() {
        return kysl;
    }

    public String getDrsl() {
        return drsl;
    }

    public String getQljcbyk() {
        return qljcbyk;
    }

    public String getCbj() {
        return cbj;
    }

    public String getLjcbyk() {
        return ljcbyk;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The pie rate is the holdPos string, the same value getHoldPos returns, so the two always
     * agree.
     */
    @Override
    public String getRate() {
        return holdPos;
    }

    public String getFdyk() {
        return fdyk;
    }

    public String getZxjg() {
        return zxjg;
    }

    public String getWebYk() {
        return webYk;
    }

    public String getWebYkRate() {
        return webYkRate;
    }

    public String getMktAndCode() {
        return mktAndCode;
    }
}
