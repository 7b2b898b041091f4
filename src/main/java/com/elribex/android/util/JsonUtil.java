package com.elribex.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

/**
 * JSON与对象互转(gson)
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * 解析失败时返回null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * 是否是JSON对象或数组
     */
    public static boolean isJson(String text) {
        if (text == null) {
            return false;
        }
        String trimmed = text.trim();
        if (!(trimmed.startsWith("{") || trimmed.startsWith("["))) {
            return false;
        }
        return isValid(trimmed);
    }

    /**
     * 能否被解析为JSON
     */
    public static boolean isValid(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            new JsonParser().parse(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
