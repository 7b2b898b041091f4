/*
 * Gson fills the single Jyjg string from the response key of that name; if the key is absent it
 * stays null.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

public class VerifyPhoneCaptcha {
    @SerializedName("Jyjg")
    private String Jyjg;

    public String getJyjg() {
        return Jyjg;
    }

    public void setJyjg(String jyjg) {
        Jyjg = jyjg;
    }
}
