package com.elveza.android.sdk.net.socket.protocol.p2206;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Protocol 2206 (指数涨跌家数): for an index code, how many of its stocks are up, down and flat.
 * Several names stand for one field (the screens spell them differently). The layout is the
 * shared header, push type and code, answered by header, code and the three counts; the server's
 * own layout is not known here (no such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.LINUX, type = 2206)
public class P2206Protocol extends PacketCodec implements NatureProtocol {

    public static final SocketField<String, FieldType> stockCode = SocketField.of("code", FieldType.CODE);
    public static final SocketField<String, FieldType> code = stockCode;

    public static final SocketField<Short, ShortCodec> upCount = SocketField.of("$upCount", ShortCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec> riseCount = upCount;
    public static final SocketField<Short, ShortCodec> downCount = SocketField.of("$downCount", ShortCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec> fallCount = downCount;
    public static final SocketField<Short, ShortCodec> flatCount = SocketField.of("$flatCount", ShortCodec.INSTANCE);

    @Override
    public Object encode(SocketPacket packet, Object data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(header, pushType, stockCode).write((TypedDataMap) data, bos);
        return bos.toByteArray();
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        return FieldSchema.of(header, stockCode, upCount, downCount, flatCount).read(new ByteArrayInputStream((byte[]) data));
    }
}
