/*
 * Shared Gson fields for the response messages; success() treats only Result 1 as success, so 0 or
 * any other code means failure.
 */
package com.elribex.kaihu.model.resp;

import com.google.gson.annotations.SerializedName;

public abstract class BaseRespMsg {

    @SerializedName("Message")
    public String message;

    @SerializedName("Result")
    public int result;

    public boolean success(){
        return result == 1;
    }
}
