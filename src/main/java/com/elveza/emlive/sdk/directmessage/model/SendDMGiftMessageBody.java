/*
 * Request body for sending a gift in a direct message. It adds the receiver uid, gift number and
 * count to BaseGiftBody, each under a snake_case JSON key.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.elveza.emlive.sdk.gift.model.BaseGiftBody;
import com.google.gson.annotations.SerializedName;

public class SendDMGiftMessageBody extends BaseGiftBody {

    @SerializedName(value = "receiver_uid")
    private String receiverUid;
    @SerializedName(value = "gift_no")
    private String giftNo;
    /**
     * A primitive int, so Gson writes 0 when it is unset rather than leaving the key out.
     */
    @SerializedName(value = "send_count")
    private int sendCount;

    public String getReceiverUid() {
        return receiverUid;
    }

    public void setReceiverUid(String receiverUid) {
        this.receiverUid = receiverUid;
    }

    public String getGiftNo() {
        return giftNo;
    }

    public void setGiftNo(String giftNo) {
        this.giftNo = giftNo;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }
}
