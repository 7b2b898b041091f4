/*
 * Encodes requests and decodes responses for protocol 5207 on the LINUX_SUPER_L2 server type, a
 * paged query of per-trade records for one code. The static SocketFields set the wire order and
 * codecs. The per-trade fields are also registered by short id in fieldIdFactory, so the id list a
 * request carries decides which columns each response row holds. encode and decode cast the raw
 * packet data and hand it to encodeRequest and decodeResponse. encodeRequest adjusts some values
 * in the caller's map before writing, and appends a price and volume range only when the filter
 * bits ask for one.
 */
package com.elveza.android.sdk.net.socket.protocol.p5207;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.EnumParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5207.dto.BigFlagType;
import com.elveza.android.sdk.net.socket.protocol.p5207.dto.ClearStatus;
import com.elveza.android.sdk.net.socket.protocol.p5207.dto.FilterType;
import com.elveza.android.sdk.net.socket.protocol.p5207.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5207.dto.TradeFlagType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * @description 逐笔交易历史记录
 **/
@Nature(serverType = Nature.ServerType.LINUX_SUPER_L2, protocolId = 5207)
public class TradeRecordProtocol extends PacketCodec implements NatureProtocol {

    /**
     * Filled by the register calls in the static initializers below, so it must be declared above
     * them; otherwise those calls would see a null registry.
     */
    public static final FieldIdParser.Registry<Short> fieldIdFactory = new FieldIdParser.Registry<>();

    // 通用
    public static final SocketField<String, FieldType> codeKey = SocketField.of("code", FieldType.CODE);
    /**
     * Parsed as an array whose count is coded with ShortCodec; each element is a short field id
     * resolved through fieldIdFactory.
     */
    public static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> fieldIdList = SocketField.of("$fieldIdList", ArrayParser.of(FieldIdParser.of(fieldIdFactory, ShortCodec.INSTANCE)).withCount(ShortCodec.INSTANCE));

