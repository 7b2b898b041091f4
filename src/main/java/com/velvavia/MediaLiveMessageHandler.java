package com.velvavia;

public interface MediaLiveMessageHandler {

    void onMessageCallback(int arg0, int arg1);
}
