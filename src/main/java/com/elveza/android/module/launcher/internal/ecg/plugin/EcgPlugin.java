/*
 * Base class for a plugin that steps through lifecycle states (idle, initialized, started,
 * stopped, destroyed) on the dispatcher's work handler. Callers get a PluginHandle from
 * newBuilder().build(), which registers the handle on the plugin. The handle forwards request
 * calls to the plugin until it is disposed. Each request posts a StateTransition that walks the
 * allowed edges, calls the subclass hooks and tells every registered handle about the new state.
 * onEvent stamps an event's JSON content and relays it through each handle to that handle's own
 * listeners. The handle list is guarded by synchronizing on the list itself.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin;

import com.elveza.android.module.launcher.internal.ecg.EcgAppActiveInvestigator;
import com.elveza.android.module.launcher.internal.ecg.EcgManager;
import com.elveza.android.module.launcher.internal.ecg.d.ProcessUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class EcgPlugin implements EcgAppActiveInvestigator.ForegroundListener, PluginDispatcher.EventListener {
    public interface StateListener {
        void onStateChanged(EcgPlugin plugin, int state);
    }

    /**
     * Collects settings for one handle. build() registers the new handle on the plugin at once, so
     * it receives state changes and events from that point on.
     */
    public static final class PluginBuilder {
        private EcgPlugin plugin;
        private StateListener stateListener;
        private List<PluginDispatcher.EventListener> listeners = new ArrayList<>();
        private PluginBuilder(EcgPlugin plugin) {
            this.plugin = plugin;
        }

        public PluginBuilder setStateListener(StateListener listener) {
            stateListener = listener;
            return this;
        }

        /**
         * Each call creates and registers a separate handle, so building twice yields two handles
         * that are notified independently.
         */
        public PluginHandle build() {
            PluginHandle handle = new PluginHandle(plugin, this);
            plugin.addListener2(handle);
            return handle;
        }
    }

    /**
     * Acts as the plugin's per-caller state and event listener. The cancelled flag stops request
     * forwarding and state callbacks as soon as dispose() is called, but unregistration happens
     * later on the work handler.
     */
    public static final class PluginHandle implements PluginDispatcher.EventListener, StateListener {
        private EcgPlugin plugin;
        private StateListener stateListener;
        /**
         * Volatile because dispose() may run on any thread, while reads happen on the caller's
         * thread and on the work thread.
         */
        private volatile boolean cancelled = false;
        private List<PluginDispatcher.EventListener> listeners = new ArrayList<>();

        private PluginHandle(EcgPlugin plugin, PluginBuilder builder) {
            this.plugin = plugin;
            stateListener = builder.stateListener;
            listeners.addAll(builder.listeners);
        }

        /**
         * After dispose(), requests are ignored without error, and plugin becomes null once the
         * posted cleanup has run.
         */
        public void requestInitialize() {
            if (cancelled) {
                return;

            }
            if (plugin != null) {
                plugin.requestInitialize();
            }
        }


        public void requestStart() {
            if (cancelled) {
                return;
            }
            if (plugin != null) {
                plugin.requestStart();
            }
        }


        public void requestStop() {
            if (cancelled) {
                return;
            }
            if (plugin != null) {
                plugin.requestStop();
            }
        }


        /**
         * Cleanup is posted to the same handler that runs transitions, so transitions already
         * queued finish first. onEvent does not check cancelled, so events still reach the
         * listeners until the cleanup removes this handle.
         */
        public void dispose() {
            cancelled = true;
            EcgManager.getDispatcher().getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    plugin.removeListener2(PluginHandle.this);
                    listeners.clear();
                    PluginHandle.this.plugin = null;
                    PluginHandle.this.stateListener = null;
                }
            });
        }

        @Override
        public void onStateChanged(EcgPlugin plugin, int state) {
            if (cancelled) {
                return;
            }
            if (stateListener != null) {
                stateListener.onStateChanged(plugin, state);
            }
        }


        @Override
        public void onEvent(PluginEvent event) {
            for (PluginDispatcher.EventListener listener : listeners) {
                listener.onEvent(event);
            }
        }
    }

    /**
     * Written only by StateTransition on the work thread and re-read on every loop step. Volatile
     * so that other threads see the current value.
     */
    private volatile int state = IDLE;
    /**
     * Handles registered by build(). Every add, remove and iteration synchronizes on this list.
     */
    private final LinkedList<PluginHandle> listeners = new LinkedList<>();

    /**
     * Returns as soon as the transition is posted. Because every transition goes through one
     * handler, they run one at a time in the order they were requested.
     */
    protected final void requestInitialize() {
        StateTransition runnable = new StateTransition(this, STATE_INITIALIZED);

        EcgManager.getDispatcher().getWorkHandler().post(runnable);
    }

    protected final void requestStart() {
        StateTransition runnable = new StateTransition(this, STATE_STARTED);
        EcgManager.getDispatcher().getWorkHandler().post(runnable);
    }

    protected final void requestStop() {
        StateTransition runnable = new StateTransition(this, STATE_STOPPED);
        EcgManager.getDispatcher().getWorkHandler().post(runnable);
    }

    /**
     * Hook for subclasses. By default it only logs at debug level, and it runs on the work thread.
     */
    protected void onInitialized() {
        EcgManager.getLogger().debug(String.format("[%s][onInitialized]", this.getClass().getSimpleName()));
    }

    protected void onStart() {
        EcgManager.getLogger().debug(String.format("[%s][onStart]", this.getClass().getSimpleName()));
    }

    protected void onStop() {
        EcgManager.getLogger().debug(String.format("[%s][onStop]", this.getClass().getSimpleName()));
    }

    protected void onDestroy() {
        EcgManager.getLogger().debug(String.format("[%s][onDestroy]", this.getClass().getSimpleName()));
    }

    /**
     * Changes the event and its content in place before fanning it out, so every handle sees the
     * same stamped object.
     */
    @Override
    public void onEvent(PluginEvent event) {
        // A missing tag becomes the fully qualified class name, for example "com.x.FooPlugin" for
        // a plugin of that class.
        if (event.getTag() == null) {
            event.setTag(getPluginName());
        }
        JsonObject eventObject = event.getContent();
        if (eventObject != null) {
            eventObject.addProperty("tag", event.getTag());
            // A type of 0 is treated as unset, so no "type" property is written for it.
            if (event.getType() != 0) {
                eventObject.addProperty("type", event.getType());
            }
            eventObject.addProperty("time", System.currentTimeMillis());
            eventObject.addProperty("process", ProcessUtils.getCurrentProcessName());
        }
        // The lock is held while each handle's listeners run, so build() and dispose() cleanup
        // wait until fan-out finishes.
        synchronized (listeners) {
            for (PluginHandle listener : listeners) {
                listener.onEvent(event);
            }
        }
    }


    public String getPluginName() {
        return this.getClass().getName();
    }

    /**
     * Does nothing by default. Registration with the foreground investigator happens in
     * enterInitialized and is removed in enterDestroyed.
     */
    @Override
    public void onForegroundChanged(boolean isForeground) {

    }

    private void addListener2(PluginHandle listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    private void removeListener2(PluginHandle listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The transitions in StateTransition use an explicit table of allowed edges, not the numeric
     * order of these values.
     */
    private static final int IDLE = 1;
    private static final int STATE_INITIALIZED = 2;
    private static final int STATE_STARTED = 3;
    private static final int STATE_STOPPED = 4;
    private static final int STATE_DESTROYED = 5;

    /**
     * Walks the plugin from its current state towards the target state, one allowed step at a time.
     */
    private static final class StateTransition implements Runnable {
        private final int targetState;
        private final EcgPlugin self;

        StateTransition(EcgPlugin plugin, int state) {
            self = plugin;
            targetState = state;
        }

        /**
         * Example: a request for STARTED from IDLE goes IDLE to INITIALIZED, then INITIALIZED to
         * STARTED, and returns on the third check. A request for DESTROYED from STARTED passes
         * through STOPPED. No legal path shown takes more than two steps.
         */
        @Override
        public void run() {
            try {
                int transitionCount = 0;
                for (; ; ) {
                    // Read fresh each time because every enter step changes the state before the
                    // next check.
                    final int curState = self.state;
                    if (curState == targetState) {
                        return;
                    }
                    // Stops the loop after six steps. Since legal paths need at most two, this
                    // only trips if the state fails to reach the target.
                    if (transitionCount > 5) {
                        throw new RuntimeException("Unknown exception happened!");
                    }
                    transitionCount++;

                    if (curState == IDLE) {
                        if (targetState == STATE_INITIALIZED
                                || targetState == STATE_STARTED) {
                            enterInitialized();
                        } else {
                            throw new IllegalStateException(String.format("Illegal state path: STATE_IDLE->%s. "
                                    + "Only allow STATE_INITIALIZED or STATE_STARTED", targetState));
                        }
                    } else if (curState == STATE_INITIALIZED) {
                        if (targetState == STATE_STARTED) {
                            enterStarted();
                        } else {
                            throw new IllegalStateException(String.format("Illegal state path: STATE_INITIALIZED->%s. "
                                    + "STATE_STARTED", targetState));
                        }
                    } else if (curState == STATE_STARTED) {
                        if (targetState == STATE_STOPPED
                                || targetState == STATE_DESTROYED) {
                            enterStopped();
                        } else {
                            throw new IllegalStateException(String.format("Illegal state path: STATE_STARTED->%s. "
                                    + "Only allow STATE_STOPPED or STATE_DESTROYED", targetState));
                        }
                    } else if (curState == STATE_STOPPED) {
                        if (targetState == STATE_STARTED) {
                            enterStarted();
                        } else if (targetState == STATE_DESTROYED) {
                            enterDestroyed();
                        } else {
                            throw new IllegalStateException(String.format("Illegal state path: STATE_STOPPED->%s. "
                                    + "Only allow STATE_STARTED or STATE_DESTROYED", targetState));
                        }
                    } else if (curState == STATE_DESTROYED) {
                        if (targetState == STATE_INITIALIZED) {
                            enterInitialized();
                        } else {
                            throw new IllegalStateException(String.format("Illegal state path: STATE_DESTROYED->%s. "
                                    + "Only allow STATE_INITIALIZED", targetState));
                        }
                    } else {
                        throw new IllegalArgumentException("Unknown State: " + curState);
                    }
                }
            } catch (Throwable throwable) {
                EcgManager.getLogger().error(self.getPluginName(), "[Please contact admin]", throwable);
            }
        }

        /**
         * Registers for foreground changes and notifies handles before calling onInitialized(),
         * which is the reverse of the start and stop steps where the hook runs first.
         */
        private void enterInitialized() {
            final EcgPlugin plugin = self;
            EcgAppActiveInvestigator.INSTANCE.addListener(plugin);
            plugin.state = STATE_INITIALIZED;
            synchronized (plugin.listeners) {
                for (PluginHandle handle : plugin.listeners) {
                    handle.onStateChanged(plugin, STATE_INITIALIZED);
                }
            }
            plugin.onInitialized();
        }

        /**
         * onStart() runs before the state is set. If it throws, the state stays unchanged and no
         * handle is notified.
         */
        private void enterStarted() {
            final EcgPlugin plugin = self;
            plugin.onStart();
            plugin.state = STATE_STARTED;
            synchronized (plugin.listeners) {
                for (PluginHandle handle : plugin.listeners) {
                    handle.onStateChanged(plugin, STATE_STARTED);
                }
            }
        }

        /**
         * As with start, onStop() runs first, and an exception from it leaves the plugin STARTED.
         */
        private void enterStopped() {
            final EcgPlugin plugin = self;
            plugin.onStop();
            plugin.state = STATE_STOPPED;
            synchronized (plugin.listeners) {
                for (PluginHandle handle : plugin.listeners) {
                    handle.onStateChanged(plugin, STATE_STOPPED);
                }
            }
        }

        /**
         * Unregisters from foreground changes before onDestroy(). A later initialize request from
         * DESTROYED registers the plugin again.
         */
        private void enterDestroyed() {
            final EcgPlugin plugin = self;
            EcgAppActiveInvestigator.INSTANCE.removeListener(plugin);
            plugin.onDestroy();
            plugin.state = STATE_DESTROYED;
            synchronized (plugin.listeners) {
                for (PluginHandle handle : plugin.listeners) {
                    handle.onStateChanged(plugin, STATE_DESTROYED);
                }
            }
        }
    }

    /**
     * Each builder is bound to this plugin instance.
     */
    public PluginBuilder newBuilder() {
        return new PluginBuilder(this);
    }
}
