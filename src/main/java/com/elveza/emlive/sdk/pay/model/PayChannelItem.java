package com.elveza.emlive.sdk.pay.model;

public class PayChannelItem {
    private String payChannelName;
    private Object payChannelNo;

    public String getPayChannelName() {
        return payChannelName;
    }

    public Object getPayChannelNo() {
        return payChannelNo;
    }
}
