package com.elveza.android.sdk.net.socket.protocol.p5531;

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
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6030.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 当日K线 (5531, Windows 行情服务器): the bars of the current cycle of one stock, from a start
 * position, with the requested columns. The server's layout is not known here: the request and
 * reply follow the history K-line protocol (6060) and the column ids are given in declaration
 * order, starting at 1. The screens name the same fields in several ways; each name below is the
 * same field.
 */
@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5531)
public class KlineProtocol5531 extends PacketCodec {

    public static final IndexedFieldParser.Index<Integer> fieldIndex = new IndexedFieldParser.Index<>();

    // 请求
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.INSTANCE);
    public static final SocketField<KlineCycleType, EnumParser<KlineCycleType, Short>> cycle = SocketField.of("$cycle", EnumParser.of(KlineCycleType.class, ShortCodec2.INSTANCE));
    public static final SocketField<FuquanType, EnumParser<FuquanType, Short>> fuquan = SocketField.of("$fuquan", EnumParser.of(FuquanType.class, ShortCodec2.INSTANCE));
    /** 起始位置 (0: the latest bar) */
    public static final SocketField<Integer, IntCodec> position = SocketField.of("$position", IntCodec.INSTANCE);
    /** 起始时间 (0: from the cycle's first bar) */
    public static final SocketField<Long, LongCodec> startDate = SocketField.of("$startDate", LongCodec.INSTANCE);

    // 返回
    public static final SocketField<Short, ShortCodec2> volumeDecimal = SocketField.of("$volumeDecimal", ShortCodec2.INSTANCE);
    public static final SocketField<Short, ShortCodec2> priceDecimal = SocketField.of("$priceDecimal", ShortCodec2.INSTANCE);
    public static final SocketField<Short, ShortCodec2> rightOffsetValue = SocketField.of("$rightOffset", ShortCodec2.INSTANCE);
    public static final SocketField<Long, LongCodec> returnCount = SocketField.of("$returnCount", LongCodec.INSTANCE);
    public static final DataKey<List<TypedDataMap>> klineRows = DataKey.of("$klineRows");

    // 列
    public static final SocketField<Integer, LongParser> time = fieldIndex.register(1, SocketField.of("$time", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> open = fieldIndex.register(2, SocketField.of("$open", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> high = fieldIndex.register(3, SocketField.of("$high", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> low = fieldIndex.register(4, SocketField.of("$low", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> close = fieldIndex.register(5, SocketField.of("$close", LongParser.INSTANCE4));
    public static final SocketField<Long, AmountCodec> volume = fieldIndex.register(6, SocketField.of("$volume", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec> amount = fieldIndex.register(7, SocketField.of("$amount", AmountCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> turnoverRate = fieldIndex.register(8, SocketField.of("$turnoverRate", LongCodec.INSTANCE));
    /** 第9列: 均价/持仓额 (the chart keeps it divided by 10) */
    public static final SocketField<Integer, LongParser> positionValue = fieldIndex.register(9, SocketField.of("$positionValue", LongParser.INSTANCE4));
    /** 第10列: 结算价/持仓量 */
    public static final SocketField<Long, LongCodec> settlement = fieldIndex.register(10, SocketField.of("$settlement", LongCodec.INSTANCE));
    /** 第11列: 盘后成交量 */
    public static final SocketField<Long, AmountCodec> afterHoursVolume = fieldIndex.register(11, SocketField.of("$afterHoursVolume", AmountCodec.INSTANCE));
    public static final SocketField<Integer, LongParser> changeRate = fieldIndex.register(12, SocketField.of("$changeRate", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> amplitude = fieldIndex.register(13, SocketField.of("$amplitude", LongParser.INSTANCE4));
    public static final SocketField<Short, ShortCodec2> precision = fieldIndex.register(14, SocketField.of("$precision", ShortCodec2.INSTANCE));
    public static final SocketField<Short, ShortCodec2> flag = fieldIndex.register(15, SocketField.of("$flag", ShortCodec2.INSTANCE));

    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList
            = SocketField.of("$fieldIdList", ArrayParser.of(IndexedFieldParser.of(fieldIndex, IntCodec.INSTANCE)).withLengthCodec(IntCodec.INSTANCE));

    // The other names of the same fields.
    public static final SocketField<String, FieldType> stockCode = code;
    public static final SocketField<String, FieldType> CODE = code;
    public static final SocketField<KlineCycleType, EnumParser<KlineCycleType, Short>> CYCLE = cycle;
    public static final SocketField<FuquanType, EnumParser<FuquanType, Short>> FUQUAN = fuquan;
    public static final SocketField<Integer, IntCodec> startIndex = position;
    public static final SocketField<Integer, IntCodec> POSITION = position;
    public static final SocketField<Long, LongCodec> offset = startDate;
    public static final SocketField<Long, LongCodec> START_TIME = startDate;
    public static final SocketField<Short, ShortCodec2> VOLUME_DECIMAL = volumeDecimal;
    public static final SocketField<Short, ShortCodec2> DECIMAL = priceDecimal;
    public static final SocketField<Short, ShortCodec2> priceDigitsValue = priceDecimal;
    public static final DataKey<List<TypedDataMap>> klines = klineRows;
    public static final DataKey<List<TypedDataMap>> ROWS = klineRows;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fields = fieldIdList;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = fieldIdList;
    public static final SocketField<Integer, LongParser> fieldDate = time;
    public static final SocketField<Integer, LongParser> TIME = time;
    public static final SocketField<Integer, LongParser> DATE = time;
    public static final SocketField<Integer, LongParser> fieldOpen = open;
    public static final SocketField<Integer, LongParser> OPEN = open;
    public static final SocketField<Integer, LongParser> fieldHigh = high;
    public static final SocketField<Integer, LongParser> HIGH = high;
    public static final SocketField<Integer, LongParser> fieldLow = low;
    public static final SocketField<Integer, LongParser> LOW = low;
    public static final SocketField<Integer, LongParser> fieldClose = close;
    public static final SocketField<Integer, LongParser> CLOSE = close;
    public static final SocketField<Long, AmountCodec> fieldVolume = volume;
    public static final SocketField<Long, AmountCodec> VOLUME = volume;
    public static final SocketField<Long, AmountCodec> fieldAmount = amount;
    public static final SocketField<Long, AmountCodec> AMOUNT = amount;
    public static final SocketField<Long, LongCodec> fieldTurnover = turnoverRate;
    public static final SocketField<Long, LongCodec> TURNOVER_RATE = turnoverRate;
    public static final SocketField<Integer, LongParser> POSITION_VALUE = positionValue;
    public static final SocketField<Integer, LongParser> AVERAGE_PRICE = positionValue;
    public static final SocketField<Long, LongCodec> SETTLEMENT = settlement;
    public static final SocketField<Long, LongCodec> OPEN_INTEREST = settlement;
    public static final SocketField<Long, LongCodec> openInterest = settlement;
    public static final SocketField<Long, AmountCodec> AFTER_HOURS_VOLUME = afterHoursVolume;
    public static final SocketField<Long, AmountCodec> TOTAL_VOLUME = afterHoursVolume;
    public static final SocketField<Integer, LongParser> fieldChange = changeRate;
    public static final SocketField<Short, ShortCodec2> fieldPrecision = precision;
    public static final SocketField<Short, ShortCodec2> fieldFlag = flag;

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
        FieldSchema.of(NatureProtocol.pushType, code, cycle, fuquan, position, startDate, fieldIdList)
                .write(requestData, bos);
        return bos.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        // The reply repeats the request's code, cycle and fuquan, then gives the digits, the row
        // count and the column ids; each row holds those columns in that order.
        TypedDataMap responseData = FieldSchema
                .of(code, cycle, fuquan, volumeDecimal, priceDecimal, rightOffsetValue, returnCount, fieldIdList)
                .read(bis);
        FieldSchema rowSchema = FieldSchema.of(responseData.get(fieldIdList));
        TypedDataMap[] rows = ArrayParser.ofSize(responseData.get(returnCount).intValue(), rowSchema)
                .read(bis);
        responseData.put2(klineRows, new ArrayList<>(Arrays.asList(rows)));
        return responseData;
    }
}
