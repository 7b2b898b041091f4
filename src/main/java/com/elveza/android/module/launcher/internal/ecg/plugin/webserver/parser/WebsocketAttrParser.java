/*
 * Parses and builds WebSocket frames step by step as two state machines. Their progress is stored
 * in fetcher under the DataKeys below, not in fields, so a call that runs out of bytes resumes at
 * the same step on the next call. convertForward drives readStep through the header byte, length
 * byte, extended lengths, mask key and payload. It gathers fragments into one frame until a header
 * has FIN set. convertBackward drives writeStep to serialize one frame into a stored buffer.
 */
package com.elveza.android.module.launcher.internal.ecg.plugin.webserver.parser;

import com.elveza.android.data.DataKey;
import com.elveza.android.module.launcher.internal.ecg.Converter;
import com.elveza.android.module.launcher.internal.ecg.EcgComponentFactory;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.ChunkedByteBuffer;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.connection.WebsocketFrame;

public class WebsocketAttrParser implements Converter<ChunkedByteBuffer, WebsocketFrame> {

    /**
     * Receive steps run in this numeric order. readStep returns the next step, -1 when the buffer
     * lacks bytes for the current step, or -2 after a non-final fragment.
     */
    private static final int MW_WEBSOCKET_RECEIVE_STATE_FIN_OPER = 1;
    private static final int MW_WEBSOCKET_RECEIVE_STATE_LEN_OPER = 2;
    private static final int MW_WEBSOCKET_RECEIVE_STATE_PAYLOADLEN_OPER = 3;
    private static final int MW_WEBSOCKET_RECEIVE_STATE_PAYLOADLEN_OPER_64 = 4;
    private static final int MW_WEBSOCKET_RECEIVE_STATE_MASKED_OPER = 5;
    private static final int MW_WEBSOCKET_RECEIVE_STATE_PAYLOADDATA_OPER = 6;
    private static final int MW_WEBSOCKET_RECEIVE_STATE_END = 7;

    /**
     * Send steps mirror the receive steps; writeStep always moves forward by one step and never
     * waits for input.
     */
    private static final int MW_WEBSOCKET_SEND_STATE_FIN_OPER = 1;
    private static final int MW_WEBSOCKET_SEND_STATE_LEN_OPER = 2;
    private static final int MW_WEBSOCKET_SEND_STATE_PAYLOADLEN_OPER = 3;
    private static final int MW_WEBSOCKET_SEND_STATE_PAYLOADLEN_OPER_64 = 4;
    private static final int MW_WEBSOCKET_SEND_STATE_MASKED_OPER = 5;
    private static final int MW_WEBSOCKET_SEND_STATE_PAYLOADDATA_OPER = 6;
    private static final int MW_WEBSOCKET_SEND_STATE_END = 7;

    /**
     * Per-exchange state kept in fetcher: the current step for each direction, a scratch byte
     * array, the header being filled, the frame being assembled and the output buffer being built.
     */
    private static final DataKey<Integer> upState = DataKey.of("$up_state");
    private static final DataKey<Integer> downState = DataKey.of("$down_state");
    /**
     * Shared by both directions. Whichever direction creates it first fixes its size at 8 or 4096
     * bytes; receiving needs at least 8 for the 64-bit length.
     */
    private static final DataKey<byte[]> tempBytes = DataKey.of("$temp_bytes");
    private static final DataKey<WebsocketFrame.FrameHeader> lastAttr = DataKey.of("$last_attr");
    private static final DataKey<WebsocketFrame> tempPack = DataKey.of("$temp_pack");
    private static final DataKey<ChunkedByteBuffer> tempBuffer = DataKey.of("$temp_buffer");

    public WebsocketAttrParser() {
    }

