/*
 * Builds the request body for the "xuanguMore" method, which Gson serializes under the names in
 * each annotation. Client version, app name and timestamp are read once, when the object is
 * constructed. The only part the caller supplies is the args map.
 */
package com.elveza.service.bean;

import android.support.annotation.NonNull;

import com.elveza.android.util.AppUtil2;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class StkPickAnswerReq {

    @SerializedName("method")
    private final String method = "xuanguMore";

    @SerializedName("appKey")
    private final String appKey = "";

    @SerializedName("client")
    private final String client = "android";

    @SerializedName("clientVersion")
    private final String clientVersion = AppUtil2.getVersionName();

    @SerializedName("clientType")
    private final String clientType = AppUtil2.getAppName();

    @SerializedName("randomCode")
    private final String randomCode = "";

    @SerializedName("timestamp")
    private final long timestamp = System.currentTimeMillis();

    @SerializedName("args")
    private final Map<String, String> args;

    public StkPickAnswerReq() {
        args = new HashMap<>();
    }

    /**
     * Stores the tag under "dataTag" in args, and a second call replaces the earlier value.
     */
    public void setDataTag(@NonNull String tag) {
        this.args.put("dataTag", tag);
    }
}
