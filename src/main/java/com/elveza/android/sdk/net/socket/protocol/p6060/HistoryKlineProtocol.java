/*
 * Builds the byte payload of a history kline request from a TypedDataMap and parses the matching
 * response back into one map. The static SocketField constants describe every value; two shared
 * indexes map numeric ids to those fields, so that id lists on the wire become field arrays.
 * encode writes fixed request values and then the caller's fields in a set order. decode must read
 * in a strict sequence because each later schema is built from values decoded just before it:
 * echoed request fields, then header values, then the row count and row field list, then the rows.
 */
package com.elveza.android.sdk.net.socket.protocol.p6060;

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
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6060.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6060.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * K线数据
 */
@Nature
(serverType = Nature.ServerType.HISTORY, protocolId = 6060)
public class HistoryKlineProtocol extends PacketCodec {
    // Header ids resolve to fields through this index; only ids 0, 1 and 2 are registered below
    // (ipoDate, ipoPrice, decimal).
    public static final IndexedFieldParser.Index<Integer> headerIndex = new IndexedFieldParser.Index<>();
    // Maps the ids in a row field list to fields. The ids are sparse (0-4, 10-12, 14-20), so an id
    // that is not registered here has no field.
    public static final IndexedFieldParser.Index<Integer> fieldIndex = new IndexedFieldParser.Index<>();

