package com.elveza.android.gubainfo.fragment.util;

import com.elveza.android.gubainfo.network.bean.UserInfo;

/**
 * 用户主页的用户信息加载完成后回调, 由主页的宿主页面注册到 ContentRegistry
 */
public interface OnUserInfoListener {
    void onUserInfo(UserInfo userInfo);
}
