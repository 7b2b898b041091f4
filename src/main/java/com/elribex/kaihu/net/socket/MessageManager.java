/*
 * Connects one MessageReceiver to the shared WebSocketManager connection. The constructor
 * registers the instance as a socket listener, incoming events are forwarded to the receiver by
 * message type, and the send methods serialize request objects onto the socket. Callbacks arrive
 * on the main thread because WebSocketManager posts them there. unRegister clears the receiver and
 * removes the listener; after that, every send method returns false and every callback does
 * nothing.
 */
package com.elribex.kaihu.net.socket;

import com.elribex.kaihu.model.request.AnswerRequest;
import com.elribex.kaihu.model.request.BookingRequest;
import com.elribex.kaihu.model.request.UploadRequest;
import com.elribex.kaihu.model.request.UserRequest;
import com.elribex.kaihu.model.request.VideoRoomRequest;
import com.elribex.kaihu.model.request.LoginRequest;
import com.elribex.kaihu.model.request.ImageRequest;
import com.elribex.kaihu.model.request.ImageUploadRequest;
import com.elribex.kaihu.model.request.MessageRequest;
import com.elribex.kaihu.model.request.StreamRequest;
import com.elribex.kaihu.model.resp.AnswerRespMsg;
import com.elribex.kaihu.model.resp.BaseRespMsg;
import com.elribex.kaihu.model.resp.CMDRespMsg;
import com.elribex.kaihu.model.resp.EnqueueRespMsg;
import com.elribex.kaihu.model.resp.LoginRespMsg;
import com.elribex.kaihu.model.resp.QUpdateRespMsg;

public class MessageManager implements SocketListener {

    /**
     * Null after unRegister or when null was passed in; each method checks it first.
     */
    private MessageReceiver listener;

    public MessageManager(MessageReceiver l) {
        this.listener = l;
        WebSocketManager.addListener(this);
    }

    /**
     * Holds the value stored when the server's type-0 reply succeeded; it is null until then and
     * keeps the last value after a disconnect.
     */
    public String getSessionId() {
        return WebSocketManager.sessionId;
    }

    @Override
    public void onConnect() {
        if (listener == null) return;
        listener.onConnect();
    }

    @Override
    public void onDisconnect() {
        if (listener == null) return;
        listener.onDisconnect();
    }

    @Override
    public void onMessage(int type, BaseRespMsg msg) {
        if (listener == null) return;
        // The ids match the ones MessageParser maps to these classes, so each cast holds. Type 0
        // is consumed inside WebSocketManager and never arrives here, and any other id is ignored.
        switch (type) {
            case 10:
                listener.onReceiveLogin((LoginRespMsg) msg);
                break;
            case 50:
                listener.onReceiveEnqueue((EnqueueRespMsg) msg);
                break;
            case 90:
                listener.onReceiveAnswer((AnswerRespMsg) msg);
                break;
            case 70:
                listener.onReceiveQUpdate((QUpdateRespMsg) msg);
                break;
            case 100:
                listener.onReceiveCMD((CMDRespMsg) msg);
                break;
        }

    }

    /**
     * Each send returns false when unregistered or when the socket isn't open; otherwise it
     * returns the socket's own send result, which only means the text was queued.
     */
    public boolean sendAnswerMsg(String toUserId, String msgId) {
        if (listener == null) return false;
        return WebSocketManager.send(new AnswerRequest(toUserId, msgId));
    }

    public boolean sendBusinessStepCompleteMsg(String businessId,
                                               String businessParty,
                                               String imgType,
                                               String imgArr) {
        if (listener == null) return false;
        return WebSocketManager.send(new UploadRequest(businessId, businessParty, imgType, imgArr));
    }

    public boolean sendDequeueMsg(String userId) {
        if (listener == null) return false;
        return WebSocketManager.send(new UserRequest(userId));
    }

    public boolean sendEnqueueMsg(String userId, String orderId, int status, boolean isFromStudent,
                                  long beginTime, long endTime) {
        if (listener == null) return false;
        return WebSocketManager.send(new BookingRequest(userId, orderId, status, isFromStudent, beginTime, endTime));
    }


    public boolean sendEnterRoomMsg(long orderId, int roleType, int deviceType) {
        if (listener == null) return false;
        return WebSocketManager.send(new VideoRoomRequest(orderId, roleType,
                deviceType, true, true));
    }

    public boolean sendLoginMsg(String lkpToken, String myOpenId) {
        if (listener == null) return false;
        return WebSocketManager.send(new LoginRequest(lkpToken, myOpenId));
    }

    public boolean sendSignUploadOKMsg(String resourceName, int mediaType, int imgType) {
        if (listener == null) return false;
        return WebSocketManager.send(new ImageRequest(resourceName, mediaType, imgType));
    }

    public boolean sendTakePhotoCompleteMsg(String businessId,
                                            int businessType,
                                            int businessParty,
                                            int photoType) {
        if (listener == null) return false;
        return WebSocketManager.send(new ImageUploadRequest(businessId, businessType,
                businessParty, photoType));
    }

    /**
     * MessageRequest takes the content first and the recipient last, a different order from this
     * method's parameters.
     */
    public boolean sendTextMsg(String toUserId, String content, long money) {
        if (listener == null) return false;
        return WebSocketManager.send(new MessageRequest(content, money, toUserId));
    }

    public boolean sendVideoUploadOKMsg(String resourceName, int mediaType, int imgType) {
        if (listener == null) return false;
        return WebSocketManager.send(new StreamRequest(resourceName, mediaType, imgType, true, true));
    }

    /**
     * Clearing the receiver makes this instance inert even if a callback still reaches it, and
     * removing it stops WebSocketManager from calling it.
     */
    public void unRegister() {
        listener = null;
        WebSocketManager.removeListener(this);
    }
}
