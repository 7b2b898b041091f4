/*
 * Request body for a settings call, together with its signing. generateSign folds the args,
 * including nested maps, into one key-sorted key=value string ending in a fixed suffix. It then
 * URL-encodes and lowercases that string, hashes it and stores the result under captcha in args.
 */
package com.elveza.android.tradesetting.bean;

import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.TradeLog;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Describe: 交易配置请求参数结构
 */

public class TradeSettingRequest implements Serializable {

    public String method;

    /**
     * Set when the object is built; generateSign signs this same value and removes it from args
     * again afterwards.
     */
    public long timestamp = System.currentTimeMillis();;

    public String client = "android";

    public String clientType = AppUtil2.getAppType();

    public String clientVersion = AppUtil2.getVersionName();

    public HashMap<String, Object> args;

    /**
     * 请求接口生成签名captcha的值
     */
    public void generateSign() {
        // Null or empty args are left unsigned, with no captcha.
        if (args != null && args.size() > 0) {
            args.put("timestamp", timestamp);
            // Keys sort by String natural order, case-sensitive, so for an upload the order is
            // clientModel, config, timestamp, uid.
            Object[] keys = sortKey(args);
            if (keys != null) {
                StringBuilder argsSortBuilder = new StringBuilder();
                for (Object key : keys) {
                    argsSortBuilder.append(key);
                    argsSortBuilder.append("=");
                    // A nested map is written right after "key=" as sorted k=v pairs joined by &,
                    // with no brackets. Example: {config:{b:2,a:1}, uid:u} plus timestamp t gives
                    // "config=a=1&b=2&timestamp=t&uid=u".
                    if (this.args.get(key) instanceof Map) { //对于Map里面的参数也需要升序排列
                        HashMap<String, Object> expansibility = (HashMap<String, Object>) args.get(key);
                        keys = sortKey((Map<String, Object>) this.args.get(key));
                        if (keys != null) {
                            for (int j = 0; j < keys.length; j++) {
                                Object expansibilityKey = keys[j];
                                argsSortBuilder.append(expansibilityKey);
                                argsSortBuilder.append("=");
                                argsSortBuilder.append(expansibility.get(expansibilityKey));
                                if (j != keys.length - 1) {//同一级的参数用&隔开
                                    argsSortBuilder.append("&");
                                }
                            }
                        }
                    } else {
                        argsSortBuilder.append(args.get(key));
                    }
                    argsSortBuilder.append("&");
                }
                // Drops the trailing & and appends a fixed suffix; for args {uid:u} and timestamp
                // t the string is "timestamp=t&uid=u" followed by that suffix.
                argsSortBuilder.deleteCharAt(argsSortBuilder.length() - 1).append("emCloudConfig");
                TradeLog.logDebug("TradeSettingRequest", "请求参数升序排列后的string----->" + argsSortBuilder.toString());

                // If encoding or hashing throws, the exception is only printed, no captcha is
                // added, and timestamp is still removed below.
                try {
                    // Form-URL-encodes then lowercases the whole string, so escapes such as %3D
                    // become %3d and values are lowercased too.
                    String string = URLEncoder.encode(argsSortBuilder.toString(), "UTF-8").toLowerCase();
                    TradeLog.logDebug("TradeSettingRequest", "URLEncoder后的string----->" + argsSortBuilder.toString());
                    args.put("captcha", StringUtils.hash(string));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // timestamp only belonged in args for the signature; captcha stays.
                args.remove("timestamp");
            }
        }
    }

    /**
     * 将参数的key按字典序排列
     */
    private Object[] sortKey(Map<String, Object> params) {
        // Returns null for a null or empty map, which callers use to skip that level.
        if (params != null && params.size() > 0) {
            Object[] keys = params.keySet().toArray();
            Arrays.sort(keys);
            return keys;
        }
        return null;
    }
}
