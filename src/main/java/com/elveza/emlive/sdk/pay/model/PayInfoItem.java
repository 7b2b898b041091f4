package com.elveza.emlive.sdk.pay.model;

public class PayInfoItem {
    private Object diamondNo;

    public Object getDiamondNo() {
        return diamondNo;
    }
}
