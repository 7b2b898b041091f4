/*
 * Gson-read reply to the clipboard-code creation request, carrying a string payload, a message and
 * a numeric status.
 */
package com.elveza.sdk.home.bean.clipboard;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

//创建剪贴板code
public class CreateClipboardCodeResp {
    @SerializedName("Data")
    @Nullable
    String data;
    @SerializedName("Message")
    @Nullable
    String message;
    @SerializedName("Status")
    int status;

    @Nullable
    public String getData() {
        return data;
    }

    /**
     * Only a Status of exactly 1 counts as success; a reply with no Status leaves the int at 0, so
     * this returns false.
     */
    public boolean isSuccess() {
        return status == 1;
    }

}
