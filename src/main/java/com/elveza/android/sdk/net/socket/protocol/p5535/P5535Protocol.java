package com.elveza.android.sdk.net.socket.protocol.p5535;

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
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5535.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5535.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Protocol 5535 (基金排序): rows of fund net values and returns, sorted by one field, laid out as
 * 5528's sorted list. Several names stand for one field (the lists spell them differently). The
 * field ids are given in declaration order, starting at 1: the server's numbering is not known
 * here (no such server exists in this build).
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5535)
public class P5535Protocol extends PacketCodec implements NatureProtocol {

    public static final FieldRegistry.CodeMap<Short> FIELD_IDS = new FieldRegistry.CodeMap<>();
    /** 排序字段与编号的互查 */
    public static final FieldRegistry.CodeMap<Short> sortFieldCodec = FIELD_IDS;

    private static <F extends SocketField<?, ?>> F field(int id, F field) {
        return FIELD_IDS.register((short) id, field);
    }

    private static SocketField<Integer, LongParser> rate(int id, String name) {
        return field(id, SocketField.create(name, LongParser.INSTANCE4));
    }

    public static final SocketField<String, FieldType> CODE = field(1, SocketField.create("$code", FieldType.STRING));
    public static final SocketField<String, FieldType> stockCodeKey = CODE;
    public static final SocketField<Short, ShortCodec2> PRICE_DECIMAL = field(2, SocketField.create("$decimal", ShortCodec2.INSTANCE));
    public static final SocketField<Short, ShortCodec2> DECIMAL_COUNT = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec2> NET_VALUE_PRECISION = PRICE_DECIMAL;
    public static final SocketField<Short, ShortCodec2> DISPLAY_DECIMAL = field(3, SocketField.create("$decimalDisplay", ShortCodec2.INSTANCE));
    public static final SocketField<Short, ShortCodec2> DECIMAL_DISPLAY = DISPLAY_DECIMAL;
    public static final SocketField<Short, ShortCodec2> NET_VALUE_DECIMAL = DISPLAY_DECIMAL;
    /** 最新净值(货币基金为万份收益) */
    public static final SocketField<Integer, LongParser> LATEST_NAV = rate(4, "$netValue");
    public static final SocketField<Integer, LongParser> NET_VALUE = LATEST_NAV;
    public static final SocketField<Integer, LongParser> INCOME_PER_TEN_THOUSAND = LATEST_NAV;
    public static final SocketField<Integer, LongParser> DAY_RATE = rate(5, "$dayRate");
    public static final SocketField<Integer, LongParser> DAY_CHANGE_RATE = DAY_RATE;
    public static final SocketField<Integer, LongParser> DAY_CHANGE = DAY_RATE;
    public static final SocketField<Integer, LongParser> WEEK_RATE = rate(6, "$weekRate");
    public static final SocketField<Integer, LongParser> CHANGE_1_WEEK = WEEK_RATE;
    public static final SocketField<Integer, LongParser> WEEK_1_CHANGE = WEEK_RATE;
    public static final SocketField<Integer, LongParser> MONTH_RATE = rate(7, "$monthRate");
    public static final SocketField<Integer, LongParser> CHANGE_1_MONTH = MONTH_RATE;
    public static final SocketField<Integer, LongParser> MONTH_1_CHANGE = MONTH_RATE;
    public static final SocketField<Integer, LongParser> MONTH_RETURN = MONTH_RATE;
    public static final SocketField<Integer, LongParser> THREE_MONTH_RATE = rate(8, "$threeMonthRate");
    public static final SocketField<Integer, LongParser> CHANGE_3_MONTHS = THREE_MONTH_RATE;
    public static final SocketField<Integer, LongParser> MONTH_3_CHANGE = THREE_MONTH_RATE;
    public static final SocketField<Integer, LongParser> SIX_MONTH_RATE = rate(9, "$sixMonthRate");
    public static final SocketField<Integer, LongParser> CHANGE_6_MONTHS = SIX_MONTH_RATE;
    public static final SocketField<Integer, LongParser> MONTH_6_CHANGE = SIX_MONTH_RATE;
    public static final SocketField<Integer, LongParser> YEAR_TO_DATE_RATE = rate(10, "$yearToDateRate");
    public static final SocketField<Integer, LongParser> CHANGE_THIS_YEAR = YEAR_TO_DATE_RATE;
    public static final SocketField<Integer, LongParser> YEAR_TO_DATE_CHANGE = YEAR_TO_DATE_RATE;
    public static final SocketField<Integer, LongParser> YEAR_RATE = rate(11, "$yearRate");
    public static final SocketField<Integer, LongParser> CHANGE_1_YEAR = YEAR_RATE;
    public static final SocketField<Integer, LongParser> YEAR_1_CHANGE = YEAR_RATE;
    public static final SocketField<Integer, LongParser> TWO_YEAR_RATE = rate(12, "$twoYearRate");
    public static final SocketField<Integer, LongParser> CHANGE_2_YEARS = TWO_YEAR_RATE;
    public static final SocketField<Integer, LongParser> YEAR_2_CHANGE = TWO_YEAR_RATE;
    public static final SocketField<Integer, LongParser> THREE_YEAR_RATE = rate(13, "$threeYearRate");
    public static final SocketField<Integer, LongParser> CHANGE_3_YEARS = THREE_YEAR_RATE;
    public static final SocketField<Integer, LongParser> YEAR_3_CHANGE = THREE_YEAR_RATE;
    public static final SocketField<Integer, LongParser> FIVE_YEAR_RATE = rate(14, "$fiveYearRate");
    public static final SocketField<Integer, LongParser> CHANGE_5_YEARS = FIVE_YEAR_RATE;
    public static final SocketField<Integer, LongParser> YEAR_5_CHANGE = FIVE_YEAR_RATE;
    public static final SocketField<Integer, LongParser> SINCE_FOUNDED_RATE = rate(15, "$sinceFoundedRate");
    public static final SocketField<Integer, LongParser> CHANGE_SINCE_INCEPTION = SINCE_FOUNDED_RATE;
    public static final SocketField<Integer, LongParser> SINCE_INCEPTION_CHANGE = SINCE_FOUNDED_RATE;
    public static final SocketField<Integer, LongParser> SEVEN_DAY_YIELD = rate(16, "$sevenDayYield");

