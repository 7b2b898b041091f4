package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection;

import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.b.ObjectPools.Lifecycle2;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.ChunkedByteBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条 websocket 消息: 各分片的帧头和拼起来的负载
 */
public class WebsocketFrame implements Lifecycle2 {

    private final List<FrameHeader> headers = new ArrayList<>();
    private final ChunkedByteBuffer payload;

    public WebsocketFrame(ChunkedByteBuffer payload) {
        this.payload = payload;
    }

    public void addHeader(FrameHeader header) {
        headers.add(header);
    }

    public List<FrameHeader> getHeaders() {
        return headers;
    }

    public ChunkedByteBuffer getPayload() {
        return payload;
    }

    @Override
    public void onAcquire(EcgComponentFactory componentFactory) {
    }

    @Override
    public void onRelease(EcgComponentFactory componentFactory) {
        headers.clear();
        payload.onRelease(componentFactory);
    }

    /**
     * 帧头: FIN、RSV1-3、opcode、掩码和负载长度
     */
    public static class FrameHeader {
        private boolean fin;
        private boolean rsv1;
        private boolean rsv2;
        private boolean rsv3;
        private int opcode;
        private boolean masked;
        private long payloadLength;
        private byte[] maskKey;

        public boolean isFin() {
            return fin;
        }

        public void setFin(boolean fin) {
            this.fin = fin;
        }

        public boolean isRsv1() {
            return rsv1;
        }

        public void setRsv1(boolean rsv1) {
            this.rsv1 = rsv1;
        }

        public boolean isRsv2() {
            return rsv2;
        }

        public void setRsv2(boolean rsv2) {
            this.rsv2 = rsv2;
        }

        public boolean isRsv3() {
            return rsv3;
        }

        public void setRsv3(boolean rsv3) {
            this.rsv3 = rsv3;
        }

        public int getOpcode() {
            return opcode;
        }

        public void setOpcode(int opcode) {
            this.opcode = opcode;
        }

        public boolean isMasked() {
            return masked;
        }

        public void setMasked(boolean masked) {
            this.masked = masked;
        }

        public long getPayloadLength() {
            return payloadLength;
        }

        public void setPayloadLength(long payloadLength) {
            this.payloadLength = payloadLength;
        }

        public byte[] getMaskKey() {
            return maskKey;
        }

        public void setMaskKey(byte[] maskKey) {
            this.maskKey = maskKey;
        }
    }
}
