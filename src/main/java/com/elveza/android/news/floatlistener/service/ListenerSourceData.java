/*
 * Gson model for a response carrying a numeric Code, a Msg and a list of URLs, of which only the
 * URL list is exposed.
 */
package com.elveza.android.news.floatlistener.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListenerSourceData {

    /**
     * Stays 0 when the key is missing, since it is a primitive.
     */
    @SerializedName("Code")
    private int code;

    @SerializedName("Msg")
    private String msg;

    /**
     * Null when the "URL" key is absent.
     */
    @SerializedName("URL")
    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }

    @Override
    public String toString() {
        return "ListenerSourceData{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", urls=" + urls +
                '}';
    }
}
