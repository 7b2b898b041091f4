package com.elveza.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Gson 的 JSON 读写工具. A text that is empty or does not parse gives null.
 */
public class JsonUtil2 {

    private static final Gson GSON = new Gson();

    protected JsonUtil2() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.length() == 0 || type == null) {
            return null;
        }
        try {
            return (T) GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJson(json, (Type) cls);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken.getType());
    }

    public static <T> T parse(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static String toJsonString(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Writes obj with the given builder's settings; type may be null (then obj's own class).
     */
    public static String toJson(Object obj, Type type, GsonBuilder builder) {
        return toJson(obj, type, builder == null ? GSON : builder.create());
    }

    public static String toJson(Object obj, Type type, Gson gson) {
        Gson g = gson == null ? GSON : gson;
        return type == null ? g.toJson(obj) : g.toJson(obj, type);
    }
}
