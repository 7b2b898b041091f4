package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 用户的回复权限设置：re.limit_reply_user_auth 为谁可以回复我。
 */
public class ReplyAuthority {
    @SerializedName("rc")
    private int rc;
    @SerializedName("me")
    private String me;
    @SerializedName("re")
    private Re re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public Re getRe() {
        return re;
    }

    public static class Re {
        @SerializedName("limit_reply_user_auth")
        private int limit_reply_user_auth;

        public int getLimit_reply_user_auth() {
            return limit_reply_user_auth;
        }
    }
}
