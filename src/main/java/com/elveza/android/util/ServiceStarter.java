/*
 * Starts services with a warning for debug builds: a static, optional policy says whether
 * background starts are allowed, and startServiceSafely checks it before starting and catches any
 * failure.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.widget.Toast;

public class ServiceStarter {
    @Nullable
    private static BackgroundStartPolicy backgroundChecker;

    public static void setBackgroundChecker(@Nullable BackgroundStartPolicy backgroundChecker) {
        ServiceStarter.backgroundChecker = backgroundChecker;
    }

    /**
     * Starts the service; on Android O+ a toast warns when the checker reports a disallowed background start.
     */
    public static void startServiceSafely(Context context, Intent serviceIntent) {
        try {
            // The check runs only on Android O and later in debuggable builds; the start is
            // attempted either way, and any Throwable, including a refused start, is printed and
            // swallowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppUtil2.isDebuggable()) {
                if (backgroundChecker != null && !backgroundChecker.isBackgroundStartAllowed()) {
                    showBackgroundWarning(context, serviceIntent);
                }
            }
            context.startService(serviceIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void showBackgroundWarning(final Context context, Intent serviceIntent) {
        final String message = "warning : start service in background is restricted after Android o : " + serviceIntent.toString();
        // The toast is shown from a Runnable passed to AppUtil2.post rather than directly on the
        // calling thread.
        AppUtil2.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public interface BackgroundStartPolicy {
        boolean isBackgroundStartAllowed();
    }
}
