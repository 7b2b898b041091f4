/*
 * Drives the trade socket on one looper thread: it starts the connection, then polls the
 * connection's message queue, flattens each queued packet into leaf packets, writes their bytes
 * and, for TradeRequestTask leaves, reads and parses the reply and hands it to the packet's
 * callback. Socket write and read failures are rethrown with a marker message, so the catch block
 * can tell them apart from other errors and either reconnect and re-queue the leaf or report an
 * error to its callback. The nested HeartbeatUtil keeps process-wide static heartbeat and
 * key-exchange state. It sends a heartbeat through TradeNetManager once 30 seconds have passed,
 * and forces the marker failure when a heartbeat stays unanswered. Replies with message id 0x61
 * also store the packet's DES key in TradeNetManager, and the looper may copy it onto queued
 * TradeRequestTask packets.
 */
package com.elveza.android.trade.network;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.elveza.android.decode.RsaUtils;
import com.elveza.android.trade.base.HttpCallback;
import com.elveza.android.trade.base.HttpHandler;
import com.elveza.android.trade.base.Packet;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.trade.base.Processor;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.net.AbsMsgLooper;
import com.elveza.android.trade.net.EmMessageList;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.TradeLog;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

public class TradeMessageLooper extends AbsMsgLooper {

    /**
     * Message put on wrapper exceptions to mark socket write, socket read and heartbeat timeout
     * failures; run compares e.getMessage() against it to choose the reconnect path.
     */
    private static final String MAGIC_TAG_NETWORK_EXCEPTION = "MAGIC_TAG_NETWORK_EXCEPTION";

    /**
     * Connection whose queue, streams and reconnect methods the loop drives; it also backs
     * describeRequest and refreshDesKey.
     */
    private TradeConnection connection;

    public TradeMessageLooper(TradeConnection connection, int threadType) {
        super(threadType);
        this.connection = connection;
    }

    /**
     * Written by stop() from another thread and read by the loop thread, hence volatile. It is
     * checked at the top of each iteration and again in the catch block, so a failure raised
     * during shutdown returns instead of reconnecting.
     */
    private volatile boolean stopped = false;

    public void stop() {
        this.stopped = true;
    }

