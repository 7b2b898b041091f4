/*
 * Encodes and decodes protocol 6121 on the history server, as the Nature annotation declares.
 * encode stamps fixed header values into the caller's TypedDataMap, adjusts requests for minute
 * cycles and writes twelve fields in schema order. decode reads back one table whose rows hold a
 * date and four integer values. The static mergeKlines turns such rows into long[] rows and folds
 * them into an existing series keyed on column 0. It replaces or drops overlapping rows and caps
 * the length at mergeMulti times the existing series.
 */
package com.elveza.android.sdk.net.socket.protocol.p6121;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.ValueCodec;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6121.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * K线历史数据（6121）
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6121)
public class KlineHistoryRequest extends PacketCodec {
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);
    public static final SocketField<Short, StringParser> requestVersion = SocketField.of("$requestVersion", StringParser.INSTANCE5);
    public static final SocketField<Byte, EnumParser> clientCode = SocketField.of("$clientCode", EnumParser.INSTANCE);
    public static final SocketField<Integer, LongParser> clientVersion = SocketField.of("$clientVesion", LongParser.INSTANCE4);
    public static final SocketField<Byte, EnumParser> fee = SocketField.of("$fee", EnumParser.INSTANCE);
    public static final SocketField<Byte, EnumParser> marketId = SocketField.of("$marketID", EnumParser.INSTANCE);
    /**
     * encode compares this field's toValue code with DAY's to detect minute cycles, so the codes
     * must keep rising with cycle length.
     */
    public static final SocketField<KlineCycleType, ValueCodec<KlineCycleType, Short>> cycle = SocketField.of("$cycle", ValueCodec.of(KlineCycleType.class, ShortCodec.INSTANCE));
    public static final SocketField<Byte, EnumParser> requestMode = SocketField.of("$requestMode", EnumParser.INSTANCE);
    public static final SocketField<Byte, EnumParser> fuquan = SocketField.of("$fuquan", EnumParser.INSTANCE);
    public static final SocketField<Integer, LongParser> startDate = SocketField.of("$startDate", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> dueDate = SocketField.of("$dueDate", LongParser.INSTANCE4);
    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE5);


    public static final SocketField<Integer, LongParser> date = SocketField.of("$date", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> superLevel = SocketField.of("$super", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> bigAmount = SocketField.of("$big", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> midAmount = SocketField.of("$mid", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> smallAmount = SocketField.of("$small", LongParser.INSTANCE4);

    /**
     * decode returns a map whose only field is this list of rows, each read with the five-field
     * schema above.
     */
    public static final SocketField<List<TypedDataMap>, ParserFactory<TypedDataMap>> recordTable = SocketField.of("$recordTableData", ParserFactory.create(FieldSchema.of(date, superLevel, bigAmount, midAmount, smallAmount)));


    @Override
    public Object encode(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object bytes) {
        return decode(packet, (byte[]) bytes);
    }

    /**
     * The caller must already have put code, fee, cycle, dueDate and requestCount into data. Every
     * other field is set here, and data is changed in place, so the caller sees the stamped values
     * afterwards.
     */
    public byte[] encode(SocketPacket packet, TypedDataMap data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // These puts overwrite anything the caller supplied: version 1, client code 3, client
        // version 1111, market 0, request mode 0, fuquan 0 and start date 0 are always sent,
        // except that minute cycles raise the version below.
        data.put(requestVersion, (short) 1);
        data.put(clientCode, (byte) 3);
        data.put(clientVersion, 1111);
        data.put(marketId, (byte) 0);

        data.put(requestMode, (byte) 0);
        data.put(fuquan, (byte) 0);
        data.put(startDate, 0);
        // MIN30 has code 4, and 4 < 7 takes this branch; WEEK's 8 skips it. toValue is called on
        // data.get(cycle), so cycle must be present.
        if (data.get(cycle).toValue() < KlineCycleType.DAY.toValue()) {
            //分钟周期：请求版本号改为2，截止日期按YYMMDDHHMM转换
            data.put(requestVersion, (short) 2);
            data.put(dueDate, DataFormatter.parseYYMMDDHHMMToInt(data.get(dueDate)));
        }
        // The argument order is the byte order on the wire, from code through requestCount.
        FieldSchema.of(code, requestVersion, clientCode, clientVersion, fee, marketId, cycle, requestMode, fuquan, startDate, dueDate, requestCount).write(data, out);

        return out.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] bytes) {
        return FieldSchema.of(recordTable).read(new ByteArrayInputStream(bytes));
    }

    /**
     * 合并K线数据
     *
     * @param srcKlines    原始数据
     * @param delta        增量数据
     * @param timeAct      是否将日期转换为YYMMDDHHMM格式
     * @param mergeMulti   数据合并倍数
     * @return 合并后的数据
     */
    public static long[][] mergeKlines(long[][] srcKlines, List<TypedDataMap> delta, boolean timeAct, int mergeMulti) {
        // Only first, last and boundary dates are compared, so both inputs are taken to be in
        // ascending order of column 0. The result may be srcKlines itself, the delta rows alone,
        // or a new outer array whose row arrays are the same objects as in srcKlines and packData.
        int size = 0;
        if (delta != null) {
            size = delta.size();
        }
        if (size <= 0) {
            return srcKlines;
        }
        long[][] packData = new long[size][5];

        for (int i = 0; i < size; ++i) {//数据组装：日期、super、big、mid、small
            // Each value is unboxed into long, so a row missing any field throws
            // NullPointerException. With timeAct the date is converted first, so it must end up in
            // the same format as the source dates.
            packData[i][0] = timeAct ? DataFormatter.parseIntToYYMMDDHHMM(delta.get(i).get(date)) : delta.get(i).get(date);
            packData[i][1] = delta.get(i).get(superLevel);
            packData[i][2] = delta.get(i).get(bigAmount);
            packData[i][3] = delta.get(i).get(midAmount);
            packData[i][4] = delta.get(i).get(smallAmount);
        }

        if (srcKlines == null) {//无原始数据直接返回增量
            return packData;
        }
        if (packData[size - 1][0] - srcKlines[srcKlines.length - 1][0] >= 0L) {//增量时间大于原始数据最后时间
            int sourceIndex = 0;
            // For source [10,20,30] and delta [25,30,40], sourceIndex stops at 1; the earlier
            // delta row 25 is skipped because the source already covers that span.
            for (; sourceIndex < size; ++sourceIndex) {
                int srcLength = srcKlines.length;
                if (packData[sourceIndex][0] >= srcKlines[srcLength - 1][0]) {//增量时间>=原始数据最后时间
                    break;
                }
            }
            //增量分时数据和原分时数据时间重合数据移除后为0，直接返回原数据源
            if (sourceIndex >= size) {
                return srcKlines;
            }

            // True when the first kept delta row has the same date as the last source row; that
            // row then overwrites the source row instead of being added after it.
            boolean includeLocal = false;//原始数据重复的数据最多判断一次，修改标志避免重复判断
            if (packData[sourceIndex][0] == srcKlines[srcKlines.length - 1][0]) {//是否需要包含一条重复数据
                includeLocal = true;
            }

            int dataSize = size - sourceIndex;
            // 1、增量数量小于原始数量
            // 2、不包含原始重复数据，需处理更早的数据
            if (size < srcKlines.length || !includeLocal) {

                // With an overlap, dataSize drops to the rows strictly newer than the source,
                // which is how much the result grows; the overlapping row is still copied below.
                if (includeLocal) {//不多取一条更早数据
                    dataSize--;
                }
                int allCount = srcKlines.length + dataSize;
                // For mergeMulti 2 and a 3-row source, at most 6 rows are returned.
                int maxSize = mergeMulti * srcKlines.length;
                long[][] allData;
                if (allCount > maxSize) {//大于多组数据时
                    allData = new long[maxSize][];
                } else {//多组合并数据未满
                    allData = new long[allCount][];
                }
                // When the delta alone exceeds the cap, only its newest rows are kept.
                int extra = dataSize + (includeLocal ? 1 : 0) - allData.length;
                if (extra > 0) {
                    sourceIndex += extra;
                    dataSize -= extra;
                }

                int oldIndex = srcKlines.length - (allData.length - dataSize);

                System.arraycopy(srcKlines, oldIndex, allData, 0, allData.length - dataSize);
                // With includeLocal, this copy starts one slot earlier and overwrites the last
                // source row. Source [10,20,30], delta [30,40] and mergeMulti 2 give dataSize 1,
                // length 4 and oldIndex 0. The source fills slots 0 to 2 and the delta fills slots
                // 2 and 3, giving [10,20,30 from the delta,40].
                System.arraycopy(packData, sourceIndex, allData, allData.length - dataSize - (includeLocal ? 1 : 0), dataSize + (includeLocal ? 1 : 0));
                srcKlines = allData;
            } else {//否则直接使用增量数据
                // This covers a delta at least as long as the source that also overlaps its last
                // row. The whole delta, including any rows before sourceIndex, becomes the result,
                // and no cap is applied.
                srcKlines = packData;
            }

        } else {//增量时间早于原始数据最后时间
            // Here the last delta time is earlier than the last source time. DataSize becomes the
            // first source row not earlier than the last delta row.
            int dataSize = 0;
            for (; dataSize < srcKlines.length; ++dataSize) {
                if (srcKlines[dataSize][0] >= packData[packData.length - 1][0]) {
                    break;
                }
            }
            //增量数据全部早于原始数据：增量在前、原始数据在后拼接
            if (dataSize >= srcKlines.length) {
                // No overlap: all source rows are kept, and delta rows fill the rest of the capped
                // length, ending with the last delta row.
                int maxSize = mergeMulti * srcKlines.length;
                int allCount = packData.length + srcKlines.length;
                long[][] allData;
                if (allCount > maxSize) {
                    allData = new long[maxSize][];
                } else {
                    allData = new long[allCount][];
                }
                // Source [50,60], delta [10,20,30] and mergeMulti 2 cap the result at 4, so
                // newCount is 2 and the result is [20,30,50,60].
                int newCount = allData.length - srcKlines.length;
                System.arraycopy(packData, packData.length - newCount, allData, 0, newCount);
                System.arraycopy(srcKlines, 0, allData, newCount, srcKlines.length);
                return allData;
            }

            boolean includeLocal = false;
            // Unlike the append branch, a matching date here lets the source row win, because it
            // is copied last and overwrites the final delta row.
            if (packData[packData.length - 1][0] == srcKlines[dataSize][0]) {//不重复不多取一条更早数据
                includeLocal = true;//修改标志避免重复判断
            }

            // minus counts the source rows after the overlapping one, which is how much the result
            // grows beyond the delta.
            int minus = srcKlines.length - dataSize - (includeLocal ? 1 : 0);
            int allCount;
            // The cap is tested on the merged length, after the overlap is taken off.
            if (packData.length + minus > srcKlines.length * mergeMulti) {
                allCount = srcKlines.length * mergeMulti;
            } else {
                allCount = packData.length + minus;
            }

            long[][] allData = new long[allCount][];
            System.arraycopy(packData, packData.length - (allData.length - minus), allData, 0, allData.length - minus);
            int start = allData.length - minus - (includeLocal ? 1 : 0);  //原始数据追加开始位置
            // Source [30,40,50], delta [10,20,30] and mergeMulti 2 give dataSize 0, includeLocal
            // true, minus 2 and allCount 5. The delta fills slots 0 to 2, then the source rows
            // start at slot 2, giving [10,20,30 from the source,40,50].
            System.arraycopy(srcKlines, dataSize, allData, start, srcKlines.length - dataSize);
            srcKlines = allData;
        }
        return srcKlines;
    }
}
