/*
 * Receives connection changes and parsed messages from WebSocketManager on the main thread.
 */
package com.elribex.kaihu.net.socket;

import com.elribex.kaihu.model.resp.BaseRespMsg;

interface SocketListener {

    void onConnect();

    void onDisconnect();

    void onMessage(int type, BaseRespMsg msg);
}
