/*
 * Gson target for the ad service reply: status fields, an echo of the request, and the slot list
 * with cache timing.
 */
package com.elveza.android.advertisement.bean.net;

import com.elveza.android.advertisement.bean.ADPosition;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ADResponse implements Serializable {

    public static class Data implements Serializable{
        public long cacheTimestamp;
        public ADPosition[] adpositionidlist;

        /**
         * Accepts either "cacheExpire" or "cacheexpire" as the JSON name.
         */
        @SerializedName(alternate = "cacheexpire", value = "cacheExpire")
        public long cacheexpire; // 缓存失效时间
    }

    public int code;
    public String message;
    public int costTime;
    public ADRequest request;
    public String reserve;

    public Data data;
}
