/*
 * Encodes a history-table request and decodes its reply for protocol 6050 on the history server.
 * Each static SocketField pairs a wire name with its codec, and every FieldSchema.of call lists
 * fields in wire order, so the argument order there is the byte layout. The request carries client
 * details, fee, time, day count, compress flag, market and code. The reply carries fee, compress,
 * market, code and a nested table. Market 90 codes get a "bk" prefix on the way out, and decode
 * strips it again.
 */
package com.elveza.android.sdk.net.socket.protocol.p6050;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumFieldCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.IntParser;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6050.dto.ClientAgentType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 历史数据协议
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6050)
public class HistoryTableProtocol extends PacketCodec {
    /**
     * Callers need not fill this, because encode always overwrites it with 3.
     */
    public static final SocketField<Integer, IntCodec> protocolVersion = SocketField.of("$p_version", IntCodec.INSTANCE);
    public static final SocketField<ClientAgentType, EnumFieldCodec<ClientAgentType, Short>> clientAgent
            = SocketField.of("$client_agent", EnumFieldCodec.of(ClientAgentType.class, ShortCodec2.INSTANCE));
    public static final SocketField<Integer, LongParser> clientVersion = SocketField.of("$client_version", LongParser.INSTANCE4);
    public static final SocketField<Byte, EnumParser> fee = SocketField.of("$fee", EnumParser.INSTANCE);
    public static final SocketField<Long, LongCodec> kTime = SocketField.of("$k_time", LongCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec2> reqDays = SocketField.of("$reqDays", ShortCodec2.INSTANCE);
    public static final SocketField<Byte, EnumParser> compress = SocketField.of("$compress", EnumParser.INSTANCE);
    public static final SocketField<Long, LongCodec> marketId = SocketField.of("$market_id", LongCodec.INSTANCE);

    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);
    public static final SocketField<Long, LongCodec> historyDate = SocketField.of("$historyDate", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> closePrice = SocketField.of("$close_price", LongCodec.INSTANCE);
    public static final SocketField<Long, LongCodec> panhouCount = SocketField.of("$panhouCount", LongCodec.INSTANCE);
    public static final SocketField<Integer, IntParser> time = SocketField.of("$time", IntParser.INSTANCE3);
    public static final SocketField<Integer, IntParser> latestPrice = SocketField.of("$zuiXinJia", IntParser.INSTANCE3);
    public static final SocketField<Integer, IntParser> volume = SocketField.of("$chengJiaoLiang", IntParser.INSTANCE3);
    public static final SocketField<Integer, IntParser> averagePrice = SocketField.of("$junJia", IntParser.INSTANCE3);
    public static final SocketField<Integer, IntParser> retain = SocketField.of("$retain", IntParser.INSTANCE3);
    /**
     * Inner rows, each with five fields read by IntParser.INSTANCE3, preceded by a row count
     * encoded with LongCodec.
     */
    public static final SocketField<List<TypedDataMap>, ParserFactory<TypedDataMap>> tableData2 =
            SocketField.of("$tableData2", ParserFactory.of(FieldSchema.of(time, latestPrice, volume, averagePrice, retain)).withCount(LongCodec.INSTANCE));
    /**
     * Outer rows behind an IntCodec count; each row holds a date, close price, count and its own
     * tableData2 list, so decode yields a list of maps that each contain a list.
     */
    public static final SocketField<List<TypedDataMap>, ParserFactory<TypedDataMap>> tableData1 =
            SocketField.of("$tableData1", ParserFactory.of(FieldSchema.of(historyDate, closePrice, panhouCount, tableData2)).withCount(IntCodec.INSTANCE));

    /**
     * The body must be a TypedDataMap; any other type fails the cast.
     */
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
        // Rewrites code inside the caller's map, so market 90 with code "0477" goes out as
        // "bk0477" and the map keeps that value; pass a fresh map to each encode, or the prefix is
        // added again.
        if (body.get(marketId) == 90) {
            final String tempCode = body.get(code);
            body.put2(code, "bk" + tempCode);
        }
        // Set before writing because protocolVersion is the first field of the schema below.
        body.put2(protocolVersion, 3);
        FieldSchema.of(protocolVersion, clientAgent, clientVersion, fee,
                kTime, reqDays, compress, marketId,
                code).write(body, out);
        return out.toByteArray();
    }

    public TypedDataMap decode(SocketPacket socketPacket, byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        // The reply has no version or client fields and begins with fee, so its layout differs
        // from the request.
        TypedDataMap map = FieldSchema.of(fee, compress, marketId, code, tableData1).read(in);
        if (map.get(marketId) == 90) {
            final String tempCode = map.get(code);
            // Strips the prefix only when it is present, e.g. "bk0477" becomes "0477"; codes from
            // other markets are returned as read.
            if (tempCode.startsWith("bk")) {
                map.put2(code, tempCode.substring(2));
            }
        }
        return map;
    }
}