    @Override
    public WebsocketFrame convertForward(EcgComponentFactory fetcher, ChunkedByteBuffer buffer) {
        // Starts at step 1 for a new frame; otherwise resumes at the step saved by an earlier call
        // that ran short of bytes.
        int state = fetcher.readOrDefault(upState, 1);
        WebsocketFrame pack = null;

        if (fetcher.read(tempBytes) == null) {
            byte[] tempBytes = new byte[8];
            fetcher.write(WebsocketAttrParser.tempBytes, tempBytes);
        }
        if (fetcher.read(tempPack) == null) {
            // Taken from the pool once and kept across calls and fragments until the whole message
            // is complete.
            WebsocketFrame wp = fetcher.getRegistry().getObjPool(WebsocketFrame.class).acquire(fetcher);
            fetcher.write(tempPack, wp);
        }

        while (true) {
            // Saved before each step, so if the step returns -1 the next call restarts at this
            // same step.
            fetcher.write(upState, state);
            int nextState = readStep(fetcher, buffer, state);

            if (nextState == -1) {
                // Not enough bytes yet: returns null and keeps every stored key for the next call.
                break;
            }
            // A non-final fragment: the next header is parsed into the same stored frame, whose
            // payload keeps growing.
            if (nextState == -2) {
                // 一个包的接收结束
                state = 1;
                continue;
            }
            state = nextState;
            if (state == MW_WEBSOCKET_RECEIVE_STATE_END) {
                // Only a completed message is returned. Removing the keys makes the next call
                // start at step 1 with a fresh pooled frame.
                pack = fetcher.remove(tempPack);
                fetcher.remove(lastAttr);
                fetcher.remove(tempBytes);
                fetcher.remove(upState);
                break;
            }
        }
        return pack;
    }

    @Override
    public ChunkedByteBuffer convertBackward(EcgComponentFactory fetcher, WebsocketFrame frame) {
        int state = fetcher.readOrDefault(downState, 1);

        if (fetcher.read(tempBytes) == null) {
            byte[] tempBytes = new byte[4096];
            fetcher.write(WebsocketAttrParser.tempBytes, tempBytes);
        }
        if (fetcher.read(tempBuffer) == null) {
            ChunkedByteBuffer tempBuffer = fetcher.getRegistry().getObjPool(ChunkedByteBuffer.class).acquire(fetcher);
            fetcher.write(WebsocketAttrParser.tempBuffer, tempBuffer);
        }

        // No step reads input or stays in place, so the loop always reaches END within one call.
        while (state != MW_WEBSOCKET_SEND_STATE_END) {
            fetcher.write(downState, state);
            state = writeStep(fetcher, frame, state);
        }
        // Only the step key is cleared. tempBuffer and tempBytes stay stored, so the returned
        // buffer is the same object a later call writes into.
        fetcher.remove(downState);
        return fetcher.read(tempBuffer);
    }

