/*
 * Builds protocol 6101 history requests, reads their replies, and merges the returned rows into a
 * cached table. encode hands a TypedDataMap to encodeRequest. That method sets fixed fields,
 * changes the version and due date for cycles coded below DAY, and writes the field list to bytes.
 * decode hands the decrypted bytes to decodeResponse, which reads a length-prefixed table of
 * recordDate and ddx rows. mergeSortedRecords turns that table into {date, ddx} rows and joins
 * them to the cache, keeping dates ascending, letting one side win on a shared date and capping
 * the total length.
 */
package com.elveza.android.sdk.net.socket.protocol.historyddx;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ValueMapper;
import com.elveza.android.sdk.net.socket.codec.EnumParser;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6101.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 6101 通用历史ddx数据
 */
@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6101)
public class DdxHistoryProtocol extends PacketCodec {
    /**
     * Request fields. The order they are written in comes from the schema list in encodeRequest,
     * not from the order they are declared here.
     */
    public static final SocketField<String, FieldType> codeKey = SocketField.create("$code",
                                                                               FieldType.INSTANCE);
    public static final SocketField<Short, StringParser> requestVersionKey = SocketField.create(
            "$requestVersion",
            StringParser.STR);
    public static final SocketField<Byte, EnumParser> clientCodeKey = SocketField.create("$clientCode",
                                                                                    EnumParser.DEFAULT);
    public static final SocketField<Integer, LongParser> clientVersionKey = SocketField.create(
            "$clientVesion",
            LongParser.INSTANCE4);
    public static final SocketField<Byte, EnumParser> feeKey = SocketField.create("$fee", EnumParser.DEFAULT);
    public static final SocketField<Byte, EnumParser> marketIdKey = SocketField.create("$marketID",
                                                                                  EnumParser.DEFAULT);

    public static final SocketField<KlineCycleType, ValueMapper<KlineCycleType, Short>> cycleKey = SocketField
            .create("$cycle", ValueMapper.create(KlineCycleType.class, ShortCodec.INSTANCE));

