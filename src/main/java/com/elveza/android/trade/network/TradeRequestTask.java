package com.elveza.android.trade.network;

import com.elveza.android.trade.socket.protocol.ProtocolUtils;
import com.elveza.android.trade.base.HttpCallback;
import com.elveza.android.trade.base.Packet;
import com.elveza.android.trade.base.Packet2;
import com.elveza.android.trade.base.TradeRequest;

import java.util.List;

/**
 * 描述: 一次交易socket请求: 报文体、回调与加密所用的DES密钥
 * <br/>
 * 写出的字节: 2字节报文类型 + 4字节报文体长度(小端序) + 报文体(持有DES密钥时加密)
 */
public class TradeRequestTask implements Packet {

    private final TradeRequest request;
    private final Packet parent;
    private HttpCallback callback;

    /** 网络异常时是否需要回调 */
    private final boolean callbackNeeded;
    /** 网络异常时是否强制重连 */
    private final boolean forceReconnect;
    /** 报文体是否用DES密钥加密 */
    private final boolean encrypted;
    /** 交换密钥的请求(0x60、0x61), 不加密 */
    private boolean handshake = false;
    private byte[] desKey;

    private long timeout;
    private long sendTime = 0L;
    private long lastTime = 0L;

    public TradeRequestTask(TradeRequest request, int timeout, Packet parent) {
        this(request, timeout, parent, true);
    }

    public TradeRequestTask(TradeRequest request, int timeout, Packet parent, boolean callbackNeeded) {
        this(request, timeout, parent, callbackNeeded, false, true, null);
    }

    public TradeRequestTask(TradeRequest request, int timeout, Packet parent, boolean callbackNeeded,
                            boolean forceReconnect, boolean encrypted, byte[] desKey) {
        this.request = request;
        this.timeout = timeout;
        this.parent = parent;
        this.callbackNeeded = callbackNeeded;
        this.forceReconnect = forceReconnect;
        this.encrypted = encrypted;
        this.desKey = desKey;
    }

    public boolean isMessageType(int type) {
        return request != null && request.getType() == type;
    }

    public boolean isCallbackNeeded() {
        return callbackNeeded;
    }

    public boolean isForceReconnect() {
        return forceReconnect;
    }

    public void setHandshake(boolean handshake) {
        this.handshake = handshake;
    }

    public byte[] getDesKey() {
        return desKey;
    }

    public void setDesKey(byte[] desKey) {
        this.desKey = desKey;
    }

    @Override
    public byte[] getBytes() {
        byte[] body = request == null ? new byte[0] : request.toByteArray();
        if (!handshake && desKey == null) {
            // 发送时取当前会话的密钥, 返回包用同一密钥解密
            desKey = TradeNetManager.getInstance().getDesKey();
        }
        if (encrypted && !handshake && desKey != null && body.length > 0) {
            body = ProtocolUtils.DesCipher.encrypt(body, desKey);
        }
        TradeRequest frame = new TradeRequest();
        int type = request == null ? 0 : request.getType();
        frame.writeBytes(new byte[]{(byte) (type & 0xff), (byte) ((type >> 8) & 0xff)});
        frame.writeInt(body.length);
        frame.writeBytes(body);
        byte[] bytes = frame.toByteArray();
        frame.close();
        return bytes;
    }

    @Override
    public byte[] getBody() {
        return request == null ? null : request.toByteArray();
    }

    @Override
    public long getSendTime() {
        return sendTime;
    }

    @Override
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public Packet getParent() {
        return parent;
    }

    @Override
    public List<Packet> getChildren() {
        return null;
    }

    @Override
    public String getRequestType() {
        return (request == null ? 0 : request.getType()) + ",";
    }

    @Override
    public String getRequestData() {
        return "trade request " + getRequestType();
    }

    @Override
    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public HttpCallback getCallback() {
        return callback;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName() + getRequestType();
    }

    @Override
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public Packet2 self() {
        return this;
    }
}
