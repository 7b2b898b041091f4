package com.elveza.android.push.sdk;

import com.elveza.android.push.sdk.xmpp.XmppManager;

import org.jivesoftware.smack.ConnectionListener;

/**
 * Watches the push connection: a connection lost by an error is reconnected by the manager's
 * reconnect thread; the other events are logged.
 */
public class PushConnectionListener implements ConnectionListener {

    private final XmppManager manager;

    public PushConnectionListener(XmppManager manager) {
        this.manager = manager;
    }

    @Override
    public void connectionClosed() {
        PushLogger.info("connection closed");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        PushLogger.error("connection closed on error: " + e);
        manager.startReconnect();
    }

    @Override
    public void reconnectingIn(int seconds) {
        PushLogger.info("reconnecting in " + seconds + " seconds");
    }

    @Override
    public void reconnectionSuccessful() {
        PushLogger.info("reconnected");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        PushLogger.error("reconnection failed: " + e);
    }
}
