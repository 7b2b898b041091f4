package com.elveza.android.push;

import android.content.Context;

import com.elveza.android.push.bean.BaseMessage;
import com.elveza.android.push.dispatch.HandlerRegistry;
import com.elveza.android.push.dispatch.MessageHandler;
import com.elveza.android.push.model.Payload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 推送分发: every received message goes to the listeners, then to the handler registered for its
 * class (HandlerRegistry).
 */
public final class PushDispatcher {

    /** Told of every message that is dispatched, whatever its class. */
    public interface OnMessageListener {
        void onMessage(BaseMessage baseMessage);
    }

    private static final List<OnMessageListener> LISTENERS = new CopyOnWriteArrayList<>();

    private PushDispatcher() {
    }

    public static <T extends IPushMessage> void registerHandler(Class<T> type, MessageHandler<T> handler) {
        HandlerRegistry.INSTANCE.register(type, handler);
    }

    public static void addMessageListener(OnMessageListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeMessageListener(OnMessageListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Returns whether a handler took the message.
     */
    public static boolean dispatch(Context context, IPushMessage message, Payload payload) {
        BaseMessage baseMessage = new BaseMessage(message, payload);
        for (OnMessageListener listener : LISTENERS) {
            listener.onMessage(baseMessage);
        }
        return HandlerRegistry.INSTANCE.dispatch(context, message, payload);
    }
}
