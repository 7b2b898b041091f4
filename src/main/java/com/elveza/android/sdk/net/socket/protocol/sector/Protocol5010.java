package com.elveza.android.sdk.net.socket.protocol.sector;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 所属板块: the sectors (板块) a stock belongs to, each with its code, name, change rate and the
 * rate's digits. The server's layout is not known here: the request is the code, the reply the
 * count and the rows in the order below.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5010)
public class Protocol5010 extends PacketCodec {

    public static final SocketField<String, FieldType> codeKey = SocketField.of("$code", FieldType.INSTANCE);
    // 每行
    public static final SocketField<String, FieldType> bkCodeKey = SocketField.of("$bkCode", FieldType.INSTANCE);
    public static final SocketField<String, FieldType> nameKey = SocketField.of("$name", FieldType.INSTANCE);
    /** 涨跌幅 */
    public static final SocketField<Integer, LongParser> rateKey = SocketField.of("$rate", LongParser.INSTANCE4);
    /** 涨跌幅的小数位 */
    public static final SocketField<Short, ShortCodec2> trendKey = SocketField.of("$trend", ShortCodec2.INSTANCE);
    public static final DataKey<List<TypedDataMap>> bkListKey = DataKey.of("$bkList");

    @Override
    public Object serialize(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object deserialize(SocketPacket packet, Object data) {
        return decode(packet, (byte[]) data);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap requestData) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(codeKey).write(requestData, bos);
        return bos.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        TypedDataMap resp = new TypedDataMap();
        List<TypedDataMap> rows = ParserFactory.listOf(FieldSchema.of(bkCodeKey, nameKey, rateKey, trendKey))
                .withCount(IntCodec.INSTANCE)
                .read(bis);
        resp.put2(bkListKey, rows);
        return resp;
    }
}
