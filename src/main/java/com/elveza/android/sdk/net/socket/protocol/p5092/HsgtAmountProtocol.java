package com.elveza.android.sdk.net.socket.protocol.p5092;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 沪深港通资金流向快照 (5092): the request sends its version only; the reply holds, for 沪股通,
 * 深股通, 北向 and 南向 in that order, the time of the snapshot (the date of the K-line bar it
 * belongs to) and the buy and sell amounts. The server's layout is not known here: each value is
 * taken as a long.
 */
@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5092)
public class HsgtAmountProtocol extends PacketCodec<TypedDataMap, byte[]> {

    /** The only request field. */
    public static final SocketField<Integer, IntCodec> requestVersion = SocketField.of("$requestVersion", IntCodec.INSTANCE);

    public static final SocketField<Long, LongCodec> KEY_SH_TIME = SocketField.of("$shTime", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> KEY_SH_BUY = SocketField.of("$shBuy", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> KEY_SH_SELL = SocketField.of("$shSell", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> KEY_SZ_TIME = SocketField.of("$szTime", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> KEY_SZ_BUY = SocketField.of("$szBuy", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> KEY_SZ_SELL = SocketField.of("$szSell", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> KEY_NORTH_TIME = SocketField.of("$northTime", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> KEY_NORTH_BUY = SocketField.of("$northBuy", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> KEY_NORTH_SELL = SocketField.of("$northSell", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> KEY_SOUTH_TIME = SocketField.of("$southTime", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> KEY_SOUTH_BUY = SocketField.of("$southBuy", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> KEY_SOUTH_SELL = SocketField.of("$southSell", LongCodec.INSTANCE);

    @Override
    public byte[] serialize(SocketPacket packet, TypedDataMap request) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        FieldSchema.of(requestVersion).write(request, os);
        return os.toByteArray();
    }

    @Override
    public TypedDataMap deserialize(SocketPacket packet, byte[] data) {
        ByteArrayInputStream is = new ByteArrayInputStream(data);
        return FieldSchema.of(
                KEY_SH_TIME, KEY_SH_BUY, KEY_SH_SELL,
                KEY_SZ_TIME, KEY_SZ_BUY, KEY_SZ_SELL,
                KEY_NORTH_TIME, KEY_NORTH_BUY, KEY_NORTH_SELL,
                KEY_SOUTH_TIME, KEY_SOUTH_BUY, KEY_SOUTH_SELL).read(is);
    }
}
