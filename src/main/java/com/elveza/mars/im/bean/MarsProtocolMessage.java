/*
 * Frames a payload with a leading flag byte. parse reads the flag of a received buffer and
 * inflates the rest when the flag marks it as compressed. combine puts the uncompressed flag in
 * front of outgoing bytes. For example, combine({5, 6}, p) gives {0, 5, 6}, and parse(p, {0, 5,
 * 6}) yields content {5, 6}.
 */
package com.elveza.mars.im.bean;

import com.elveza.android.data.ByteCodec;

public class MarsProtocolMessage {
    private static final String TAG = MarsProtocolMessage.class.getSimpleName();
    private static final byte TYPE_COMPRESSED = 0x01;
    private static final byte TYPE_NORMAL = 0x00;

    private byte protocol;
    private byte compressed;

    private byte[] contentBytes;


    public static MarsProtocolMessage parse(byte protocol, byte[] src) {
        MarsProtocolMessage mpm = new MarsProtocolMessage();
        mpm.protocol = protocol;
        // src must hold at least the flag byte; an empty array makes this index throw.
        mpm.compressed = src[0];
        byte[] tmp = new byte[src.length - 1];
        System.arraycopy(src, 1, tmp, 0, tmp.length);
        // Any flag other than 0x01 leaves the bytes after the flag exactly as received.
        if (mpm.compressed == TYPE_COMPRESSED) {
            mpm.contentBytes = ByteCodec.inflateFully(tmp);
        } else {
            mpm.contentBytes = tmp;
        }
        return mpm;
    }

    public static byte[] combine(byte[] src, byte protocol) {
        short shortLen = 1;
        if (src != null && src.length != 0) {
            shortLen = (short) (src.length + 1);
        }
        return combine(src, protocol, shortLen);
    }

    private static byte[] combine(byte[] src, byte protocol, short shortLen) {
        // A null src and an empty src both give the one-byte array {0}, a message with no body.
        byte[] ret = new byte[src == null ? 1 : src.length + 1];
        ret[0] = TYPE_NORMAL;
        if (ret.length > 1) {
            System.arraycopy(src, 0, ret, 1, src.length);
        }
        return ret;
    }

    public byte getProtocol() {
        return protocol;
    }

    public void setProtocol(byte protocol) {
        this.protocol = protocol;
    }

    public byte getCompressed() {
        return compressed;
    }

    public void setCompressed(byte compressed) {
        this.compressed = compressed;
    }

    public byte[] getContentBytes() {
        return contentBytes;
    }

    public void setContentBytes(byte[] contentBytes) {
        this.contentBytes = contentBytes;
    }
}
