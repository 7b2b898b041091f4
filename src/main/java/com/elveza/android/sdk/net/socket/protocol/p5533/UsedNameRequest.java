package com.elveza.android.sdk.net.socket.protocol.p5533;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.primitive.Int64Codec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5533.dto.RecordFlag;
import com.elveza.android.sdk.net.socket.protocol.p5533.dto.ResultCode;
import com.elveza.android.sdk.net.socket.protocol.p5533.dto.UsedNameItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Protocol 5533 (曾用名表增量): the client sends its last increment id and row count; the reply
 * has a result code, the server's increment id and the changed rows. The server's own layout is
 * not known here (no such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5533)
public class UsedNameRequest extends PacketCodec implements NatureProtocol {

    public static final SocketField<Long, Int64Codec> incrementIdKey = SocketField.create("$incrementId", Int64Codec.INSTANCE);
    public static final SocketField<Integer, IntCodec> dataCountKey = SocketField.create("$dataCount", IntCodec.INSTANCE);
    public static final SocketField<ResultCode, EnumCodec<ResultCode, Short>> resultCodeKey =
            SocketField.create("$resultCode", EnumCodec.of(ResultCode.class, ShortCodec.INSTANCE));
    public static final DataKey<List<UsedNameItem>> itemsKey = DataKey.of("$usedNameItems");

    private static final SocketField<String, FieldType> primaryId = SocketField.create("$primaryId", FieldType.STRING);
    private static final SocketField<String, FieldType> code = SocketField.create("$code", FieldType.STRING);
    private static final SocketField<String, FieldType> market = SocketField.create("$market", FieldType.STRING);
    private static final SocketField<String, FieldType> pinyin = SocketField.create("$pinyin", FieldType.STRING);
    private static final SocketField<String, FieldType> name = SocketField.create("$name", FieldType.STRING);
    private static final SocketField<String, FieldType> noBlankName = SocketField.create("$noBlankName", FieldType.STRING);
    private static final SocketField<Short, ShortCodec> nameType = SocketField.create("$nameType", ShortCodec.INSTANCE);
    private static final SocketField<RecordFlag, EnumCodec<RecordFlag, Short>> recordFlag =
            SocketField.create("$recordFlag", EnumCodec.of(RecordFlag.class, ShortCodec.INSTANCE));

    @Override
    public Object encode(SocketPacket packet, Object data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(parserFactory, requestHeader, incrementIdKey, dataCountKey).write((TypedDataMap) data, bos);
        return bos.toByteArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object decode(SocketPacket packet, Object data) {
        ByteArrayInputStream bis = new ByteArrayInputStream((byte[]) data);
        TypedDataMap resp = FieldSchema.of(resultCodeKey, incrementIdKey).read(bis);
        List<TypedDataMap> rows = ParserFactory.listOf(
                FieldSchema.of(primaryId, code, market, pinyin, name, noBlankName, nameType, recordFlag, incrementIdKey))
                .withCount(IntCodec.INSTANCE)
                .read(bis);
        List<UsedNameItem> items = new ArrayList<>(rows.size());
        for (TypedDataMap row : rows) {
            UsedNameItem item = new UsedNameItem();
            item.primaryId = row.get(primaryId);
            item.code = row.get(code);
            item.market = row.get(market);
            item.pinyin = row.get(pinyin);
            item.name = row.get(name);
            item.noBlankName = row.get(noBlankName);
            item.nameType = row.get(nameType);
            item.recordFlag = row.get(recordFlag);
            item.incrementId = row.get(incrementIdKey);
            items.add(item);
        }
        resp.put2(itemsKey, items);
        return resp;
    }
}
