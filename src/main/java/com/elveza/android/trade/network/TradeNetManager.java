/*
 * Process-wide singleton owning the single TradeConnection built from the configured default URL,
 * through which callers queue packets, manage callbacks and reset or close the link. When no
 * network is available, sendPacket reports a NetworkErrorException to the listener. Otherwise it
 * attaches the listener to each leaf and queues the TradeRequestTask leaves. The manager also
 * holds the current DES key, which the looper updates after 0x61 replies. If building the
 * connection fails, connection stays null and each call that needs it is skipped.
 */
package com.elveza.android.trade.network;

import android.accounts.NetworkErrorException;

import com.elveza.android.trade.base.HttpCallback;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Packet;
import com.elveza.android.trade.net.TradeNetConfig;
import com.elveza.android.trade.server.ServerAddress;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.TradeLog;

import java.util.ArrayList;
import java.util.List;

public class TradeNetManager {
    private TradeConnection connection;
    /**
     * Volatile so the unsynchronized null check in getInstance sees a fully built instance;
     * createInstance checks again under the class lock.
     */
    private static volatile TradeNetManager instance = null;
    private byte[] desKey;

    private TradeNetManager() {
        try {
            TradeLog.logWarn("EmTradeNetManager", "default url:" + TradeNetConfig.defaultUrl);
            initConnection();
        } catch (Exception e) {
            TradeLog.logErrorWithCause("EmTradeNetManager", "initTradeSocket error",
                    e);
        }
    }

    public static TradeNetManager getInstance() {
        if (null == instance) createInstance();
        return instance;
    }

    private synchronized static void createInstance() {
        if (null == instance) {
            instance = new TradeNetManager();
        }
    }

    public void initConnection() {
        try {
            // Creates the connection only once; later calls keep the existing one, and a failure
            // leaves it null.
            if (connection == null) {
                ServerAddress serverAddress = new ServerAddress(TradeNetConfig.defaultUrl);
                connection = new TradeConnection(serverAddress.getHost(),
                        serverAddress.getPort(), 0x9);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendRequests(ArrayList<String> urlArray,
                             TradeConnection.ConnectionListener tableEventCallback) {
        try {
            // A null or empty URL list does nothing.
            if (connection != null && urlArray != null && urlArray.size() > 0) {
                connection.sendRequests(urlArray, tableEventCallback, 0x9);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addCallback(HttpCallback requestListener) {
        if (null != connection) connection.registerCallback(requestListener);
    }

    @Deprecated
    public void removeCallback(HttpCallback requestListener) {

        this.removeCallbackFromConnection(requestListener);
    }

    public void removeCallbackFromConnection(HttpCallback requestListener) {
        if (null != connection) connection.removeCallback(requestListener);
    }

    public void clearCallback(HttpCallback httpCallback) {
        if (connection != null) connection.clearCallback(httpCallback);
    }

    public void reset() {
        if (connection != null) {
            connection.clearMessages();
            connection.disconnect();
        }
    }

    public void unregisterCallback(HttpCallback requestListener) {
        if (null != connection) connection.unregisterCallback(requestListener);
    }

    /**
     * remove the callback in the array and quit from clear callback state..
     *
     * @param requestListener
     */
    public void removeAllCallbacks(HttpCallback requestListener) {
        // Both unregisters and clears the listener; null is ignored.
        if (requestListener != null) {
            this.unregisterCallback(requestListener);
            this.clearCallback(requestListener);
        }
    }

    /**
     * @param packet                         网络请求
     * @param bClearFormerCallbackOnFurtherReq 是否清空原有请求
     * @param requestListener                网络请求的回调
     */
    public void sendPacket(Packet packet, boolean bClearFormerCallbackOnFurtherReq, HttpCallback requestListener) {
        if (!NetworkUtil.isNetworkAvailable()) {
            TradeLog.logWarn("EmTradeNetManager", "no network found!!!");
            if (requestListener != null) {
                HttpHandler handler = new HttpHandler(null);
                // The offline error carries an HttpHandler holding the packet's request data, and
                // nothing is queued.
                handler.setRequestData(packet.getRequestData());

                requestListener.onError(
                        new NetworkErrorException("目前网络不可用"), handler);
            }
            return;
        }
        // Only TradeRequestTask packets are queued. One level of children is expanded, and each
        // child gets the listener, but only children that are themselves TradeRequestTask are
        // added. A packet without children is queued itself.
        if (packet instanceof TradeRequestTask) {
            List<Packet> leafRequests = packet.getChildren();

            if (null == leafRequests) {
                leafRequests = new ArrayList<Packet>();
                leafRequests.add(packet);
            }

            for (int i = 0, len = leafRequests.size(); i < len; i++) {
                Packet request = leafRequests.get(i);
                request.setCallback(requestListener);
                if (request instanceof TradeRequestTask && this.connection != null)
                    this.connection.addMessage(request, bClearFormerCallbackOnFurtherReq);
            }
        }
    }

    public void closeConnection() {
        // Clears the queue and disconnects before closing the connection.
        this.reset();
        if (connection != null) connection.close();
    }

    public byte[] getDesKey() {
        TradeLog.logDebug("EmTradeNetManager", "getDesKey");
        return desKey;
    }

    /**
     * Called by the looper after a 0x61 reply; refreshDesKey may then copy this key onto queued
     * requests.
     */
    public void setDesKey(byte[] desKeySet) {
        TradeLog.logDebug("EmTradeNetManager", "setDesKey");
        this.desKey = desKeySet;
    }
}
