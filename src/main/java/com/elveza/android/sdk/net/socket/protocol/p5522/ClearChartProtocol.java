package com.elveza.android.sdk.net.socket.protocol.p5522;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 5522 (清盘时段): a market's trading periods (hhmm start and end), asked for by the clear-
 * stock market string. Several names stand for one field (the screens spell them differently);
 * TIME is the start of a period. Request: push type, flag, market; reply: market and the periods
 * (int count). The server's own layout is not known here (no such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5522)
public class ClearChartProtocol extends PacketCodec implements NatureProtocol {

    public static final SocketField<Integer, IntCodec> TYPE = SocketField.create("$type", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> flagKey = TYPE;
    public static final SocketField<Integer, IntCodec> pushTypeField = TYPE;
    public static final SocketField<String, FieldType> MARKET_CODE = SocketField.create("$market", FieldType.STRING);
    public static final SocketField<String, FieldType> marketKey = MARKET_CODE;
    public static final SocketField<String, FieldType> marketField = MARKET_CODE;

    public static final SocketField<Integer, IntCodec> startTime = SocketField.create("$startTime", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> TIME = startTime;
    public static final SocketField<Integer, IntCodec> timeKey = startTime;
    public static final SocketField<Integer, IntCodec> endTime = SocketField.create("$endTime", IntCodec.INSTANCE);

    public static final DataKey<TypedDataMap[]> DATA = DataKey.of("$periods");
    public static final DataKey<TypedDataMap[]> rows = DATA;
    public static final DataKey<TypedDataMap[]> minuteListKey = DATA;

    @Override
    public Object encode(SocketPacket packet, Object data) {
        TypedDataMap body = (TypedDataMap) ((TypedDataMap) data).clone();
        body.put2(TYPE, body.getOrDefault(TYPE, 0));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(parserFactory, requestHeader, TYPE, MARKET_CODE).write(body, bos);
        return bos.toByteArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object decode(SocketPacket packet, Object data) {
        ByteArrayInputStream bis = new ByteArrayInputStream((byte[]) data);
        TypedDataMap resp = FieldSchema.of(MARKET_CODE).read(bis);
        List<TypedDataMap> list = ParserFactory.listOf(FieldSchema.of(startTime, endTime))
                .withCount(IntCodec.INSTANCE)
                .read(bis);
        resp.put2(DATA, list.toArray(new TypedDataMap[0]));
        return resp;
    }
}
