/*
 * Final-field holder pairing a packet type with its raw payload, plus a log description built once
 * at construction.
 */
package com.elveza.android.trade.socket.server;

import com.elveza.android.trade.socket.protocol.ProtocolUtils;

/**
 * 交易请求信息包。
 */
public class TradePendingPack {

    public final short packType;

    public final byte[] payload;

    private final String description;

    public TradePendingPack(short packType, byte[] payload) {
        this.packType = packType;
        this.payload = payload;
        // Built eagerly so toString is cheap; a null payload throws NullPointerException here
        // because of payload.length.
        description = "TradePendingPack-" + packType
                + "@" + hashCode()
                + " (pack-len:" + payload.length + ")"
                + ProtocolUtils.HexUtils.toHex(payload, 64);
    }

    @Override
    public String toString() {
        return description;
    }

}
