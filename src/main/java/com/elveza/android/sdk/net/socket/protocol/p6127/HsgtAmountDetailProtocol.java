package com.elveza.android.sdk.net.socket.protocol.p6127;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.ValueCodec;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6127.dto.KlineCycleType;
import com.elveza.android.sdk.net.socket.protocol.p6127.dto.MarketType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.TreeMap;

/**
 * 沪深港通历史资金流向 (6127, history server): the request is laid out as 6124's
 * (KlineSummaryProtocol) with a market type in place of market and code; each reply row holds
 * the date of a K-line bar and the net amounts of the market's two directions (沪/北向 first,
 * 深/南向 second). The server's layout is not known here beyond that.
 */
@Nature(protocolId = 6127, serverType = Nature.ServerType.HISTORY)
public class HsgtAmountDetailProtocol extends PacketCodec<TypedDataMap, byte[]> {
    /** 请求版本 */
    public static final SocketField<Short, StringParser> requestVersion = SocketField.of("$requestVersion", StringParser.INSTANCE5);
    /** 客户端代码 android = 3 */
    public static final SocketField<Byte, EnumParser> clientCode = SocketField.of("$clientCode", EnumParser.INSTANCE);
    /** 客户端版本号 */
    public static final SocketField<Integer, LongParser> clientVersion = SocketField.of("$clientVesion", LongParser.INSTANCE4);
    /** 费率,0或1 */
    public static final SocketField<Byte, EnumParser> fee = SocketField.of("$fee", EnumParser.INSTANCE);
    /** 流水号 */
    public static final SocketField<Long, LongCodec> magicId = SocketField.of("$magicId", LongCodec.INSTANCE);
    /** K线压缩段类型 */
    public static final SocketField<KlineCycleType, ValueCodec<KlineCycleType, Short>> cycle = SocketField.of("$cycle", ValueCodec.of(KlineCycleType.class, ShortCodec.INSTANCE));
    /** 截止日期 */
    public static final SocketField<Integer, LongParser> dueDate = SocketField.of("$dueDate", LongParser.INSTANCE4);
    /** 申请的数量 */
    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE5);
    /** 市场 */
    public static final SocketField<MarketType, ValueCodec<MarketType, Short>> market = SocketField.of("$market", ValueCodec.of(MarketType.class, ShortCodec.INSTANCE));

    /** 实际返回的数量 */
    public static final SocketField<Short, StringParser> returnCount = SocketField.of("$returnCount", StringParser.INSTANCE5);
    /** 日期 (分钟周期: yyMMddHHmm) */
    public static final SocketField<Integer, LongParser> date = SocketField.of("$date", LongParser.INSTANCE4);
    /** 沪股通/北向净流入 */
    public static final SocketField<Long, LongCodec> firstAmount = SocketField.of("$firstAmount", LongCodec.INSTANCE);
    /** 深股通/南向净流入 */
    public static final SocketField<Long, LongCodec> secondAmount = SocketField.of("$secondAmount", LongCodec.INSTANCE);

    /** 返回的数据行 */
    public static final DataKey<List<TypedDataMap>> KEY_DETAIL = DataKey.of("$detail");

    @Override
    public byte[] encode(SocketPacket packet, TypedDataMap request) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (request.get(requestVersion) == null) {
            request.put(requestVersion, (short) 2);
        }
        request.put(clientCode, (byte) 3);
        request.put(clientVersion, 1111);
        if (request.get(fee) == null) {
            request.put(fee, (byte) 1);
        }
        if (request.get(magicId) == null) {
            request.put(magicId, 1111L);
        }
        // Minute cycles send the due date as yyMMddHHmm, as 6124 does.
        if (request.get(cycle).toValue() < KlineCycleType.DAY.toValue()) {
            request.put(dueDate, DataFormatter.parseYYMMDDHHMMToInt(request.get(dueDate)));
        }
        FieldSchema.of(requestVersion, clientCode, clientVersion, fee, magicId, cycle, dueDate, requestCount, market).write(request, output);
        return output.toByteArray();
    }

    @Override
    public TypedDataMap decode(SocketPacket packet, byte[] response) {
        ByteArrayInputStream input = new ByteArrayInputStream(response);
        TypedDataMap result = FieldSchema.of(returnCount, magicId, market).read(input);
        List<TypedDataMap> rows = ParserFactory.create(result.get(returnCount),
                FieldSchema.of(date, firstAmount, secondAmount)).read(input);
        result.put(KEY_DETAIL, rows);
        return result;
    }

    /**
     * The rows of old with those of details laid over them by time, in time order: each row is
     * {time, first amount, second amount} cut or padded to 1 + cols columns; a detail row
     * replaces an old row of the same time. Intraday dates come as yyMMddHHmm and are turned
     * into the K-line's yyyyMMddHHmm.
     */
    public static long[][] merge(long[][] old, List<TypedDataMap> details, boolean intraday, int cols) {
        TreeMap<Long, long[]> byTime = new TreeMap<>();
        if (old != null) {
            for (long[] row : old) {
                byTime.put(row[0], row);
            }
        }
        if (details != null) {
            for (TypedDataMap detail : details) {
                long[] row = new long[1 + cols];
                int time = detail.get(date);
                row[0] = intraday ? DataFormatter.parseIntToYYMMDDHHMM(time) : time;
                long[] values = {detail.get(firstAmount), detail.get(secondAmount)};
                for (int i = 0; i < cols && i < values.length; i++) {
                    row[1 + i] = values[i];
                }
                byTime.put(row[0], row);
            }
        }
        return byTime.values().toArray(new long[byTime.size()][]);
    }
}
