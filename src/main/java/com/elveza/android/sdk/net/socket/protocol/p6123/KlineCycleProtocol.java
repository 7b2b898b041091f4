/*
 * Encodes requests for protocol 6123 and decodes its responses. It asks the history server for
 * rows of a date and an mtm value for one asset and one cycle, and it merges fetched rows into a
 * cached long[][] series. encode fills fixed header values into the caller's TypedDataMap, may
 * rewrite dueDate for cycles below DAY, and then writes ten fields in one fixed order. decode
 * reads a four-field header whose returnCount sets how many (date, mtm) rows follow. mergeKlines
 * is static and shares no state with the codec; callers pass it the decoded row list as newKlines.
 */
package com.elveza.android.sdk.net.socket.protocol.p6123;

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
import com.elveza.android.sdk.net.socket.protocol.p6123.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 历史K线压缩数据<br/>
 * 注意:mtm分钟价格，日期、周期：日之上的周期为日期YYMMDD,分钟系列为YYMMDDHHMM
 *
 */
@Nature(protocolId = 6123, serverType = Nature.ServerType.HISTORY)
public class KlineCycleProtocol extends PacketCodec {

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

    /** 日期 */
    public static final SocketField<Integer, LongParser> date = SocketField.of("$date", LongParser.INSTANCE4);
    /** 收盘价格 */
    public static final SocketField<Long, ExtraDataCodec> mtm = SocketField.of("$mtm", ExtraDataCodec.INSTANCE);

    /** 返回的数据行 */
    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");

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
     * wire order, so reordering those arguments changes the bytes sent.
     */
    public byte[] encode(SocketPacket packet, TypedDataMap constructParam) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // These four values overwrite whatever the caller put in the map, on every call.
        constructParam.put(requestVersion, (short) 1);
        constructParam.put(clientCode, (byte) 3);
        constructParam.put(clientVersion, 1111);
        constructParam.put(fee, (byte) 0);
        // The default is used only when the caller set no magicId, so a caller's serial number is
        // sent unchanged; decode reads magicId back from the response header.
        if (constructParam.get(magicId) == null) {
            constructParam.put(magicId, 1111L);
        }

        // cycle must be present, because toValue is called on it. Values below DAY (7) are the
        // minute cycles 1 to 6. For those, the dueDate in the caller's map is replaced by its
        // converted form, so the map holds the converted value after the call.
        if (constructParam.get(cycle).toValue() < KlineCycleType.DAY.toValue()) {
            constructParam.put(dueDate, DataFormatter.parseYYMMDDHHMMToInt(constructParam.get(dueDate)));
        }
        FieldSchema.of(requestVersion, clientCode, clientVersion, fee, magicId, cycle, dueDate, requestCount, market, code).write(constructParam, output);

