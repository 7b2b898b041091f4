/*
 * Splits request URLs at the first '?' into a base address and a query string, and builds URLs
 * back from a parameter map. getEndUrl and getParams both go through spitReqUrl, so a URL without
 * '?' gives null from getEndUrl but an empty map from getParams. createReqUrl is the reverse path:
 * it joins a base and the query string that QueryUtil builds from the map.
 */
package com.elveza.android.gubainfo.network.req;

import android.text.TextUtils;

import com.elveza.android.util.QueryUtil;

import java.util.HashMap;
import java.util.Map;

public class ReqPackage {

    /**
     * Returns the part before the first '?', e.g. "list?ps=20&p=1" gives "list"; a URL with no '?'
     * splits into one piece and yields null.
     */
    public static String getEndUrl(String url) {
        if (url == null) {
            return null;
        }
        String[] split = spitReqUrl(url);
        if (split == null || split.length != 2) {
            return null;
        }
        return split[0];
    }

    /**
     * 从资源地址中取出参数
     */
    public static Map<String, Object> getParams(String url) {
        if (url == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();

        String[] split = spitReqUrl(url);
        if (split == null || split.length != 2) {
            return map;
        }
        // Values are not URL-decoded, and a repeated key keeps its last value.
        String[] values = split[1].split("&");
        for (String v : values) {
            if (v == null || !v.contains("=")) {
                continue;
            }
            // The limit of 2 keeps any later '=' in the value, so "k=a=b" maps k to "a=b" and "k="
            // maps k to an empty string; "=v" has an empty key and is skipped.
            String[] sv = v.split("=", 2);
            if (!TextUtils.isEmpty(sv[0])) {
                map.put(sv[0], sv[1]);
            }
        }
        return map;
    }

    /**
     * 拼装请求包url
     */
    public static String createReqUrl(String baseUrl, Map<String, String> map) {
        // The '?' is appended whatever QueryUtil returns for the map.
        return new StringBuilder(baseUrl).append("?").append(QueryUtil.toQueryString(map)).toString();
    }

    /**
     * 解析请求包
     */
    private static String[] spitReqUrl(String url) {
        if (url == null) {
            return null;
        }
        // The '?' is regex-escaped, and the limit of 2 splits only at the first one, so any later
        // '?' stays in the query part.
        return url.split("\\?", 2);
    }

}
