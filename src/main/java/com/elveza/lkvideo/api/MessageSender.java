package com.elveza.lkvideo.api;

import android.os.Handler;

/**
 * 该接口主要是对消息队列的详细操作
 *
 */
public interface MessageSender {
    void sendMessage(int what, Object obj, int arg, int time, boolean important);

    void sendMessage(int what, Object obj, int time, int code);

    void sendMessage(int what, Object obj, final int time);

    void sendMessageAtTime(int what, Object obj, long time, int code);

    void postMessage(int what, Object obj, int time);

    void clearMessages();

    void removeMessages(int what);

    /**
     * PlayerSession builds one instance from its callback and passes that same instance to every
     * detector it creates.
     */
    Handler getHandler();

    int getCurrentWhat();
}
