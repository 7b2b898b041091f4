/*
 * Getter and setter bean with no parsing of its own; every field stays null until it is set.
 */
package com.elveza.android.gubainfo.network.bean;

public class SearchUser {
    private String uid;
    /**
     * 别名
     */
    private String ualias;
    /**
     * 简介
     */
    private String uintroduce;
    private String iswemedia;
    private String portrait;
    private String[] accreditationtype;

    /**
     * 当前用户是否是财富号
     */
    public static final String ISWEMEDIA_CFH = "1";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUalias() {
        return ualias;
    }

    public void setUalias(String ualias) {
        this.ualias = ualias;
    }

    public String getUintroduce() {
        return uintroduce;
    }

    public void setUintroduce(String uintroduce) {
        this.uintroduce = uintroduce;
    }

    /**
     * Returns the raw text. Compare it with ISWEMEDIA_CFH using equals, because both are Strings
     * and == would only test identity.
     */
    public String getIswemedia() {
        return iswemedia;
    }

    public void setIswemedia(String iswemedia) {
        this.iswemedia = iswemedia;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String[] getAccreditationtype() {
        return accreditationtype;
    }

    /**
     * Stores the given array itself rather than a copy, so later changes to that array show
     * through getAccreditationtype.
     */
    public void setAccreditationtype(String[] accreditationtype) {
        this.accreditationtype = accreditationtype;
    }

}
