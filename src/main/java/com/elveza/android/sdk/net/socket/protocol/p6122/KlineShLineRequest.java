/*
 * Encodes and decodes protocol 6122 on the history server. encode stamps fixed header values and a
 * default magicId into the caller's TypedDataMap, converts the due date for minute cycles and
 * writes ten fields. decode reads a header whose returnCount goes to the table parser for the date
 * and shLine rows that follow, and stores those rows under tableData. The static mergeKlines folds
 * such rows, as two-column long rows, into an existing series keyed on date. It applies the same
 * overlap and mergeMulti cap rules as the five-column merge in KlineHistoryRequest, except in how
 * a wholly earlier delta is detected.
 */
package com.elveza.android.sdk.net.socket.protocol.p6122;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.ValueCodec;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.ExtraDataCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6122.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 带shLine的k线历史数据（6122）
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6122)
public class KlineShLineRequest extends PacketCodec {

    public static final SocketField<Short, StringParser> requestVersion = SocketField.of("$requestVersion", StringParser.INSTANCE5);
    public static final SocketField<Byte, EnumParser> clientCode = SocketField.of("$clientCode", EnumParser.INSTANCE);
    public static final SocketField<Integer, LongParser> clientVersion = SocketField.of("$clientVesion", LongParser.INSTANCE4);
    public static final SocketField<Byte, EnumParser> fee = SocketField.of("$fee", EnumParser.INSTANCE);
    public static final SocketField<Long, LongCodec> magicId = SocketField.of("$magicId", LongCodec.INSTANCE);
    public static final SocketField<KlineCycleType, ValueCodec<KlineCycleType, Short>> cycle = SocketField.of("$cycle", ValueCodec.of(KlineCycleType.class, ShortCodec.INSTANCE));
    public static final SocketField<Integer, LongParser> dueDate = SocketField.of("$dueDate", LongParser.INSTANCE4);
    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE5);
    public static final SocketField<Long, LongCodec> market = SocketField.of("$market", LongCodec.INSTANCE);
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);

    public static final SocketField<Short, StringParser> returnCount = SocketField.of("$returnCount", StringParser.INSTANCE5);
    public static final SocketField<Integer, LongParser> date = SocketField.of("$date", LongParser.INSTANCE4);
    public static final SocketField<Long, ExtraDataCodec> shLine = SocketField.of("$shLine", ExtraDataCodec.INSTANCE);

    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");

    @Override
    public Object encode(SocketPacket packet, Object data) {
        return encode(packet, (TypedDataMap) data);
    }

    @Override
    public Object decode(SocketPacket packet, Object bytes) {
        return decode(packet, (byte[]) bytes);
    }

    /**
     * The caller must supply cycle, dueDate, requestCount, market and code; data is changed in
     * place.
     */
    public byte[] encode(SocketPacket packet, TypedDataMap data) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // These values overwrite whatever the caller set. Unlike protocol 6121, the version stays
        // 1 even for minute cycles.
        data.put(requestVersion, (short) 1);
        data.put(clientCode, (byte) 3);
        data.put(clientVersion, 1111);
        //fee 收费标识，fee=0
        data.put(fee, (byte) 0);
        // 自定义追踪Id
        if (data.get(magicId) == null) {
            // A magicId already in data is kept and sent; only a missing one gets 1111.
            data.put(magicId, 1111L);
        }
        // DAY's code is 7, so MIN1 to MIN120 (codes 1 to 6) convert dueDate; toValue is called on
        // data.get(cycle), so cycle must be present.
        if (data.get(cycle).toValue() < KlineCycleType.DAY.toValue()) {
            //分钟周期：截止日期按YYMMDDHHMM转换
            data.put(dueDate, DataFormatter.parseYYMMDDHHMMToInt(data.get(dueDate)));
        }
        // This order, from requestVersion through code, is the byte order of the request.
        FieldSchema.of(requestVersion, clientCode, clientVersion, fee, magicId, cycle, dueDate, requestCount, market, code).write(data, out);
        return out.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] bytes) {
        // The same reader serves the header and then the table, so the header must be read first.
        // The table parser is created with returnCount from that header. The table is stored under
        // the plain DataKey tableData alongside the header fields.
        ByteArrayInputStream reader = new ByteArrayInputStream(bytes);
        TypedDataMap data = FieldSchema.of(returnCount, magicId, market, code).read(reader);
        List<TypedDataMap> tableDate = ParserFactory.create(data.get(returnCount), FieldSchema.of(date, shLine)).read(reader);
        data.put(tableData, tableDate);
        return data;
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
        int size = 0;
        if (delta != null) {
            size = delta.size();
        }
        if (size <= 0) {
            return srcKlines;
        }
        long[][] packData = new long[size][2];

        for (int i = 0; i < size; ++i) {//数据组装：日期、shLine
            packData[i][0] = timeAct ? DataFormatter.parseIntToYYMMDDHHMM(delta.get(i).get(date)) : delta.get(i).get(date);
            // shLine arrives as a Long and intValue keeps only its low 32 bits before it is
            // widened back to long. A missing date or shLine throws NullPointerException.
            packData[i][1] = delta.get(i).get(shLine).intValue();
        }

        if (srcKlines == null) {//无原始数据直接返回增量
            return packData;
        }

        // This branch runs when the delta ends at or after the source's last date. New rows are
        // appended, and a delta row dated the same as the last source row replaces it.
        if (packData[size - 1][0] - srcKlines[srcKlines.length - 1][0] >= 0) {//增量时间大于原始数据最后时间
            int sourceIndex = 0;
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

            boolean includeLocal = false;//原始数据重复的数据最多判断一次，修改标志避免重复判断
            if (packData[sourceIndex][0] == srcKlines[srcKlines.length - 1][0]) {//是否需要包含一条重复数据
                includeLocal = true;
            }

            // When the delta is at least as long as the source and overlaps its last row, the else
            // branch makes the whole uncapped delta the result.
            int dataSize = size - sourceIndex;
            // 1、增量数量小于原始数量
            // 2、不包含原始重复数据，需处理更早的数据
            if (size < srcKlines.length || !includeLocal) {

                if (includeLocal) {//不多取一条更早数据
                    dataSize--;
                }
                int allCount = srcKlines.length + dataSize;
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

                // oldIndex is the first source row kept, so that the newest source rows fill the
                // slots not taken by new delta rows.
                int oldIndex = srcKlines.length - (allData.length - dataSize);

                System.arraycopy(srcKlines, oldIndex, allData, 0, allData.length - dataSize);
                // Take source [10,20,30], delta [40,50,60,70,80,90,100] and mergeMulti 2. The cap
                // is 6 and extra is 1, so sourceIndex becomes 1 and no source rows fit, giving
                // [50,60,70,80,90,100].
                System.arraycopy(packData, sourceIndex, allData, allData.length - dataSize - (includeLocal ? 1 : 0), dataSize + (includeLocal ? 1 : 0));
                srcKlines = allData;
            } else {//否则直接使用增量数据
                srcKlines = packData;
            }

        } else {//增量时间早于原始数据最后时间
            // DataSize is the first source row not earlier than the last delta row, or
            // srcKlines.length when the whole delta is earlier than the source.
            int dataSize = 0;
            for (; dataSize < srcKlines.length; ++dataSize) {
                // The second test also requires the last delta date to be no earlier than the
                // first source date. For source [30,40] and delta [10,20], 20 < 30, so the loop
                // never breaks and dataSize reaches the source length.
                if (srcKlines[dataSize][0] >= packData[packData.length - 1][0] && packData[packData.length - 1][0] >= srcKlines[0][0]) {
                    break;
                }
            }
            //增量数据全部早于原始数据：增量在前、原始数据在后拼接
            if (dataSize >= srcKlines.length) {
                // All source rows are kept; the delta fills the rest of the capped length,
                // ending with its last row.
                int maxSize = mergeMulti * srcKlines.length;
                int allCount = packData.length + srcKlines.length;
                long[][] allData;
                if (allCount > maxSize) {
                    allData = new long[maxSize][];
                } else {
                    allData = new long[allCount][];
                }
                // Source [30,40], delta [10,20] and mergeMulti 1 cap the result at 2, so newCount
                // is 0 and only the source rows are returned; with mergeMulti 2 the result is
                // [10,20,30,40].
                int newCount = allData.length - srcKlines.length;
                System.arraycopy(packData, packData.length - newCount, allData, 0, newCount);
                System.arraycopy(srcKlines, 0, allData, newCount, srcKlines.length);
                return allData;
            }

            boolean includeLocal = false;
            // On a matching date, the source row is copied last and overwrites the final delta
            // row.
            if (packData[packData.length - 1][0] == srcKlines[dataSize][0]) {//不重复不多取一条更早数据
                includeLocal = true;//修改标志避免重复判断
            }

            int minus = srcKlines.length - dataSize - (includeLocal ? 1 : 0);
            int allCount;
            if (packData.length + minus > srcKlines.length * mergeMulti) {
                allCount = srcKlines.length * mergeMulti;
            } else {
                allCount = packData.length + minus;
            }

            long[][] allData = new long[allCount][];
            System.arraycopy(packData, packData.length - (allData.length - minus), allData, 0, allData.length - minus);
            int start = allData.length - minus - (includeLocal ? 1 : 0);  //原始数据追加开始位置
            // Source [30,40,50] and delta [10,35] give dataSize 1, includeLocal false, minus 2 and
            // allCount 4, so the result is [10,35,40,50]. Source row 30, which is earlier than the
            // last delta row, is dropped.
            System.arraycopy(srcKlines, dataSize, allData, start, srcKlines.length - dataSize);
            srcKlines = allData;
        }
        return srcKlines;
    }
}
