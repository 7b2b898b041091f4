package com.elveza.emlive.common.broadcast;

public class PhoneCallListener {

    public void onCallStart() {
    }

    public void onCallStop() {
    }
}
