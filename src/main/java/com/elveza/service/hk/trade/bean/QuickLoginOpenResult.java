/*
 * Holds five strings parsed from the keys Bzxx, SessionId, Khdm, Qukey and Rapid_Flag, in addition
 * to whatever Customer maps. Each is stored and returned unchanged, and a key absent from the
 * response leaves its field null.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

public class QuickLoginOpenResult extends Customer {

    @SerializedName("Bzxx")
    private String bzxx;
    @SerializedName("SessionId")
    private String sessionId;
    @SerializedName("Khdm")
    private String khdm;
    @SerializedName("Qukey")
    private String qukey;
    /**
     * The field keeps the underscore of the JSON key, so its accessors are getRapid_Flag and
     * setRapid_Flag.
     */
    @SerializedName("Rapid_Flag")
    private String rapid_Flag;

    public String getBzxx() {
        return bzxx;
    }

    public void setBzxx(String bzxx) {
        this.bzxx = bzxx;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getKhdm() {
        return khdm;
    }

    public void setKhdm(String khdm) {
        this.khdm = khdm;
    }

    public String getQukey() {
        return qukey;
    }

    public void setQukey(String qukey) {
        this.qukey = qukey;
    }

    public String getRapid_Flag() {
        return rapid_Flag;
    }

    public void setRapid_Flag(String rapid_Flag) {
        this.rapid_Flag = rapid_Flag;
    }
}
