/*
 * Reply for fetching clipboard activity info, using the same Data, Message and Status envelope as
 * the creation reply, where success means Status equals 1. Data is kept as a raw string. RealData
 * is a standalone nested type: no field of the outer class holds it, so Gson does not fill it when
 * it reads this reply.
 */
package com.elveza.sdk.home.bean.clipboard;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

// 获取剪贴板活动信息
public class GetClipboardActivityInfoResp {

    @SerializedName("Data")
    @Nullable
    String data;
    @SerializedName("Message")
    @Nullable
    String message;
    @SerializedName("Status")
    int status;

    @Nullable
    public String getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    /**
     * Read-only view of one activity; Gson sets the fields from the upper-case keys and each
     * getter may return null.
     */
    public static class RealData {

        @SerializedName("CODE")
        @Nullable
        String code;
        /**
         * Filled only from the key "DEADLNE" as written; the field name deadLine plays no part in
         * the mapping.
         */
        @SerializedName("DEADLNE")
        @Nullable
        String deadLine;
        @SerializedName("VERSIONLIST")
        @Nullable
        String versionList;
        @SerializedName("APIURL_ANDROID")
        @Nullable
        String url;
        @SerializedName("Extend")
        @Nullable
        String extend;

        @Nullable
        public String getCode() {
            return code;
        }

        @Nullable
        public String getDeadLine() {
            return deadLine;
        }

        @Nullable
        public String getVersionList() {
            return versionList;
        }

        @Nullable
        public String getUrl() {
            return url;
        }

        @Nullable
        public String getExtend() {
            return extend;
        }
    }
}