    private int readStep(EcgComponentFactory fetcher, ChunkedByteBuffer buffer, int upState) {
        byte[] bytes = fetcher.read(tempBytes);
        int readSize;
        if (upState == MW_WEBSOCKET_RECEIVE_STATE_FIN_OPER) {
            // With a requested length of 1, a short read means 0 bytes, so there is nothing to
            // hand back.
            if (notEqual(readSize = buffer.read(bytes, 0, 1), 1)) {
                return -1;
            }
            WebsocketFrame.FrameHeader attr = new WebsocketFrame.FrameHeader();
            WebsocketFrame pack = fetcher.read(tempPack);
            // Example: first byte 0x81 gives fin 1, all three reserved bits 0 and opcode 1.
            int fin = (bytes[0] & 0x80) >>> 7;
            int rsv1 = (bytes[0] & 0x40) >>> 6;
            int rsv2 = (bytes[0] & 0x20) >>> 5;
            int rsv3 = (bytes[0] & 0x10) >>> 4;
            int opcode = (bytes[0] & 0x0f);

            attr.setFin(fin == 1);
            attr.setRsv1(rsv1 != 0);
            attr.setRsv2(rsv2 != 0);
            attr.setRsv3(rsv3 != 0);
            attr.setOpcode(opcode);

            // Each fragment adds its own header to the frame; lastAttr points at the header that
            // later steps fill in.
            pack.addHeader(attr);
            fetcher.write(lastAttr, attr);
            upState = MW_WEBSOCKET_RECEIVE_STATE_LEN_OPER;
        } else if (upState == MW_WEBSOCKET_RECEIVE_STATE_LEN_OPER) {
            if (notEqual(readSize = buffer.read(bytes, 0, 1), 1)) {
                return -1;
            }
            WebsocketFrame.FrameHeader attr = fetcher.read(lastAttr);
            int masked = (bytes[0] & 0x80) >>> 7;
            attr.setMasked(masked > 0);
            // The low 7 bits hold either the length or a marker. Example: 0xFE gives masked true
            // and 126, and the next step replaces 126 with a 16-bit length.
            long payloadLen = bytes[0] & 0x7f;
            attr.setPayloadLength(payloadLen);
            upState = MW_WEBSOCKET_RECEIVE_STATE_PAYLOADLEN_OPER;
        } else if (upState == MW_WEBSOCKET_RECEIVE_STATE_PAYLOADLEN_OPER) {
            WebsocketFrame.FrameHeader attr = fetcher.read(lastAttr);
            // 126 means a 2-byte big-endian length follows. For values up to 125, this step and
            // the next consume nothing.
            if (attr.getPayloadLength() == 126) {
                // 接收剩余2个字节
                if (notEqual(readSize = buffer.read(bytes, 0, 2), 2)) {
                    // Bytes from a partial read are passed back to buffer.write before returning
                    // -1 to wait for more input.
                    if (readSize > 0) {
                        buffer.write(bytes, 0, readSize);
                    }
                    return -1;
                }
                // Example: bytes 0x01 0x2C give 256 + 44 = 300.
                long payloadLen = ((bytes[0] & 0xff) << 8) + (bytes[1] & 0xff);
                attr.setPayloadLength(payloadLen);
            }
            upState = MW_WEBSOCKET_RECEIVE_STATE_PAYLOADLEN_OPER_64;
        } else if (upState == MW_WEBSOCKET_RECEIVE_STATE_PAYLOADLEN_OPER_64) {
            WebsocketFrame.FrameHeader attr = fetcher.read(lastAttr);
            // 127 means an 8-byte length follows.
            if (attr.getPayloadLength() == 127) {
                if (notEqual(readSize = buffer.read(bytes, 0, 8), 8)) {
                    if (readSize > 0) {
                        buffer.write(bytes, 0, readSize);
                    }
                    return -1;
                }
                // The first four bytes are widened to long before shifting; the last four are
                // combined as ints. Example: 00 00 00 00 00 01 00 00 gives 65536.
                long payloadLen =
                        ((bytes[0] & 0x00000000000000ffL) << 56)
                                + ((bytes[1] & 0x00000000000000ffL) << 48)
                                + ((bytes[2] & 0x00000000000000ffL) << 40)
                                + ((bytes[3] & 0x00000000000000ffL) << 32)
                                + ((bytes[4] & 0xff) << 24)
                                + ((bytes[5] & 0xff) << 16)
                                + ((bytes[6] & 0xff) << 8)
                                + ((bytes[7] & 0xff));
                attr.setPayloadLength(payloadLen);
            }
            upState = MW_WEBSOCKET_RECEIVE_STATE_MASKED_OPER;
        } else if (upState == MW_WEBSOCKET_RECEIVE_STATE_MASKED_OPER) {
            WebsocketFrame.FrameHeader attr = fetcher.read(lastAttr);
            if (attr.isMasked()) {
                byte[] mask = new byte[4];
                // The 4-byte key is read into a fresh array so it stays on the header while the
                // scratch bytes are reused.
                if (notEqual(readSize = buffer.read(mask), 4)) {
                    if (readSize > 0) {
                        buffer.write(mask, 0, readSize);
                    }
                    return -1;
                }
                attr.setMaskKey(mask);
            }
            upState = MW_WEBSOCKET_RECEIVE_STATE_PAYLOADDATA_OPER;
        } else if (upState == MW_WEBSOCKET_RECEIVE_STATE_PAYLOADDATA_OPER) {
            WebsocketFrame wp = fetcher.read(tempPack);
            WebsocketFrame.FrameHeader attr = fetcher.read(lastAttr);
            long payloadLen = attr.getPayloadLength();
            // The payload is consumed only once all of it is buffered, so one fragment's payload
            // is never split across calls.
            if (buffer.size() >= payloadLen) {
                boolean masked = attr.isMasked();
                byte[] mask = attr.getMaskKey();
                int index = 0;
                ChunkedByteBuffer payload = wp.getPayload();
                while (payloadLen > 0) {
                    // Reads one byte at a time so each byte can be XORed with mask[index % 4],
                    // with the key cycling every four payload bytes.
                    int c = buffer.read(bytes, 0, 1);
                    payloadLen -= c;
                    if (masked) {
                        bytes[0] = (byte) (bytes[0] ^ mask[index % 4]);
                        index++;
                    }
                    payload.write(bytes, 0, 1);
                }
                // END completes the message; -2 sends the loop back to read the next fragment's
                // header.
                if (attr.isFin()) {
                    return MW_WEBSOCKET_RECEIVE_STATE_END;
                }
                return -2;
            }
            return -1;
        } else {
            throw new IllegalStateException("EcgWebsocketAttrParser up state : " + upState);
        }
        return upState;
    }

