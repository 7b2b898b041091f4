/*
 * Encodes and decodes protocol 5099 tick-list requests the same way FilterTickProtocol does, with
 * its own field constants and its enums taken from the p5099 dto package. Its request carries
 * three ext parameters: a COUNT request sets the first two to zero, and the third is capped at 150
 * before writing. The reply's totalCount is a long, and the row fields use their own id numbering,
 * with a long time at id 1 and a trade number at id 2. A reply is read as a fixed head followed by
 * a table whose row layout follows the returned field-id list.
 */
package com.elveza.android.sdk.net.socket.protocol.stockscreen5099;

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
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5099.dto.BigFlagType;
import com.elveza.android.sdk.net.socket.protocol.p5099.dto.ClearStatus;
import com.elveza.android.sdk.net.socket.protocol.p5099.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.p5099.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5099.dto.TradeFlagType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5099)
public class FilterTickV2Protocol extends PacketCodec implements NatureProtocol {

    /**
     * Binds short ids 1 to 6 to the row fields below. Because this is a separate key instance, ids
     * from a reply resolve to these fields and not to those of FilterTickProtocol.
     */
    public static final KeyedSchema.Key<Short> fieldIdKey = new KeyedSchema.Key<>();

    public static final SocketField<String, FieldType> codeField = SocketField.of("code", FieldType.STRING);

    /**
     * A short count followed by one short id per field. In a reply it sets which fields each table
     * row holds, and in what order.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayCodec<SocketField<?, ?>>> fieldIdList =
            SocketField.of("$fieldIdList", ArrayCodec.arrayOf(KeyedSchema.of(fieldIdKey, ShortCodec.INSTANCE)).withLengthCodec(ShortCodec.INSTANCE));

    public static final SocketField<RequestType, EnumCodec<RequestType, Short>> flagField = SocketField.of("$flag", EnumCodec.of(RequestType.class, ShortCodec.INSTANCE));

    public static final SocketField<Integer, LongParser> extPara1Field = SocketField.of("$extpara1", LongParser.INSTANCE4);
    /**
     * encode sets extPara2 to 0 for COUNT requests and caps extPara3 at 150.
     */
    public static final SocketField<Short, StringParser> extPara2Field = SocketField.of("$extpara2", StringParser.INSTANCE5);
    public static final SocketField<Short, StringParser> extPara3Field = SocketField.of("$extpara3", StringParser.INSTANCE5);

