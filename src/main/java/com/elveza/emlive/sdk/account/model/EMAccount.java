package com.elveza.emlive.sdk.account.model;

public class EMAccount {
    private String ctoken;
    private String utoken;

    public String getCtoken() {
        return ctoken;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setCtoken(String ctoken) {
        this.ctoken = ctoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }
}
