/*
 * Executor task that opens the XMPP socket for an XmppManager unless it is already connected. The
 * new connection is stored on the manager before connect() runs, so the later LoginTask finds it.
 * Any exception while creating or connecting hands over to the manager's reconnect thread.
 */
package com.elveza.android.push.sdk.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

import com.elveza.android.push.sdk.PushConstants;
import com.elveza.android.push.sdk.PushLogger;

public class ConnectTask extends XmppTask<XmppManager> {
    public ConnectTask(XmppManager manager) {
        super(manager);
    }

    @Override
    public void run() {
        // Create a connection
        try {
            if (!manager.isConnected()) {
                ConnectionConfiguration connConfig = new ConnectionConfiguration(manager.getHost(), manager.getPort(), PushConstants.SERVICE_NAME);
                XMPPConnection connection = new XMPPConnection(connConfig);
                XMPPConnection.DEBUG_ENABLED = false;
                // Stored before connecting, so the manager and the shared ConnectionHolder point
                // at this connection even if connect() throws.
                this.manager.setConnection(connection);
                connection.connect();
                PushLogger.info("xmpp connected successfully..,connection: " + connection.hashCode());
            } else {
                PushLogger.info("xmpp already connected");
            }
        } catch (Exception e) {
            PushLogger.info("Failed to connect to xmpp server. Caused by: "
                    + e.getMessage());
            e.printStackTrace();
            this.manager.startReconnect();
        }
    }

}
