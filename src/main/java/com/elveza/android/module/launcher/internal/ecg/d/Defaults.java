package com.elveza.android.module.launcher.internal.ecg.d;

import com.google.gson.Gson;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * 功能：ECG 调试服务的默认值和 JSON 转换<br></br>
 */
public final class Defaults {

    private static final Gson GSON = new Gson();

    private Defaults() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * 服务默认监听的地址: 通配地址，各网卡都能连上
     */
    public static InetAddress getDefaultAddress() {
        return new InetSocketAddress(0).getAddress();
    }

    /**
     * 异常信息里用的对象描述: 类名和 hash
     */
    public static String describe(Object value) {
        return value == null ? "null" : value.getClass().getName() + "@" + Integer.toHexString(value.hashCode());
    }
}
