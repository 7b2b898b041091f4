/*
 * Encodes a Kline history request (protocol 6132, history server), decodes its reply into a header
 * map plus a list of date/value rows, and merges such rows into a time-ordered long[][] cache.
 * encode and decode follow the 6131 pattern: stamp fixed header fields and write one schema, or
 * read the header, bound returnCount and read the rows. mergeKlines turns the decoded rows into
 * [time, value] pairs and joins them after or before the stored rows. It replaces one overlapping
 * boundary row and trims the result to overFlowTime times the stored length.
 */
package com.elveza.android.sdk.net.socket.protocol.p6132;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.EnumCodec;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShortCodec2;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.p6132.dto.KlineCycleType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.HISTORY, protocolId = 6132)
public class KlineHistoryProtocol extends PacketCodec {

    public static final SocketField<Integer, IntCodec> requestVersion = SocketField.of("$requestVersion", IntCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec2> clientCode = SocketField.of("$clientCode", ShortCodec2.INSTANCE);
    public static final SocketField<Long, LongCodec> clientVersion = SocketField.of("$clientVesion", LongCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec2> fee = SocketField.of("$fee", ShortCodec2.INSTANCE);
    public static final SocketField<Long, LongCodec> magicId = SocketField.of("$magicId", LongCodec.INSTANCE);
    public static final SocketField<KlineCycleType, EnumCodec<KlineCycleType, Short>> cycle = SocketField.of("$cycle", EnumCodec.of(KlineCycleType.class, ShortCodec2.INSTANCE));
    public static final SocketField<Long, LongCodec> dueDate = SocketField.of("$dueDate", LongCodec.INSTANCE);
    public static final SocketField<Integer, IntCodec> requestCount = SocketField.of("$requestCount", IntCodec.INSTANCE);
    public static final SocketField<Short, ShortCodec2> mode = SocketField.of("$mode", ShortCodec2.INSTANCE);
    public static final SocketField<Long, LongCodec> marketId = SocketField.of("$marketId", LongCodec.INSTANCE);
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);

    public static final SocketField<Integer, IntCodec> returnCount = SocketField.of("$returnCount", IntCodec.INSTANCE);

    public static final SocketField<Long, LongCodec> date = SocketField.of("$date", LongCodec.INSTANCE);
    public static final SocketField<Integer, LongParser> value = SocketField.of("$value", LongParser.INSTANCE4);

    public static final DataKey<List<TypedDataMap>> tableData = DataKey.of("$tableData");

    @Override
    public Object encode(SocketPacket request, Object requestData) {
        return encode(request, (TypedDataMap) requestData);
    }

    @Override
    public Object decode(SocketPacket response, Object res) {
        return decode(response, (byte[]) res);
    }

    /**
     * Changes the caller's map as a side effect; the FieldSchema argument order is the wire order,
     * so reordering it changes the request bytes.
     */
    public byte[] encode(SocketPacket request, final TypedDataMap requestData) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        requestData.put(requestVersion, 1);
        requestData.put(clientCode, (short)3);
        requestData.put(clientVersion, 1111L);
        requestData.put(fee, (short)0);
        if (requestData.get(magicId) == null) requestData.put(magicId, 1111L);

        FieldSchema.of(requestVersion, clientCode, clientVersion, fee, magicId, // 头部信息
                      cycle, dueDate, requestCount, mode, marketId, code) // 体部
                   .write(requestData, bout);
        return bout.toByteArray();
    }

    public TypedDataMap decode(SocketPacket response, byte[] res) {
        ByteArrayInputStream bin = new ByteArrayInputStream(res);
        // 头部信息
        TypedDataMap rspHead = FieldSchema.of(returnCount, magicId,marketId, code).read(bin);

        // 表格部分
        List<TypedDataMap> tableArr = ParserFactory.of(checkedCount(rspHead.get(returnCount).intValue(), bin), FieldSchema.of(date, value)).read(bin);
        rspHead.put(tableData, tableArr);

        return rspHead;
    }

    /**
     * Throws IllegalStateException for a negative count or one above the unread bytes, before it
     * sizes the row list.
     */
    private static int checkedCount(int count, ByteArrayInputStream bin) {
        if (count < 0 || count > bin.available()) {
            throw new IllegalStateException("invalid returnCount: " + count);
        }
        return count;
    }

