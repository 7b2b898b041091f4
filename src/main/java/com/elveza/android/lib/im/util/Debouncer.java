package com.elveza.android.lib.im.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.MainThread;
import android.support.annotation.RestrictTo;

/**
 * Utility class to handle lazily executed, debouncable actions.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class Debouncer {
    private final long shortDelay;
    private final long longDelay;

    private long firstDeadline;
    private long secondDeadline;

    /**
     * -1 means nothing has been scheduled since construction or cancel().
     */
    private int count = -1;

    private boolean pending;
    private boolean enabled = true;

    /**
     * Posts to the main looper, so onFire always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable task = new Runnable() {
        @Override public void run() {
            // After cancel(), a run already queued finds pending false and does nothing.
            int fireCount;
            synchronized (Debouncer.this) {
                if (!pending) {
                    return;
                }
                pending = false;
                fireCount = count;
            }
            onFire(fireCount);
        }
    };

    /**
     * Creates new debouncer instance
     * @param delay1 Debounce delay in ms
     * @param delay2 Debounce delay in ms; the smaller of both becomes the short delay, the
     *               bigger the long delay, each at least zero
     */
    protected Debouncer(long delay1, long delay2) {
        // Example: delay1=500, delay2=-100 gives shortDelay 0 and longDelay 500.
        this.shortDelay = Math.max(Math.min(delay1, delay2), 0);
        this.longDelay = Math.max(Math.max(delay1, delay2), 0);
    }

    // ---- Enable / cancel / schedule

    /**
     * Set the enable state of the debouncer (when scheduled, work fires after the short delay
     * while enabled, after the long delay otherwise)
     */
    public synchronized void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;

            // Re-posts relative to the deadlines of the last schedule(). A deadline already passed
            // fires with zero delay.
            if (pending) {
                handler.removeCallbacks(task);
                if (enabled) {
                    handler.postDelayed(task, Math.max(firstDeadline - now(), 0));
                } else {
                    handler.postDelayed(task, Math.max(secondDeadline - now(), 0));
                }
            }
        }
    }

    /**
     * Schedules work to be executed on later time
     * @param append When true the pass counter is reset to zero, otherwise it is incremented
     */
    public synchronized void schedule(boolean append) {
        pending = true;
        // Example: three schedule(false) calls before firing give onFire(2), and schedule(true)
        // restarts the count at 0.
        if (append || count < 0) {
            count = 0;
        } else {
            count++;
        }

        long now = now();
        firstDeadline = now + shortDelay;
        secondDeadline = now + longDelay;

        // Each call restarts the delay, so a burst of calls fires once, after the last one.
        handler.removeCallbacks(task);
        if (enabled) {
            handler.postDelayed(task, shortDelay);
        } else {
            handler.postDelayed(task, longDelay);
        }
    }

    /**
     * Flush any scheduled work into execution.
     *
     * @return If there was anything to flush
     */
    public synchronized boolean flush() {
        boolean wasPending = pending;
        if (wasPending) {
            handler.removeCallbacks(task);
            // Still posted, not run inline: onFire happens later on the main thread.
            handler.postDelayed(task, 0);
        }
        return wasPending;
    }

    /** Cancel any scheduled work */
    public synchronized void cancel() {
        pending = false;
        count = -1;
        handler.removeCallbacks(task);
    }

    // ---- Abstract

    @MainThread
    protected abstract void onFire(int numberOfDebounces);

    // ---- Utils

    private static long now() {
        return SystemClock.elapsedRealtime();
    }
}
