package com.elveza.android.sdk.net.socket.protocol.p5043;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.BytesParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;

/**
 * P5043: the client's and the server's IP as the LINUX quote server sees them. The request has
 * no body.
 * <p>
 * The server's own layout of this packet is not known here (no such server exists in this
 * build): the reply's fields are laid out in declaration order.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5043)
public class IpInfoProtocol extends PacketCodec<TypedDataMap, byte[]> {

    /** 客户端IP, 4 bytes */
    public static final SocketField<byte[], BytesParser> clientIp = SocketField.of("$clientIp", BytesParser.of(4));
    /** 服务器IP, 4 bytes */
    public static final SocketField<byte[], BytesParser> serverIp = SocketField.of("$serverIp", BytesParser.of(4));

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        return new byte[0];
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] bytes) {
        return FieldSchema.of(clientIp, serverIp).read(new ByteArrayInputStream(bytes));
    }
}
