/*
 * Owns one XMPP push session for a PushService: server address, credentials, the connection and
 * its listeners. connect2 queues ConnectTask then LoginTask, which call back into this object to
 * store and use the connection; failures in either start the ReconnectThread. Incoming Message
 * bodies become an app-local broadcast. A static ConnectionHolder records the latest connection
 * with the hashCode of the manager that set it, so a newer manager can close one left open by an
 * older manager.
 */
package com.elveza.android.push.sdk.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.elveza.android.push.sdk.PushConnectionListener;
import com.elveza.android.push.sdk.PushLogger;
import com.elveza.android.push.sdk.PushService;
import com.elveza.android.push.sdk.ReconnectThread;
import com.elveza.android.push.sdk.TaskExecutor;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class XmppManager {

    /**
     * Static, so it is shared by every XmppManager instance; setConnection replaces it and release
     * clears it.
     */
    private static ConnectionHolder connectionHolder;

    private Context context;

    private ConnectionListener connectionListener; // 连接监听
    private ReconnectThread reconnectThread;
    private PacketListener packetListener; // 消息监听

    private TaskExecutor executor; // 任务执行器
    private XMPPConnection connection; // xmpp连接
    private Handler handler;
    private String host; // xmpp服务器地址
    private int port; // xmpp服务器端口
    private String username; // 账号
    private String password; // 密码

    public XmppManager(PushService context, String serverIp, int serverPort, String username, String password) {
        this.context = context;
        this.host = serverIp;
        this.port = serverPort;
        this.username = username;
        this.password = password;
        this.connectionListener = new PushConnectionListener(this);
        // Created on the constructing thread, so it binds to that thread's looper and is exposed
        // through getHandler.
        this.handler = new Handler();
        this.reconnectThread = new ReconnectThread(this);

        executor = TaskExecutor.getInstance();
    }

    public void updateServer(String host, int port, String username, String password) {
        // Any difference in host, port, username or password stores the new values and reconnects;
        // identical values leave the session alone. E.g. changing only the port from 5222 to 5223
        // logs the change and reconnects.
        if (!(this.host.equals(host) && this.port == port && this.username.equals(username) && this.password.equals(password))) {
            PushLogger.error("need reconnect!! " +
                    "old host:" + this.host + ",new host:" + host +
                    ",old port:" + this.port + ",new port:" + port +
                    ",old username:" + this.username + ",new username:" + username +
                    ",password changed:" + !this.password.equals(password));
            this.host = host;
            this.port = port;
            this.username = username;
            this.password = password;
            reconnect();
        }
    }

    public Context getContext() {
        return context;
    }

    public synchronized void connect2() {
        try {
            PushLogger.info("connect()...," + "xmpp manager: " + hashCode());
            // A holder set by a different manager means an earlier manager's connection may still
            // be open; it is disconnected in a separate task rather than inline.
            if (connectionHolder != null && connectionHolder.getManagerId() != hashCode()) {
                XMPPConnection lastConnection = connectionHolder.getConnection();
                if (lastConnection != null && lastConnection.isConnected()) {
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                PushLogger.info("check and close last connection..." + lastConnection.hashCode());
                                lastConnection.disconnect();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
            // Connect is queued before login because LoginTask uses the connection that
            // ConnectTask stores.
            this.executor.execute(new ConnectTask(this));
            this.executor.execute(new LoginTask(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    真正释放资源
     */
    public void release() {
        // Clearing the shared holder first keeps a later manager's connect2 from closing this
        // connection again; disconnect2 closes it here.
        connectionHolder = null;
        reconnectThread.stopReconnect();
        disconnect2();
    }

    /*
    断开连接
     */
    public void disconnect2() {
        PushLogger.info("disconnect()...");
        TaskExecutor.execute(new DisconnectTask(this));
    }

    /*
    获得连接对象
     */
    public XMPPConnection getConnection() {
        return this.connection;
    }

    /*
    设置连接对象
     */
    public void setConnection(XMPPConnection connection) {
        this.connection = connection;
        // Records the connection with this manager's hashCode, which another manager's connect2
        // compares against its own.
        connectionHolder = new ConnectionHolder(connection, hashCode());
    }

    /*
    获得用户名
     */
    public String getUsername() {
        return this.username;
    }

    /*
    获得密码
     */
    public String getPassword() {
        return this.password;
    }

    /*
    获得主机地址
     */
    public String getHost() {
        return host;
    }

    /*
    获得主机端口
     */
    public int getPort() {
        return port;
    }

    /*
    获得数据包监听
     */
    public PacketListener getPacketListener() {
        // Created once and reused, so LoginTask adds and DisconnectTask removes the very same
        // listener object.
        if (packetListener == null) {
            packetListener = new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                    processPacket2(packet);
                }
            };
        }
        return packetListener;
    }

    /*
    获得连接监听
     */
    public ConnectionListener getConnectionListener() {
        return this.connectionListener;
    }

    /*
    开启重连
     */
    public void startReconnect() {
        try {
            // Locking the thread object lets concurrent callers start it at most once. A finished
            // Java thread cannot be restarted, so a TERMINATED one is replaced; one in NEW state
            // is started as is.
            synchronized (reconnectThread) {
                if (!reconnectThread.isAlive()) {
                    if (reconnectThread.getState() == Thread.State.TERMINATED) {
                        PushLogger.error("reconnection thread is terminated and set a new");
                        reconnectThread = new ReconnectThread(this);
                    }
                    reconnectThread.setName("Xmpp Reconnection Thread");
                    reconnectThread.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /*
    是否已连接
     */
    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    /*
    是否已登陆
     */
    public boolean isLoggedIn() {
        // Unlike isConnected, also requires authentication; LoginTask uses this to skip a repeated
        // login.
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    /*
    重连步骤
     */
    public void reconnect() {
        PushLogger.info("reconnect");
        // Disconnect is queued before connect; the queued ConnectTask checks isConnected when it
        // runs and builds a new connection only if the old one is down by then.
        disconnect2();
        connect2();
    }

    /*
    处理PACKET
     */
    private void processPacket2(Packet packet) {
        PushLogger.info("processpacket");
        // Only Message packets carry a body to forward; anything else is dropped.
        if (!(packet instanceof Message)) {
            return;
        }
        String pmtext = ((Message) packet).getBody();
        broadcastMessage(pmtext);
    }

    /*
    广播收到的推送消息
     */
    public void broadcastMessage(String pmtext) {
        // Null, empty or whitespace-only bodies are not broadcast.
        if (pmtext == null || pmtext.trim().length() == 0) return;
        PushLogger.info("pmtext:" + pmtext);
        // Receivers match on this action and read the text from the push_message extra.
        Intent intent = new Intent("com.elveza.android.push.MESSAGE_ARRIVED");
        intent.putExtra("push_message", pmtext);
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(getContext().getPackageName());
        // also deliver to stopped packages
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        getContext().sendBroadcast(intent);
    }
}
