package com.elveza.android.advertisement.bean;

/**
 * Result of one warning-ad request, posted to the observers and on the event bus: code 0 carries
 * the accepted items in data, requestId names the request it answers.
 */
public class AdvertisementBean {
    public int code;
    public long requestId;
    public Object data;

    public AdvertisementBean(int code, long requestId, Object data) {
        this.code = code;
        this.requestId = requestId;
        this.data = data;
    }
}