    private int writeStep(EcgComponentFactory fetcher, WebsocketFrame frame, int downState) {
        byte[] bytes = fetcher.read(tempBytes);
        // Only the first header is serialized, even when the frame holds several.
        WebsocketFrame.FrameHeader attr = frame.getHeaders().get(0);
        ChunkedByteBuffer tmpBuffer = fetcher.read(tempBuffer);
        if (downState == MW_WEBSOCKET_SEND_STATE_FIN_OPER) {
            bytes[0] = 0;
            if (attr.isFin()) {
                // Bits 0x80, 0x40, 0x20 and 0x10 carry FIN and the three reserved flags; the
                // opcode fills the low four bits.
                bytes[0] |= 0x80;
            }
            if (attr.isRsv1()) {
                bytes[0] |= 0x40;
            }
            if (attr.isRsv2()) {
                bytes[0] |= 0x20;
            }
            if (attr.isRsv3()) {
                bytes[0] |= 0x10;
            }
            bytes[0] |= attr.getOpcode();
            tmpBuffer.write(bytes, 0, 1);
            downState = MW_WEBSOCKET_SEND_STATE_LEN_OPER;
        } else if (downState == MW_WEBSOCKET_SEND_STATE_LEN_OPER) {
            int masked = attr.isMasked() ? 0x80 : 0x00;
            long payloadLen = attr.getPayloadLength();
            // Example: a length of 100 is written directly, 300 becomes marker 0x7e and 70000
            // becomes marker 0x7f. The matching extended bytes come in the next two steps.
            if (payloadLen < 126) {
                bytes[0] = (byte) (masked | payloadLen);
            } else if (payloadLen < 65536) {
                bytes[0] = (byte) (masked | 0x7e);
            } else {
                bytes[0] = (byte) (masked | 0x7f);
            }
            tmpBuffer.write(bytes, 0, 1);
            downState = MW_WEBSOCKET_SEND_STATE_PAYLOADLEN_OPER;
        } else if (downState == MW_WEBSOCKET_SEND_STATE_PAYLOADLEN_OPER) {
            long payloadLen = attr.getPayloadLength();
            // Uses the same bounds as the marker choice, so for lengths above 125 exactly one of
            // this step and the next writes extra bytes. Example: 300 is written as 0x01 0x2C.
            if (payloadLen > 125 && payloadLen < 65536) {
                bytes[0] = bytes[1] = 0x00;
                bytes[0] = (byte) (payloadLen >>> 8);
                bytes[1] = (byte) payloadLen;
                tmpBuffer.write(bytes, 0, 2);
            }
            downState = MW_WEBSOCKET_SEND_STATE_PAYLOADLEN_OPER_64;
        } else if (downState == MW_WEBSOCKET_SEND_STATE_PAYLOADLEN_OPER_64) {
            long payloadLen = attr.getPayloadLength();
            // Written most significant byte first, eight bytes in all.
            if (payloadLen > 65535) {
                bytes[0] = bytes[1] = bytes[2] = bytes[3] = bytes[4] = bytes[5] = bytes[6] = bytes[7] = 0x00;
                bytes[0] = (byte) (payloadLen >>> 56);
                bytes[1] = (byte) (payloadLen >>> 48);
                bytes[2] = (byte) (payloadLen >>> 40);
                bytes[3] = (byte) (payloadLen >>> 32);
                bytes[4] = (byte) (payloadLen >>> 24);
                bytes[5] = (byte) (payloadLen >>> 16);
                bytes[6] = (byte) (payloadLen >>> 8);
                bytes[7] = (byte) payloadLen;
                tmpBuffer.write(bytes, 0, 8);
            }
            downState = MW_WEBSOCKET_SEND_STATE_MASKED_OPER;
        } else if (downState == MW_WEBSOCKET_SEND_STATE_MASKED_OPER) {
            // This step emits no bytes and only advances to the payload step.
            if (attr.isMasked()) {
                // ignore
            }
            downState = MW_WEBSOCKET_SEND_STATE_PAYLOADDATA_OPER;
        } else if (downState == MW_WEBSOCKET_SEND_STATE_PAYLOADDATA_OPER) {
            ChunkedByteBuffer payload = frame.getPayload();
            int readSize;
            // Copies the payload in scratch-sized pieces until payload.size() reaches 0, writing
            // only the readSize bytes filled by each read.
            while (payload.size() > 0) {
                readSize = payload.read(bytes);
                tmpBuffer.write(bytes, 0, readSize);
            }
            return MW_WEBSOCKET_SEND_STATE_END;
        } else {
            throw new IllegalStateException("EcgWebsocketAttrParser down state : " + downState);
        }
        return downState;
    }

    private boolean notEqual(int a, int b) {
        return a != b;
    }

}
