/*
 * Response to sending a gift by direct message. Its static nested Data holds the sender's diamond
 * balance and the send timestamp.
 */
package com.elveza.emlive.sdk.directmessage.model;

import com.google.gson.annotations.SerializedName;

public class SendDMGiftMessageResponse extends SendMessageResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested, so Gson can create it without an outer instance. The long balance and int
     * timestamp stay 0 when their keys are absent.
     */
    public static class Data {
        @SerializedName(value = "my_diamond_num")
        private long myDiamondNum;
        @SerializedName(value = "send_time_stamp")
        private int sendTimeStamp;

        public long getMyDiamondNum() {
            return myDiamondNum;
        }

        public void setMyDiamondNum(long myDiamondNum) {
            this.myDiamondNum = myDiamondNum;
        }

        public int getSendTimeStamp() {
            return sendTimeStamp;
        }

        public void setSendTimeStamp(int sendTimeStamp) {
            this.sendTimeStamp = sendTimeStamp;
        }
    }
}
