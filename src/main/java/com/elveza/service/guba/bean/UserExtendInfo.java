/*
 * Holds one accreditation record for a user as four string fields that Gson fills from JSON keys
 * with the same names, plus string code constants for accreditation types. UserExtendList decodes
 * arrays of these records from its user_accreditinfos string.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户认证信息
 */
public class UserExtendInfo implements Serializable {

    /**
     * Codes are kept as strings, so leading zeros are part of each value; 001001 and 001007 share
     * the leading 001 of USER_V_SFRZ but are distinct constants.
     */
    public static final String USER_V_SFRZ = "001";//实名认证
    public static final String USER_V_GRZYRZ = "001500";//个人职业认证
    public static final String USER_V_SFZBD = "001001";//身份证绑定
    public static final String USER_V_ZMTRZ = "001007";
    public static final String USER_V_GFRZ = "002";

    /**
     * All four fields stay strings, even status-like ones; Gson leaves a field null when its key
     * is missing from the JSON.
     */
    @SerializedName("accreditation_type")
    private String accreditation_type;

    @SerializedName("accreditation_title")
    private String accreditation_title;

    @SerializedName("accreditation_status")
    private String accreditation_status;

    @SerializedName("accreditation_abandon")
    private String accreditation_abandon;

    public String getAccreditation_type() {
        return accreditation_type;
    }

    public void setAccreditation_type(String accreditation_type) {
        this.accreditation_type = accreditation_type;
    }

    public String getAccreditation_title() {
        return accreditation_title;
    }

    public void setAccreditation_title(String accreditation_title) {
        this.accreditation_title = accreditation_title;
    }

    public String getAccreditation_status() {
        return accreditation_status;
    }

    public void setAccreditation_status(String accreditation_status) {
        this.accreditation_status = accreditation_status;
    }

    public String getAccreditation_abandon() {
        return accreditation_abandon;
    }

    public void setAccreditation_abandon(String accreditation_abandon) {
        this.accreditation_abandon = accreditation_abandon;
    }
}
