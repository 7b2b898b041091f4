/*
 * Builds minute-history requests and parses their replies for protocol 6051 on the history server.
 * A request names market, code, a list of dates and a list of field ids. The reply echoes that
 * header with a day count, then for each day a header, 31 skipped values and that day's minute
 * rows. The field ids come back through historyTypeKey as SocketFields, so the server's list
 * decides which columns each minute row has. decode returns the header map with a dayData list,
 * and each day map holds its rows under minuteData.
 */
package com.elveza.android.sdk.net.socket.protocol.p6051;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayCodec;
import com.elveza.android.lib.net.socket.parser.EnumFieldCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.KeyedFieldParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6051.dto.ClientAgentType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 分钟数据
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6051)
public class HistoryMinuteProtocol extends PacketCodec {
    /**
     * Links integer field ids in fieldIdList to the SocketFields registered with at, such as iTime
     * and iPrice below.
     */
    public static final KeyedFieldParser.FieldKey<Integer> historyTypeKey = new KeyedFieldParser.FieldKey<>();
    public static final com.elveza.android.lib.net.socket.field.SocketField<Integer, IntCodec> protocolVersion = SocketField.of("$p_version", IntCodec.INSTANCE);
    public static final com.elveza.android.lib.net.socket.field.SocketField<ClientAgentType, EnumFieldCodec<ClientAgentType, Short>> clientAgent
            = SocketField.of("$client_agent", EnumFieldCodec.of(ClientAgentType.class, ShortCodec2.INSTANCE));
    public static final com.elveza.android.lib.net.socket.field.SocketField<Integer, LongParser> clientVersion = SocketField.of("$client_version", LongParser.INSTANCE4);
    public static final com.elveza.android.lib.net.socket.field.SocketField<Long, LongCodec> magicId = SocketField.of("$magicID", LongCodec.INSTANCE);
    public static final com.elveza.android.lib.net.socket.field.SocketField<Short, ShortCodec2> fee = SocketField.of("$fee", ShortCodec2.INSTANCE);
    public static final com.elveza.android.lib.net.socket.field.SocketField<Long, LongCodec> marketId = SocketField.of("$market_id", LongCodec.INSTANCE);
    public static final com.elveza.android.lib.net.socket.field.SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);
    /**
     * Dates to request, written after a ShortCodec2 element count.
     */
    public static final com.elveza.android.lib.net.socket.field.SocketField<Long[], ArrayCodec<Long>> dateArray = SocketField.of("$dateArray", ArrayCodec.of(LongCodec.INSTANCE).withCount(ShortCodec2.INSTANCE));
    /**
     * Each element is an IntCodec id resolved through historyTypeKey to a field, behind an
     * IntCodec count; decode reuses the resulting array as the minute-row schema.
     */
    public static final com.elveza.android.lib.net.socket.field.SocketField<com.elveza.android.lib.net.socket.field.SocketField<?, ?>[], ArrayCodec<com.elveza.android.lib.net.socket.field.SocketField<?, ?>>> fieldIdList
            = SocketField.of("$fieldIdList", ArrayCodec.of(KeyedFieldParser.keyed(historyTypeKey, IntCodec.INSTANCE)).withCount(IntCodec.INSTANCE));
    /**
     * Read only in decode; encode never writes it.
     */
    public static final com.elveza.android.lib.net.socket.field.SocketField<Short, ShortCodec2> returnCount = SocketField.of("$returnCount", ShortCodec2.INSTANCE);

    public static final com.elveza.android.lib.net.socket.field.SocketField<Long, LongCodec> historyDate = SocketField.of("$historyDate", LongCodec.INSTANCE);
    public static final com.elveza.android.lib.net.socket.field.SocketField<Long, LongCodec> closePrice = SocketField.of("$close_price", LongCodec.INSTANCE);
    public static final com.elveza.android.lib.net.socket.field.SocketField<Long, LongCodec> panhouCount = SocketField.of("$panhouCount", LongCodec.INSTANCE);
    public static final com.elveza.android.lib.net.socket.field.SocketField<Long, LongCodec> totalCount = SocketField.of("$totalCount", LongCodec.INSTANCE);
    public static final com.elveza.android.lib.net.socket.field.SocketField<Short, ShortCodec2> priceDecimal = SocketField.of("$priceDecimal", ShortCodec2.INSTANCE);
    /**
     * Used only for its codec, to skip the reserved values after each day header.
     */
    public static final com.elveza.android.lib.net.socket.field.SocketField<Short, ShortCodec2> retain = SocketField.of("$retain", ShortCodec2.INSTANCE);

    /**
     * Registered under id 0, with iPrice under id 4, so an id list of {0, 4} gives minute rows
     * with a time and a price.
     */
    public static final com.elveza.android.lib.net.socket.field.SocketField<Long, LongCodec> iTime = historyTypeKey.at(0, SocketField.of("$itime", LongCodec.INSTANCE));
    public static final com.elveza.android.lib.net.socket.field.SocketField<Integer, IntParser> iPrice = historyTypeKey.at(4, SocketField.of("$iprice", IntParser.INSTANCE3));


    /**
     * Map keys only, never on the wire: dayData holds the day list on the returned body, and
     * minuteData holds the rows inside each day map.
     */
    public static final DataKey<List<TypedDataMap>> dayData = DataKey.of("$dayData");
    public static final DataKey<List<TypedDataMap>> minuteData = DataKey.of("$minuteData");

    @Override
    public Object encode(SocketPacket socketPacket, Object body) {
        return encode(socketPacket, (TypedDataMap) body);
    }

    @Override
    public Object decode(SocketPacket socketPacket, Object bytes) {
        return decode(socketPacket, (byte[]) bytes);
    }

    public byte[] encode(SocketPacket socketPacket, TypedDataMap body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Same scheme as the table protocol but with an upper-case "BK" prefix; the prefixed code
        // is written back into the caller's map.
        if (body.get(marketId) == 90) {
            String tempCode = body.get(code);
            body.put2(code, "BK" + tempCode);
        }
        // Always sent as version 1, overwriting any value already in body.
        body.put2(protocolVersion, 1);
        FieldSchema.of(protocolVersion,
                clientAgent,
                clientVersion,
                magicId,
                fee,
                marketId,
                code,
                dateArray,
                fieldIdList).write(body, out);
        return out.toByteArray();
    }

    public TypedDataMap decode(SocketPacket socketPacket, byte[] bytes) {
        //收到返回包后也存在先解析公共字段 得到返回的数据个数
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        // The reply echoes the request header without dateArray and adds returnCount, the number
        // of days that follow.
        TypedDataMap body = FieldSchema.of(protocolVersion,
                clientAgent,
                clientVersion,
                magicId,
                fee,
                marketId,
                code,
                fieldIdList,
                returnCount).read(in);
        if (body.get(marketId) == 90) {
            final String tempCode = body.get(code);
            // Only codes starting with "BK" lose their first two characters, e.g. "BK0477" returns
            // as "0477".
            if (tempCode.startsWith("BK")) {
                body.put2(code, tempCode.substring(2));
            }
        }
        FieldSchema eachHeadSchema = FieldSchema.of(historyDate,
                closePrice,
                panhouCount,
                totalCount,
                priceDecimal);
        // Built from the field array the server just returned, so the minute-row layout follows
        // the reply rather than the request.
        FieldSchema detailSchema = FieldSchema.of(body.get(fieldIdList));
        // A missing count is taken as zero, which leaves dayData as an empty list.
        short nDayCount = body.getOrDefault(returnCount, (short) 0);

        List<TypedDataMap> dayDataList = new ArrayList<>();
        for (int j = 0; j < nDayCount; j++) {
            TypedDataMap dataMap = eachHeadSchema.read(in);
            // 每日头部之后跳过 31 个保留字段
            for (int i = 0; i < 31; i++) {
                // Each skipped value is one ShortCodec2 read and the result is dropped, leaving
                // the stream at the first minute row.
                retain.codec().read(in);
            }

            // The day's row count, e.g. totalCount 240 reads 240 rows with detailSchema, while 0
            // gives an empty minute list.
            long nTotaiCount = dataMap.getOrDefault(totalCount, 0L);
            List<TypedDataMap> minuteList = new ArrayList<>();
            for (long i = 0; i < nTotaiCount; i++) {
                // This local shadows the static minuteData key only inside the loop, so the put2
                // after the loop refers to the key.
                TypedDataMap minuteData = detailSchema.read(in);
                minuteList.add(minuteData);
            }
            dataMap.put2(minuteData, minuteList);
            dayDataList.add(dataMap);
        }
        // Attached to the header map, so callers get the header fields and all days from one map.
        body.put2(HistoryMinuteProtocol.dayData, dayDataList);
        return body;
    }
}
