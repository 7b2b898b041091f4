// Stand-in for the native media library's message callback (served by no registry): receives its event codes with a status and a message.
package com.syvevel;

public interface AVMediaLiveMessageHandler {

    void onMessageCallback(int msgId, int param, String message);
}