    @Override
    public void run() {
        // pakcet and callback live outside the loop so the catch and finally blocks still see the
        // leaf being processed and the callback of its top-level packet.
        Packet pakcet = null;
        HttpCallback callback = null;
        Processor responseProcessor = null;

        // A failure to start the socket is only logged; the loop still runs and calls
        // checkConnection on each iteration.
        try {
            TradeLog.logWarn("EmAbsMsgLooper", "initialize starting socket!!!");
            this.connection.startSocket();
            TradeLog.logWarn("EmAbsMsgLooper", "initialize starting socket successfully");
        } catch (Exception ioe) {
            TradeLog.logWarn("EmAbsMsgLooper", "initialize starting socket failed");
        }

        // Reused leaf buffer, cleared at the start of each iteration and filled by flattenRequest.
        LinkedList<Packet> leafPackets = new LinkedList<Packet>();

        while (true) {
            if (this.stopped) {
                TradeLog.logWarn("EmAbsMsgLooper", "exit trade message loop");
                break;
            }
            this.connection.checkConnection();

            int irequest;
            int requestCount;
            leafPackets.clear();

            // send heart beat if necessary.
            HeartbeatUtil.sendHeartbeatIfDue();

            // An empty queue sends the thread to the else branch, which sleeps 10 ms before
            // polling again.
            if (this.connection.getMessageCount() > 0) {
                pakcet = this.connection.getFirstMessage();
                if (pakcet == null)
                    continue;
                // The packet leaves the queue before it is sent; a failed leaf comes back only
                // through addMessage(pakcet, true) after a successful reconnect.
                connection.removeMessage(pakcet, 0);
                TradeLog.logWarn("EmAbsMsgLooper", "get and remove the first message from list,afterwards the message list size is " + connection.getMessageCount());

                // All leaves share the top-level packet's callback, read once here and cleared in
                // finally only after the last leaf.
                flattenRequest(leafPackets, pakcet);
                callback = pakcet.getCallback();

                for (irequest = 0, requestCount = leafPackets.size(); irequest < requestCount; irequest++) {
                    try {
                        pakcet = leafPackets.get(irequest);

                        // write request to server.
                        byte[] request = pakcet.getBytes();
                        TradeLog.logWarn("EmAbsMsgLooper", "write bytes," + toHex(request));
                        // Send time is stamped only on the first attempt, so a re-queued leaf
                        // keeps its original time and onProgress gets the whole wait. For example,
                        // a first send at 1000 ms and a reply read at 1450 ms after a retry gives
                        // 450.
                        if (pakcet.getSendTime() == 0l) {
                            pakcet.setSendTime(System.currentTimeMillis());
                        }

                        TradeLog.logWarn("EmAbsMsgLooper", "socket write start," + describeRequest(pakcet));
                        try {
                            this.connection.outputStream.write(request);
                        } catch (Exception e) {
                            TradeLog.logError("EmAbsMsgLooper", "error:socket write " + describeRequest(pakcet));
                            throw new Exception(MAGIC_TAG_NETWORK_EXCEPTION, e);
                        }

                        TradeLog.logWarn("EmAbsMsgLooper", "socket write end," + describeRequest(pakcet) + " length:" + request.length);

                        // Only TradeRequestTask leaves wait for a reply; other packet types are
                        // written and the loop moves on without reading.
                        if (pakcet instanceof TradeRequestTask) {
                            responseProcessor = new TradeResponseParser();
                            responseProcessor.setCurrentPacket(pakcet);
                            TradeLog.logWarn("EmAbsMsgLooper", "socket read start, " + describeRequest(pakcet));
                            try {
                                ((TradeResponseParser) responseProcessor).readResponse(this.connection.inputStream, pakcet, false);
                            } catch (Exception e) {
                                throw new Exception(MAGIC_TAG_NETWORK_EXCEPTION, e);
                            }
                            TradeLog.logWarn("EmAbsMsgLooper", "socket read end," + describeRequest(pakcet) + " trade package length:" + responseProcessor.getType());
                            // A 0x61 reply makes the packet's DES key the manager-wide key before
                            // the callback runs, so refreshDesKey below reads the new value.
                            if (((TradeResponseParser) responseProcessor).getMsgId() == 0x61) {
                                TradeNetManager.getInstance().setDesKey(((TradeRequestTask) pakcet).getDesKey());
                            }

                            responseProcessor.onProgress(System.currentTimeMillis() - pakcet.getSendTime());

                            if (isCallbackAlive(callback)) {
                                // setView(Packet2) serves as an ownership check returning a
                                // boolean: false means the callback no longer accepts this
                                // request's parent, and the parsed reply is dropped. The heartbeat
                                // callback always answers true.
                                if (callback == null || !callback.setView(pakcet.getParent())) {
                                    TradeLog.logWarn("EmAbsMsgLooper", "this response is out of date");
                                } else {
                                    callback.setView(responseProcessor);
                                    if (((TradeResponseParser) responseProcessor).getMsgId() == 0x61) {
                                        refreshDesKey();
                                    }
                                }
                            } else {
                                TradeLog.logWarn("EmAbsMsgLooper", "callback is null or it does not belong to the reponse, ignore this reponse");
                            }

                            // A reply was read, so the retry counter returns to 0 and the
                            // heartbeat deadline is checked. checkHeartbeatTimeout can throw the
                            // marker exception, which the catch below treats as a network failure.
                            this.connection.setRetryCount(0);
                            HeartbeatUtil.checkHeartbeatTimeout(pakcet);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (this.stopped) {
                            TradeLog.logWarn("EmAbsMsgLooper", "exit trade message loop");
                            return;
                        }
                        TradeLog.logErrorWithCause("EmAbsMsgLooper", "no response from server, try to restart now..." + e.getClass().getName(), e);
                        // The key package flag is cleared on every failure and set again below
                        // only after a successful reconnect.
                        HeartbeatUtil.setNeedSendKeyPackage(false);
                        // Marker-tagged failures come from socket I/O or the heartbeat timeout and
                        // take the reconnect path. Other failures, for example exceptions from a
                        // callback, only trigger an immediate heartbeat and an error log.
                        if (MAGIC_TAG_NETWORK_EXCEPTION.equals(e.getMessage())) {
                            // When the cause's message equals " DATA", the log adds how many
                            // seconds the connection had lasted.
                            if (e.getCause() != null && " DATA".equals(e.getCause().getMessage())) {
                                TradeLog.logWarn("EmAbsMsgLooper", "get -1 when reads from server,  this connection lasts " + this.connection.getConnectedSeconds() + "s from when it connected server successfully to now");
                            }

                            this.connection.setRetryCount(0);

                            // Reconnect is tried only for leaves whose callback is needed. Leaves
                            // that force reconnection use reconnect(false) and the rest use
                            // tryReconnect(). A leaf with isCallbackNeeded false, or a failed
                            // reconnect, falls through to the error report.
                            boolean hasCallback = needsCallback(pakcet);
                            boolean forceReconnect = needsReconnect(pakcet);

                            if ((hasCallback && forceReconnect && this.connection.reconnect(false)) || (hasCallback && !forceReconnect && this.connection.tryReconnect())) {
                                // After a reconnect, the next heartbeat also sends the key
                                // package, unless the failed leaf is of message type 96 or 97.
                                HeartbeatUtil.setNeedSendKeyPackage(isRetryable(pakcet));

                                // The failed leaf goes back on the queue only while
                                // isCallbackAlive still accepts the callback.
                                if (isCallbackAlive(callback)) {
                                    TradeLog.logWarn("EmAbsMsgLooper", "callback is not changed, put the message back to the list");
                                    this.connection.addMessage(pakcet, true);
                                } else {
                                    TradeLog.logWarn("EmAbsMsgLooper", "abandon the message because the callback is changed!!");
                                }

                                // Broadcasts the server change and sends a heartbeat at once,
                                // carrying the key exchange flagged above.
                                HeartbeatUtil.notifyServerChanged();
                            } else if (isCallbackAlive(callback)) {
                                if (callback == null || !callback.setView(pakcet.getParent())) {
                                    TradeLog.logWarn("EmAbsMsgLooper", "this execption response is out of date");
                                } else {
                                    try {
                                        // Exceptions thrown by the listener's onError are
                                        // swallowed so the loop keeps running.
                                        callback.onError(new Exception("似乎与网络断开连接..."), null);
                                    } catch (Exception e1) {
                                    }
                                }
                            } else {
                                TradeLog.logWarn("EmAbsMsgLooper", "execption callback is null or it does not belong to the reponse, ignore this reponse");
                            }
                        } else {
                            // 发心跳
                            HeartbeatUtil.sendHeartbeat();
                            TradeLog.logErrorWithCause("EmAbsMsgLooper", "execption on requestListene's callback", e);
                        }

                    } finally {

                        // Runs after the catch, so the catch still sees the failing leaf. callback
                        // is kept until the last leaf: with three leaves it is cleared when
                        // irequest is 2.
                        pakcet = null;
                        if (irequest == requestCount - 1) {
                            callback = null;
                        }
                    }
                }
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Collects leaves depth first in child order. A packet whose getChildren() is null is a leaf,
     * so a parent with children [A, [B, C]] yields A, B, C, while an empty child list adds
     * nothing.
     */
    protected void flattenRequest(List<Packet> leafRequests, Packet request) {
        List<Packet> childRequests = request.getChildren();

        if (null == childRequests) {
            leafRequests.add(request);
        } else {
            for (int i = 0, len = childRequests.size(); i < len; i++) {
                Packet childRequest = childRequests.get(i);
                flattenRequest(leafRequests, childRequest);
            }
        }
    }

    /**
     * Static state shared by all loopers: lastHeartbeatTime and heartbeatAlive track the latest
     * heartbeat, and needSendKeyPackage asks the next heartbeat to run the key exchange.
     * sendHeartbeatIfDue, sendHeartbeat and checkHeartbeatTimeout are synchronized on the class.
     */
    static class HeartbeatUtil {
        /**
         * elapsedRealtime of the last heartbeat sent. It starts at 0, so the first
         * sendHeartbeatIfDue call is due once the device has been up for over 30 s.
         */
        private static volatile long lastHeartbeatTime;

        private static final TradeRequest heartbeatRequest = new RequestBuilder().build();

        /**
         * One shared task, built from the default RequestBuilder request, is reused for every
         * heartbeat.
         */
        private static final TradeRequestTask heartbeatPacket = new TradeRequestTask(heartbeatRequest, 0, null, true);

        /**
         * True from the moment a heartbeat is sent until any reply reaches
         * heartbeatCallback.setView(Processor); checkHeartbeatTimeout reads it.
         */
        private static volatile boolean heartbeatAlive = true;
        private static volatile boolean needSendKeyPackage = false;

        private static final HttpCallback heartbeatCallback = new HttpCallback() {

            @Override
            public void setView(Processor task) {

                // Any parsed reply counts as the heartbeat answer, so the outstanding flag drops
                // before the message id is examined.
                heartbeatAlive = false;
                if (task instanceof TradeResponseParser) {

                    TradeResponseParser parser = (TradeResponseParser) task;
                    TradeLog.logWarn("Trade_HeartbeatUtil", "heartbeat response=" + (int) parser.getMsgId());
                    // A 0x61 status of 0 ends the pending key exchange. A 0x60 reply stores the
                    // RSA public key and, on status 1, sends the key package straight away.
                    if (parser.getMsgId() == 0x61) {
                        HeartbeatStatusBody body = new HeartbeatStatusBody(parser);
                        TradeLog.logWarn("Trade_HeartbeatUtil", "body.getmStatus()=" + body.getStatus());
                        if (body.getStatus() == 0) {
                            needSendKeyPackage = false;
                        }
                    } else if (parser.getMsgId() == 0x60) {
                        KeyResponseBody body = new KeyResponseBody(parser);
                        RsaUtils.getInstance().setRsaPubKey(body.getRsaPubKey());
                        TradeLog.logWarn("Trade_HeartbeatUtil", "body.getmStatus()=" + (int) body.getStatus());
                        if (body.getStatus() == 1) {
                            sendKeyPackage();
                        }
                    }
                }

            }

            @Override
            public void onError(final Exception error, HttpHandler client) {
                TradeLog.logWarn("Trade_HeartbeatUtil", "heartbeat response exception=" + needSendKeyPackage);
                if (error instanceof NetworkErrorException) {
                    // Backdates the last heartbeat by 29 s so that, with the 30 s interval, the
                    // next one is due about 1 s later. For example, a failure at 100000 ms sets
                    // 71000, and the heartbeat fires once elapsedRealtime passes 101000.
                    lastHeartbeatTime = SystemClock.elapsedRealtime() - 29000;
                }
            }

            @Override
            public boolean setView(Packet2 task) {
                return true;
            }
        };

        public static synchronized void sendHeartbeatIfDue() {
            // Due only when strictly more than 30000 ms have passed since the last heartbeat; run
            // calls this on every loop iteration.
            if (SystemClock.elapsedRealtime() - lastHeartbeatTime > 30000) {
                sendHeartbeat();
            }
        }

        public static synchronized void sendHeartbeat() {
            // In the background it returns before updating lastHeartbeatTime, so
            // sendHeartbeatIfDue keeps calling it on each iteration until the app is in the
            // foreground again.
            if (!AppUtil2.isAppInForeground(AppContextHolder.getContext())) {
                return;
            }
            TradeLog.logWarn("Trade_HeartbeatUtil", "heartbeat>>>>>>needSendKeyPackage=" + needSendKeyPackage);
            // With no RSA public key yet, the key request (0x60) goes first and its reply triggers
            // sendKeyPackage; with a key already held, the key package goes directly.
            if (needSendKeyPackage) {
                if (TextUtils.isEmpty(RsaUtils.getInstance().getRsaPubKey())) {
                    sendKeyRequest();
                } else {
                    sendKeyPackage();
                }
            }

            boolean bClearFormerHeartbeatCallbackOnFurtherRequest = false;
            // Queued without clearing former callbacks; heartbeatCallback is then dropped from the
            // connection's registry, though sendPacket has already stored it on the packet itself.
            TradeNetManager.getInstance().sendPacket(heartbeatPacket, bClearFormerHeartbeatCallbackOnFurtherRequest, heartbeatCallback);
            TradeNetManager.getInstance().removeCallbackFromConnection(heartbeatCallback);
            // Time and alive flag are set after queuing, so the 10 s timeout counts from here.
            lastHeartbeatTime = SystemClock.elapsedRealtime();
            heartbeatAlive = true;
            TradeLog.logWarn("Trade_HeartbeatUtil", "heartbeat sended");
        }

        protected static void sendKeyRequest() {
            short msgId = 0x60;
            TradeRequest keyHeartbeatRequest = new ShortRequestBuilder(msgId).build();

            TradeRequestTask task = new TradeRequestTask(keyHeartbeatRequest, 0, null, true, false, false, null);
            TradeNetManager.getInstance().sendPacket(task, true, heartbeatCallback);
        }

        /**
         * Queued with clearing set to true and the shared heartbeat callback. The task carries the
         * builder's DES key, which run stores in TradeNetManager when the reply to it has message
         * id 0x61.
         */
        private static void sendKeyPackage() {
            KeyRequestBuilder builder = new KeyRequestBuilder(RsaUtils.getInstance().getRsaPubKey());
            TradeRequest keyHeartbeatRequest = builder.build();
            TradeRequestTask task = new TradeRequestTask(keyHeartbeatRequest, 0, null, true, false, false, builder.getDesKey());
            TradeNetManager.getInstance().sendPacket(task, true, heartbeatCallback);
        }

        public static void setNeedSendKeyPackage(boolean needSendKeyPackage) {
            HeartbeatUtil.needSendKeyPackage = needSendKeyPackage;
        }

        /**
         * Only requests whose getRequestType() contains "98," are checked. If a heartbeat sent at
         * 50000 ms is still unanswered at 61000 ms, the 11000 ms gap exceeds 10000, so the flag is
         * cleared and the marker exception sends run down the reconnect path.
         */
        public static synchronized void checkHeartbeatTimeout(Packet packet) throws Exception {
            String requestType = packet.getRequestType();
            TradeLog.logError("Trade_HeartbeatUtil", "checkHeartbeat requestType=" + requestType);
            if (requestType.contains("98,")) {
                long timeDiff = SystemClock.elapsedRealtime() - lastHeartbeatTime;
                if (heartbeatAlive && timeDiff > 10000) {
                    TradeLog.logError("Trade_HeartbeatUtil", "heartbeat timeout timeDiff=" + timeDiff);
                    heartbeatAlive = false;
                    throw new Exception(MAGIC_TAG_NETWORK_EXCEPTION);
                }
            }
        }

        /**
         * Returns the first declared method with that name, made accessible, or null when the
         * class or method is not found. A null makes invokeStatic fail, so notifyServerChanged
         * logs the error without sending a heartbeat.
         */
        private static Method findMethod(String className, String methodName) {
            try {
                Method[] ms = Class.forName(className).getDeclaredMethods();
                for (Method m : ms) {
                    if (m.getName().equals(methodName)) {
                        m.setAccessible(true);
                        return m;
                    }
                }
                return null;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Invokes m with no receiver, as a static call, and wraps any failure in a
         * RuntimeException.
         */
        private static <T> T invokeStatic(Method m, Object... args) {
            try {
                return (T) m.invoke(null, args);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public static void notifyServerChanged() {
            try {
                Intent intent = new Intent("com.elveza.android.broadcast.Actions.ACTION_SERVER_CHANGED");
                invokeStatic(findMethod("com.elveza.android.util.LocalBroadcastUtil", "sendBroadcastWithoutContext"), intent);
                TradeLog.logError("Trade_HeartbeatUtil", "heartbeat onServerChanged");

                sendHeartbeat();
            } catch (Exception e) {
                TradeLog.logError("Trade_HeartbeatUtil", e.toString());
            }
        }
    }

    /**
     * Builds a log label from the connection info and the hash codes of the request and its
     * parent.
     */
    protected String describeRequest(Packet request) {
        StringBuffer sb = new StringBuffer();
        sb.append(this.connection.getConnectionInfo() + ",");
        sb.append("reqID===>>" + request.hashCode() + ",");
        if (request.getParent() != null) {
            sb.append("parentReqId====>>" + request.getParent().hashCode() + ".");
        } else {
            sb.append("req parent is null.");
        }
        return sb.toString();
    }

    /**
     * Writes two lowercase hex digits per byte; masking after the shift drops sign extension, so
     * byte -1 gives "ff" and 10 gives "0a".
     */
    private static String toHex(byte[] buffer) {
        final String HEX = "0123456789abcdef";
        StringBuilder sb = new StringBuilder(buffer.length * 2);
        for (byte b : buffer) {
            sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
        }
        return sb.toString();
    }

    /**
     * 特定情况下，发送请求失败无需重试
     */
    private boolean isRetryable(Packet request) {
        if (request instanceof TradeRequestTask) {
            TradeRequestTask requestTask = (TradeRequestTask) request;

            // Types 96 and 97 (0x60 and 0x61) return false; every other packet, TradeRequestTask
            // or not, is retryable.
            if (requestTask.isMessageType(96) || requestTask.isMessageType(97)) {
                return false;
            }
            return true;

        } else {
            return true;
        }
    }

    /**
     * Packets that are not TradeRequestTask count as needing their callback, so they can still
     * trigger a reconnect.
     */
    private boolean needsCallback(Packet request) {
        if (request instanceof TradeRequestTask) {
            return ((TradeRequestTask) request).isCallbackNeeded();
        } else {
            return true;
        }
    }

    /**
     * Only a TradeRequestTask can force reconnect(false); all other packets use tryReconnect.
     */
    private boolean needsReconnect(Packet request) {
        if (request instanceof TradeRequestTask) {
            return ((TradeRequestTask) request).isForceReconnect();
        } else {
            return false;
        }
    }

    /**
     * Stamps the manager's current DES key on every TradeRequestTask still in the queue, so
     * requests queued before a key change are sent with the new key; a null list is skipped.
     */
    protected void refreshDesKey() {
        EmMessageList msgList = this.connection.getMessageList();
        if (msgList != null) {
            for (Packet packet : msgList) {
                if (packet != null && packet instanceof TradeRequestTask) {
                    ((TradeRequestTask) packet).setDesKey(TradeNetManager.getInstance().getDesKey());
                }
            }
        }
    }
}
