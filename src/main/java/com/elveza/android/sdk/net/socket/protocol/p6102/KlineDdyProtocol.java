/*
 * Encodes requests and decodes replies for protocol 6102 on the history server, and merges the
 * returned DDY rows into a cached K-line array. serialize casts its input to TypedDataMap and
 * passes it to encodeRequest. That method fills in fixed request values, adjusts the version and
 * due date for intraday cycles, and writes the twelve request fields in schema order. deserialize
 * casts the payload to byte[] and decodeResponse reads a single tableData list of recordDate/ddy
 * rows. The static mergeKlineRows turns that list into [time, ddy] rows, joins them with the
 * cached rows by time, and caps the result at fileLength times the cached length.
 */
package com.elveza.android.sdk.net.socket.protocol.p6102;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumMapper;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6102.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * K线 DDY 数据协议
 */
@Nature(protocolId = 6102, serverType = Nature.ServerType.HISTORY)
public class KlineDdyProtocol extends PacketCodec {

    // ----------------------------- request ---------------------------------------
    /** 股票代码 */
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);
    /** 请求协议版本号 */
    public static final SocketField<Short, StringParser> requestVersion = SocketField.of("$requestVersion", StringParser.INSTANCE_5);
    /** 请求客户端代码 */
    public static final SocketField<Byte, EnumParser> clientCode = SocketField.of("$clientCode", EnumParser.INSTANCE);
    /** 请求客户端版本 */
    public static final SocketField<Integer, LongParser> clientVersion = SocketField.of("$clientVesion", LongParser.INSTANCE_4);
    /** 费率方式 */
    public static final SocketField<Byte, EnumParser> fee = SocketField.of("$fee", EnumParser.INSTANCE);
    /** 市场id */
    public static final SocketField<Byte, EnumParser> marketId = SocketField.of("$marketID", EnumParser.INSTANCE);
    /** 周期 */
    public static final SocketField<KlineCycleType, EnumMapper<KlineCycleType, Short>> cycle = SocketField.of("$cycle", EnumMapper.of(KlineCycleType.class, ShortCodec.INSTANCE));
    /** 范围选择模式 */
    public static final SocketField<Byte, EnumParser> requestMode = SocketField.of("$requestMode", EnumParser.INSTANCE);
    /** 复权方式 */
    public static final SocketField<Byte, EnumParser> fuquan = SocketField.of("$fuquan", EnumParser.INSTANCE);
    /** 起始时间 */
    public static final SocketField<Integer, LongParser> startDate = SocketField.of("$startDate", LongParser.INSTANCE_4);
    /** 终止时间 */
    public static final SocketField<Integer, LongParser> dueDate = SocketField.of("$dueDate", LongParser.INSTANCE_4);
    /** 请求个数 */
    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE_5);


    // ----------------------------- response --------------------------------------
    /** 记录日期 */
    public static final SocketField<Integer, LongParser> recordDate = SocketField.of("$recordDate", LongParser.INSTANCE_4);
    /** DDY 值 */
    public static final SocketField<Integer, LongParser> ddy = SocketField.of("$ddy", LongParser.INSTANCE_4);
    /** 表数据 */
    public static final SocketField<List<TypedDataMap>, ParserFactory<TypedDataMap>> tableData = SocketField.of("$tableData",
            ParserFactory.list(FieldSchema.of(recordDate, ddy)).withCodec(IntCodec.INSTANCE));


    /**
     * input must be a TypedDataMap; any other type fails the cast with a ClassCastException.
     */
    @Override
    public Object serialize(SocketPacket packet, Object input) {
        return encodeRequest(packet, (TypedDataMap) input);
    }

    /**
     * payload must be a byte[]; any other type fails the cast.
     */
    @Override
    public Object deserialize(SocketPacket packet, Object payload) {
        return decodeResponse(packet, (byte[]) payload);
    }

    @SuppressWarnings("unchecked")
    public byte[] encodeRequest(SocketPacket packet, TypedDataMap input) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // These seven puts overwrite anything the caller set for these fields. They run before the
        // cycle check so that requestVersion can still be raised to 2 below. The caller's map is
        // changed in place.
        input.put(requestVersion, (short) 1);
        input.put(clientCode, (byte) 3);
        input.put(clientVersion, 1111);
        input.put(marketId, (byte) 0);
        input.put(requestMode, (byte) 0);
        input.put(fuquan, (byte) 0);
        input.put(startDate, 0);
        // cycle must already be set, because its toValue result is unboxed for the comparison. DAY
        // has code 7, so MIN1 through MIN120 (codes 1 to 6) take this branch; for example, MIN5
        // gives 2 < 7.
        if (input.get(cycle).toValue() < KlineCycleType.DAY.toValue()) {
            // 日线以下周期：协议版本号为2，终止时间按yymmddHHMM格式转换
            input.put(requestVersion, (short) 2);
            // dueDate must be present for these cycles. After encoding, the caller's map holds the
            // converted value in place of the original.
            input.put(dueDate, DataFormatter.parseYYMMDDHHMMToInt(input.get(dueDate)));
        }

        // The order of fields in this schema fixes the request's byte layout. Of these fields,
        // only code, fee, cycle, requestCount and, for daily and longer cycles, dueDate keep the
        // caller's values.
        FieldSchema.of(code, requestVersion, clientCode, clientVersion, fee, marketId, cycle, requestMode, fuquan,
                startDate, dueDate, requestCount).write(input, baos);
        return baos.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public TypedDataMap decodeResponse(SocketPacket packet, byte[] bytes) {
        // The reply is read as the single tableData field, a list whose rows hold recordDate
        // followed by ddy.
        FieldSchema resSchema = FieldSchema.of(tableData);
        return resSchema.read(new ByteArrayInputStream(bytes));
    }

    /**
     * 合并K线
     * @param localKlineArr 本地缓存K线数据
     * @param newDataList 返回的新的K线数据
     * @param ifPeriodBigDay 是否将记录日期按YYMMDDHHMM格式转换
     * @param fileLength 合并结果最多为本地数据长度的倍数
     * @return 合并后的K线数据
     */
    public static long[][] mergeKlineRows(long[][] localKlineArr, List<TypedDataMap> newDataList,
            boolean ifPeriodBigDay, int fileLength) {
        // A null or empty list returns localKlineArr unchanged, and that array may itself be null.
        final int newRowNum = newDataList != null ? newDataList.size() : 0;
        if (newRowNum <= 0) {
            return localKlineArr;
        }

        // Each merged row is [time, ddy]. Local rows must use the same layout and be in ascending
        // time order, because the searches below scan column 0 in sequence.
        int fieldNum = 2;
        long[][] allData;
        // Column 0 of every row holds the time.
        int[] timeIdx = new int[] { 0 };

        // --1 将新获取的数据全部放入到allData中来
        allData = new long[newRowNum][fieldNum];
        for (int i = 0; i < newRowNum; i++) {
            // With ifPeriodBigDay set, recordDate goes through DataFormatter.parseIntToYYMMDDHHMM
            // before it is stored; otherwise it is stored as received.
            allData[i][timeIdx[0]] =
                    ifPeriodBigDay ? DataFormatter.parseIntToYYMMDDHHMM(newDataList.get(i).get(recordDate))
                            : newDataList.get(i).get(recordDate);
            allData[i][timeIdx[0] + 1] = newDataList.get(i).get(ddy);

        }

        // --2 合并数据
        if (localKlineArr != null) {
            // 新数据的最后一条不早于本地最后一条：将新数据接到本地数据之后
            if ((allData[allData.length - 1][timeIdx[0]] - localKlineArr[localKlineArr.length - 1][timeIdx[0]]) >= 0) {
                // 找到第一条不早于本地最后一条的新数据
                int index = 0;
                // When localKlineArr is not null it needs at least one row, since its last row is
                // read. This branch runs when the last new time is equal to or later than the last
                // local time.
                int localLength = localKlineArr.length;
                // Stops at the first new row whose time is not earlier than the last local time.
                // The new rows before it are dropped, because the local data already covers those
                // times.
                for (index = 0; index < allData.length; index++) {
                    if (allData[index][timeIdx[0]] < localKlineArr[localLength - 1][timeIdx[0]]) {
                        continue;
                    } else {
                        break;
                    }
                }

                if (index < allData.length) {

                    // start为1表示与本地最后一条时间相同
                    int start = localKlineArr[localLength - 1][timeIdx[0]] == allData[index][timeIdx[0]] ? 1 : 0;
                    // splitData counts the new rows that are strictly later than the last local
                    // time. Example: local times [10,20,30,40] and new [30,40,50] give index 1,
                    // start 1 and splitData 1.
                    int splitData = allData.length - index - start;
                    long[][] newArr;
                    // When the new list is at least as long as the local one and shares its last
                    // time, the new rows replace the local rows completely.
                    if (allData.length < localKlineArr.length || start == 0) {
                        // 长度不超过本地长度的fileLength倍
                        if ((localLength + splitData) > fileLength * localKlineArr.length) {
                            // Cap example: local [10,20], new [30,40,50] and fileLength 2 give 2+3
                            // > 4, so the result holds 4 rows and the oldest local row is dropped.
                            newArr = new long[fileLength * localKlineArr.length][];
                        } else {
                            newArr = new long[localLength + splitData][];
                        }
                        // The localCount rows kept come from the end of localKlineArr. In the
                        // first example newArr has 5 rows, localCount is 4 and localStartIdx is 0;
                        // in the capped example localCount is 1 and localStartIdx is 1.
                        int localCount = Math.max(newArr.length - splitData, 0);
                        int localStartIdx = localKlineArr.length - localCount;

                        // 拷贝本地数据的尾部
                        System.arraycopy(localKlineArr, localStartIdx, newArr, 0, localCount);

                        // 将新数据拷贝到数据最后，时间相同的一条以新数据为准
                        int newCount = newArr.length - localCount + start;
                        // Starting the copy start slots earlier overwrites the last local row when
                        // the times match. The first example becomes [10,20,30,40(new),50]. In the
                        // capped example newCount is 3 and the result is [20,30,40,50].
                        System.arraycopy(allData, allData.length - newCount, newArr, localCount - start, newCount);
                    } else {
                        // 直接采用新获取的数据
                        newArr = allData;
                    }
                    // arraycopy copies row references, so the result shares its row arrays with
                    // localKlineArr and with the new rows.
                    allData = newArr;
                } else {
                    allData = localKlineArr;
                }
            } else {
                // 新数据的最后一条早于本地最后一条：将新数据放到本地数据之前

                // 找到第一条不晚于新数据最后一条的本地数据
                int index = 0;
                int localLength = localKlineArr.length;
                // With ascending local times, this loop either stops at 0, when the first local
                // row is not later than the last new row, or runs to the end, when every local row
                // is later.
                for (index = 0; index < localLength; index++) {
                    if (allData[allData.length - 1][timeIdx[0]] < localKlineArr[index][timeIdx[0]]) {
                        continue;
                    } else {
                        break;
                    }
                }

                if (index < localLength) {
                    // Moves index forward to the first local row that is not earlier than the last
                    // new row. It stays in bounds because this branch only runs when the last
                    // local row is later than the last new row.
                    while (localKlineArr[index][timeIdx[0]] < allData[allData.length - 1][timeIdx[0]]) {
                        index++;
                    }

                    // start为1表示与新数据最后一条时间相同
                    int start =
                            allData[allData.length - 1][timeIdx[0]] == localKlineArr[index][timeIdx[0]] ? 1 : 0;
                    // Example: local [30,40,50], new [10,20,40] and fileLength 2 give index 1,
                    // start 1, localNum 1 and a 4-row newArr.
                    int localNum = localLength - index - start;
                    long[][] newArr;
                    // 长度不超过本地长度的fileLength倍
                    if ((localNum + allData.length) > (fileLength * localKlineArr.length)) {
                        // When the result is capped, newSplitData shrinks, so the oldest new rows
                        // are left out.
                        newArr = new long[fileLength * localKlineArr.length][];
                    } else {
                        newArr = new long[allData.length + localNum][];
                    }

                    // 新数据的尾部放在前面
                    int newSplitData = newArr.length - localNum;
                    // In the example all three new rows are copied, giving [10,20,40] at the
                    // front.
                    System.arraycopy(allData, allData.length - newSplitData, newArr, 0, newSplitData);

                    // 本地数据放在后面，时间相同的一条以本地数据为准
                    System.arraycopy(localKlineArr, index, newArr, newSplitData - start, localNum + start);

                    // The second copy starts one slot earlier, so the local row overwrites the new
                    // row with the same time, giving [10,20,40(local),50]. Local rows before
                    // index, here 30, are not carried over.
                    allData = newArr;
                } else {
                    // 新数据全部早于本地数据：新数据在前，本地数据在后
                    int offset =
                            (allData.length + localKlineArr.length) > (fileLength * localKlineArr.length)
                                    ? (fileLength * localKlineArr.length - localKlineArr.length)
                                            : (allData.length);
                    // Example: local [30,40], new [10,20,25] and fileLength 2 give 3+2 > 4, so
                    // offset is 2 and newArr holds 4 rows.
                    long[][] newArr;

                    if ((allData.length + localKlineArr.length) > (fileLength * localKlineArr.length)) {
                        newArr = new long[fileLength * localKlineArr.length][];
                    } else {
                        newArr = new long[allData.length + localKlineArr.length][];
                    }
                    // Only the newest offset new rows are kept, here [20,25], followed by every
                    // local row, giving [20,25,30,40].
                    System.arraycopy(allData, allData.length - offset, newArr, 0, offset);

                    System.arraycopy(localKlineArr, 0, newArr, newArr.length - localKlineArr.length,
                            localKlineArr.length);
                    allData = newArr;
                }
            }
        }

        // When localKlineArr is null, the converted new rows are returned with no cap applied.
        return allData;
    }

}
