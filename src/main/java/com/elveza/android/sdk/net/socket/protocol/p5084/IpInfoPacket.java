package com.elveza.android.sdk.net.socket.protocol.p5084;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.BytesParser;
import com.elveza.android.lib.net.socket.parser.FieldFactory;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * P5084: the client's and the server's IP as the free server sees them, and whether the client
 * IP is a mainland one.
 * <p>
 * The server's own layout of this packet is not known here (no such server exists in this
 * build): the fields are laid out in declaration order, the requested fields as a short count
 * and short ids numbered in order.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5084)
public class IpInfoPacket extends PacketCodec<TypedDataMap, byte[]> {

    /** Maps each short id of the field-id list to its field below, ids 1 to 3. */
    public static final FieldFactory.ShortKeyFactory<Short> shortKeyFactory = new FieldFactory.ShortKeyFactory<>();

    /** 请求号 */
    public static final SocketField<Long, LongCodec> packageId = SocketField.of("$packageId", LongCodec.INSTANCE);
    /** 用户名$$网络类型+MCC+MNC$$设备号 */
    public static final SocketField<String, FieldType> userInfo = SocketField.of("$userInfo", FieldType.STRING);
    /** 请求的字段 */
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> requestFields = SocketField.of("$requestFields",
            ArrayCodec.of(FieldFactory.of(shortKeyFactory, ShortCodec.INSTANCE)).withLength(ShortCodec.INSTANCE));
    /** 客户端IP, 4 bytes */
    public static final SocketField<byte[], BytesParser> clientIp = shortKeyFactory.register((short) 1, SocketField.of("$clientIp", BytesParser.of(4)));
    /** 服务器IP, 4 bytes */
    public static final SocketField<byte[], BytesParser> serverIp = shortKeyFactory.register((short) 2, SocketField.of("$serverIp", BytesParser.of(4)));
    /** 是否大陆IP */
    public static final SocketField<Short, ShortCodec> isLandIp = shortKeyFactory.register((short) 3, SocketField.of("$isLandIp", ShortCodec.INSTANCE));

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        FieldSchema.of(packageId, userInfo, requestFields).write(data, stream);
        return stream.toByteArray();
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] bytes) {
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        // the reply echoes the package id and the field list; the values follow in the list's order
        TypedDataMap result = FieldSchema.of(packageId, requestFields).read(stream);
        result.putAll(FieldSchema.of(result.get(requestFields)).read(stream));
        return result;
    }
}
