/*
 * Handles handshake port 96 and is allowed from the HANDSHAKING token state. The outgoing body
 * ignores the caller's data and holds only the function id of the packet's TradeNature, written
 * with the parser of the version field. The reply is read with serializer. Its status is
 * normalized to 0 or -1 and its message is trimmed. Both are also copied onto the packet under
 * TradePackCodec's STATUS and MESSAGE keys, so code holding only the packet can see the outcome.
 */
package com.elveza.android.trade.socket.protocol.handshake;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.trade.socket.codec.SingleByteParser;
import com.elveza.android.trade.socket.codec.TradeBodyParser;
import com.elveza.android.trade.socket.codec.TradeHeaderParser;
import com.elveza.android.trade.socket.codec.FieldDefs;
import com.elveza.android.trade.socket.protocol.ProtocolUtils;
import com.elveza.android.trade.socket.protocol.common.TradePackCodec;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.server.TradeSocketToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 握手认证的请求 (协议号96)
 */
@TradeNature(minTokenState = TradeSocketToken.TokenState.HANDSHAKING, needsAck = false, cacheable = false, needsAuth = false,
        serverType = TradeNature.ServerType.MUST_BE_SPECIFIED, port = 96, keepAlive = false)
public final class HandshakeRequest extends PacketCodec {

    /**
     * Used only for its parser in encode; it is not part of serializer, so it is never read back
     * from a reply.
     */
    public static final SocketField<Integer, TradeBodyParser> version = SocketField.of("$version", TradeBodyParser.INSTANCE6);

    public static final SocketField<String, FieldType> message = SocketField.of("$message", FieldDefs.gbkField255);

    public static final SocketField<Byte, SingleByteParser> status = SocketField.of("$status", SingleByteParser.INSTANCE);

    public static final SocketField<Short, TradeHeaderParser> keyLength = SocketField.of("$keyLength", TradeHeaderParser.INSTANCE7);

    public static final SocketField<String, FieldType> key = SocketField.of("$key", FieldDefs.gbkField255);

    public final static FieldSchema serializer = FieldSchema.of(message, status, keyLength, key);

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
        final TradeNature nature = ProtocolUtils.requireNature(packet);
        version.getParser().write(nature.functionId(), os);
        return os.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        TypedDataMap dataMap = serializer.read(new ByteArrayInputStream(data));
        byte statusHold = dataMap.get(status);
        // 服务端返回1表示成功, 统一转换为0(成功)/-1(失败)
        statusHold = (byte) (statusHold == 1 ? 0 : -1);
        // For example, a raw 1 is stored as 0, while a raw 0 or 2 becomes -1; the map entry is
        // overwritten, so callers never see the server's raw byte.
        dataMap.put(status, statusHold);
        // A missing message falls back to an empty string before trimming, so the MESSAGE value
        // put on the packet below is the trimmed text.
        dataMap.put(message, dataMap.getOrDefault(message, "").trim());
        // The packet receives the normalized status, not the byte the server sent.
        packet.put(TradePackCodec.STATUS, statusHold);
        packet.put(TradePackCodec.MESSAGE, dataMap.get(message));
        return dataMap;
    }
}
