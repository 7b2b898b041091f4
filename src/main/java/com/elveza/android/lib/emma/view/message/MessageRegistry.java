/*
 * Keeps one process-wide, synchronized map from generated ids to handles, each wrapping a
 * ForwardingListener. Code that creates a handle can pass its id elsewhere. Whoever calls
 * removeHandle with that id gets the handle once, because the same call deletes the entry.
 */
package com.elveza.android.lib.emma.view.message;

import android.os.SystemClock;

import com.elveza.android.lib.emma.view.barrage.BarrageItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 id 登记消息监听的转发句柄，取出时即移除。
 */
public class MessageRegistry {
    private static final MessageRegistry INSTANCE = new MessageRegistry();

    private final Map<String, MessageHandle> messages = new HashMap<>();

    private MessageRegistry() {
    }

    public static MessageRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized MessageHandle createHandle(ForwardingListener listener) {
        MessageHandle handle = new MessageHandle(listener);
        messages.put(handle.id, handle);
        return handle;
    }

    public synchronized MessageHandle removeHandle(String handleId) {
        // Returns null when the id is unknown or the handle was already taken.
        return messages.remove(handleId);
    }

    public static class MessageHandle {
        public final String id;
        public final ForwardingListener dispatcher;

        MessageHandle(ForwardingListener dispatcher) {
            // The id joins the handle's identity hash with the uptime in milliseconds, for example
            // "@1234_56789".
            this.id = "@" + System.identityHashCode(this) + "_" + SystemClock.elapsedRealtime();
            this.dispatcher = dispatcher;
        }
    }

    public static class ForwardingListener implements MessageListener {
        /**
         * Events that arrive while no target is set are dropped. setListener can attach or replace
         * the target at any time.
         */
        private MessageListener target;

        @Override
        public void onStateChanged(boolean running) {
            if (target != null) {
                target.onStateChanged(running);
            }
        }

        @Override
        public void onMessageEvent(ChatMessage2 event) {
            if (target != null) {
                target.onMessageEvent(event);
            }
        }

        @Override
        public void onBarrageEvent(BarrageItem item) {
            if (target != null) {
                target.onBarrageEvent(item);
            }
        }

        public void setListener(MessageListener listener) {
            target = listener;
        }
    }

    public interface MessageListener {
        void onStateChanged(boolean running);

        void onMessageEvent(ChatMessage2 event);

        void onBarrageEvent(BarrageItem item);
    }
}
