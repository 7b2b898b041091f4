/*
 * Encodes K-line requests and decodes their tabular replies for protocol 5096, converting between
 * a TypedDataMap and raw bytes. encode first turns any cycle longer than DAY into DAY, then writes
 * the request fields from the map into a byte buffer. decode reads a header whose fieldIdList
 * names the columns the reply carries. It then reads returnCount rows with a schema built from
 * that list and stores them under tableData. Row columns are resolved through the static
 * shortFieldKey registry, which the numbered field declarations fill when the class initializes.
 */
package com.elveza.android.sdk.net.socket.protocol.p5096;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumTypeParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p5096.dto.RequestType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(
        serverType = Nature.ServerType.LINUX,
        protocolId = 5096
)
public class StockKlineProtocol extends PacketCodec<TypedDataMap, byte[]> {

    /**
     * Static initializers run in textual order, so this registry must stay declared above the
     * fields that register into it; if it were declared below them, it would still be null when
     * register is called on it. The ids that decode reads in fieldIdList are looked up here.
     */
    public static final FieldIdParser.Registry<Short> shortFieldKey = new FieldIdParser.Registry<>();

    // header fields
    public static final SocketField<Integer, IntCodec> requestId = SocketField.of("$requestId", IntCodec.INSTANCE);

    // request fields
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.INSTANCE);
    /**
     * Cycle, fuquan and requestType each pair their enum with ShortCodec, and each of those enums
     * exposes its short code through toValue.
     */
    public static final SocketField<KlineCycleType, EnumTypeParser<KlineCycleType, Short>> cycle = SocketField.of("$cycle",
            EnumTypeParser.of(KlineCycleType.class, ShortCodec.INSTANCE));
    public static final SocketField<Integer, LongParser> position = SocketField.of("$position", LongParser.INSTANCE4);
    /**
     * encode writes requestCount; the reply reports its own row count separately in returnCount.
     */
    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE5);
    public static final SocketField<FuquanType, EnumTypeParser<FuquanType, Short>> fuquan = SocketField.of("$fuquan",
            EnumTypeParser.of(FuquanType.class, ShortCodec.INSTANCE));
    public static final SocketField<RequestType, EnumTypeParser<RequestType, Short>> requestType = SocketField.of("$requestType",
            EnumTypeParser.of(RequestType.class, ShortCodec.INSTANCE));

    // response fields
    public static final SocketField<Short, StringParser> returnCount = SocketField.of("$returnCount", StringParser.INSTANCE5);
    /**
     * decode stores decimal in the header map but does not apply it to any row value.
     */
    public static final SocketField<Byte, EnumParser> decimal = SocketField.of("$decimal", EnumParser.INSTANCE);

    /**
     * The ids registered from here on run 1 to 18 without gaps, and each names one column in
     * fieldIdList; getKlineFields uses ids 1 to 14 and getValuationFields uses 1 and 15 to 18.
     */
    public static final SocketField<Integer, LongParser> date = shortFieldKey.register((short)1, SocketField.of("$date", LongParser.INSTANCE4));
    public static final SocketField<Long, LongCodec > open = shortFieldKey.register((short)2, SocketField.of("$open", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec > high = shortFieldKey.register((short)3, SocketField.of("$high", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec > low = shortFieldKey.register((short)4, SocketField.of("$low", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec > latest = shortFieldKey.register((short)5, SocketField.of("$latest", LongCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec > volume = shortFieldKey.register((short)6, SocketField.of("$volume", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec > money = shortFieldKey.register((short)7, SocketField.of("$money", AmountCodec.INSTANCE));
    public static final SocketField<Integer, LongParser> changeHand = shortFieldKey.register((short)8, SocketField.of("$changehand", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> openInterest = shortFieldKey.register((short)9, SocketField.of("$iOpenInterest", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> yesterdaySettlePrice = shortFieldKey.register((short)10, SocketField.of("$iYesterdaySettlePrice", LongParser.INSTANCE4));

    public static final SocketField<Integer, LongParser> outVolume = shortFieldKey.register((short)11, SocketField.of("$iOutVol", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> inVolume = shortFieldKey.register((short)12, SocketField.of("$iInVol", LongParser.INSTANCE4));

    public static final SocketField<Long, AmountCodec > volumeAfter = shortFieldKey.register((short)13, SocketField.of("$volumeAfter", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec > moneyAfter = shortFieldKey.register((short)14, SocketField.of("$moneyAfter", AmountCodec.INSTANCE));

    public static final SocketField<Integer, LongParser> peTtm = shortFieldKey.register((short)15, SocketField.of("$iPeTTM", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> netValue = shortFieldKey.register((short)16, SocketField.of("$iNetVal", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> psValue = shortFieldKey.register((short)17, SocketField.of("$iPSVal", LongParser.INSTANCE4));
    public static final SocketField<Integer, LongParser> monValue = shortFieldKey.register((short)18, SocketField.of("$iMonVal", LongParser.INSTANCE4));



    /**
     * encode writes fieldIdList and decode reads it back; each entry is resolved through
     * shortFieldKey using ShortCodec, and the list's length also uses ShortCodec.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList =
            SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(shortFieldKey, ShortCodec.INSTANCE)).withLength(ShortCodec.INSTANCE));

    // data
    public static final DataKey<TypedDataMap> fieldValues = DataKey.of("$fieldValues");
    /**
     * tableData belongs to no schema; only decode sets it, with one map per row.
     */
    public static final DataKey<TypedDataMap[]> tableData = DataKey.of("$tableData");

    // Upper-case names used by SimpleKLineFragment for the same fields.
    public static final SocketField<Integer, IntCodec> VERSION = requestId;
    /**
     * Each upper-case name is the same object as its lower-case field, so both names read and
     * write the same map entry.
     */
    public static final SocketField<String, FieldType> CODE = code;
    public static final SocketField<KlineCycleType, EnumTypeParser<KlineCycleType, Short>> CYCLE = cycle;
    public static final SocketField<Integer, LongParser> POSITION_INDEX = position;
    public static final SocketField<Short, StringParser> REQUEST_COUNT = requestCount;
    public static final SocketField<FuquanType, EnumTypeParser<FuquanType, Short>> FUQUAN = fuquan;
    /**
     * SHOW_JINGJIA is requestType, so YES sends code 1 and NO sends 0.
     */
    public static final SocketField<RequestType, EnumTypeParser<RequestType, Short>> SHOW_JINGJIA = requestType;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = fieldIdList;
    public static final SocketField<Byte, EnumParser> VOLUME_DECIMAL = decimal;
    public static final DataKey<TypedDataMap[]> ROWS = tableData;
    public static final SocketField<Integer, LongParser> TIME = date;
    public static final SocketField<Long, LongCodec> OPEN = open;
    public static final SocketField<Long, LongCodec> HIGH = high;
    public static final SocketField<Long, LongCodec> LOW = low;
    /**
     * CLOSE is the latest column, id 5.
     */
    public static final SocketField<Long, LongCodec> CLOSE = latest;
    public static final SocketField<Long, AmountCodec> VOLUME = volume;
    public static final SocketField<Long, AmountCodec> AMOUNT = money;
    public static final SocketField<Integer, LongParser> TURNOVER_RATE = changeHand;
    /**
     * POSITION_VALUE and POSITION_VALUE_INT are both openInterest and can be used interchangeably,
     * and so can SETTLEMENT and SETTLEMENT_INT with yesterdaySettlePrice.
     */
    public static final SocketField<Integer, LongParser> POSITION_VALUE = openInterest;
    public static final SocketField<Integer, LongParser> POSITION_VALUE_INT = openInterest;
    public static final SocketField<Integer, LongParser> SETTLEMENT = yesterdaySettlePrice;
    public static final SocketField<Integer, LongParser> SETTLEMENT_INT = yesterdaySettlePrice;
    public static final SocketField<Long, AmountCodec> AFTER_HOURS_VOLUME = volumeAfter;

    /**
     * The map must already hold a cycle, because toValue is called on it directly, and the map
     * passed in is changed in place when the cycle is replaced.
     */
    @Override
    public byte[] encode(SocketPacket socketPacket, TypedDataMap typedDataMap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        //将“周期类型”中的 周线、月线均改为日线
        KlineCycleType klineCycleType = typedDataMap.get(cycle);
        // This compares short codes: WEEK (8) and MONTH (9) exceed DAY (7), so both are sent as
        // DAY, while the minute cycles 1 to 6 and DAY itself pass unchanged.
        if(klineCycleType.toValue() > KlineCycleType.DAY.toValue()){
            // put2 writes back into the caller's map, so after encode the caller sees DAY instead
            // of WEEK or MONTH.
            typedDataMap.put2(cycle, KlineCycleType.DAY);
        }

        // Only the request carries cycle, position, requestCount and requestType after the shared
        // requestId, code and fieldIdList.
        FieldSchema.of(requestId, code, fieldIdList, cycle, position, requestCount, fuquan, requestType)
                .write(typedDataMap, out);
        return out.toByteArray();
    }

    /**
     * The header and the rows come from one stream, so the header read must consume exactly its
     * own bytes before the row read starts.
     */
    @Override
    public TypedDataMap decode(SocketPacket socketPacket, byte[] bytes) {

        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        // The response header repeats requestId, code, fieldIdList and fuquan from the request and
        // adds returnCount and decimal.
        TypedDataMap body = FieldSchema.of(requestId, code, fieldIdList, fuquan, returnCount,  decimal).read(in);

        // 循环读取表格内容
        FieldSchema schemaTableRow = FieldSchema.of((SocketField<?, ?>[]) body.get(fieldIdList));
        // returnCount sets how many rows follow; unboxing it into short throws if the header map
        // holds no value for it.
        short len = body.get(returnCount);
        // Every row is read with the same column schema; for example, fieldIdList {date, open,
        // latest} with returnCount 3 yields three maps, each holding date, open and latest.
        TypedDataMap[] fieldMaps = ArrayParser.ofFixedCount(len, schemaTableRow).read(in);

        //追加
        body.put2(tableData, fieldMaps);

        // The result is the header map with tableData added, so callers read header fields and
        // rows from one object.
        return body;
    }

    /**
     * Each call returns a new array, so callers may change it without affecting others; its 14
     * fields are ids 1 to 14 in order.
     */
    public static SocketField<?, ?>[] getKlineFields(){
        return new SocketField<?, ?>[] {date, open, high, low, latest, volume, money, changeHand, openInterest,
                yesterdaySettlePrice, outVolume, inVolume, volumeAfter, moneyAfter};
    }

    /**
     * Holds date (id 1) plus the valuation ids 15 to 18, and also returns a new array on each
     * call.
     */
    public static SocketField<?, ?>[] getValuationFields(){
        return new SocketField<?, ?>[] {date,peTtm,netValue, psValue,  monValue};
    }


}
