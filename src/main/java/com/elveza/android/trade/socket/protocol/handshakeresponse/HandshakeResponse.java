/*
 * Handles handshake response port 97 and is also allowed from the HANDSHAKING token state.
 * Encoding writes the caller's keyLength, key and version values through requestSerializer.
 * Decoding reads only message and status through responseSerializer, so the two directions use
 * different field sets. The decoded status and message are copied onto the packet unchanged;
 * unlike HandshakeRequest, no 1-to-0 conversion is done here.
 */
package com.elveza.android.trade.socket.protocol.handshakeresponse;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.BytesCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.trade.socket.codec.SingleByteParser;
import com.elveza.android.trade.socket.codec.TradeBodyParser;
import com.elveza.android.trade.socket.codec.TradeHeaderParser;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 握手响应包 (响应协议号97)
 */
@TradeNature(minTokenState = TradeSocketToken.TokenState.HANDSHAKING, needsAck = false, cacheable = false, needsAuth = false,
        serverType = TradeNature.ServerType.MUST_BE_SPECIFIED, port = 97, keepAlive = false)
public final class HandshakeResponse extends PacketCodec {

    public static final SocketField<Integer, TradeBodyParser> version = SocketField.of("$version", TradeBodyParser.INSTANCE6);

    public static final SocketField<Short, TradeHeaderParser> keyLength = SocketField.of("$keyLength", TradeHeaderParser.INSTANCE7);

    /**
     * Holds raw key bytes built with BytesCodec.of(255), unlike the GBK string key that
     * HandshakeRequest reads.
     */
    public static final SocketField<byte[], BytesCodec> key = SocketField.of("$key", BytesCodec.of(255));

    public static final SocketField<String, FieldType> message = SocketField.of("$message", FieldDefs.gbkField255);

    public static final SocketField<Byte, SingleByteParser> status = SocketField.of("$status", SingleByteParser.INSTANCE);

    /**
     * Lists keyLength, key, version in that order; encode takes their values from the data map
     * passed in by the caller.
     */
    public final static FieldSchema requestSerializer = FieldSchema.of(keyLength, key, version);

    public final static FieldSchema responseSerializer = FieldSchema.of(message, status);


    @Override
    public Object encode(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        return decode(packet, (byte[]) data);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        requestSerializer.write(data, os);
        return os.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        TypedDataMap dataMap = responseSerializer.read(new ByteArrayInputStream(data));
        // Status is passed through as received, so callers of this codec must interpret the
        // server's own value convention.
        packet.put(TradePackCodec.STATUS, dataMap.get(status));
        packet.put(TradePackCodec.MESSAGE, dataMap.get(message));
        return dataMap;
    }
}
