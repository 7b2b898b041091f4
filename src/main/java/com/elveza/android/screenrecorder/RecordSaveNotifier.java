package com.elveza.android.screenrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells registered listeners where a finished screen recording was saved, by a broadcast inside
 * the app.
 */
public class RecordSaveNotifier {

    private static final String ACTION_SAVED = "com.elveza.android.screenrecorder.RECORD_SAVED";
    private static final String EXTRA_PATH = "path";

    private static final Map<Listener, Registration> REGISTRATIONS = new HashMap<>();

    public interface Listener {
        void onSaved(String filePath);
    }

    private static class Registration {
        final Context context;
        final BroadcastReceiver receiver;

        Registration(Context context, BroadcastReceiver receiver) {
            this.context = context;
            this.receiver = receiver;
        }
    }

    public static synchronized void register(Context context, final Listener listener) {
        if (context == null || listener == null || REGISTRATIONS.containsKey(listener)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                listener.onSaved(intent.getStringExtra(EXTRA_PATH));
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(receiver, new IntentFilter(ACTION_SAVED),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, new IntentFilter(ACTION_SAVED));
        }
        REGISTRATIONS.put(listener, new Registration(appContext, receiver));
    }

    /**
     * Does nothing for null or a listener that is not registered.
     */
    public static synchronized void unregister(Listener listener) {
        if (listener == null) {
            return;
        }
        Registration registration = REGISTRATIONS.remove(listener);
        if (registration != null) {
            try {
                registration.context.unregisterReceiver(registration.receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    static void notifySaved(Context context, String filePath) {
        Intent intent = new Intent(ACTION_SAVED);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_PATH, filePath);
        context.sendBroadcast(intent);
    }
}
