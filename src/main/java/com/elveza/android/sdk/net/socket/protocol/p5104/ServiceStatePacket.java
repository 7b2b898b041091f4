package com.elveza.android.sdk.net.socket.protocol.p5104;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.FieldFactory;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * P5104: the state of the quote service (1: enabled).
 * <p>
 * The server's own layout of this packet is not known here (no such server exists in this
 * build): the fields are laid out in declaration order, the requested fields as a short count
 * and short ids numbered in order.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5104)
public class ServiceStatePacket extends PacketCodec<TypedDataMap, byte[]> {

    /** Maps each short id of the field-id list to its field below. */
    public static final FieldFactory.ShortKeyFactory<Short> shortKeyFactory = new FieldFactory.ShortKeyFactory<>();

    /** 请求号 */
    public static final SocketField<Long, LongCodec> packageId = SocketField.of("$packageId", LongCodec.INSTANCE);
    /** 请求标志 */
    public static final SocketField<Integer, IntCodec> requestFlag = SocketField.of("$requestFlag", IntCodec.INSTANCE);
    /** 请求的字段 */
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> requestFields = SocketField.of("$requestFields",
            ArrayCodec.of(FieldFactory.of(shortKeyFactory, ShortCodec.INSTANCE)).withLength(ShortCodec.INSTANCE));
    /** 服务状态, 1: 可用 */
    public static final SocketField<Short, ShortCodec> serviceState = shortKeyFactory.register((short) 1, SocketField.of("$serviceState", ShortCodec.INSTANCE));

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        FieldSchema.of(packageId, requestFlag, requestFields).write(data, stream);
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
