/*
 * Request body for creating a clipboard code, filled through setters and written out by Gson.
 * userId and extend go out under the keys "UserId" and "Extend", while code has no @SerializedName
 * and keeps Gson's own field naming.
 */
package com.elveza.sdk.home.bean.clipboard;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class CreateClipboardCodeReq {

    @Nullable
    String code;
    @SerializedName("UserId")
    @Nullable
    String userId;
    @SerializedName("Extend")
    @Nullable
    String extend;

    public void setCode(@Nullable String code) {
        this.code = code;
    }

    public void setUserId(@Nullable String userId) {
        this.userId = userId;
    }

    public void setExtend(@Nullable String extend) {
        this.extend = extend;
    }
}
