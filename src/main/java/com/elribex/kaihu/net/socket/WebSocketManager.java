/*
 * Holds one process-wide WebSocket connection in static fields and fans its events out to the
 * registered SocketListeners. connect opens or replaces the socket, and its OkHttp listener
 * updates state and parses text frames with MessageParser. It keeps the session id from the type-0
 * reply and posts every other message to all listeners on the main thread. Listeners hear
 * onConnect only after that session reply succeeds, not when the socket opens. send writes only
 * while state is 2, and close leaves state changes to the callbacks.
 */
package com.elribex.kaihu.net.socket;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.elribex.kaihu.logger.LogHelper;
import com.elribex.kaihu.model.request.BaseRequest;
import com.elribex.kaihu.model.resp.BaseRespMsg;
import com.elribex.kaihu.model.resp.ConnectRespMsg;
import com.elribex.kaihu.net.NetManager;
import com.elribex.kaihu.util.MainThreadExecutor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketManager {

    private static WebSocket socket;
    /**
     * Starts at 0 before any connect; close, connect and sendRaw treat only 1 and 2 as active.
     */
    private static int state;                                           // socket current state: 1 connecting, 2 open, 4 closed
    public  static String sessionId;                                    // server session id
    private static String url;                                          // server url
    private static int connects;                                        // connect() calls, so a replaced socket's callbacks are dropped

    /**
     * Guarded by its own monitor; notifications iterate it inside that monitor on the main thread.
     */
    private static final List<SocketListener> listeners = new ArrayList<>();     // socket listeners

    static void addListener(SocketListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    /**
     * Returns false when there is no socket or it is already closed. 1000 is the normal-closure
     * code, and state becomes 4 only when onClosed arrives.
     */
    public static boolean close() {
        if (socket != null) {
            if (state == 1
                    || state == 2) {
                return socket.close(1000, "finished");
            }
        }
        return false;
    }

    static boolean send(BaseRequest task) {
        return sendRaw(MessageParser.gson.toJson(task));
    }

    /**
     * 连接到服务器
     *
     * @param target 服务器地址
     * @return true 做了连接操作，false 连接不需要，已经存在连接或在连接中
     */
    public static boolean connect(String target) {
        // target must be non-null; url is null before the first call, so the first connect takes
        // the else branch.
        if (target.equals(url)) {
            if (state == 1
                    || state == 2) {                       // connecting or connected
                LogHelper.e("WebSocketManager", "already startServer: " + state);
                return false;
            }
        } else {
            if (state == 1
                    || state == 2) {                       // use new socket address
                // The old socket's onClosed and onFailure are then ignored, because connects is
                // incremented below before the new socket starts.
                socket.close(1000, "old connection");
            }
        }
        url = target;
        final Request request = new Request.Builder().url(url).build();
        // Set before the socket is created, so a second connect to the same url in the meantime
        // returns false.
        state = 1;
        final int current = ++connects;
        socket = NetManager.httpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                LogHelper.e("WebSocketManager", "onClosed: " + code + ", " + reason);
                // current is the value connects had when this socket was made. After a reconnect
                // it differs, and the old socket's close must not mark the new one closed or
                // announce a disconnect.
                if (current != connects) {
                    return;
                }
                state = 4;
                notifyDisconnect();
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                LogHelper.e("WebSocketManager", "onClosing: " + code + ", " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
                LogHelper.e("WebSocketManager", "onFailure: " + t);
                if (current != connects) {
                    return;
                }
                state = 4;
                notifyDisconnect();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                LogHelper.e("WebSocketManager", "__onMessage string: " + text);
                Pair<Integer, BaseRespMsg> task2 = MessageParser.parse2(text);
                switch (task2.first) {
                    case 0:
                        ConnectRespMsg scp = (ConnectRespMsg) task2.second;
                        // The session reply must parse, report success and carry a non-empty
                        // session id; otherwise the socket is closed, which leads to onClosed and
                        // a disconnect notice.
                        if (scp != null && scp.success() && !TextUtils.isEmpty(scp.data.sessionId)) {
                            sessionId = scp.data.sessionId;
                            MainThreadExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (listeners) {
                                        for (SocketListener l : listeners) {
                                            l.onConnect();
                                        }
                                    }
                                }
                            });
                            LogHelper.e("WebSocketManager", "sessionId msg: " + scp.data.sessionId);
                        } else {
                            if (isConnected()) {
                                socket.close(1000, "session fail");
                            }
                        }
                        break;
                    // Only reached when a frame's Id is -1 itself; such frames are logged and
                    // dropped.
                    case -1:
                        LogHelper.w("WebSocketManager", "unknown msg: " + text);
                        break;
                    // Any other id is dispatched, including ids MessageParser has no class for,
                    // which arrive with a null body.
                    default:
                        dispatchMessage(task2);
                        break;
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Binary frames are only logged; nothing is parsed or dispatched.
                LogHelper.e("WebSocketManager", "onMessage bytes: " + bytes.hex());
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (LogHelper.isLoggable(Log.DEBUG)) {
                    LogHelper.e("WebSocketManager", "onOpen: " + response);
                }
                // Opening notifies no listener; from here isConnected is true and sendRaw writes,
                // even before the session reply.
                state = 2;
            }
        });
        return true;
    }

    /**
     * Posts to the main thread so that listeners are always called there.
     */
    private static void dispatchMessage(final Pair<Integer, BaseRespMsg> data) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (SocketListener l : listeners) {
                        l.onMessage(data.first, data.second);
                    }
                }
            }
        });
    }

    static void removeListener(SocketListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * True from onOpen until a close or failure, whether or not a session id has been received.
     */
    public static boolean isConnected() {
        return socket != null && state == 2;
    }

    private static boolean sendRaw(String task) {
        if (socket != null && state == 2) {
            boolean r = socket.send(task);
            if (LogHelper.isLoggable(Log.DEBUG)) {
                LogHelper.e("WebSocketManager", "__sending msg: " + task + ", " + r);
            }
            return r;
        }
        return false;
    }

    /**
     * Used for both a close and a failure of the current socket.
     */
    private static void notifyDisconnect() {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (SocketListener l : listeners) {
                        l.onDisconnect();
                    }
                }
            }
        });
    }
}
