package com.velvavia;

/**
 * Hears the media library's events (the MediaLiveMessage codes, with their parameter).
 */
public interface MediaLiveMessageHandler {

    void onMessageCallback(int event, int param);
}
