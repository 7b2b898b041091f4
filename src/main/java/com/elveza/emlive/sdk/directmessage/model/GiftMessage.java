/*
 * Gson model of a gift payload: the gift number and how many were sent, read from the send_gift_no
 * and send_gift_count JSON keys.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.google.gson.annotations.SerializedName;

public class GiftMessage {

    @SerializedName(value = "send_gift_no")
    private String sendGiftNo;
    @SerializedName(value = "send_gift_count")
    private int sendGiftCount;

    public String getSendGiftNo() {
        return sendGiftNo;
    }

    public void setSendGiftNo(String sendGiftNo) {
        this.sendGiftNo = sendGiftNo;
    }

    public int getSendGiftCount() {
        return sendGiftCount;
    }

    public void setSendGiftCount(int sendGiftCount) {
        this.sendGiftCount = sendGiftCount;
    }
}