    public static final SocketField<Byte, EnumParser> requestModeKey = SocketField.create(
            "$requestMode",
            EnumParser.DEFAULT);
    public static final SocketField<Byte, EnumParser> fuquanKey = SocketField.create("$fuquan", EnumParser.DEFAULT);
    public static final SocketField<Integer, LongParser> startDateKey = SocketField.create("$startDate",
                                                                                      LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> dueDateKey = SocketField.create("$dueDate",
                                                                                    LongParser.INSTANCE4);
    public static final SocketField<Short, StringParser> requestCountKey = SocketField.create(
            "$requestCount",
            StringParser.STR);

    /**
     * Row fields of the response table; mergeSortedRecords puts recordDate in column 0 and ddx in
     * column 1.
     */
    public static final SocketField<Integer, LongParser> recordDateKey = SocketField.create(
            "$recordDate",
            LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> ddxKey = SocketField.create("$ddx",
                                                                                LongParser.INSTANCE4);

    /**
     * Response body: a row count encoded with IntCodec, followed by that many recordDate/ddx rows,
     * each read into its own TypedDataMap.
     */
    public static final SocketField<List<TypedDataMap>, ParserFactory<TypedDataMap>> tableDataKey = SocketField
            .create("$tableData",
                    ParserFactory.create(FieldSchema.of(recordDateKey, ddxKey)).withLength(IntCodec.INSTANCE));

    /**
     * The request must be a TypedDataMap, or the cast throws ClassCastException.
     */
    @Override
    public Object encode(SocketPacket socketPacket, Object request) {
        return encodeRequest(socketPacket, (TypedDataMap) request);
    }

    /**
     * The decrypted body must be a byte array, or the cast throws ClassCastException.
     */
    @Override
    public Object decode(SocketPacket response, Object decrypted) {
        return decodeResponse(response, (byte[]) decrypted);
    }

    /**
     * Changes the caller's map. The fixed values below overwrite anything already stored under
     * those keys, so only code, fee, cycle, due date and request count come from the caller.
     */
    public byte[] encodeRequest(SocketPacket socketPacket, TypedDataMap request) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        request.put(requestVersionKey, (short) 1);
        request.put(clientCodeKey, (byte) 3);
        request.put(clientVersionKey, 1111);
        request.put(marketIdKey, (byte) 0);
        request.put(requestModeKey, (byte) 0);
        request.put(fuquanKey, (byte) 0);
        request.put(startDateKey, 0);
        // Reads the cycle, so it must be set before the call. Cycles coded below DAY switch to
        // version 2 and get their due date converted with parseYYMMDDHHMMToInt; longer cycles keep
        // version 1 and the due date as given.
        if (request.get(cycleKey).toValue() < KlineCycleType.DAY.toValue()) {
            request.put(requestVersionKey, (short) 2); //分钟级周期使用版本2
            request.put(dueDateKey, DataFormatter.parseYYMMDDHHMMToInt(request.get(dueDateKey)));
        }
        // The list order here is the order the request fields are written to the body.
        FieldSchema.of(codeKey,
                      requestVersionKey,
                      clientCodeKey,
                      clientVersionKey,
                      feeKey,
                      marketIdKey,
                      cycleKey,
                      requestModeKey,
                      fuquanKey,
                      startDateKey,
                      dueDateKey,
                      requestCountKey).write(request, byteStream);
        return byteStream.toByteArray();
    }

    /**
     * Ignores the packet and reads only the table, returning a map that holds the row list under
     * tableDataKey.
     */
    public TypedDataMap decodeResponse(SocketPacket response, byte[] decrypted) {
        return FieldSchema.of(tableDataKey).read(new ByteArrayInputStream(decrypted));
    }

    /**
     * Merges newList into cur_data, taking both as ascending by date, and returns rows of {date,
     * ddx}. When isYYMMDDHHMM is set, each record date is converted with parseIntToYYMMDDHHMM. The
     * merged result is capped at cur_data.length * max_length_sz rows, keeping the newest dates.
     * Rows are shared with the inputs, not copied, so callers must use the return value.
     */
    public static long[][] mergeSortedRecords(long[][] cur_data,
                                              List<TypedDataMap> newList,
                                              boolean isYYMMDDHHMM,
                                              int max_length_sz) {
        // A null list counts as empty, and then cur_data is returned unchanged.
        int sz = newList != null ? newList.size() : 0;
        long[][] msgNewData = cur_data;
        if (sz > 0) {
            // Column 0 holds the date and column 1 the ddx value; with no cache these rows are
            // returned as they are.
            msgNewData = new long[sz][2];
            for (int i = 0; i < sz; i++) {
                msgNewData[i][0] = isYYMMDDHHMM ? DataFormatter.parseIntToYYMMDDHHMM(newList.get(i)
                                                                                         .get(recordDateKey))
                                                : newList.get(i).get(recordDateKey);
                msgNewData[i][1] = newList.get(i).get(ddxKey);
            }

            if (cur_data != null) {
                // Append path: the newest new date is not older than the newest cached date, so
                // the new rows extend the cache at its end.
                if (msgNewData[sz - 1][0] - cur_data[cur_data.length - 1][0] >= 0) {
                    //判断数据是否有重复，有重复的话，直接取后面的数据
                    int curSz = cur_data.length;
                    int start = 0;
                    // start stops at the first new row whose date is not before the last cached
                    // date.
                    while (start < sz && msgNewData[start][0] < cur_data[curSz - 1][0]) {
                        start++;
                    }
                    if (start < sz) {
                        // On a shared date, the new row replaces the cached last row.
                        boolean hasOverlap = msgNewData[start][0] == cur_data[curSz - 1][0];
                        int newSz = sz - start - (hasOverlap ? 1 : 0);
                        int max = curSz * max_length_sz;
                        // When the batch overlaps and has at least as many rows as the cache, this
                        // block is skipped and the new rows alone are returned; for example, cache
                        // [1,2,3] with new [3,4,5] gives [3,4,5].
                        if (sz < curSz || !hasOverlap) {
                            int sum_sz = curSz + newSz;
                            // Cap example: cache [1,2], new [3], factor 1 gives max 2, offset 1
                            // and result [2,3], so the oldest cached row is dropped.
                            sum_sz = sum_sz > max ? max : sum_sz;
                            long[][] n_data = new long[sum_sz][];
                            // Example, dates only: cache [1,2,3,4], new [3,4,5], factor 2 gives
                            // start 1, overlap, newSz 1, sum_sz 5, offset 4. Cached rows fill
                            // slots 0-3, then new rows from index 1 land at slot 3, giving
                            // [1,2,3,4,5] with the new 4 over the cached 4.
                            int offset = Math.max(n_data.length - newSz, 0);
                            System.arraycopy(cur_data, curSz - offset, n_data, 0, offset);//老数据
                            System.arraycopy(msgNewData,
                                             sz - (n_data.length - offset) - (hasOverlap ? 1 : 0),
                                             n_data,
                                             offset - (hasOverlap ? 1 : 0),
                                             n_data.length - offset + (hasOverlap ? 1 : 0));//新数据
                            msgNewData = n_data;
                        }
                    } else {
                        // If no new date reaches the newest cached date, the cache is kept.
                        msgNewData = cur_data;
                    }
                } else {
                    //判断数据是否有重复，有重复的话，直接取后面的数据
                    int curSz = cur_data.length;
                    // Prepend path: the batch ends before the newest cached date, so the new rows
                    // go in front. start first skips cached rows dated after the newest new date.
                    int start = 0;
                    while (start < curSz && msgNewData[sz - 1][0] < cur_data[start][0]) {
                        start++;
                    }
                    if (start < curSz) {
                        // Moves start on to the first cached date not before the newest new date.
                        while (cur_data[start][0] < msgNewData[sz - 1][0]) {
                            start++;
                        }
                        // On a shared date, the cached row is copied last, so it overwrites the
                        // newest new row.
                        boolean hasOverlap = msgNewData[sz - 1][0] == cur_data[start][0];
                        int oldSz = curSz - start - (hasOverlap ? 1 : 0);
                        int max = curSz * max_length_sz;
                        int curCount = oldSz + sz;
                        // When capped, the earliest new rows are dropped, because the copy below
                        // takes only the last offset new rows.
                        int newSz = curCount > max ? max : sz + oldSz;

                        // Example: cache [5,6,7], new [3,4,5], factor 2 gives start 0, overlap,
                        // oldSz 2, newSz 5, offset 3. New rows fill slots 0-2, then cached rows
                        // from start land at slot 2, giving [3,4,5,6,7].
                        long[][] n_data = new long[newSz][];
                        int offset = n_data.length - oldSz;
                        System.arraycopy(msgNewData, sz - offset, n_data, 0, offset);//新数据
                        System.arraycopy(cur_data,
                                         start,
                                         n_data,
                                         offset - (hasOverlap ? 1 : 0),
                                         oldSz + (hasOverlap ? 1 : 0));//老数据
                        msgNewData = n_data;
                    } else {
                        // Every cached date is later than the newest new date, so the blocks join
                        // without overlap; for example, cache [5,6], new [1,2,3], factor 2 gives
                        // max 4, offset 2 and [2,3,5,6].
                        int max = curSz * max_length_sz;
                        int count = sz + curSz;
                        int sum_sz = count > max ? max : count;
                        long[][] n_data = new long[sum_sz][];
                        int offset = n_data.length - curSz;
                        System.arraycopy(msgNewData, sz - offset, n_data, 0, offset);//新数据
                        System.arraycopy(cur_data, 0, n_data, offset, curSz);//老数据
                        msgNewData = n_data;
                    }
                }
            }
        }
        // The result is cur_data itself, the new rows alone, or a fresh merged array.
        return msgNewData;
    }
}
