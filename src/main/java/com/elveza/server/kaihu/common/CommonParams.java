package com.elveza.server.kaihu.common;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 开户接口的公共参数：登录后服务端下发的 Cookie（存在 util.CommonParams 的 storedValue 里）、
 * Cookie 中的用户信息，以及请求参数的 MD5 校验值。
 */
public class CommonParams extends com.elveza.server.kaihu.util.CommonParams {
    private static final Map<String, String> cookieValues = new HashMap<>();

    /**
     * 记录登录返回的 Set-Cookie
     */
    public static void saveCookie(String cookie) {
        setStoredValue(cookie);
        parse(cookie);
    }

    public static String getCookie() {
        return getStoredValue();
    }

    public static String getValue() {
        return getStoredValue();
    }

    /**
     * 拆出 Cookie 里的 key=value 项
     */
    public static void parse(String cookie) {
        synchronized (cookieValues) {
            cookieValues.clear();
            if (TextUtils.isEmpty(cookie)) {
                return;
            }
            for (String item : cookie.split(";")) {
                int p = item.indexOf('=');
                if (p > 0) {
                    cookieValues.put(item.substring(0, p).trim().toLowerCase(), item.substring(p + 1).trim());
                }
            }
        }
    }

    /**
     * Cookie 中的用户信息（"帐号,..."），没有时为空串
     */
    public static String getUserInfo() {
        String value;
        synchronized (cookieValues) {
            if (cookieValues.isEmpty()) {
                parse(getStoredValue());
            }
            value = cookieValues.get("userinfo");
        }
        if (value == null) {
            return "";
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * 作为 Cookie 头随请求发出的公共参数
     */
    public static String getCommonParams() {
        return getStoredValue();
    }

    /**
     * 上传文件时带的公共参数
     */
    public static Map<String, String> getCommonParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("Cookie", getStoredValue());
        return params;
    }

    public static Map<String, String> getParams() {
        return getCommonParameters();
    }

    /**
     * 参数的校验值（MD5）
     */
    public static String encodeValue(String value) {
        return md5Hex(value);
    }

    public static String encode(String value) {
        return md5Hex(value);
    }

    public static String signValue(String value) {
        return md5Hex(value);
    }
}
