/*
 * Static helpers for building request parameter maps, plus one Gson shared by subclasses.
 */
package com.elveza.android.network.connect;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数基类
 */

public class RequestParams {


    protected static Gson gson = new Gson();


    /**
     * 创建Params
     */
    protected static HashMap<String, Object> newParams() {
        return new HashMap<String, Object>();
    }


    /**
     * Zero is kept despite the name: 0 is put, -1 is skipped.
     */
    protected static void putIfPositive(Map<String, Object> params, String key, int value) {
        if (value >= 0) {
            params.put(key, value);
        }
    }


    /**
     * Empty strings are kept; only null is skipped.
     */
    protected static void putIfNotNull(Map<String, Object> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }


}
