package com.elveza.android.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread handler that hands each message to one callback, so a screen can send itself
 * messages from any thread. Release it when the screen goes away.
 */
public class MessageHandlerHelper extends Handler {
    private MessageCallback callback;

    private MessageHandlerHelper() {
        super(Looper.getMainLooper());
    }

    public static MessageHandlerHelper create() {
        return new MessageHandlerHelper();
    }

    /**
     * A new helper for the caller, like {@link #create()}.
     */
    public static MessageHandlerHelper getInstance() {
        return new MessageHandlerHelper();
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    public void register(MessageCallback callback) {
        setCallback(callback);
    }

    public void unregister() {
        release();
    }

    public void addCallback(MessageCallback callback) {
        setCallback(callback);
    }

    public void removeCallback() {
        release();
    }

    /**
     * Drops the pending messages.
     */
    public void clear() {
        removeCallbacksAndMessages(null);
    }

    /**
     * Drops the pending messages and the callback.
     */
    public void release() {
        clear();
        callback = null;
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback cb = callback;
        if (cb != null) {
            cb.handleMessage(msg);
        }
    }

    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    public interface Callback extends MessageCallback {
        void onMessage(Message msg);

        @Override
        default void handleMessage(Message msg) {
            onMessage(msg);
        }
    }
}
