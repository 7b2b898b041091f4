package com.elveza.android.account.bean;

/**
 * One sign-in way offered on the passport login screen (QQ, WeChat, Weibo, Huawei, assistance).
 */
public class LoginWayItem {

    /** The way's key, as remembered for the last login ("tencent", "weixin", "sina" ...). */
    private final String key;
    private final String name;
    private final int iconRes;
    private final boolean lastLogin;

    public LoginWayItem(String key, String name, int iconRes, boolean lastLogin) {
        this.key = key;
        this.name = name;
        this.iconRes = iconRes;
        this.lastLogin = lastLogin;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public boolean isLastLogin() {
        return lastLogin;
    }
}
