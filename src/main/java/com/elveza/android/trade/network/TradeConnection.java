package com.elveza.android.trade.network;

import android.os.SystemClock;

import com.elveza.android.trade.base.HttpCallback;
import com.elveza.android.trade.base.Packet;
import com.elveza.android.trade.net.EmMessageList;
import com.elveza.android.trade.server.ServerAddress;
import com.elveza.android.util.TradeLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 交易socket连接: 持有待发请求队列与发送线程, 断线时重连
 */
public class TradeConnection {

    /**
     * 切换服务器的结果
     */
    public interface ConnectionListener {

        /** serverIndex: 连上的服务器在列表中的位置 */
        void onSuccess(int serverIndex);

        void onFailure(String errorMsg);
    }

    private static final String TAG = "TradeConnection";

    private static final int CONNECT_TIMEOUT = 5000;

    private static final int READ_TIMEOUT = 30000;

    private static final int MAX_RETRY = 3;

    /** 两次自动重连的最短间隔 */
    private static final long RECONNECT_INTERVAL = 3000;

    private String host;
    private int port;

    private Socket socket;
    public InputStream inputStream;
    public OutputStream outputStream;

    private final EmMessageList messageList = new EmMessageList();

    /** 注册在连接上的回调(交易页面) */
    private final List<HttpCallback> listeners = new CopyOnWriteArrayList<HttpCallback>();

    private final TradeMessageLooper looper;

    private int retryCount = 0;
    private long connectedTime = 0;
    private long lastConnectAttempt = 0;

    public TradeConnection(String host, int port, int threadType) {
        this.host = host;
        this.port = port;
        this.looper = new TradeMessageLooper(this, threadType);
        Thread thread = new Thread(looper, "trade-looper-" + looper.getThreadType());
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void startSocket() throws IOException {
        disconnect();
        lastConnectAttempt = SystemClock.elapsedRealtime();
        Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        s.setSoTimeout(READ_TIMEOUT);
        socket = s;
        inputStream = s.getInputStream();
        outputStream = s.getOutputStream();
        connectedTime = SystemClock.elapsedRealtime();
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    /**
     * 有待发请求而连接已断时, 隔一段时间重连一次
     */
    public void checkConnection() {
        if (isConnected() || messageList.isEmpty()) {
            return;
        }
        if (SystemClock.elapsedRealtime() - lastConnectAttempt < RECONNECT_INTERVAL) {
            return;
        }
        try {
            startSocket();
        } catch (IOException e) {
            TradeLog.logWarn(TAG, "connect " + getConnectionInfo() + " failed: " + e.getMessage());
        }
    }

    public boolean reconnect(boolean force) {
        if (!force && isConnected()) {
            return true;
        }
        try {
            startSocket();
            return true;
        } catch (IOException e) {
            TradeLog.logWarn(TAG, "reconnect " + getConnectionInfo() + " failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * 连续失败不超过MAX_RETRY次时重连
     */
    public boolean tryReconnect() {
        if (retryCount >= MAX_RETRY) {
            return false;
        }
        retryCount++;
        return reconnect(true);
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getConnectedSeconds() {
        if (connectedTime == 0) {
            return 0;
        }
        return (SystemClock.elapsedRealtime() - connectedTime) / 1000;
    }

    public String getConnectionInfo() {
        return host + ":" + port;
    }

    /**
     * 依次试连列表中的服务器("host:port"), 连上第一个可用的并切换过去
     */
    public void sendRequests(ArrayList<String> urlArray, ConnectionListener listener, int threadType) {
        for (int i = 0; i < urlArray.size(); i++) {
            String url = urlArray.get(i);
            try {
                ServerAddress address = new ServerAddress(url);
                Socket probe = new Socket();
                probe.connect(new InetSocketAddress(address.getHost(), address.getPort()), CONNECT_TIMEOUT);
                probe.close();
                synchronized (this) {
                    host = address.getHost();
                    port = address.getPort();
                }
                if (reconnect(true)) {
                    retryCount = 0;
                    if (listener != null) {
                        listener.onSuccess(i);
                    }
                    return;
                }
            } catch (Exception e) {
                TradeLog.logWarn(TAG, "server " + url + " unavailable: " + e.getMessage());
            }
        }
        if (listener != null) {
            listener.onFailure("连接交易服务器失败");
        }
    }

    public int getMessageCount() {
        return messageList.size();
    }

    public Packet getFirstMessage() {
        try {
            return messageList.get(0);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public void removeMessage(Packet packet, int index) {
        messageList.remove(packet);
    }

    public EmMessageList getMessageList() {
        return messageList;
    }

    /**
     * @param clearFormer 为true时先移除同一回调尚未发出的请求
     */
    public void addMessage(Packet packet, boolean clearFormer) {
        HttpCallback callback = packet.getCallback();
        looper.retainCallback(callback);
        if (clearFormer && callback != null) {
            removeQueued(callback);
        }
        messageList.add(packet);
    }

    private void removeQueued(HttpCallback callback) {
        ArrayList<Packet> queued = new ArrayList<Packet>();
        for (Iterator<Packet> it = messageList.iterator(); it.hasNext(); ) {
            Packet p = it.next();
            if (p.getCallback() == callback) {
                queued.add(p);
            }
        }
        messageList.removeAll(queued);
    }

    /**
     * 回调不再算作连接的监听方; 已在队列中的请求, 返回仍交给该回调
     */
    public void removeCallback(HttpCallback callback) {
        listeners.remove(callback);
    }

    /**
     * 移除回调尚未发出的请求
     */
    public void clearCallback(HttpCallback callback) {
        if (callback != null) {
            removeQueued(callback);
        }
    }

    /**
     * 回调注销后不再收到返回
     */
    public void unregisterCallback(HttpCallback callback) {
        listeners.remove(callback);
        looper.releaseCallback(callback);
    }

    public void registerCallback(HttpCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
        looper.retainCallback(callback);
    }

    public void clearMessages() {
        messageList.clear();
    }

    public synchronized void disconnect() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
        socket = null;
        inputStream = null;
        outputStream = null;
        connectedTime = 0;
    }

    public void close() {
        looper.stop();
        disconnect();
    }
}
