package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.user.model.User;

public interface UserInfoView {

    void onGetUserInfoSucceed(User user);

    void onGetUserInfoFailed();
}
