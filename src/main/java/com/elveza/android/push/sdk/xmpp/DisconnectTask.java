/*
 * Executor task that, only while the manager reports a live connection, detaches the manager's
 * packet listener and disconnects; errors are printed and otherwise ignored.
 */
package com.elveza.android.push.sdk.xmpp;

import org.jivesoftware.smack.PacketListener;

import com.elveza.android.push.sdk.PushLogger;

public class DisconnectTask extends XmppTask<XmppManager> {
    public DisconnectTask(XmppManager manager) {
        super(manager);
    }

    @Override
    public void run() {
        try {
            if (this.manager.isConnected()) {
                PushLogger.info("disconnect action");
                PacketListener pl = this.manager.getPacketListener();
                if (pl != null) {
                    this.manager.getConnection().removePacketListener(pl);
                }
                // The connection object stays on the manager; only its link is closed, so
                // isConnected turns false.
                this.manager.getConnection().disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
