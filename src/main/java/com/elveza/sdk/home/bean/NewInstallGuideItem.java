/*
 * Serializable response bean for install-guide choices. Top-level status fields wrap a data object
 * that holds separate lists for new and old users, and each entry is a UserChoice. Every field is
 * public and mapped by the Gson @SerializedName annotation to a JSON key of the same name, so
 * renaming a Java field leaves the JSON format unchanged.
 */
package com.elveza.sdk.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NewInstallGuideItem implements Serializable {
    @SerializedName("code")
    public int code;
    @SerializedName("costTime")
    public int costTime;
    @SerializedName("data")
    public NewInstallGuideData data;
    @SerializedName("message")
    public String message;
    @SerializedName("requestId")
    public String requestId;
    @SerializedName("reserve")
    public String reserve;

    public static class NewInstallGuideData implements Serializable {
        @SerializedName("newUserList")
        public List<UserChoice> newUserList;
        @SerializedName("oldUserList")
        public List<UserChoice> oldUserList;
    }

    public static class UserChoice implements Serializable {
        @SerializedName("eId")
        public String eId;
        @SerializedName("functionName")
        public String functionName;
        @SerializedName("functionRemark")
        public String functionRemark;
        @SerializedName("imageUrl")
        public String imageUrl;
        @SerializedName("jumpUrl")
        public String jumpUrl;
        @SerializedName("md")
        public String md;
    }
}
