/*
 * Gson-read envelope with no setters; the re payload lands untyped in data, as maps, lists,
 * strings, booleans or Double numbers.
 */
package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

public class GubaCommonReply {

    private int rc;
    private String me;
    @SerializedName("re")
    private Object data;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public Object getData() {
        return data;
    }
}
