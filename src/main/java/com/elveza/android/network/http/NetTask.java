package com.elveza.android.network.http;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;

/**
 * 一个二进制请求包: its package id and a body written little-endian (strings as BinaryReader
 * reads them). CompositeRequest sends one or more of them in one HTTP request.
 */
public class NetTask {

    public final int id;
    private ByteArrayOutputStream body = new ByteArrayOutputStream();
    private byte marketType;
    private boolean refresh;
    private boolean sent;

    public NetTask(int id) {
        this.id = id;
    }

    private void writeLE(long v, int bytes) {
        for (int i = 0; i < bytes; i++) {
            body.write((int) (v >>> (8 * i)) & 0xff);
        }
    }

    public void writeByte(int v) { writeLE(v, 1); }
    public void writeShort(int v) { writeLE(v, 2); }
    public void writeInt(int v) { writeLE(v, 4); }
    public void writeLong(long v) { writeLE(v, 8); }

    public void writeString(String s) {
        byte[] b;
        try {
            b = (s == null ? "" : s).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            b = new byte[0];
        }
        writeShort(b.length);
        body.write(b, 0, b.length);
    }

    /** A count (short) followed by the strings. */
    public void writeStrings(Collection<String> strings) {
        writeShort(strings == null ? 0 : strings.size());
        if (strings != null) {
            for (String s : strings) {
                writeString(s);
            }
        }
    }

    public byte[] getBody() {
        return body.toByteArray();
    }

    public void setMarketType(byte marketType) { this.marketType = marketType; }
    public byte getMarketType() { return marketType; }

    /** Marks the package as one that the screen sends again to refresh. */
    public void enableRefresh() { refresh = true; }
    public boolean isRefresh() { return refresh; }

    public void markSent() { sent = true; }
    public boolean isSent() { return sent; }

    /** Empties the body. */
    public void release() {
        body = new ByteArrayOutputStream();
    }
}