    // 请求
    public static final SocketField<RequestType, EnumParser<RequestType, Short>> requestFlag = SocketField.of("$requestFlag", EnumParser.of(RequestType.class, ShortCodec.INSTANCE));
    /**
     * Paging start point; encodeRequest forces it to 0 for a COUNT request.
     */
    public static final SocketField<Long, LongCodec> position = SocketField.of("$position", LongCodec.INSTANCE2);
    /**
     * Number of rows asked for; encodeRequest caps it at 150 before writing.
     */
    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE5);
    /**
     * Bitwise OR of FilterType values; a CUSTOMPRICE or CUSTOMVOL bit makes encodeRequest append
     * the four range fields below.
     */
    public static final SocketField<Integer, LongParser> filterValue = SocketField.of("$filterValue", LongParser.INSTANCE4);
    /**
     * The four bounds are written only when a custom bit is set in filterValue, and a null or
     * negative bound is sent as 0.
     */
    public static final SocketField<Long, LongCodec> minPrice = SocketField.of("$minPrice", LongCodec.INSTANCE2);
    public static final SocketField<Long, LongCodec> maxPrice = SocketField.of("$maxPrice", LongCodec.INSTANCE2);
    public static final SocketField<Long, LongCodec> minVol = SocketField.of("$minVol", LongCodec.INSTANCE2);
    public static final SocketField<Long, LongCodec> maxVol = SocketField.of("$maxVol", LongCodec.INSTANCE2);

    // 响应
    public static final SocketField<ClearStatus, EnumParser<ClearStatus, Short>> clearStatus = SocketField.of("$clearstatus", EnumParser.of(ClearStatus.class, ShortCodec.INSTANCE));
    public static final SocketField<Long, LongCodec> totalCount = SocketField.of("$totalCount", LongCodec.INSTANCE2);
    /**
     * Not part of any wire schema; decodeResponse stores here the rows it parses after the fixed
     * header, one map per row.
     */
    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");

    // 逐笔交易明细
    public static final SocketField<Long, LongCodec> liTime = fieldIdFactory.register((short) 1, SocketField.of("$liTime", LongCodec.INSTANCE2));
    public static final SocketField<Long, LongCodec> liTradeNo = fieldIdFactory.register((short) 2, SocketField.of("$liTradeNo", LongCodec.INSTANCE2));
    public static final SocketField<Long, LongCodec> liPrice = fieldIdFactory.register((short) 3, SocketField.of("$liPrice", LongCodec.INSTANCE2));
    public static final SocketField<Long, LongCodec> liVolume = fieldIdFactory.register((short) 4, SocketField.of("$liVolume", LongCodec.INSTANCE2));
    public static final SocketField<TradeFlagType, EnumParser<TradeFlagType, Short>> cTradeFlag = fieldIdFactory.register((short) 5, SocketField.of("$cTradeFlag", EnumParser.of(TradeFlagType.class, ShortCodec.INSTANCE)));
    public static final SocketField<Short, StringParser> cBsLevel = fieldIdFactory.register((short) 6, SocketField.of("$cBSLevel", StringParser.INSTANCE5));
    public static final SocketField<Long, LongCodec> liAmount = fieldIdFactory.register((short) 7, SocketField.of("$liAmount", LongCodec.INSTANCE2));
    public static final SocketField<BigFlagType, EnumParser<BigFlagType, Short>> cBigFlag = fieldIdFactory.register((short) 8, SocketField.of("$cBigFlag", EnumParser.of(BigFlagType.class, ShortCodec.INSTANCE)));

    @Override
    public Object encode(SocketPacket packet, Object data) {
        // Throws ClassCastException if data is not a TypedDataMap.
        return encodeRequest(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object data) {
        // Throws ClassCastException if data is not a byte array.
        return decodeResponse(packet, (byte[]) data);
    }

    /**
     * Writes into the passed map before encoding (position, requestCount and the range bounds), so
     * the caller sees the adjusted values afterwards.
     */
    public byte[] encodeRequest(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A COUNT request always starts from position 0, whatever the caller set.
        if (data.get(requestFlag) == RequestType.COUNT) {
            data.put2(position, 0l);
        }
        // Example: 200 becomes 150, while 150 or less is sent unchanged.
        if (data.get(requestCount) > 150)
            data.put2(requestCount, (short) 150);

        // Fixed part of the request, in this order: the two headers, code, field id list, flag,
        // position, count and filter.
        FieldSchema.of(commonHeader, requestHeader, codeKey, fieldIdList,
                requestFlag,
                position,
                requestCount,
                filterValue)
                .write(data, baos);

        // 自定义价格或成交量筛选时追加区间参数
        if (data.get(filterValue) != null && ((data.get(filterValue) & FilterType.CUSTOMPRICE.toValue()) > 0
                || (data.get(filterValue) & FilterType.CUSTOMVOL.toValue()) > 0)) {
            // Example: filterValue 256 (CUSTOMPRICE) gives 256 & 256 = 256 > 0, so this block
            // runs; 1024 (BIG) alone gives 0 for both masks, so nothing is appended.
            if (data.get(minPrice) == null || data.get(minPrice) < 0) {
                data.put2(minPrice, 0l);
            }
            if (data.get(maxPrice) == null || data.get(maxPrice) < 0) {
                data.put2(maxPrice, 0l);
            }
            if (data.get(minVol) == null || data.get(minVol) < 0) {
                data.put2(minVol, 0l);
            }
            if (data.get(maxVol) == null || data.get(maxVol) < 0) {
                data.put2(maxVol, 0l);
            }

            // All four bounds are written even when only one of the two custom bits is set.
            FieldSchema.of(minPrice, maxPrice, minVol, maxVol)
                    .write(data, baos);
        }
        return baos.toByteArray();
    }

    /**
     * Reads the fixed header first, because the row schema is built from the fieldIdList value
     * that header contains.
     */
    public TypedDataMap decodeResponse(SocketPacket packet, byte[] body) {
        ByteArrayInputStream bais = new ByteArrayInputStream(body);

        TypedDataMap data = FieldSchema.of(commonHeader,
                codeKey, fieldIdList,
                clearStatus,
                totalCount)
                .read(bais);

        // An IntCodec count comes before the rows. Each row is read as the fields in fieldIdList,
        // in that list's order.
        List<TypedDataMap> fieldIds = ParserFactory.of(FieldSchema.of(data.get(fieldIdList))).withCount(IntCodec.INSTANCE3).read(bais);
        data.put2(tableData, fieldIds);

        return data;
    }

}
