package com.elveza.emlive.sdk.account.model;

public class LoginVerifyPo {
    private boolean liveFlag;
    private String apiContext;
    private String accountValue;

    public boolean isLiveFlag() {
        return liveFlag;
    }

    public String getApiContext() {
        return apiContext;
    }

    public String getAccountValue() {
        return accountValue;
    }
}
