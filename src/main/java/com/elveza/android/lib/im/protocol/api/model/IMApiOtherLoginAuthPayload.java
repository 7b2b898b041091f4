/*
 * Gson request body for logging in a user identified by app key and secret plus a user ID and
 * nickname, with device and platform tags.
 */
package com.elveza.android.lib.im.protocol.api.model;

import com.google.gson.annotations.SerializedName;

public class IMApiOtherLoginAuthPayload {

    /**
     * Same string platform codes as IMApiAuthUserPayload; DEFAULT_VERSION needs converting to text
     * such as "1" for the String version field.
     */
    public static final String SOURCE_TYPE_UNKNOWN = "0";
    public static final String SOURCE_TYPE_ANDROID = "1";
    public static final String SOURCE_TYPE_IOS = "2";
    public static final String SOURCE_TYPE_PAD = "3";
    public static final String SOURCE_TYPE_WEB = "4";
    public static final String SOURCE_TYPE_PC = "5";
    public static final String SOURCE_TYPE_WINDOWS_PHONE = "6";

    public static final int DEFAULT_VERSION = 1;

    @SerializedName("AppKey")
    public String appKey;
    @SerializedName("AppSecret")
    public String appSecret;
    @SerializedName("UserID")
    public String userId;
    @SerializedName("NickName")
    public String nickname;
    @SerializedName("Device")
    public String device;
    @SerializedName("SourceType")
    public String sourceType;
    @SerializedName("Version")
    public String version;

}
