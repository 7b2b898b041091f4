/*
 * Holds a single process-wide map from generated ids to pay listeners, used to hand a listener
 * from PayLauncherImpl to EMPayCounterActivity. register and unregister synchronize on that one
 * instance.
 */
package com.elveza.android.module.launcher.internal.pay;

import android.os.SystemClock;

import com.elveza.android.module.pay.OnPayListener;

import java.util.HashMap;
import java.util.Map;

class PayListenerRegistry {

    private static final PayListenerRegistry instance = new PayListenerRegistry();

    private final Map<String, ListenerHolder> listeners = new HashMap<>();

    private PayListenerRegistry() {
    }

    static PayListenerRegistry getInstance() {
        return instance;
    }

    synchronized ListenerHolder register(OnPayListener listener) {
        ListenerHolder holder = new ListenerHolder(listener);
        listeners.put(holder.id, holder);
        return holder;
    }

    synchronized ListenerHolder unregister(String id) {
        // Removes the entry as it returns it, so each id resolves once; an unknown id gives null.
        return listeners.remove(id);
    }

    static class ListenerHolder {
        final String id;
        final OnPayListener listener;

        ListenerHolder(OnPayListener listener) {
            // Builds the id from the holder's identity hash and the elapsed milliseconds since
            // boot, for example "@12345_987654". Two ids clash only if both parts match.
            this.id = "@" + System.identityHashCode(this) + "_" + SystemClock.elapsedRealtime();
            this.listener = listener;
        }
    }
}
