package com.elveza.lkvideo.api;

import android.os.Handler;

/**
 * 该接口主要是对消息队列的详细操作
 *
 * The last int of each post is the message priority; messages below the current level are
 * dropped by the receiver.
 */
public interface MessageSender {
    void postMessage(int what, Object obj, int priority);

    void postMessage(int what, Object obj, int arg, int priority);

    void postMessage(int what, Object obj, int arg, int priority, boolean removeOld);

    void postMessageDelayed(int what, Object obj, long time, int priority);

    void postMessageWithArg(int what, Object obj, int arg);

    int getPriority();

    void setPriority(int priority);

    void clear();

    /**
     * PlayerSession builds one instance from its callback and passes that same instance to every
     * detector it creates.
     */
    Handler asHandler();
}
