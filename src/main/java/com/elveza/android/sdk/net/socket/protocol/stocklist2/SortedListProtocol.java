/*
 * Encodes and decodes 5528 packets for the Windows server type. A request carries a sort id, a
 * sort order, a start position and count, the field ids wanted, a RequestType and an array of
 * request strings. sortKeyMap ties short ids 1 to 7 to the column fields, and fieldIdListField
 * resolves ids through it, so each response names its own columns. decode has two layouts, chosen
 * by the PackageCodec attribute: one field-id list shared by all rows, or a separate field-id list
 * before each row. In both layouts, each row's code goes through toDelayedExchange and then
 * stripDelayedSuffix before the rows are stored under tableDataField.
 */
package com.elveza.android.sdk.net.socket.protocol.stocklist2;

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
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.crypto.HkSymbolConverter;
import com.elveza.android.sdk.net.socket.crypto.UsRealtimeQuoteUtils;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@Nature(serverType = Nature.ServerType.WINDOWS, protocolId = 5528)
public class SortedListProtocol extends PacketCodec implements NatureProtocol {
    /**
     * Registry of short ids to column fields, filled by the register calls below during static
     * initialisation. Each call records the id and yields the field kept in the constant.
     */
    public static final FieldRegistry.CodeMap<Short> sortKeyMap = new FieldRegistry.CodeMap<>();
    public static final SocketField<String, FieldType> codeField = sortKeyMap.register(
            (short) 1, SocketField.create("$code", FieldType.STRING));
    public static final SocketField<Short, ShortCodec2> decimalField = sortKeyMap.register(
            (short) 2, SocketField.create("$decimal", ShortCodec2.INSTANCE));
    public static final SocketField<Short, ShortCodec2> decimalDisplayField = sortKeyMap.register(
            (short) 3, SocketField.create("$decimalDisplay", ShortCodec2.INSTANCE));
    public static final SocketField<Long, LongCodec> latestPriceField = sortKeyMap.register(
            (short) 4, SocketField.create("$latestPrice", LongCodec.INSTANCE));
    public static final SocketField<Integer, LongParser> rangeField = sortKeyMap.register(
            (short) 5, SocketField.create("$range", LongParser.INSTANCE4));
    public static final SocketField<Long, ShareCountType> moneyInflowField = sortKeyMap.register(
            (short) 6, SocketField.create("$moneyInflow", ShareCountType.INSTANCE));
    public static final SocketField<Long, ShareCountType> inflowSpeedField = sortKeyMap.register(
            (short) 7, SocketField.create("$inflowSpeed", ShareCountType.INSTANCE));

