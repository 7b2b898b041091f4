package com.elveza.android.sdk.net.socket.protocol.p5527;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldRegistry;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.ListCodec;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5527.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Protocol 5527 (板块排序): rows of blocks or stocks with their leading stock, sorted by one field,
 * laid out as 5528's sorted list. Several names stand for one field (the lists spell them
 * differently). The field ids are given in declaration order, starting at 1: the server's
 * numbering is not known here (no such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5527)
public class P5527Fields extends PacketCodec implements NatureProtocol {

    public static final FieldRegistry.CodeMap<Short> FIELD_IDS = new FieldRegistry.CodeMap<>();
    public static final FieldRegistry.CodeMap<Short> SORT_FIELDS = FIELD_IDS;
    /** 可排序字段的编号 */
    public static final Map<SocketField<?, ?>, Short> SORT_IDS = new HashMap<>();

    private static <F extends SocketField<?, ?>> F field(int id, F field) {
        SORT_IDS.put(field, (short) id);
        return FIELD_IDS.register((short) id, field);
    }

    public static final SocketField<String, FieldType> CODE = field(1, SocketField.create("$code", FieldType.STRING));
    public static final SocketField<String, FieldType> BK_CODE = CODE;
    public static final SocketField<Short, ShortCodec2> DECIMAL = field(2, SocketField.create("$decimal", ShortCodec2.INSTANCE));
    public static final SocketField<Short, ShortCodec2> PRECISE = DECIMAL;
    public static final SocketField<Short, ShortCodec2> PRICE_DECIMAL = DECIMAL;
    public static final SocketField<Short, ShortCodec2> DISPLAY_DECIMAL = field(3, SocketField.create("$decimalDisplay", ShortCodec2.INSTANCE));
    public static final SocketField<Short, ShortCodec2> ZOOM = DISPLAY_DECIMAL;
    public static final SocketField<Short, ShortCodec2> PRICE_SCALE = DISPLAY_DECIMAL;
    public static final SocketField<Long, LongCodec> NEWEST_PRICE = field(4, SocketField.create("$latestPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> PRICE = NEWEST_PRICE;
    public static final SocketField<Long, LongCodec> LATEST_PRICE = NEWEST_PRICE;
    public static final SocketField<Integer, LongParser> CHANGE = field(5, SocketField.create("$change", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> PRICE_CHANGE = CHANGE;
    public static final SocketField<Integer, LongParser> CHANGE_RATE = field(6, SocketField.create("$changeRate", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> BK_CHANGE_RATE = CHANGE_RATE;
    public static final SocketField<Long, LongCodec> HIGH = field(7, SocketField.create("$high", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> LOW = field(8, SocketField.create("$low", LongCodec.INSTANCE));
    public static final SocketField<Long, ShareCountType> VOLUME = field(9, SocketField.create("$volume", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> AMOUNT = field(10, SocketField.create("$amount", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> TOTAL_MARKET_VALUE = field(11, SocketField.create("$totalMarketValue", ShareCountType.INSTANCE));
    public static final SocketField<String, FieldType> LEADING_STOCK_CODE = field(12, SocketField.create("$leaderCode", FieldType.STRING));
    public static final SocketField<String, FieldType> LEADER_CODE = LEADING_STOCK_CODE;
    public static final SocketField<String, FieldType> LEAD_CODE = LEADING_STOCK_CODE;
    public static final SocketField<Integer, LongParser> LEADER_CHANGE_RATE = field(13, SocketField.create("$leaderChangeRate", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> LEAD_CHANGE_RATE = LEADER_CHANGE_RATE;

    /** 请求 */
    public static final SocketField<Short, ShortCodec2> SORT_FIELD = SocketField.create("$sortID", ShortCodec2.INSTANCE);
    public static final SocketField<SortType, EnumCodec<SortType, Short>> SORT_TYPE = SocketField.create("$sortType", EnumCodec.of(SortType.class, ShortCodec.INSTANCE));
    public static final SocketField<SortType, EnumCodec<SortType, Short>> SORT_ORDER = SORT_TYPE;
    public static final SocketField<Integer, IntCodec> START_POSITION = SocketField.create("$startPosition", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> OFFSET = START_POSITION;
    public static final SocketField<Integer, IntCodec> START = START_POSITION;
    public static final SocketField<Integer, IntCodec> START_INDEX = START_POSITION;
    public static final SocketField<Integer, IntCodec> REQUEST_COUNT = SocketField.create("$requestCount", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> COUNT = REQUEST_COUNT;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> REQUEST_FIELDS = SocketField.create("$fieldIdList",
            ArrayCodec.of(FieldRegistry.lookup(FIELD_IDS, ShortCodec.INSTANCE)).countedBy(ShortCodec.INSTANCE));
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> RETURN_FIELDS = REQUEST_FIELDS;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> FIELDS = REQUEST_FIELDS;
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> REQUEST_TYPE = SocketField.create("$requestType", EnumCodec.of(RequestType.class, ShortCodec.INSTANCE));
    public static final SocketField<String[], ArrayCodec<String>> REQUEST_DATA = SocketField.create("$requestData", ArrayCodec.of(FieldType.STRING));
    public static final SocketField<String[], ArrayCodec<String>> REQUEST_PARAMS = REQUEST_DATA;
    public static final SocketField<String[], ArrayCodec<String>> CODES = REQUEST_DATA;
    public static final SocketField<String[], ArrayCodec<String>> MARKET_TYPES = REQUEST_DATA;
    public static final SocketField<String[], ArrayCodec<String>> MARKET_TYPE_CODES = REQUEST_DATA;

    /** 返回 */
    public static final SocketField<Integer, IntCodec> TOTAL_COUNT = SocketField.create("$totalDataCount", IntCodec.INSTANCE);
    public static final DataKey<List<TypedDataMap>> RESULT_LIST = DataKey.of("$tableData");

    @Override
    public Object encode(SocketPacket request, Object value) {
        return encode(request, (TypedDataMap) value);
    }

    @Override
    public Object decode(SocketPacket request, Object response) {
        return decode(request, (byte[]) response);
    }

    public byte[] encode(SocketPacket request, TypedDataMap req) {
        // Absent keys are sent as their empty values, so every request has the whole layout.
        TypedDataMap body = (TypedDataMap) req.clone();
        body.put2(SORT_FIELD, req.getOrDefault(SORT_FIELD, (short) 0));
        body.put2(SORT_TYPE, req.getOrDefault(SORT_TYPE, SortType.NONE));
        body.put2(START_POSITION, req.getOrDefault(START_POSITION, 0));
        body.put2(REQUEST_COUNT, req.getOrDefault(REQUEST_COUNT, 0));
        body.put2(REQUEST_FIELDS, req.getOrDefault(REQUEST_FIELDS, new SocketField<?, ?>[0]));
        body.put2(REQUEST_TYPE, req.getOrDefault(REQUEST_TYPE, RequestType.T0_SHI_CHANG));
        body.put2(REQUEST_DATA, req.getOrDefault(REQUEST_DATA, new String[0]));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(parserFactory, requestHeader,
                SORT_FIELD, SORT_TYPE, START_POSITION, REQUEST_COUNT, REQUEST_FIELDS, REQUEST_TYPE, REQUEST_DATA)
                .write(body, bos);
        return bos.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public TypedDataMap decode(SocketPacket request, byte[] response) {
        ByteArrayInputStream bis = new ByteArrayInputStream(response);
        TypedDataMap resp = FieldSchema.of(REQUEST_FIELDS, TOTAL_COUNT).read(bis);
        // Each row holds the fields of the id list just read, in that order.
        List<TypedDataMap> rows = ParserFactory.listOf(FieldSchema.of(resp.get(REQUEST_FIELDS)))
                .withCount(IntCodec.INSTANCE)
                .read(bis);
        resp.put2(RESULT_LIST, rows);
        return resp;
    }
}
