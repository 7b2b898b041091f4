package com.elveza.emlive.sdk.account.model;

public class LoginVerifyPo {
    private boolean liveFlag;
    private Object apiContext;
    private String accountValue;

    public boolean isLiveFlag() {
        return liveFlag;
    }

    public Object getApiContext() {
        return apiContext;
    }

    public String getAccountValue() {
        return accountValue;
    }
}
