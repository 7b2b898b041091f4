package com.elveza.android.push.statistics;

import android.content.Context;

import com.elveza.android.push.interfaces.IPushMessage;

/**
 * 推送统计: a message that is received (and shown) or opened is reported to the listener that the
 * app sets at start.
 */
public final class PushStatistics {

    /** Receives the statistics events. */
    public interface Listener {
        void onReceive(Context context, IPushMessage message);

        void onOpen(Context context, IPushMessage message);
    }

    private static volatile Listener listener;

    private PushStatistics() {
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    /** A message was received and passed the filters. */
    public static void record(Context context, IPushMessage message) {
        Listener l = listener;
        if (l != null && message != null) {
            l.onReceive(context, message);
        }
    }

    /** The user opened a message from its notification. */
    public static void logOpen(Context context, IPushMessage message) {
        Listener l = listener;
        if (l != null && message != null) {
            l.onOpen(context, message);
        }
    }
}