    /**
     * Only the CUSTOM bit of this value decides whether minVol and maxVol follow it on the wire.
     */
    public static final SocketField<Short, ShortCodec> filterValueField = SocketField.of("$filterValue", ShortCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> minVolField  = SocketField.of("$minVol",  LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> maxVolField  = SocketField.of("$maxVol",  LongCodec.INSTANCE);

    public static final SocketField<ClearStatus, EnumCodec<ClearStatus, Short>> clearStatusField = SocketField.of("$clearstatus", EnumCodec.of(ClearStatus.class, ShortCodec.INSTANCE));
    /**
     * Read as a long here, whereas FilterTickProtocol reads this field as an int.
     */
    public static final SocketField<Long, LongCodec> totalCountField = SocketField.of("$totalCount", LongCodec.INSTANCE);

    public static final DataKey<TypedDataMap[]> tableDataKey  = DataKey.of("$tableData");

    /**
     * Row fields with their ids. For example, a returned list [1, 4, 5] gives rows holding liTime,
     * liPrice and liVolume.
     */
    public static final SocketField<Long, LongCodec> liTimeField = fieldIdKey.withId((short)1, SocketField.of("$liTime", LongCodec.INSTANCE));
    public static final SocketField<Integer, IntCodec> iTradeNoField = fieldIdKey.withId((short)2, SocketField.of("$iTradeNo", IntCodec.INSTANCE));
    public static final SocketField<TradeFlagType, EnumCodec<TradeFlagType, Short>> tradeFlagField = fieldIdKey.withId((short)3, SocketField.of("$cTradeFlag", EnumCodec.of(TradeFlagType.class, ShortCodec.INSTANCE)));
    public static final SocketField<Long, LongCodec> liPriceField = fieldIdKey.withId((short)4, SocketField.of("$liPrice", LongCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> liVolumeField = fieldIdKey.withId((short)5, SocketField.of("$liVolume", LongCodec.INSTANCE));
    public static final SocketField<BigFlagType, EnumCodec<BigFlagType, Short>> bigFlagField = fieldIdKey.withId((short)6, SocketField.of("$cBigFlag", EnumCodec.of(BigFlagType.class, ShortCodec.INSTANCE)));


    /**
     * Casts and forwards; a request that is not a TypedDataMap fails with ClassCastException.
     */
    @Override
    public Object encode(SocketPacket packet, Object request) {
        return encode(packet, (TypedDataMap) request);
    }

    /**
     * Casts and forwards; a response that is not a byte[] fails with ClassCastException.
     */
    @Override
    public Object decode(SocketPacket packet, Object response) {
        return decode(packet, (byte[]) response);
    }

    /**
     * Returns the written bytes and changes the caller's map: extPara1 and extPara2 for COUNT,
     * extPara3 when it is above 150, and the volume bounds when CUSTOM is set.
     */
    public byte[] encode(SocketPacket packet, TypedDataMap request) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // COUNT sets both the int extPara1 and the short extPara2 to zero before they are written.
        if (request.get(flagField) == RequestType.COUNT) {
            request.put(extPara1Field, 0);
            request.put(extPara2Field, (short)0);
        }

        //num>150按150处理
        if (request.get(extPara3Field) > 150) {
            request.put(extPara3Field, (short)150);//最大150
        }

        // Wire order: both headers, code, the field-id list, flag, the three ext parameters, then
        // filterValue.
        FieldSchema schema = FieldSchema.of(FilterTickV2Protocol.protocolHeaderField, requestHeaderField,
                codeField,
                fieldIdList,
                flagField,
                extPara1Field,
                extPara2Field,
                extPara3Field,
                filterValueField);
        schema.write(request, out);

        // The bounds follow only when the CUSTOM bit is set; a null filterValue skips them.
        if (request.get(filterValueField) != null && (request.get(filterValueField) & FilterType.CUSTOM.toValue()) > 0) {
            //自定义时有效
            if (!(request.get(minVolField) != null && request.get(minVolField) >= 0)) {
                // A missing or negative bound is sent as 0.
                request.put(minVolField, 0L);
            }

            if (!(request.get(maxVolField) != null && request.get(maxVolField) >= 0)) {
                request.put(maxVolField, 0L);
            }

            // Written right after filterValue, as the last part of the packet.
            FieldSchema minmaxVolFiledSchema = FieldSchema.of(minVolField, maxVolField);
            minmaxVolFiledSchema.write(request, out);
        }

        return out.toByteArray();
    }

    /**
     * Reads the fixed head first and then the table; the row layout is built from the id list
     * found in that head.
     */
    public TypedDataMap decode(SocketPacket packet, byte[] arr) {
        ByteArrayInputStream in = new ByteArrayInputStream(arr);

        //解析返回数据中的返回字段--tableData根据该字段解析
        FieldSchema responseFieldSchema = FieldSchema.of(FilterTickV2Protocol.protocolHeaderField,
                codeField,
                fieldIdList,
                clearStatusField,
                totalCountField);
        TypedDataMap response = responseFieldSchema.read(in);

        //返回字段
        SocketField<?, ?>[] _returnFieldIdList = response.get(fieldIdList);
        // The ids in reply order set the column order. For example, [2, 3] reads iTradeNo and then
        // cTradeFlag for each row.
        FieldSchema returnFieldSchema = FieldSchema.of(_returnFieldIdList);
        //解析表格
        TypedDataMap[] tableData = ArrayCodec.arrayOf(returnFieldSchema).withLengthCodec(IntCodec.INSTANCE).read(in);
        // The rows are stored next to the head fields, so one map returns the clear status, total
        // count and table.
        response.put(tableDataKey, tableData);

        return response;
    }

}
