package com.elveza.android.sdk.net.socket.protocol.p6019;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.IndexedFieldParser;
import com.elveza.android.lib.net.socket.parser.primitive.ByteCodec;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 历史K线 (6019, Windows 行情服务器): the bars of one stock before a position, for the stocks
 * whose today's bars come from 5531. The server's layout is not known here: request and reply
 * follow the history K-line protocol (6060), the columns are those of 5531 (same ids). The screens
 * name the same fields in several ways; each name below is the same field.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 6019)
public class KlineProtocol6019 extends PacketCodec {

    public static final IndexedFieldParser.Index<Integer> fieldIndex = new IndexedFieldParser.Index<>();

    // 请求 (the reply repeats them)
    public static final SocketField<Short, ShortCodec2> market = SocketField.of("$market", ShortCodec2.INSTANCE);
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.INSTANCE);
    public static final SocketField<KlineCycleType, EnumParser<KlineCycleType, Short>> cycle = SocketField.of("$cycle", EnumParser.of(KlineCycleType.class, ShortCodec2.INSTANCE));
    public static final SocketField<FuquanType, EnumParser<FuquanType, Short>> fuquan = SocketField.of("$fuquan", EnumParser.of(FuquanType.class, ShortCodec2.INSTANCE));
    /** 2: the latest bars, 5: the bars before position */
    public static final SocketField<Byte, ByteCodec> requestType = SocketField.of("$requestType", ByteCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> hisPosition = SocketField.of("$position", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> requestCount = SocketField.of("$requestCount", LongCodec.INSTANCE);
    /** 起始时间 (0: no lower bound) */
    public static final SocketField<Long, LongCodec> startDate = SocketField.of("$startDate", LongCodec.INSTANCE);

    // 返回
    /** 总条数 */
    public static final SocketField<Long, LongCodec> stockGroupValue = SocketField.of("$totalCount", LongCodec.INSTANCE);
    /** 价格小数位 */
    public static final SocketField<Byte, ByteCodec> amountUnitValue = SocketField.of("$priceDecimal", ByteCodec.INSTANCE);
    /** 返回数据的起止时间 */
    public static final SocketField<Long, LongCodec> requestTimeValue = SocketField.of("$startTime", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> endDateValue = SocketField.of("$endTime", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> returnCount = SocketField.of("$returnCount", LongCodec.INSTANCE);
    public static final DataKey<TypedDataMap[]> tableData = DataKey.of("$tableData");

    // 列
    public static final SocketField<Integer, LongParser> time = fieldIndex.register(1, SocketField.of("$time", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> open = fieldIndex.register(2, SocketField.of("$open", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> high = fieldIndex.register(3, SocketField.of("$high", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> low = fieldIndex.register(4, SocketField.of("$low", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> close = fieldIndex.register(5, SocketField.of("$close", LongParser.INSTANCE4));
    public static final SocketField<Long, AmountCodec> volume = fieldIndex.register(6, SocketField.of("$volume", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> amount = fieldIndex.register(7, SocketField.of("$amount", AmountCodec.INSTANCE));
    public static final SocketField<Integer, LongParser> turnoverRate = fieldIndex.register(8, SocketField.of("$turnoverRate", LongParser.INSTANCE4));
    /** 第9列: 均价/持仓额 (the chart keeps it divided by 10) */
    public static final SocketField<Integer, LongParser> positionValue = fieldIndex.register(9, SocketField.of("$positionValue", LongParser.INSTANCE4));
    /** 第10列: 结算价/持仓量 */
    public static final SocketField<Long, LongCodec> settlement = fieldIndex.register(10, SocketField.of("$settlement", LongCodec.INSTANCE));
    /** 第11列: 盘后成交量 */
    public static final SocketField<Long, AmountCodec> afterHoursVolume = fieldIndex.register(11, SocketField.of("$afterHoursVolume", AmountCodec.INSTANCE));

    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList
            = SocketField.of("$fieldIdList", ArrayParser.of(IndexedFieldParser.of(fieldIndex, IntCodec.INSTANCE)).withLengthCodec(IntCodec.INSTANCE));

    // The other names of the same fields.
    public static final SocketField<Short, ShortCodec2> MARKET = market;
    public static final SocketField<Short, ShortCodec2> responseMarket = market;
    public static final SocketField<String, FieldType> CODE = code;
    public static final SocketField<KlineCycleType, EnumParser<KlineCycleType, Short>> CYCLE = cycle;
    public static final SocketField<FuquanType, EnumParser<FuquanType, Short>> FUQUAN = fuquan;
    public static final SocketField<Byte, ByteCodec> REQUEST_TYPE = requestType;
    public static final SocketField<Long, LongCodec> position = hisPosition;
    public static final SocketField<Long, LongCodec> POSITION = hisPosition;
    public static final SocketField<Long, LongCodec> REQUEST_COUNT = requestCount;
    public static final SocketField<Long, LongCodec> offset = startDate;
    public static final SocketField<Long, LongCodec> FROM_TIME = startDate;
    public static final SocketField<Long, LongCodec> TOTAL_COUNT = stockGroupValue;
    public static final SocketField<Byte, ByteCodec> PRICE_DECIMAL = amountUnitValue;
    public static final SocketField<Long, LongCodec> START_TIME = requestTimeValue;
    public static final SocketField<Long, LongCodec> END_TIME = endDateValue;
    public static final DataKey<TypedDataMap[]> klines = tableData;
    public static final DataKey<TypedDataMap[]> ROWS = tableData;
    public static final SocketField<Integer, LongParser> TIME = time;
    public static final SocketField<Integer, LongParser> DATE = time;
    public static final SocketField<Integer, LongParser> OPEN = open;
    public static final SocketField<Integer, LongParser> HIGH = high;
    public static final SocketField<Integer, LongParser> LOW = low;
    public static final SocketField<Integer, LongParser> CLOSE = close;
    public static final SocketField<Long, AmountCodec> VOLUME = volume;
    public static final SocketField<Long, AmountCodec> AMOUNT = amount;
    public static final SocketField<Integer, LongParser> TURNOVER_RATE = turnoverRate;
    public static final SocketField<Integer, LongParser> POSITION_VALUE = positionValue;
    public static final SocketField<Integer, LongParser> AVERAGE_PRICE = positionValue;
    public static final SocketField<Long, LongCodec> SETTLEMENT = settlement;
    public static final SocketField<Long, LongCodec> OPEN_INTEREST = settlement;
    public static final SocketField<Long, AmountCodec> AFTER_HOURS_VOLUME = afterHoursVolume;
    public static final SocketField<Long, AmountCodec> TOTAL_VOLUME = afterHoursVolume;

    /** All the columns, in id order: the request asks for every one. */
    public static SocketField<?, ?>[] getFields() {
        return new SocketField<?, ?>[]{time, open, high, low, close, volume, amount, turnoverRate,
                positionValue, settlement, afterHoursVolume};
    }

    /** The market as the request sends it (the reply always gives it as a short). */
    protected SocketField<?, ?> requestMarketField() {
        return market;
    }

    @Override
    public Object serialize(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object deserialize(SocketPacket packet, Object data) {
        return decode(packet, (byte[]) data);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap requestData) {
        // The screens give no column list: every column is asked for.
        if (requestData.get(fieldIdList) == null) {
            requestData.put2(fieldIdList, getFields());
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FieldSchema.of(requestMarketField(), code, cycle, fuquan, requestType, hisPosition, requestCount, startDate, fieldIdList)
                .write(requestData, bos);
        return bos.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        TypedDataMap responseData = FieldSchema
                .of(market, code, cycle, fuquan, stockGroupValue, amountUnitValue, requestTimeValue, endDateValue,
                        returnCount, fieldIdList)
                .read(bis);
        FieldSchema rowSchema = FieldSchema.of(responseData.get(fieldIdList));
        TypedDataMap[] rows = ArrayParser.ofSize(responseData.get(returnCount).intValue(), rowSchema)
                .read(bis);
        responseData.put2(tableData, rows);
        return responseData;
    }
}
