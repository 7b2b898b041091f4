package com.elveza.emlive.sdk.account;

import com.elveza.emlive.sdk.account.model.UpdateProfileResponse;

public class AccountEvent {

    public int type;

    public boolean success;

    public Object data;

    public Object extra;

    public int code;

    public Object context;
}
