/*
 * Process-wide singleton that loads the React Native native libraries once on a background thread,
 * letting callers either start that load or block until it ends. A state value guarded by lock
 * goes from idle to initializing to initialized, or back to idle on failure with the error kept in
 * initError, so a later call tries again. init starts the worker thread. initAndWait starts it if
 * needed, then waits on the same lock for the worker's notifyAll.
 */
package com.elveza.android.lib.hybrid.support.react;

import android.app.Application;

import com.facebook.react.bridge.ReactBridge;
import com.facebook.soloader.SoLoader;

public class ReactLoader {

    private static final ReactLoader instance = new ReactLoader();

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZING = 1;
    private static final int STATE_INITIALIZED = 2;
    /**
     * Read and written only while holding lock; the worker thread sets it when loading finishes.
     */
    private int state = STATE_IDLE;
    private final Object lock = new Object();
    private Throwable initError;

    private ReactLoader() {
    }

    public static ReactLoader getInstance() {
        return instance;
    }

    public void init(final Application application) {
        if (application == null) {
            return;
        }
        synchronized (lock) {
            if (state == STATE_IDLE) {
                state = STATE_INITIALIZING;
                // The previous failure is cleared so that initError describes only the attempt now
                // starting.
                initError = null;
                new Thread() {
                    @Override
                    public void run() {
                        Throwable error = null;
                        try {
                            SoLoader.init(application, false);
                            ReactBridge.staticInit();
                        } catch (Throwable e) {
                            error = e;
                        }
                        synchronized (lock) {
                            state = error == null ? STATE_INITIALIZED : STATE_IDLE;
                            initError = error;
                            lock.notifyAll();
                        }
                    }
                }.start();
            }
        }
    }

    public void initAndWait(Application application) throws ReactSoException {
        if (application == null) {
            return;
        }
        synchronized (lock) {
            if (state == STATE_IDLE) {
                // init re-enters lock on the same thread, which Java monitors allow, and returns
                // as soon as the worker is started.
                init(application);
            }
            // The loop guards against spurious wakeups. wait releases lock so the worker can
            // publish its result.
            while (state == STATE_INITIALIZING) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new ReactSoException(e);
                }
            }
            // Reaching here without the initialized state means the worker failed and reset to
            // idle; its error is wrapped when present.
            if (state != STATE_INITIALIZED) {
                throw initError != null
                        ? new ReactSoException(initError)
                        : new ReactSoException("Initialize failed with unknown error");
            }
        }
    }

}
