/*
 * Holds one info string, and reports success only when info equals exactly "succeed".
 */
package com.elveza.android.msg.sdk.bean;

import android.text.TextUtils;

public class ClearSSOrPfResp {
    String info;

    public boolean isSuccess() {
        return !TextUtils.isEmpty(info) && info.equals("succeed");
    }
}