    /**
     * Returns stored unchanged when data is null or empty, and fetched alone when stored is null.
     * Otherwise both inputs must be in ascending time order and stored must hold at least one row.
     * Merged rows are shared with the inputs, not copied.
     */
    public static long[][] mergeKlines(long[][] stored, List<TypedDataMap> data, boolean includeTime, int overFlowTime) {
        int count = data == null ? 0 : data.size();
        if (count > 0) {
            long[][] fetched = new long[count][2];

            for (int i = 0; i < count; i++) {
                // Column 0 is the time key (date through parseIntToYYMMDDHHMM when includeTime is
                // set, else raw date), and every later comparison uses it.
                fetched[i][0] = includeTime ? DataFormatter.parseIntToYYMMDDHHMM(data.get(i).get(date).intValue()) : data.get(i).get(date);
                fetched[i][1] = data.get(i).get(value);
            }

            if (stored != null) {
                // Append branch: fetched ends no earlier than stored's last row.
                if (fetched[count - 1][0] - stored[stored.length - 1][0] >= 0) {
                    int left = stored.length;
                    int gap = 1;

                    int i = 0;
                    for (; i < count; i++) {
                        // i becomes the first fetched row at or after stored's last time; fetched
                        // rows before it are dropped.
                        if (fetched[i][0] >= stored[left - 1][0]) break;
                    }

                    if (i < count) {
                        // gap is 1 when the boundary candle overlaps and gets replaced
                        if (fetched[i][0] != stored[left - 1][0]) gap = 0;
                        // newCount counts fetched rows strictly newer than stored's last row; with
                        // gap 1, the fetched copy of the boundary row overwrites stored's last
                        // slot.
                        int newCount = count - i - gap;

                        int maxCount = overFlowTime * left;

                        // A fetched list that overlaps stored's end and is at least as long as
                        // stored replaces it outright.
                        if (count >= left && gap != 0) return fetched;

                        // Over the cap, the newest stored rows are kept and the rest filled with
                        // the newest fetched rows; stored 1,2,3, fetched 4,5,6,7, overFlowTime 2
                        // gives gap 0, newCount 4, maxCount 6, keep 2, so the result is
                        // 2,3,4,5,6,7.
                        if (left + newCount > maxCount) {
                            long[][] mergedKlines = new long[maxCount][];

                            int keep = Math.max(mergedKlines.length - newCount, gap);
                            System.arraycopy(stored, left - keep, mergedKlines, 0, keep);
                            System.arraycopy(fetched, count - (mergedKlines.length - keep + gap), mergedKlines, keep - gap, mergedKlines.length - keep + gap);

                            return mergedKlines;
                        } else {
                            // Stored 1,2,3, fetched 3,4, overFlowTime 2 gives i 0, gap 1, newCount
                            // 1 and length 4; the fetched row for time 3 overwrites slot 2, so the
                            // result is 1,2,3,4.
                            long[][] mergedKlines = new long[left + newCount][];

                            System.arraycopy(stored, 0, mergedKlines, 0, stored.length);
                            System.arraycopy(fetched, i, mergedKlines, stored.length - gap, newCount + gap);

                            return mergedKlines;
                        }
                    } else {
                        return stored;
                    }
                } else {
                    // Prepend branch: fetched ends before stored's last row; i is the first stored
                    // row at or after the fetched last time.
                    int left = stored.length;
                    int gap = 1;

                    int i = 0;
                    for (; i < left; i++) {
                        if (stored[i][0] >= fetched[count - 1][0]) break;
                    }

                    if (stored[0][0] <= fetched[count - 1][0]) {
                        // gap is 1 when stored has a row at exactly the fetched last time; that
                        // stored row then overwrites fetched's last slot, so on overlap stored
                        // wins here.
                        if (fetched[count - 1][0] != stored[i][0]) gap = 0;
                        int newCount = left - i - gap;

                        int maxCount = overFlowTime * left;

                        if (newCount + count > maxCount) {
                            // Over the cap, the oldest fetched rows are dropped; keep is the room
                            // left for fetched after the newCount stored rows.
                            long[][] mergedKlines = new long[maxCount][];

                            int keep = mergedKlines.length - newCount;
                            System.arraycopy(fetched, count - keep, mergedKlines, 0, keep);
                            System.arraycopy(stored, i, mergedKlines, keep - gap, newCount + gap);

                            return mergedKlines;
                        } else {
                            // Stored 5,6,7, fetched 3,4,5, overFlowTime 2 gives i 0, gap 1,
                            // newCount 2 and length 5, so the result is 3,4,5,6,7 with the stored
                            // row for time 5.
                            long[][] mergedKlines = new long[newCount + count][];

                            System.arraycopy(fetched, 0, mergedKlines, 0, fetched.length);
                            System.arraycopy(stored, i, mergedKlines, fetched.length - gap, newCount + gap);

                            return mergedKlines;
                        }
                    } else {
                        // No overlap: every stored row is newer than all fetched rows, so fetched
                        // goes in front, trimmed from its oldest end; stored 3 rows, fetched 5,
                        // overFlowTime 2 gives maxCount 6 and keeps the newest 3 fetched rows.
                        int maxCount = overFlowTime * left;

                        if (left + count > maxCount) {
                            long[][] mergedKlines = new long[maxCount][];

                            int keep = mergedKlines.length - stored.length;
                            System.arraycopy(fetched, count - keep, mergedKlines, 0, keep);
                            System.arraycopy(stored, 0, mergedKlines, keep, stored.length);

                            return mergedKlines;
                        } else {
                            long[][] mergedKlines = new long[left + count][];

                            System.arraycopy(fetched, 0, mergedKlines, 0, fetched.length);
                            System.arraycopy(stored, 0, mergedKlines, fetched.length, stored.length);

                            return mergedKlines;
                        }
                    }
                }
            } else {
                return fetched;
            }
        }
        return stored;
    }
}
