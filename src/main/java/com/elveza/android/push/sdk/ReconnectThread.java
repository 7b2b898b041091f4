/*
 * Retries an XmppManager connection on its own thread until the thread is interrupted. It sleeps
 * between attempts and lengthens the wait after several tries.
 */
package com.elveza.android.push.sdk;

import com.elveza.android.push.sdk.xmpp.XmppManager;

public class ReconnectThread
        extends Thread {
    private final XmppManager connection;
    private int attempts;

    public ReconnectThread(XmppManager connection) {
        this.connection = connection;
        this.attempts = 0;
    }

    public void run() {
        try {
            // A successful connect does not end the loop; only interruption stops it.
            while (!isInterrupted()) {
                PushLogger.info("Trying to reconnect in " + getReconnectDelay() + " seconds,thread : " + this.hashCode());
                Thread.sleep(getReconnectDelay() * 1000L);
                this.connection.connect2();
                this.attempts += 1;
            }
        } catch (final InterruptedException e) {
            this.connection.getHandler().post(new Runnable() {
                public void run() {
                    ReconnectThread.this.connection.getConnectionListener().reconnectionFailed(e);
                }
            });
        }
    }

    private int getReconnectDelay() {
        // Trace: attempts 0 to 7 give 10 s, so the first eight waits are short; from the ninth
        // wait on, the delay is 300 s.
        return this.attempts > 7 ? 300 : 10;
    }

    public void stopReconnect() {
        try {
            interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
