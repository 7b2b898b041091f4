package com.elveza.android.push.sdk.xmpp;

import org.jivesoftware.smack.XMPPConnection;

/**
 * The last connection opened, with the id (hashCode) of the XmppManager that opened it.
 */
class ConnectionHolder {

    private final XMPPConnection connection;
    private final int managerId;

    ConnectionHolder(XMPPConnection connection, int managerId) {
        this.connection = connection;
        this.managerId = managerId;
    }

    XMPPConnection getConnection() {
        return connection;
    }

    int getManagerId() {
        return managerId;
    }
}