    /** 请求 */
    public static final SocketField<Short, ShortCodec2> SORT_FIELD = SocketField.create("$sortID", ShortCodec2.INSTANCE);
    public static final SocketField<Short, ShortCodec2> sortFieldKey = SORT_FIELD;
    public static final SocketField<Short, ShortCodec2> SORT_COLUMN = SORT_FIELD;
    public static final SocketField<SortType, EnumCodec<SortType, Short>> SORT_TYPE = SocketField.create("$sortType", EnumCodec.of(SortType.class, ShortCodec.INSTANCE));
    public static final SocketField<SortType, EnumCodec<SortType, Short>> sortTypeKey = SORT_TYPE;
    public static final SocketField<Integer, IntCodec> START_POSITION = SocketField.create("$startPosition", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> offsetKey = START_POSITION;
    public static final SocketField<Integer, IntCodec> REQUEST_COUNT = SocketField.create("$requestCount", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> pageSizeKey = REQUEST_COUNT;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> REQUEST_FIELDS = SocketField.create("$fieldIdList",
            ArrayCodec.of(FieldRegistry.lookup(FIELD_IDS, ShortCodec.INSTANCE)).countedBy(ShortCodec.INSTANCE));
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> requestsKey = REQUEST_FIELDS;
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> REQUEST_TYPE = SocketField.create("$requestType", EnumCodec.of(RequestType.class, ShortCodec.INSTANCE));
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> requestTypeKey = REQUEST_TYPE;
    public static final SocketField<String[], ArrayCodec<String>> CODES = SocketField.create("$requestData", ArrayCodec.of(FieldType.STRING));
    public static final SocketField<String[], ArrayCodec<String>> requestDataKey = CODES;

    /** 返回 */
    public static final SocketField<Integer, IntCodec> TOTAL_COUNT = SocketField.create("$totalDataCount", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> responseSortFieldKey = TOTAL_COUNT;
    public static final DataKey<List<TypedDataMap>> RESULT_LIST = DataKey.of("$tableData");
    public static final DataKey<List<TypedDataMap>> DATA_LIST = RESULT_LIST;
    public static final DataKey<List<TypedDataMap>> responseRowsKey = RESULT_LIST;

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
        body.put2(CODES, req.getOrDefault(CODES, new String[0]));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(parserFactory, requestHeader,
                SORT_FIELD, SORT_TYPE, START_POSITION, REQUEST_COUNT, REQUEST_FIELDS, REQUEST_TYPE, CODES)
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
