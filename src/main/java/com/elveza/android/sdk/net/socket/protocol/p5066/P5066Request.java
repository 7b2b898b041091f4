package com.elveza.android.sdk.net.socket.protocol.p5066;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldRegistry;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.ListCodec;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.primitive.Int64Codec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 5066 (分价表): for one code, the rows of traded volume per price level, with the row
 * fields chosen by id as in 5056. Several names stand for one field (the screens spell them
 * differently). The field ids are given in declaration order, starting at 1: the server's
 * numbering is not known here (no such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.LINUX, type = 5066)
public class P5066Request extends PacketCodec implements NatureProtocol {

    public static final FieldRegistry.CodeMap<Short> FIELD_IDS = new FieldRegistry.CodeMap<>();

    /** 请求序号, 回包原样带回 */
    public static final SocketField<Integer, IntCodec> requestIndex = requestId;
    public static final SocketField<Integer, IntCodec> reqId = requestId;
    public static final SocketField<String, FieldType> stockCode = SocketField.of("code", FieldType.CODE);
    public static final SocketField<Long, Int64Codec> requestTime = SocketField.of("$requestTime", Int64Codec.INSTANCE);

    /** 行的字段 */
    public static final SocketField<Integer, IntCodec> rowNo = FIELD_IDS.register((short) 1, SocketField.of("$rowNo", IntCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> priceValue = FIELD_IDS.register((short) 2, SocketField.of("$price", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> priceLevel = priceValue;
    public static final SocketField<Long, LongCodec> valueA = FIELD_IDS.register((short) 3, SocketField.of("$valueA", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> valueB = FIELD_IDS.register((short) 4, SocketField.of("$valueB", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> valueC = FIELD_IDS.register((short) 5, SocketField.of("$valueC", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> amount = FIELD_IDS.register((short) 6, SocketField.of("$amount", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> bidCount = FIELD_IDS.register((short) 7, SocketField.of("$bidCount", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> askCount = FIELD_IDS.register((short) 8, SocketField.of("$askCount", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> totalVolume = FIELD_IDS.register((short) 9, SocketField.of("$totalVolume", LongCodec.INSTANCE));

    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldIds = SocketField.of("$fieldIdList",
            ArrayCodec.of(FieldRegistry.lookup(FIELD_IDS, ShortCodec.INSTANCE)).countedBy(ShortCodec.INSTANCE));

    /** 返回: 总行数, 页, 本包行数, 行 */
    public static final SocketField<Integer, IntCodec> totalCount = SocketField.of("$totalCount", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> page = SocketField.of("$page", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> count = SocketField.of("$count", IntCodec.INSTANCE);
    public static final DataKey<List<TypedDataMap>> detailList = DataKey.of("$detailList");
    public static final DataKey<List<TypedDataMap>> depthItems = detailList;

    @Override
    public Object encode(SocketPacket request, Object value) {
        return encode(request, (TypedDataMap) value);
    }

    @Override
    public Object decode(SocketPacket request, Object response) {
        return decode(request, (byte[]) response);
    }

    public byte[] encode(SocketPacket request, TypedDataMap req) {
        TypedDataMap body = (TypedDataMap) req.clone();
        body.put2(requestTime, req.getOrDefault(requestTime, System.currentTimeMillis()));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(header, pushType, stockCode, fieldIds, requestTime).write(body, bos);
        return bos.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public TypedDataMap decode(SocketPacket request, byte[] response) {
        ByteArrayInputStream bis = new ByteArrayInputStream(response);
        TypedDataMap resp = FieldSchema.of(header, stockCode, totalCount, page, fieldIds).read(bis);
        // Each row holds the fields of the id list just read, in that order.
        List<TypedDataMap> rows = ParserFactory.listOf(FieldSchema.of(resp.get(fieldIds)))
                .withCount(IntCodec.INSTANCE)
                .read(bis);
        resp.put2(count, rows.size());
        resp.put2(detailList, rows);
        return resp;
    }
}
