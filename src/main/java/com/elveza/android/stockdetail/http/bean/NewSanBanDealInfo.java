/*
 * Serializable Gson bean for one deal record: id and time as longs, code and short name, price and
 * volume as strings. Getters and setters pass values straight through, and toString prints every
 * field.
 */
package com.elveza.android.stockdetail.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewSanBanDealInfo implements Serializable {

    /**
     * The fixed serialVersionUID keeps Java-serialized instances readable while the field layout
     * stays compatible; change it only when old serialized data must be rejected.
     */
    private static final long serialVersionUID = 2859958005742835766L;

    @SerializedName("eid")
    private long eid;

    @SerializedName("egetTime")
    private long egetTime;

    @SerializedName("securityCode")
    private String securityCode;

    @SerializedName("securityShortName")
    private String securityShortName;

    /**
     * Price and volume stay strings, so any formatting from the JSON is kept as is and numeric use
     * needs parsing by the caller.
     */
    @SerializedName("transPrice")
    private String transPrice;

    @SerializedName("transVol")
    private String transVol;

    public long getEid() {
        return eid;
    }

    public void setEid(long eid) {
        this.eid = eid;
    }

    public long getEgetTime() {
        return egetTime;
    }

    public void setEgetTime(long egetTime) {
        this.egetTime = egetTime;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getSecurityShortName() {
        return securityShortName;
    }

    public void setSecurityShortName(String securityShortName) {
        this.securityShortName = securityShortName;
    }

    public String getTransPrice() {
        return transPrice;
    }

    public void setTransPrice(String transPrice) {
        this.transPrice = transPrice;
    }

    public String getTransVol() {
        return transVol;
    }

    public void setTransVol(String transVol) {
        this.transVol = transVol;
    }

    /**
     * String fields are quoted and longs are not; a null string field prints as 'null' inside
     * quotes.
     */
    @Override
    public String toString() {
        return "NewSanBanDealInfo{" +
                "eid=" + eid +
                ", egetTime=" + egetTime +
                ", securityCode='" + securityCode + '\'' +
                ", securityShortName='" + securityShortName + '\'' +
                ", transPrice='" + transPrice + '\'' +
                ", transVol='" + transVol + '\'' +
                '}';
    }
}
