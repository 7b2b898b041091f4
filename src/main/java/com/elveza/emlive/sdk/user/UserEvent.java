package com.elveza.emlive.sdk.user;

import com.elveza.emlive.sdk.user.model.UserResponse;

public class UserEvent {

    public int type;

    public boolean success;

    public Object data;

    public Object response;
}
