/*
 * Fields common to the TypeAskDongMi, TypeCFH, TypeDouGu, TypeGongGao, TypeGuba, TypeNews and
 * TypeYanBao models, so one reference of this type can read the counts, tags and security identity
 * of any of them. Being Serializable lets every subclass's inherited fields go through Java
 * serialization.
 */
package com.elveza.sdk.home.bean.dynamic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TypeBaseData implements Serializable {

    /**
     * market, securityCode and securityName are private and reached from outside only through
     * accessors, while Gson still fills them by reflection from their JSON keys.
     */
    @SerializedName("market")
    private int market;
    @SerializedName("commentCount")
    public int commentCount;
    @SerializedName("mark")
    public String mark;
    @SerializedName("readCount")
    public int readCount;
    @SerializedName("collectColumnNumber")
    public String collectColumnNumber;
    @SerializedName("securityCode")
    private String securityCode;
    @SerializedName("collectContentPriority")
    public String collectContentPriority;
    @SerializedName("securityName")
    private String securityName;
    @SerializedName("tagType")
    public String tagType;
    @SerializedName("tag")
    public String tag;

    public int getMarket() {
        return market;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public String getSecurityName() {
        return securityName;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
}
