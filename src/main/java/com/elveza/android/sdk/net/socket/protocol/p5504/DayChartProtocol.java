package com.elveza.android.sdk.net.socket.protocol.p5504;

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
 * Protocol 5504 (交易时段): the trading periods of a code's day, each with its start and end time
 * (hhmm). Several names stand for one field (the screens spell them differently). Request: push
 * type and code; reply: code and the periods (int count). The server's own layout is not known
 * here (no such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5504)
public class DayChartProtocol extends PacketCodec implements NatureProtocol {

    public static final SocketField<String, FieldType> CODE = SocketField.create("$code", FieldType.STRING);
    public static final SocketField<String, FieldType> codeField = CODE;
    public static final SocketField<String, FieldType> stockCodeKey = CODE;
    public static final SocketField<String, FieldType> STOCK_CODE_KEY = CODE;

    public static final SocketField<Integer, IntCodec> START_TIME = SocketField.create("$startTime", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> startTime = START_TIME;
    public static final SocketField<Integer, IntCodec> startTimeKey = START_TIME;
    public static final SocketField<Integer, IntCodec> END_TIME = SocketField.create("$endTime", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> endTime = END_TIME;
    public static final SocketField<Integer, IntCodec> endTimeKey = END_TIME;

    public static final DataKey<TypedDataMap[]> DATA = DataKey.of("$periods");
    public static final DataKey<TypedDataMap[]> timeRows = DATA;
    public static final DataKey<TypedDataMap[]> dataListKey = DATA;
    public static final DataKey<TypedDataMap[]> FIELD_IDS = DATA;

    @Override
    public Object encode(SocketPacket packet, Object data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(parserFactory, requestHeader, CODE).write((TypedDataMap) data, bos);
        return bos.toByteArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object decode(SocketPacket packet, Object data) {
        ByteArrayInputStream bis = new ByteArrayInputStream((byte[]) data);
        TypedDataMap resp = FieldSchema.of(CODE).read(bis);
        List<TypedDataMap> rows = ParserFactory.listOf(FieldSchema.of(START_TIME, END_TIME))
                .withCount(IntCodec.INSTANCE)
                .read(bis);
        resp.put2(DATA, rows.toArray(new TypedDataMap[0]));
        return resp;
    }
}
