/*
 * Holds the request fields for binding a mobile phone to an account. Gson maps each private field
 * to the JSON key named in its @SerializedName annotation, so renaming a Java field leaves the
 * JSON unchanged, while editing an annotation value changes the key that is written.
 */
package com.elveza.emlive.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class BindPhoneBody {

    /**
     * Each annotation value is the exact JSON name, and Gson matches names case-sensitively. The
     * mixed casing (CToken, Utoken, UMobphone) must therefore be kept exactly as written.
     */
    @SerializedName(value = "CToken")
    private String cToken;

    @SerializedName(value = "Utoken")
    private String utoken;

    @SerializedName(value = "UMobphone")
    private String uMobphone;

    @SerializedName(value = "ApiContext")
    private String apiContext;

    @SerializedName(value = "MobileActiveCodeContext")
    private String mobileActiveCodeContext;

    @SerializedName(value = "ActiveCode")
    private String activeCode;

    public String getcToken() {
        return cToken;
    }

    public void setcToken(String cToken) {
        this.cToken = cToken;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public String getuMobphone() {
        return uMobphone;
    }

    public void setuMobphone(String uMobphone) {
        this.uMobphone = uMobphone;
    }

    public String getApiContext() {
        return apiContext;
    }

    public void setApiContext(String apiContext) {
        this.apiContext = apiContext;
    }

    public String getMobileActiveCodeContext() {
        return mobileActiveCodeContext;
    }

    public void setMobileActiveCodeContext(String mobileActiveCodeContext) {
        this.mobileActiveCodeContext = mobileActiveCodeContext;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }
}