    // These request fields go on the wire in the order listed in the schemas of encode and decode,
    // not in the order they are declared here.
    public static final SocketField<Integer, IntCodec> requestVersion  = SocketField.of("$requestVersion", IntCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec2>             clientCode     = SocketField.of("$clientCode", ShortCodec2.INSTANCE);
    public static final SocketField<Long, LongCodec>          clientVersion  = SocketField.of("$clientVesion", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec>          magicId        = SocketField.of("$magicId", LongCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec2>             fee            = SocketField.of("$fee", ShortCodec2.INSTANCE);
    public static final SocketField<Long, LongCodec>          market         = SocketField.of("$market", LongCodec.INSTANCE);
    // Both enum types used here implement ValueConvertible<Short>, which matches the ShortCodec2
    // passed to EnumParser for them.
    public static final SocketField<KlineCycleType, EnumParser<KlineCycleType, Short>> cycle = SocketField.of("$cycle", EnumParser.of(KlineCycleType.class, ShortCodec2.INSTANCE));
    public static final SocketField<Short, ShortCodec2>             requestType    = SocketField.of("$requestType", ShortCodec2.INSTANCE);
    public static final SocketField<FuquanType, EnumParser<FuquanType, Short>> fuquan = SocketField.of("$fuquan", EnumParser.of(FuquanType.class, ShortCodec2.INSTANCE));
    public static final SocketField<Long, LongCodec>          endPosition      = SocketField.of("$endPosition", LongCodec.INSTANCE);
    /** The same field as endPosition, under the name the kline screens use. */
    public static final SocketField<Long, LongCodec>          hisPosition     = endPosition;
    public static final SocketField<Long, LongCodec>          requestCount    = SocketField.of("$requestCount", LongCodec.INSTANCE);
    public static final SocketField<String, FieldType>         code            = SocketField.of("$code", FieldType.INSTANCE);
    public static final SocketField<Long, LongCodec>           returnCount = SocketField.of("$returnCount", LongCodec.INSTANCE);
    // The result of register is kept as the constant, so one object serves both for lookup by id
    // and as the key of the decoded value.
    public static final SocketField<Long, LongCodec> ipoDate = headerIndex.register(0, SocketField.of("$ipoDate", LongCodec.INSTANCE));
    public static final SocketField<Integer, LongParser> ipoPrice = headerIndex.register(1, SocketField.of("$ipoPrice", LongParser.INSTANCE));
    public static final SocketField<Short, ShortCodec2> decimal = headerIndex.register(2, SocketField.of("$decimal", ShortCodec2.INSTANCE));
    // Row fields; each registered id must stay unique within fieldIndex, because a decoded id is
    // turned back into exactly one field through it.
    public static final SocketField<Long, LongCodec>         date           = fieldIndex.register(0, SocketField.of("$date", LongCodec.INSTANCE));
    public static final SocketField<Integer, LongParser> open           = fieldIndex.register(1, SocketField.of("$open", LongParser.INSTANCE));
    public static final SocketField<Integer, LongParser> high           = fieldIndex.register(2, SocketField.of("$high", LongParser.INSTANCE));
    public static final SocketField<Integer, LongParser> low            = fieldIndex.register(3, SocketField.of("$low", LongParser.INSTANCE));
    public static final SocketField<Integer, LongParser> latest    = fieldIndex.register(4, SocketField.of("$latest", LongParser.INSTANCE));
    public static final SocketField<Long, LongCodec> changeHand     = fieldIndex.register(10, SocketField.of("$changehand", LongCodec.INSTANCE));
    // 持仓 and 结算价 of futures rows; the server's ids for them are not known here (11 and 12 are free ids).
    public static final SocketField<Integer, LongParser> openInterest = fieldIndex.register(11, SocketField.of("$openInterest", LongParser.INSTANCE));
    public static final SocketField<Integer, LongParser> settlement = fieldIndex.register(12, SocketField.of("$settlement", LongParser.INSTANCE));
    public static final SocketField<Long, AmountCodec>        volume10K   = fieldIndex.register(14, SocketField.of("$volume10K", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec>        volume      = fieldIndex.register(15, SocketField.of("$volume", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec>        money       = fieldIndex.register(16, SocketField.of("$money", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec>        volumeAfter   = fieldIndex.register(17, SocketField.of("$volumeAfter", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec>        moneyAfter    = fieldIndex.register(18, SocketField.of("$moneyAfter", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec>        outVolume   = fieldIndex.register(19, SocketField.of("$outVolume", AmountCodec.INSTANCE));
    public static final SocketField<Long, AmountCodec>        money10k    = fieldIndex.register(20, SocketField.of("$money10k", AmountCodec.INSTANCE));
    // Read as an IntCodec length followed by that many IntCodec ids, each resolved through
    // headerIndex; for example ids 0 and 2 decode to {ipoDate, decimal}.
    public static final SocketField<
            SocketField<?, ?>[], ArrayParser<
            SocketField<?, ?>>> headerIdList
            = SocketField.of("$headerIdList", ArrayParser.of(IndexedFieldParser.of(headerIndex, IntCodec.INSTANCE)).withLengthCodec(IntCodec.INSTANCE));
    // The same layout as headerIdList but resolved through fieldIndex; for example ids 0, 1 and 15
    // decode to {date, open, volume}.
    public static final SocketField<
            SocketField<?, ?>[], ArrayParser<
            SocketField<?, ?>>> fieldIdList
            = SocketField.of("$fieldIdList", ArrayParser.of(IndexedFieldParser.of(fieldIndex, IntCodec.INSTANCE)).withLengthCodec(IntCodec.INSTANCE));

    // Only decode fills these two keys: one map of header values, and one map per returned row.
    public static final DataKey<TypedDataMap>   headerValues = DataKey.of("$headerValues");
    public static final DataKey<TypedDataMap[]> tableData   = DataKey.of("$tableData");

    // Upper-case names used by SimpleKLineFragment for the same request, header and row fields.
    public static final SocketField<Long, LongCodec> MARKET = market;
    public static final SocketField<String, FieldType> CODE = code;
    public static final SocketField<KlineCycleType, EnumParser<KlineCycleType, Short>> CYCLE = cycle;
    public static final SocketField<FuquanType, EnumParser<FuquanType, Short>> FUQUAN = fuquan;
    public static final SocketField<Short, ShortCodec2> REQUEST_TYPE = requestType;
    public static final SocketField<Long, LongCodec> REQUEST_COUNT = requestCount;
    public static final SocketField<Long, LongCodec> POSITION_INDEX = endPosition;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> HEADER_FIELDS = headerIdList;
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> REQUEST_FIELDS = fieldIdList;
    public static final SocketField<Short, ShortCodec2> PRICE_DECIMAL = decimal;
    public static final SocketField<Long, LongCodec> TIME = date;
    public static final SocketField<Integer, LongParser> OPEN = open;
    public static final SocketField<Integer, LongParser> HIGH = high;
    public static final SocketField<Integer, LongParser> LOW = low;
    // CLOSE is the field registered as latest under id 4, not a separate field.
    public static final SocketField<Integer, LongParser> CLOSE = latest;
    public static final SocketField<Long, AmountCodec> VOLUME = volume;
    public static final SocketField<Long, AmountCodec> AMOUNT = money;
    public static final SocketField<Long, LongCodec> TURNOVER_RATE = changeHand;
    public static final SocketField<Long, AmountCodec> MONTHLY_VOLUME = volume10K;
    public static final SocketField<Integer, LongParser> POSITION_VALUE = openInterest;
    public static final SocketField<Integer, LongParser> SETTLEMENT = settlement;
    public static final DataKey<TypedDataMap> HEADER = headerValues;
    public static final DataKey<TypedDataMap[]> ROWS = tableData;

    @Override
    public Object serialize(SocketPacket packet, Object data) {
        // Any data that is not a TypedDataMap fails the cast with a ClassCastException;
        // deserialize likewise requires a byte[].
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object deserialize(SocketPacket packet, Object data) {
        return decode(packet, (byte[])data);
    }

    // The caller's map is changed in place: the fixed request values are stored into it before it
    // is written.
    public byte[] encode(SocketPacket packet, TypedDataMap requestData) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // These four values overwrite whatever the caller put in requestData, so they cannot be
        // set from outside.
        requestData.put2(requestVersion, 2);
        requestData.put2(clientCode, (short) 3);
        requestData.put2(clientVersion, 1111L);
        requestData.put2(fee, (short) 0);
        // magicId is different from the four values above: a value the caller already set is kept,
        // and 1111L is only a default.
        if (requestData.get(magicId) == null) {
            requestData.put2(magicId, 1111L);
        }

        // headerIdList and fieldIdList are written last, so the caller must put both field arrays
        // into requestData beforehand, for example from getIpoFields and getQuoteFields.
        FieldSchema
                .of(
                        requestVersion, clientCode, clientVersion, magicId, fee, market, fuquan,
                        cycle, requestType, endPosition, requestCount, code, headerIdList, fieldIdList)
                .write(requestData, bos);
        return bos.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] data) {

        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        // The response starts by echoing the request fields up to headerIdList; fieldIdList is
        // left out here because on the wire it comes only after the header values.
        TypedDataMap responseData = FieldSchema
                .of(
                        requestVersion, clientCode, clientVersion, magicId, fee, market, fuquan,
                        cycle, requestType, endPosition, requestCount, code, headerIdList)
                .read(bis);

        // The header schema comes from the field array just decoded, so how many header values are
        // read, and their types, depend on the ids the server sent; for ids 0, 1, 2 this reads a
        // LongCodec date, a LongParser price and a ShortCodec2 decimal.
        TypedDataMap headerMap = FieldSchema.of(responseData.get(headerIdList))
                .read(bis);
        responseData.put2(headerValues, headerMap);

        // The count and the row field list are read into a separate map and then copied over, so
        // the caller finds every result in responseData.
        TypedDataMap resultTable = FieldSchema
                .of(returnCount, fieldIdList)
                .read(bis);
        responseData.put2(returnCount, resultTable.get(returnCount));
        responseData.put2(fieldIdList, resultTable.get(fieldIdList));

        // Each row is read with this one schema, so every row carries the same fields in the same
        // order.
        FieldSchema dataSchema = FieldSchema.of(responseData.get(fieldIdList));
        // Exactly returnCount rows are read after intValue narrows the Long; for example a count
        // of 3 with fields {date, open} reads three pairs of date and open.
        TypedDataMap[] tables = ArrayParser.ofSize(
                responseData.get(returnCount).intValue(), dataSchema)
                .read(bis);
        responseData.put2(tableData, tables);

        // The returned map holds the echoed request fields, headerIdList, headerValues,
        // returnCount, fieldIdList and tableData.
        return responseData;
    }

    // Returns a new array on each call, in id order 0, 1, 2, suitable as the headerIdList of a
    // request.
    public static SocketField<?, ?>[] getIpoFields() {
        return new SocketField<?, ?>[]{
                ipoDate, ipoPrice, decimal
        };
    }

    // Returns a new array on each call for use as the fieldIdList of a request; the array order is
    // the order in which the ids are written.
    public static SocketField<?, ?>[] getQuoteFields() {
        return new SocketField<?, ?>[]{
                date,           // 日期
                open,           // 开盘
                high,           // 最高
                low,            // 最低
                latest,          // 最新
                changeHand,          // 换手
                volume10K,
                volume,
                money10k,     // 金额
                volumeAfter,
                moneyAfter,
                openInterest,   // 持仓
                settlement      // 结算价
        };
    }

}
