/*
 * Gson request body for authenticating a user with an app key and secret plus the CToken and
 * UToken values, tagged with the client's device and platform.
 */
package com.elveza.android.lib.im.protocol.api.model;

import com.google.gson.annotations.SerializedName;

public class IMApiAuthUserPayload {

    /**
     * Platform codes for sourceType are sent as strings; DEFAULT_VERSION is an int, so it must be
     * turned into text such as "1" before it fits the String version field.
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
    @SerializedName("CToken")
    public String cToken;
    @SerializedName("UToken")
    public String uToken;
    @SerializedName("Device")
    public String device;
    @SerializedName("SourceType")
    public String sourceType;
    @SerializedName("Version")
    public String version;

}
