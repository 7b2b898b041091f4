/*
 * Encodes tick-list filter requests for protocol 5098 into bytes and decodes the replies into a
 * TypedDataMap. The static SocketField constants describe each wire field. encode writes the
 * headers and the request fields in a fixed order, then adds a min/max volume pair only when the
 * custom filter bit is set. decode first reads a fixed reply head. The field-id list in that head
 * decides which fields each row of the following table holds, so the row layout comes from the
 * reply and not from this class. The upper-case constants at the end are aliases for the same
 * field objects.
 */
package com.elveza.android.sdk.net.socket.protocol.stockscreen5098;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.KeyedSchema;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.BigFlagType;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.ClearStatus;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.SBTradeType;
import com.elveza.android.sdk.net.socket.protocol.stockscreen5098.dto.TradeFlagType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5098)
public class FilterTickProtocol extends PacketCodec implements NatureProtocol {

    /**
     * The withId calls below bind short ids 1 to 7 to the row fields through this key, so a
     * received id can be turned back into its SocketField.
     */
    public static final KeyedSchema.Key<Short> fieldIdKey = new KeyedSchema.Key<>();

    public static final SocketField<String, FieldType> codeField = SocketField.of("code", FieldType.STRING);

    /**
     * On the wire this is a short count followed by one short id per field. In a reply it gives
     * the fields each table row carries, in that order.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldIdList = SocketField.of("$fieldIdList",
            ArrayCodec.arrayOf(KeyedSchema.of(fieldIdKey, ShortCodec.INSTANCE)).withLengthCodec(ShortCodec.INSTANCE));

    /**
     * Sent as a short. When it is COUNT (0), encode sets extPara2Field to zero before writing it.
     */
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> flagField = SocketField.of("$flag", EnumCodec.of(RequestType.class, ShortCodec.INSTANCE));

