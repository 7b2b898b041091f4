/*
 * Wraps a response whose payload T Gson reads from the mymsg field; success means result equals
 * exactly "ok".
 */
package com.elveza.android.msg.sdk.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class MsgCenterResp<T> {
    private String result;
    private String uid;
    @SerializedName(value = "mymsg")
    private T data;

    public boolean isSuccess() {
        return !TextUtils.isEmpty(result) && result.equals("ok");
    }

    public T getData() {
        return data;
    }
}
