package com.elveza.emlive.sdk.statistics.model;

import android.os.Message;

public class GetShareRewardResponse {
    private Object data;
    private Message message;

    public Object getData() {
        return data;
    }

    public Message getMessage() {
        return message;
    }
}
