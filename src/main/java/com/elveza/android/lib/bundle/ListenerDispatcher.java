/*
 * Delivers bundle loading events to registered listeners on the main thread by posting one task
 * per event to a main-looper Handler. Every event is also kept in a pending list, and a listener
 * registered later receives all events recorded so far, replayed in order in a single posted task.
 * Changes to the listener set and to the event list are guarded by this object's monitor.
 */
package com.elveza.android.lib.bundle;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class ListenerDispatcher {
    /* package */ final Set<BundleListener> listeners = new LinkedHashSet<BundleListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private List<EventTask> pending;

    synchronized void addListener(final BundleListener listener) {
        if (listener != null) {
            // Replay happens only for a newly added listener; re-adding one that is already
            // registered does nothing.
            if (listeners.add(listener)) {
                if (pending != null) {
                    // Put pending tasks for the new listener
                    final ArrayList<EventTask> list = new ArrayList<>(pending);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (ListenerDispatcher.this) {
                                // The replay is skipped if the listener was removed before the
                                // task ran.
                                if (listeners.contains(listener)) {
                                    for (EventTask task : list) {
                                        task.dispatch(listener);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    synchronized void removeListener(BundleListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    void dispatchProgress(final File path, final BundleManifest manifest, final long received) {
        enqueue(new EventTask() {
            @Override
            void dispatch(BundleListener listener) {
                listener.onProgress(path, manifest, received);
            }
        });
    }

    void dispatchStart() {
        enqueue(new EventTask() {
            @Override
            void dispatch(BundleListener listener) {
                listener.onStart();
            }
        });
    }

    void dispatchReady(final BundleManifest manifest) {
        enqueue(new EventTask() {
            @Override
            void dispatch(BundleListener listener) {
                listener.onReady(manifest);
            }
        });
    }

    void dispatchComplete(final File path, final BundleManifest manifest, final boolean success) {
        enqueue(new EventTask() {
            @Override
            void dispatch(BundleListener listener) {
                listener.onComplete(path, manifest, success);
            }
        });
    }

    void dispatchError(final Throwable cause) {
        enqueue(new EventTask() {
            @Override
            void dispatch(BundleListener listener) {
                listener.onError(cause);
            }
        });
    }

    /**
     * Records the task for later replay and posts it. Both steps happen under the monitor, so the
     * recorded order matches the posting order.
     */
    private synchronized void enqueue(EventTask task) {
        if (pending == null) {
            pending = new ArrayList<EventTask>(4);
        }
        pending.add(task);
        handler.post(task);
    }

    abstract class EventTask implements Runnable {

        @Override
        public final void run() {
            // Listeners are snapshotted under the monitor and called outside it, so a listener may
            // add or remove listeners during a callback without affecting this delivery.
            Object[] listeners = null;
            synchronized (ListenerDispatcher.this) {
                if (!ListenerDispatcher.this.listeners.isEmpty()) {
                    listeners = ListenerDispatcher.this.listeners.toArray();
                }
            }

            if (listeners != null) {
                for (Object listener : listeners) {
                    dispatch((BundleListener) listener);
                }
            }
        }

        abstract void dispatch(BundleListener listener);
    }
}
