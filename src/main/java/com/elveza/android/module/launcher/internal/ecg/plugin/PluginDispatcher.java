/*
 * Delivers each event to every registered listener in the order they were added, and keeps a set
 * of string keys marked as handled. Both collections are guarded by synchronizing on themselves,
 * so dispatch holds the listener lock while every listener runs.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin;

import java.util.HashSet;
import java.util.LinkedList;

public class PluginDispatcher {
    private final LinkedList<EventListener> listeners = new LinkedList<>();
    private final HashSet<String> keys = new HashSet<>();

    /**
     * Null is ignored. A listener added twice stays in the list twice and receives each event
     * twice.
     */
    public void addListener(EventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first occurrence of a listener that was added more than once.
     */
    public void removeListener(EventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void dispatch(PluginEvent event) {
        if (event == null) {
            return;
        }
        synchronized (listeners) {
            for (EventListener listener : listeners) {
                listener.onEvent(event);
            }
        }
    }

    /**
     * markHandled never stores null, so this returns false for a null key.
     */
    public boolean isHandled(String key) {
        synchronized (keys) {
            return keys.contains(key);
        }
    }

    public void markHandled(String key) {
        if (key == null) {
            return;
        }
        synchronized (keys) {
            keys.add(key);
        }
    }

    public interface EventListener {
        void onEvent(PluginEvent event);
    }
}
