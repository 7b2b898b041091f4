package com.elveza.android.sdk.net.socket.protocol.p5536;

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
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.RecordFlag;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.ResultCode;
import com.elveza.android.sdk.net.socket.protocol.p5536.dto.StockUpdateRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Protocol 5536 (码表增量): the client sends its last increment id and stock count; the reply has a
 * result code, the server's increment id and the changed stocks. The server's own layout is not
 * known here (no such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5536)
public class StockTableRequest extends PacketCodec implements NatureProtocol {

    public static final SocketField<Long, Int64Codec> KEY_INCREMENT_ID = SocketField.create("$incrementId", Int64Codec.INSTANCE);
    public static final SocketField<Integer, IntCodec> KEY_STOCK_COUNT = SocketField.create("$stockCount", IntCodec.INSTANCE);
    public static final SocketField<ResultCode, EnumCodec<ResultCode, Short>> KEY_RESULT_CODE =
            SocketField.create("$resultCode", EnumCodec.of(ResultCode.class, ShortCodec.INSTANCE));
    public static final DataKey<List<StockUpdateRecord>> KEY_STOCK_LIST = DataKey.of("$stockList");

    private static final SocketField<String, FieldType> code = SocketField.create("$code", FieldType.STRING);
    private static final SocketField<String, FieldType> pinyin = SocketField.create("$pinyin", FieldType.STRING);
    private static final SocketField<String, FieldType> name = SocketField.create("$name", FieldType.STRING);
    private static final SocketField<String, FieldType> noBlankName = SocketField.create("$noBlankName", FieldType.STRING);
    private static final SocketField<Integer, IntCodec> market = SocketField.create("$market", IntCodec.INSTANCE);
    private static final SocketField<Short, ShortCodec> type = SocketField.create("$type", ShortCodec.INSTANCE);
    private static final SocketField<RecordFlag, EnumCodec<RecordFlag, Short>> recordFlag =
            SocketField.create("$recordFlag", EnumCodec.of(RecordFlag.class, ShortCodec.INSTANCE));

    @Override
    public Object encode(SocketPacket packet, Object data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(parserFactory, requestHeader, KEY_INCREMENT_ID, KEY_STOCK_COUNT).write((TypedDataMap) data, bos);
        return bos.toByteArray();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object decode(SocketPacket packet, Object data) {
        ByteArrayInputStream bis = new ByteArrayInputStream((byte[]) data);
        TypedDataMap resp = FieldSchema.of(KEY_RESULT_CODE, KEY_INCREMENT_ID).read(bis);
        List<TypedDataMap> rows = ParserFactory.listOf(
                FieldSchema.of(code, pinyin, name, noBlankName, market, type, recordFlag, KEY_INCREMENT_ID))
                .withCount(IntCodec.INSTANCE)
                .read(bis);
        List<StockUpdateRecord> records = new ArrayList<>(rows.size());
        for (TypedDataMap row : rows) {
            StockUpdateRecord record = new StockUpdateRecord();
            record.code = row.get(code);
            record.pinyin = row.get(pinyin);
            record.name = row.get(name);
            record.noBlankName = row.get(noBlankName);
            record.market = row.get(market);
            record.type = row.get(type);
            record.recordFlag = row.get(recordFlag);
            record.incrementId = row.get(KEY_INCREMENT_ID);
            records.add(record);
        }
        resp.put2(KEY_STOCK_LIST, records);
        return resp;
    }
}
