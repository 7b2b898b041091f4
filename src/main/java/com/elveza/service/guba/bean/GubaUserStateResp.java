package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 用户的发帖状态：rc 为 1 表示成功，re.state 为状态。
 */
public class GubaUserStateResp {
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
        @SerializedName("state")
        private String state;

        public String getState() {
            return state;
        }
    }
}
