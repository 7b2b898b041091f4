package com.elveza.android.network.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user about the network's state (a short toast, shown on the main thread).
 */
public class NetworkNotifier {

    private static NetworkNotifier instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private NetworkNotifier(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized NetworkNotifier getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new NetworkNotifier(context);
        }
        return instance;
    }

    public void showMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
