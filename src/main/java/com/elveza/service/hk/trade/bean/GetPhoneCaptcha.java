/*
 * Gson target holding one string from the JSON key Fsjg; the field is null when that key is
 * absent.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 获取手机验证码
 */

public class GetPhoneCaptcha {


    @SerializedName("Fsjg")
    private String Fsjg;

    public String getFsjg() {
        return Fsjg;
    }

    public void setFsjg(String Fsjg) {
        this.Fsjg = Fsjg;
    }
}
