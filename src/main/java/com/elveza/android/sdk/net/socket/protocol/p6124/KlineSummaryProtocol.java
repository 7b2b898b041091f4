/*
 * Encodes requests for protocol 6124 and decodes its responses. It queries the history server for
 * rows carrying date, volume, percent, amount and close for one asset and one cycle. The request
 * layout and header handling follow the 6123 protocol, except that requestVersion defaults to 2
 * only when unset and fee is 1. The cycle type is the enum from this package's own dto package.
 * decode returns the header map with the rows stored under tableData, and toMapByDate turns such
 * rows into HsgtVolumeItem objects keyed by date.
 */
package com.elveza.android.sdk.net.socket.protocol.p6124;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ValueCodec;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.ExtraDataCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HsgtVolumeItem;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * 历史K线概要数据
 *
 */
@Nature(protocolId = 6124, serverType = Nature.ServerType.HISTORY)
public class KlineSummaryProtocol extends PacketCodec {
    /** 请求版本 */
    public static final SocketField<Short, StringParser> requestVersion = SocketField.of("$requestVersion", StringParser.INSTANCE5);
    /** 客户端代码 android = 3 */
    public static final SocketField<Byte, EnumParser> clientCode = SocketField.of("$clientCode", EnumParser.INSTANCE);
    /** 客户端版本号 */
    public static final SocketField<Integer, LongParser> clientVersion = SocketField.of("$clientVesion", LongParser.INSTANCE4);
    /** 费率,0或1 */
    public static final SocketField<Byte, EnumParser> fee = SocketField.of("$fee", EnumParser.INSTANCE);
    /** 流水号，由客户端自己生成，在返回值中最终返回 */
    public static final SocketField<Long, LongCodec> magicId = SocketField.of("$magicId", LongCodec.INSTANCE);
    /** K线压缩段类型 */
    public static final SocketField<KlineCycleType, ValueCodec<KlineCycleType, Short>> cycle = SocketField.of("$cycle", ValueCodec.of(KlineCycleType.class, ShortCodec.INSTANCE));
    /** 截止日期 */
    public static final SocketField<Integer, LongParser> dueDate = SocketField.of("$dueDate", LongParser.INSTANCE4);
    /** 申请的数量 */
    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE5);
    /** 股票市场 */
    public static final SocketField<Long, LongCodec> market = SocketField.of("$market", LongCodec.INSTANCE);
    /** 资产代码,如600000 */
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);

    /** 实际返回的数量 */
    public static final SocketField<Short, StringParser> returnCount = SocketField.of("$returnCount", StringParser.INSTANCE5);

    /**  日期  */
    public static final SocketField<Integer, LongParser> date = SocketField.of("$date", LongParser.INSTANCE4);

    /** 成交量 */
    public static final SocketField<Long, ExtraDataCodec> volume = SocketField.of("$volume", ExtraDataCodec.INSTANCE);
    /** 百分比 */
    public static final SocketField<Integer, LongParser> percent = SocketField.of("$percent", LongParser.INSTANCE4);
    /** 金额 */
    public static final SocketField<Long, LongCodec> amount = SocketField.of("$amount", LongCodec.INSTANCE);
    /** 收盘价 */
    public static final SocketField<Integer, LongParser> close = SocketField.of("$close", LongParser.INSTANCE4);

    /** 返回的数据行 */
    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");

    // The names MoneyFlowHSFragment uses for the same fields.
    public static final SocketField<KlineCycleType, ValueCodec<KlineCycleType, Short>> cycleKey = cycle;
    /**
     * Each alias holds the very same field object as its main field, so a value written under one
     * name is read back under the other from the same map entry.
     */
    public static final SocketField<Integer, LongParser> endDateKey = dueDate;
    public static final SocketField<Short, StringParser> requestCountKey = requestCount;
    public static final SocketField<Long, LongCodec> marketKey = market;
    public static final SocketField<String, FieldType> codeKey = code;
    public static final DataKey<List<TypedDataMap>> tableDataKey = tableData;
    public static final SocketField<Integer, LongParser> dateKey = date;
    public static final SocketField<Long, ExtraDataCodec> volumeKey = volume;
    public static final SocketField<Integer, LongParser> percentKey = percent;
    public static final SocketField<Long, LongCodec> amountKey = amount;
    public static final SocketField<Integer, LongParser> closeKey = close;

    /**
     * Casts to TypedDataMap and delegates to the typed encode; any other input type throws
     * ClassCastException.
     */
    @Override
    public Object encode(SocketPacket packet, Object inputObject) {
        return encode(packet, (TypedDataMap) inputObject);
    }

    /**
     * Casts to byte[] and delegates to the typed decode; any other input type throws
     * ClassCastException.
     */
    @Override
    public Object decode(SocketPacket packet, Object resultBytes) {
        return decode(packet, (byte[]) resultBytes);
    }

    /**
     * Changes constructParam in place before writing it. The FieldSchema argument order is the
     * wire order the request is written in.
     */
    public byte[] encode(SocketPacket packet, TypedDataMap constructParam) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // Unlike clientCode, clientVersion and fee, a requestVersion already in the map is sent as
        // given.
        if (constructParam.get(requestVersion) == null) {
            constructParam.put(requestVersion, (short) 2);
        }
        constructParam.put(clientCode, (byte) 3);
        constructParam.put(clientVersion, 1111);
        constructParam.put(fee, (byte) 1);
        // A caller's magicId is kept, so it can be matched against the magicId that decode reads
        // from the response header.
        if (constructParam.get(magicId) == null) {
            constructParam.put(magicId, 1111L);
        }

        // cycle must be present, because toValue is called on it. For cycles whose value is below
        // DAY, the dueDate in the caller's map is replaced by its converted form, so the map holds
        // the converted value after the call.
        if (constructParam.get(cycle).toValue() < KlineCycleType.DAY.toValue()) {
            constructParam.put(dueDate, DataFormatter.parseYYMMDDHHMMToInt(constructParam.get(dueDate)));
        }
        FieldSchema.of(requestVersion, clientCode, clientVersion, fee, magicId, cycle, dueDate, requestCount, market, code).write(constructParam, output);

        return output.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] responseData) {
        ByteArrayInputStream sourceStream = new ByteArrayInputStream(responseData);

        // The header and the rows are read from one stream in sequence, so the header must be read
        // first.
        TypedDataMap result = FieldSchema.of(returnCount, magicId, market, code).read(sourceStream);

        // Reads exactly returnCount rows, each laid out as date, volume, percent, amount, close;
        // changing this schema order changes how every row's bytes are split.
        List<TypedDataMap> tableDataList = ParserFactory.create(result.get(returnCount), FieldSchema.of(date, volume, percent, amount, close)).read(sourceStream);

        result.put(tableData, tableDataList);

        return result;
    }

    /**
     * Returns an empty map for null input. Rows that share a date collapse to the last one in list
     * order, because put replaces the earlier entry.
     */
    public static HashMap<Integer, HsgtVolumeItem> toMapByDate(List<TypedDataMap> datas) {
        HashMap<Integer, HsgtVolumeItem> results = new HashMap<>();
        if (datas != null) {
            for (TypedDataMap data : datas) {
                HsgtVolumeItem item = new HsgtVolumeItem();
                item.setDate(data.get(KlineSummaryProtocol.date));
                item.setVolume(data.get(KlineSummaryProtocol.volume));
                item.setPercent(data.get(KlineSummaryProtocol.percent));
                item.setAmount(data.get(KlineSummaryProtocol.amount));
                item.setClose(data.get(KlineSummaryProtocol.close));
                results.put(item.getDate(), item);
            }
        }

        return results;
    }

}
