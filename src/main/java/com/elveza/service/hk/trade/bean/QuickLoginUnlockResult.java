/*
 * Holds three strings parsed from the keys Cssj, Rapid_Flag and SessionId, on top of the fields
 * Customer maps. Each is stored and returned unchanged, and a missing key leaves its field null.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

public class QuickLoginUnlockResult extends Customer {

    @SerializedName("Cssj")
    private String cssj;
    @SerializedName("Rapid_Flag")
    private String rapid_Flag;
    @SerializedName("SessionId")
    private String sessionId;

    public String getCssj() {
        return cssj;
    }

    public void setCssj(String cssj) {
        this.cssj = cssj;
    }

    public String getRapid_Flag() {
        return rapid_Flag;
    }

    public void setRapid_Flag(String rapid_Flag) {
        this.rapid_Flag = rapid_Flag;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
