package com.elveza.android.push.util;

import com.elveza.android.push.bean.EmPushMessage;
import com.elveza.android.push.interfaces.IPushMessage;

import java.util.LinkedList;

/**
 * Drops a message that was already shown: the same message can come in through more than one
 * push channel. A message is known by its type, time and text; the last 50 are remembered.
 */
public class PushFilter {

    private static final int MAX_KEPT = 50;

    private static PushFilter instance;

    private final LinkedList<String> shown = new LinkedList<>();

    private PushFilter() {
    }

    public static synchronized PushFilter getInstance() {
        if (instance == null) {
            instance = new PushFilter();
        }
        return instance;
    }

    /**
     * Whether the message was seen before; a new one is remembered.
     */
    public synchronized boolean isFiltered(IPushMessage message) {
        if (message == null) {
            return true;
        }
        String time = message instanceof EmPushMessage ? ((EmPushMessage) message).getDataTime() : "";
        String key = message.getClass().getName() + "|" + time + "|" + message.getShowDetail(false);
        if (shown.contains(key)) {
            return true;
        }
        shown.addLast(key);
        if (shown.size() > MAX_KEPT) {
            shown.removeFirst();
        }
        return false;
    }
}
