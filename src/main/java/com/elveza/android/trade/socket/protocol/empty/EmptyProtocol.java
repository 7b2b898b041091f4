/*
 * Gives the port-98 request a codec whose body carries nothing: encoding returns the shared
 * TradePackCodec.EMPTY_BODY, and decoding returns a fresh empty TypedDataMap, whatever arrives.
 */
package com.elveza.android.trade.socket.protocol.empty;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;

/**
 * 空的请求
 */
@TradeNature(needsAck = false, cacheable = false, needsAuth = false,
        serverType = TradeNature.ServerType.MUST_BE_SPECIFIED, port = 98)
public final class EmptyProtocol extends PacketCodec {

    /**
     * Casts to TypedDataMap before delegating, so an argument of any other non-null type fails
     * with ClassCastException.
     */
    @Override
    public Object encode(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        return decode(packet, (byte[]) data);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        return TradePackCodec.EMPTY_BODY;
    }

    /**
     * Builds a new map on each call, so a caller can fill it without affecting other calls.
     */
    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        return new TypedDataMap();
    }
}
