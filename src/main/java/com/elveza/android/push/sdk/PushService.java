/*
 * Keeps one XMPP push connection alive from a started service. A start command carrying the
 * startService extra creates or reconfigures the shared XmppManager and connects it. One carrying
 * stopService releases the manager, drops the wake lock and stops the service. The manager lives
 * in a static field, so it outlasts any single service instance and is reused across start
 * commands. A test_push extra lets a start command inject a message through the live connection.
 */
package com.elveza.android.push.sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.elveza.android.push.sdk.xmpp.XmppManager;

public class PushService extends Service {
    private static final String TAG = "PushService";
    /**
     * Shared by all instances; null means there is no connection, and stopConnection resets it so
     * the next start builds a new one.
     */
    @SuppressLint("StaticFieldLeak")
    private static XmppManager connection;
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate() {
        PushLogger.info("onCreate push service: " + this.hashCode());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent, hence this check.
        // When both extras are set, start wins.
        if (intent != null) {
            if (intent.getBooleanExtra("startService", false)) {
                startConnection(intent);
            } else if (intent.getBooleanExtra("stopService", false)) {
                stopConnection();
            }
        }
        return Service.START_STICKY;
    }

    public void onDestroy() {
        PushLogger.info("onDestroy()...");
    }

    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind()...");
        return null;
    }

    public void onRebind(Intent intent) {
        Log.i(TAG, "onRebind()...");
    }

    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind()...");
        // Returning true asks the system to call onRebind for later bindings.
        return true;
    }

    private void startConnection(Intent intent) {
        String username = intent.getStringExtra("userName");
        String password = intent.getStringExtra("passWord");
        String pushHost = intent.getStringExtra("pushHost");
        int pushPort = intent.getIntExtra("pushPort", 0);

        // All three extras are needed to create or update the connection; the port defaults to 0
        // when absent.
        if (username != null && password != null && pushHost != null) {
            PushLogger.info("host:" + pushHost + " port:" + pushPort + " username is " + username + " xmpp manager is null : " + (connection == null));

            if (connection != null) {
                connection.updateServer(pushHost, pushPort, username, password);
            } else {
                connection = new XmppManager(this, pushHost, pushPort, username, password);
                // The wake lock is taken only when a new manager is built, not when an existing
                // one is updated.
                acquireWakeLock();
            }
        }

        // Runs even without credentials, so a bare start intent reconnects an existing manager.
        if (connection != null) {
            connection.connect2();
        }
        handleTestPush(intent);
    }

    private void stopConnection() {
        PushLogger.info("stopPushConnect()...");
        try {
            if (connection != null) {
                connection.release();
                connection = null;
            }
            // Runs only after release returns. If release throws, this step and stopSelf are
            // skipped and the exception is only printed.
            releaseWakeLock();
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleTestPush(Intent intent) {
        if (intent != null) {
            String pushContent = intent.getStringExtra("test_push");
            if (!TextUtils.isEmpty(pushContent) && connection != null) {
                connection.broadcastMessage(pushContent);
            }
        }
    }

    private synchronized void acquireWakeLock() {
        try {
            if (this.wakeLock == null) {
                Log.i(TAG, "wakelock is null");
            } else {
                // Drops the old lock first, so only one lock is held at a time.
                releaseWakeLock();
                Log.i(TAG, "wakelock is not null");
            }

            // A partial lock with a 60000 ms timeout, so it frees itself after one minute even if
            // never released. Any failure in this method is silently ignored.
            this.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "system");
            if (this.wakeLock != null) {
                this.wakeLock.acquire(60000L);
            }
        } catch (Exception e) {
        }
    }

    private synchronized void releaseWakeLock() {
        if (this.wakeLock != null) {
            try {
                this.wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared even if release throws, so a later call does not try to release it
                // again.
                this.wakeLock = null;
            }
        }
    }
}
