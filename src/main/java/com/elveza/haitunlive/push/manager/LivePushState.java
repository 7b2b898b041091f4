package com.elveza.haitunlive.push.manager;

public class LivePushState {

    public static void onLiveEnd() {
    }

    public static void onLiveStart() {
    }
}
