/*
 * Response whose DATA holds an Extra string and its own Success flag, read independently of
 * BaseRespMsg.success(), which checks Result.
 */
package com.elribex.kaihu.model.resp;

import com.google.gson.annotations.SerializedName;

public class LoginRespMsg extends BaseRespMsg{

    @SerializedName("DATA")
    public Data data;

    public static class Data{

        @SerializedName("Extra")
        public String extra;

        @SerializedName("Success")
        public boolean success;
    }
}
