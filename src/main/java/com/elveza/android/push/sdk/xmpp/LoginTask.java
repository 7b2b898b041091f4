/*
 * Executor task that authenticates the manager's connection and sets up message delivery. It
 * relies on ConnectTask having stored a connection first. After login it registers the connection
 * listener, announces available presence and attaches the packet listener for Message packets,
 * which forwards them to XmppManager's broadcast. Any failure, including a missing or unconnected
 * connection, starts the reconnect thread.
 */
package com.elveza.android.push.sdk.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

import com.elveza.android.push.sdk.PushLogger;

public class LoginTask extends XmppTask<XmppManager> {
    public LoginTask(XmppManager manager) {
        super(manager);
    }

    @Override
    public void run() {
        // isLoggedIn needs a connected and authenticated connection, so an existing session skips
        // every step below.
        if (!this.manager.isLoggedIn()) {
            try {
                this.manager.getConnection().login(this.manager.getUsername(), this.manager.getPassword(), "");
                PushLogger.info("Login successfully" + this.manager.getConnection().getUser() + ">>>>" + this.manager.getUsername());
                // register connection listener
                if (this.manager.getConnectionListener() != null) {
                    this.manager.getConnection().addConnectionListener(this.manager.getConnectionListener());
                }
                Presence presence = new Presence(Presence.Type.available);
                this.manager.getConnection().sendPacket(presence);
                // handle packets
                PacketFilter packetFilter = new AndFilter(new PacketTypeFilter(Message.class));
                // getPacketListener returns the same lazily made instance each time, the one
                // DisconnectTask later removes.
                PacketListener packetListener = this.manager.getPacketListener();
                this.manager.getConnection().addPacketListener(packetListener, packetFilter);
            } catch (Exception e) {
                PushLogger.info("Failed to login to xmpp server. Caused by: "
                        + e.getMessage());
                this.manager.startReconnect();
            }
        } else {
            PushLogger.info("Logged in already");
        }

    }
}