        return output.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] responseData) {
        ByteArrayInputStream sourceStream = new ByteArrayInputStream(responseData);

        // Both reads share one stream, so the header must be read first; the row parser then
        // continues from where the header ended.
        TypedDataMap result = FieldSchema.of(returnCount, magicId, market, code).read(sourceStream);

        // Exactly returnCount rows of date then mtm are read. The list is stored under tableData
        // in the same map that holds the header.
        List<TypedDataMap> tableDataList = ParserFactory.create(result.get(returnCount), FieldSchema.of(date, mtm)).read(sourceStream);

        result.put(tableData, tableDataList);

        return result;
    }

    /**
     * 合并历史K线数据缓存
     *
     * @param times 扩容的最大倍数
     */
    public static long[][] mergeKlines(long[][] cachedKlines, List<TypedDataMap> newKlines, boolean isToYYMMDDHHMM, int times) {
        // Returns cachedKlines unchanged when newKlines is null or empty. Otherwise each new row
        // becomes a long[2] of date and mtm. The scans below assume both series are sorted by
        // ascending date. Wherever a new array is sized, it is capped at cachedKlines.length *
        // times rows, keeping the newest rows.
        if ((newKlines != null ? newKlines.size() : 0) > 0) {
            long[][] resultKlines = null;

            int maxSize;
            final int receiveCount = newKlines.size();
            final long[][] receiveKlines = new long[receiveCount][2];
            for (int i = 0; i < receiveCount; i++) {
                // With isToYYMMDDHHMM set, the wire date goes through
                // DataFormatter.parseIntToYYMMDDHHMM; otherwise the int is widened unchanged. mtm
                // is narrowed by intValue before being stored as a long.
                receiveKlines[i][0] = isToYYMMDDHHMM ? DataFormatter.parseIntToYYMMDDHHMM(newKlines.get(i).get(KlineCycleProtocol.date)) : ((long) newKlines.get(i).get(KlineCycleProtocol.date)); // date
                receiveKlines[i][1] = newKlines.get(i).get(KlineCycleProtocol.mtm).intValue(); // mtm
            }
            if (cachedKlines == null) {
                // With no cache, the new rows are returned as they are, with no cap applied.
                resultKlines = receiveKlines;
            } else {
                if (receiveKlines[receiveCount - 1][0] - cachedKlines[cachedKlines.length - 1][0] >= 0) {
                    // 新数据的最后一个时间点不早于缓存的最后一个时间点，把新数据接在缓存之后
                    final int cacheLastIdx = cachedKlines.length - 1;
                    // 找到新数据中第一个不早于缓存最后一个时间点的位置
                    int index;
                    // The loop leaves index at the first new row dated on or after the cache's
                    // last date.
                    for (index = 0; index < receiveCount && receiveKlines[index][0] < cachedKlines[cacheLastIdx][0]; index++) {
                    }

                    if (index < receiveCount) {
                        // overlap is 1 when that row has the same date as the cache's last row;
                        // length counts the new rows strictly after that date.
                        final int overlap = receiveKlines[index][0] == cachedKlines[cacheLastIdx][0] ? 1 : 0;
                        final int length = receiveCount - index - overlap;

                        maxSize = cachedKlines.length * times;
                        // Example: cache dates [1,2,3,4], new dates [4,5], times 2. Then index is
                        // 0, overlap 1, length 1 and maxSize 8, so the result has 5 rows.
                        if (receiveCount < cachedKlines.length || overlap == 0) {
                            resultKlines = new long[cachedKlines.length + length > maxSize ? maxSize : cachedKlines.length + length][];

                            // cacheCount is how many of the newest cached rows fit beside the
                            // length new rows. In the example above it is 4, so all cached rows
                            // are copied. The second copy starts overlap slots earlier, so new
                            // rows 4 and 5 land in slots 3 and 4 and the new row for date 4
                            // replaces the cached one.
                            int cacheCount = Math.max(resultKlines.length - length, 0);
                            System.arraycopy(cachedKlines, cachedKlines.length - cacheCount, resultKlines, 0, cacheCount);
                            System.arraycopy(receiveKlines, receiveCount - (resultKlines.length - cacheCount + overlap), resultKlines, cacheCount - overlap, resultKlines.length - cacheCount + overlap);
                        } else {
                            // 与缓存有相同的时间点且新数据不少于缓存，直接使用新数据
                            resultKlines = receiveKlines;
                        }
                    } else {
                        resultKlines = cachedKlines;
                    }
                } else {
                    // 新数据的最后一个时间点早于缓存的最后一个时间点，把新数据接在缓存之前
                    final int receiveLastIdx = receiveCount - 1;
                    // 找到缓存中第一个不早于新数据最后一个时间点的位置
                    int index;
                    // index ends at the first cached row dated on or after the last new row;
                    // cached rows before index are not kept in either branch below.
                    for (index = 0; index < cachedKlines.length && receiveKlines[receiveLastIdx][0] > cachedKlines[index][0]; index++) {
                    }

                    maxSize = cachedKlines.length * times;
                    // Example: cache [3,4,5], new [1,2,3], times 2. Then index is 0, overlap 1,
                    // length 2, and the result has 5 rows. New rows fill slots 0 to 2, then cached
                    // rows 3, 4 and 5 are copied from slot 2, so here the cached row for the
                    // shared date wins over the new one.
                    if (cachedKlines[0][0] <= receiveKlines[receiveLastIdx][0]) {
                        final int overlap = receiveKlines[receiveLastIdx][0] == cachedKlines[index][0] ? 1 : 0;
                        final int length = cachedKlines.length - index - overlap;

                        // Both the cap test and the uncapped size count all new rows and only the
                        // cached rows from index onward.
                        resultKlines = new long[receiveCount + length > maxSize ? maxSize : receiveCount + length][];

                        // When capped, addCount keeps only the newest new rows. The cached copy
                        // starts overlap slots back so that it lands on the last new row.
                        int addCount = resultKlines.length - length;
                        System.arraycopy(receiveKlines, receiveCount - addCount, resultKlines, 0, addCount);
                        System.arraycopy(cachedKlines, index, resultKlines, addCount - overlap, length + overlap);
                    } else {
                        // 没有交集，新数据整体放在缓存之前
                        resultKlines = new long[receiveCount + cachedKlines.length > maxSize ? maxSize : receiveCount + cachedKlines.length][];

                        int addCount = resultKlines.length - cachedKlines.length;
                        // When capped, only the last addCount new rows are kept, ahead of the
                        // whole cache; times of at least 1 keeps addCount from going negative.
                        System.arraycopy(receiveKlines, receiveCount - addCount, resultKlines, 0, addCount);
                        System.arraycopy(cachedKlines, 0, resultKlines, addCount, cachedKlines.length);
                    }
                }
            }

            return resultKlines;
        }

        // Returns the same reference that was passed in, which may be null.
        return cachedKlines;
    }

}