    /**
     * From here on, the fields are header fields and are not registered in sortKeyMap, so
     * fieldIdListField cannot resolve them as columns.
     */
    public static final SocketField<Short, ShortCodec2> sortIdField = SocketField.create("$sortID", ShortCodec2.INSTANCE);
    public static final SocketField<SortType, EnumCodec<SortType, Short>> sortTypeField = SocketField.create("$sortType", EnumCodec.of(SortType.class, ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> startPositionField = SocketField.create("$startPosition", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> requestCountField = SocketField.create("$requestCount", IntCodec.INSTANCE);
    /**
     * Written as a ShortCodec count followed by ids, resolved here through sortKeyMap rather than
     * the futures id factory.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldIdListField = SocketField.create("$fieldIdList", ArrayCodec.of(FieldRegistry.lookup(sortKeyMap, ShortCodec.INSTANCE)).countedBy(ShortCodec.INSTANCE));
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> requestTypeField = SocketField.create("$requestType", EnumCodec.of(RequestType.class, ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> requestDataCountField = SocketField.create("$requestDataCount", IntCodec.INSTANCE);
    /**
     * Unlike fieldIdListField, this array codec is built without countedBy.
     */
    public static final SocketField<String[], ArrayCodec<String>> requestDataField = SocketField.create("$requestData", ArrayCodec.of(FieldType.STRING));
    /**
     * totalDataCount is read in both response layouts. returnDataCount is read only in the per-row
     * layout, where it sets the number of rows.
     */
    public static final SocketField<Integer, IntCodec> totalDataCountField = SocketField.create("$totalDataCount", IntCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> returnDataCountField = SocketField.create("$returnDataCount", IntCodec.INSTANCE);

    /**
     * Not a wire field. decode stores the parsed rows here.
     */
    public static final DataKey<List<TypedDataMap>> tableDataField = DataKey.of("$tableData");

    // The fields above under the names the quote lists use.
    public static final SocketField<String, FieldType> CODE = codeField;
    /**
     * Each alias is the very same object as the field it names, not a copy, so an alias and its
     * target identify one field in maps and schemas.
     */
    public static final SocketField<String, FieldType> STOCK_CODE = codeField;
    public static final SocketField<Short, ShortCodec2> DECIMAL = decimalField;
    public static final SocketField<Short, ShortCodec2> PRICE_DECIMAL = decimalField;
    public static final SocketField<Short, ShortCodec2> DISPLAY_DECIMAL = decimalDisplayField;
    public static final SocketField<Long, LongCodec> PRICE = latestPriceField;
    public static final SocketField<Long, LongCodec> LATEST_PRICE = latestPriceField;
    public static final SocketField<Integer, LongParser> CHANGE_RATE = rangeField;
    public static final SocketField<Long, ShareCountType> NET_INFLOW = moneyInflowField;
    public static final SocketField<Long, ShareCountType> INFLOW_SPEED = inflowSpeedField;
    public static final SocketField<Long, ShareCountType> NET_INFLOW_SPEED = inflowSpeedField;
    public static final SocketField<Short, ShortCodec2> SORT_FIELD = sortIdField;
    public static final SocketField<SortType, EnumCodec<SortType, Short>> SORT_TYPE = sortTypeField;
    public static final SocketField<SortType, EnumCodec<SortType, Short>> SORT_ORDER = sortTypeField;
    public static final SocketField<Integer, IntCodec> START_INDEX = startPositionField;
    public static final SocketField<Integer, IntCodec> REQUEST_COUNT = requestCountField;
    public static final SocketField<Integer, IntCodec> COUNT = requestCountField;
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> REQUEST_TYPE = requestTypeField;
    public static final SocketField<String[], ArrayCodec<String>> STOCK_CODES = requestDataField;
    /**
     * Filled by decode and never written by encode.
     */
    public static final DataKey<List<TypedDataMap>> RESULT_LIST = tableDataField;

    @Override
    public Object encode(SocketPacket request, Object value) {
        return encode(request, (TypedDataMap) value);
    }

    @Override
    public Object decode(SocketPacket request, Object response) {
        return decode(request, (byte[]) response);
    }

    public byte[] encode(SocketPacket request, TypedDataMap req) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Writes requestHeader and then the seven request fields in this order, which is the wire
        // layout. Unlike the snapshot protocol, req is written as given, with no code rewrite.
        FieldSchema.of(parserFactory, requestHeader,
                sortIdField, sortTypeField, startPositionField, requestCountField,
                fieldIdListField, requestTypeField, requestDataField)
                .write(req, bos);

        return bos.toByteArray();
    }

    public TypedDataMap decode(SocketPacket request, byte[] response) {
        ByteArrayInputStream bis = new ByteArrayInputStream(response);
        TypedDataMap resp;
        // Attribute not set: a single field-id list and the total count come first, followed by an
        // int-counted run of rows that all share that list.
        if (!request.get(PackageCodec.attr).isSet()) {
            resp = FieldSchema
                    .of(parserFactory, fieldIdListField, totalDataCountField)
                    .read(bis);

            // For example, ids 1 and 4 with a count of 2 give two maps, each holding codeField and
            // then latestPriceField.
            List<TypedDataMap> tableData = ParserFactory.listOf(FieldSchema.of(resp.get(fieldIdListField)))
                    .withCount(IntCodec.INSTANCE)
                    .read(bis);

            for (TypedDataMap t : tableData) {
                String code = t.get(codeField);
                // Rows whose column list lacks the code field, or whose code is null, are kept
                // unchanged.
                if (code != null) {
                    // 转换返回的代码
                    code = UsRealtimeQuoteUtils.toDelayedExchange(code);
                    // Runs after toDelayedExchange, so the suffix is stripped from the
                    // already-converted code.
                    code = HkSymbolConverter.stripDelayedSuffix(code);
                    t.put2(codeField, code);
                }
            }
            resp.put2(tableDataField, tableData);

        } else {
            // Attribute set: the header holds the total and returned counts, and each row carries
            // its own field-id list, so rows may have different columns.
            resp = FieldSchema
                    .of(parserFactory, totalDataCountField, returnDataCountField)
                    .read(bis);
            // Sets the loop bound. For example, 3 reads three pairs of field-id list and row, one
            // after another.
            Integer count = resp.get(returnDataCountField);

            List<TypedDataMap> tableData = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // The field-id list has to be read before its row, because it is the schema for
                // the bytes that follow. Reading them in the other order would misparse the
                // stream.
                TypedDataMap fieldIdHolder = FieldSchema.of(fieldIdListField).read(bis);
                SocketField<?, ?>[] fieldIds = fieldIdHolder.get(fieldIdListField);
                TypedDataMap t = FieldSchema.of(fieldIds).read(bis);
                String code = t.get(codeField);
                if (code != null) {
                    // 转换返回的代码
                    code = UsRealtimeQuoteUtils.toDelayedExchange(code);
                    code = HkSymbolConverter.stripDelayedSuffix(code);
                    t.put2(codeField, code);
                }
                // Each row is added whether or not it had a code, so the list length equals
                // returnDataCount.
                tableData.add(t);
            }
            resp.put2(tableDataField, tableData);
        }


        // In both branches, resp holds the header fields that were read plus the rows under
        // tableDataField.
        return resp;
    }
}