    public static final SocketField<Integer, LongParser> extPara1Field = SocketField.of("$extpara1", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> extPara2Field = SocketField.of("$extpara2", LongParser.INSTANCE4);

    /**
     * A bit set made from FilterType values. Only the CUSTOM bit (0x10) changes the packet layout,
     * by adding the volume bounds after this field.
     */
    public static final SocketField<Short, ShortCodec> filterValueField = SocketField.of("$filterValue", ShortCodec.INSTANCE);
    /**
     * These are written only after filterValueField and only when the CUSTOM bit is set; a null or
     * negative value is sent as 0.
     */
    public static final SocketField<Long, LongCodec> minVolField  = SocketField.of("$minVol",  LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> maxVolField  = SocketField.of("$maxVol",  LongCodec.INSTANCE);

    public static final SocketField<ClearStatus, EnumCodec<ClearStatus, Short>> clearStatusField = SocketField.of("$clearstatus", EnumCodec.of(ClearStatus.class, ShortCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> totalCountField = SocketField.of("$totalCount", IntCodec.INSTANCE);

    /**
     * Not a wire field. decode stores the decoded table rows under this key, one TypedDataMap per
     * row.
     */
    public static final DataKey<TypedDataMap[]> tableDataKey  = DataKey.of("$tableData");

    /**
     * These are the row fields, bound to the ids a reply's field-id list carries. For example, id
     * 3 in that list makes each row hold a liVolume value.
     */
    public static final SocketField<Integer, LongParser> timeField = fieldIdKey.withId((short)1, SocketField.of("$iTime", LongParser.INSTANCE4));
    public static final SocketField<Long, LongCodec> liPriceField = fieldIdKey.withId((short)2, SocketField.of("$liPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> liVolumeField = fieldIdKey.withId((short)3, SocketField.of("$liVolume", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> liTradeNumField = fieldIdKey.withId((short)4, SocketField.of("$liTradeNum", LongCodec.INSTANCE));
    public static final SocketField<TradeFlagType, EnumCodec<TradeFlagType, Short>> tradeFlagField = fieldIdKey.withId((short)5, SocketField.of("$cTradeFlag", EnumCodec.of(TradeFlagType.class, ShortCodec.INSTANCE)));
    public static final SocketField<BigFlagType, EnumCodec<BigFlagType, Short>> bigFlagField = fieldIdKey.withId((short)6, SocketField.of("$cBigFlag", EnumCodec.of(BigFlagType.class, ShortCodec.INSTANCE)));
    public static final SocketField<SBTradeType, EnumCodec<SBTradeType, Short>> sbTradeTypeField = fieldIdKey.withId((short)7, SocketField.of("$cSBTradeType", EnumCodec.of(SBTradeType.class, ShortCodec.INSTANCE)));


    /**
     * Casts and forwards to the typed overload, so a request that is not a TypedDataMap fails with
     * ClassCastException.
     */
    @Override
    public Object encode(SocketPacket packet, Object request) {
        return encode(packet, (TypedDataMap) request);
    }

    /**
     * Casts and forwards to the typed overload, so a response that is not a byte[] fails with
     * ClassCastException.
     */
    @Override
    public Object decode(SocketPacket packet, Object response) {
        return decode(packet, (byte[]) response);
    }

    /**
     * Writes the request into a new buffer and returns its bytes. It changes the caller's map,
     * because it may put extPara2Field, minVolField and maxVolField before they are written.
     */
    public byte[] encode(SocketPacket packet, TypedDataMap request) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // For a COUNT request extPara2 is forced to 0 before the schema writes it, whatever the
        // caller set.
        if (request.get(flagField) == RequestType.COUNT) {
            request.put(extPara2Field, 0);
        }

        // The order here is the byte order on the wire: both headers, then code, the field-id
        // list, flag, the two ext parameters and the filter value.
        FieldSchema schema = FieldSchema.of(FilterTickProtocol.protocolHeaderField, requestHeaderField,
                codeField,
                fieldIdList,
                flagField,
                extPara1Field,
                extPara2Field,
                filterValueField);
        schema.write(request, out);

        // Example: filterValue 0x12 (BIG|CUSTOM) gives 0x12 & 0x10 = 0x10 > 0, so the bounds are
        // added. A value of 0x02 gives 0, and the packet ends after filterValue.
        if (request.get(filterValueField) != null && (request.get(filterValueField) & FilterType.CUSTOM.toValue()) > 0) {
            //自定义时有效
            if (!(request.get(minVolField) != null && request.get(minVolField) >= 0)) {
                // A missing or negative bound is sent as 0, so minVol -5 becomes 0 while 1000
                // stays 1000.
                request.put(minVolField, 0L);
            }

            if (!(request.get(maxVolField) != null && request.get(maxVolField) >= 0)) {
                request.put(maxVolField, 0L);
            }

            // This is written after the main schema, so the bounds come directly after filterValue
            // in the bytes.
            FieldSchema minmaxVolFiledSchema = FieldSchema.of(minVolField, maxVolField);
            minmaxVolFiledSchema.write(request, out);
        }

        return out.toByteArray();
    }

    /**
     * Reads in two stages: the fixed reply head first, then a table whose row layout comes from
     * the field-id list just read. The id list must therefore come before the table in the bytes.
     */
    public TypedDataMap decode(SocketPacket packet, byte[] arr) {
        ByteArrayInputStream in = new ByteArrayInputStream(arr);

        //解析返回数据中的返回字段--tableData根据该字段解析
        FieldSchema responseFieldSchema = FieldSchema.of(FilterTickProtocol.protocolHeaderField,
                codeField,
                fieldIdList,
                clearStatusField,
                totalCountField);
        TypedDataMap response = responseFieldSchema.read(in);

        //返回字段
        SocketField<?, ?>[] _returnFieldIdList = response.get(fieldIdList);
        // Builds the row schema from the returned ids in reply order. For example, ids [1, 2, 3]
        // give rows of time, price and volume.
        FieldSchema returnFieldSchema = FieldSchema.of(_returnFieldIdList);
        //解析表格
        TypedDataMap[] tableData = ArrayCodec.arrayOf(returnFieldSchema).withLengthCodec(IntCodec.INSTANCE).read(in);
        // The rows go into the same map as the head fields, so callers get the clear status, total
        // count and rows from one result.
        response.put(tableDataKey, tableData);

        return response;
    }

    // The names DealInfoFragment uses (as Protocol5098) for the same fields.
    public static final SocketField<String, FieldType> STOCK_CODE = codeField;
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> REQUEST_FIELDS = fieldIdList;
    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> REQUEST_TYPE = flagField;
    public static final SocketField<Integer, LongParser> REQUEST_VALUE = extPara1Field;
    public static final SocketField<Integer, LongParser> REQUEST_COUNT = extPara2Field;
    public static final SocketField<Short, ShortCodec> FILTER_TYPE = filterValueField;
    public static final SocketField<Long, LongCodec> MIN_VOLUME = minVolField;
    public static final SocketField<Long, LongCodec> MAX_VOLUME = maxVolField;
    public static final SocketField<ClearStatus, EnumCodec<ClearStatus, Short>> IS_END = clearStatusField;
    public static final DataKey<TypedDataMap[]> DEAL_ITEMS = tableDataKey;
    public static final SocketField<Integer, LongParser> TIME = timeField;
    public static final SocketField<Long, LongCodec> PRICE = liPriceField;
    public static final SocketField<Long, LongCodec> VOLUME = liVolumeField;
    /**
     * HAND and VOLUME are the same field object, so both read the same liVolume value.
     */
    public static final SocketField<Long, LongCodec> HAND = liVolumeField;
    public static final SocketField<Long, LongCodec> DEAL_COUNT = liTradeNumField;
    public static final SocketField<TradeFlagType, EnumCodec<TradeFlagType, Short>> TRADE_FLAG = tradeFlagField;
    public static final SocketField<SBTradeType, EnumCodec<SBTradeType, Short>> SB_TRADE_TYPE = sbTradeTypeField;
}
