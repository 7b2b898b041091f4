/*
 * Writes a request of code, dueDate and requestCount as bytes, and reads the reply as a list of
 * rows with a date and a dayFlow value. mergeTable turns those rows into a two-column long[][]
 * (date, dayFlow) and merges them with a prior table. A new batch ending on or after the old last
 * date extends the tail; an earlier-ending batch is spliced in at the head. The result is bounded
 * by maxRow times the old row count. The Object-typed encode and decode cast their argument and
 * call the typed versions.
 */
package com.elveza.android.sdk.net.socket.protocol.dayflow;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.StringParser;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5017)
public class DayFlowCodec extends PacketCodec {
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);
    public static final SocketField<Integer, LongParser> dueDate = SocketField.of("$dueDate", LongParser.INSTANCE4);
    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE5);
    public static final SocketField<Integer, LongParser> date = SocketField.of("$date", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> dayFlow = SocketField.of("$dayFlow", LongParser.INSTANCE4);
    /**
     * The row schema (date, dayFlow) matches the two columns mergeTable fills.
     */
    public static final SocketField<List<TypedDataMap>, ParserFactory<TypedDataMap>> tableData = SocketField.of("$tableData", ParserFactory.of(FieldSchema.of(date, dayFlow)));

    @Override
    public Object encode(SocketPacket packet, Object msg) {
        return encode(packet, (TypedDataMap) msg);
    }

    @Override
    public Object decode(SocketPacket packet, Object object) {
        return decode(packet, (byte[]) object);
    }

    public byte[] encode(SocketPacket packet, TypedDataMap map) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Bytes follow the order of the fields given here, so changing that order changes the
        // request bytes.
        FieldSchema.of(code, dueDate, requestCount).write(map, os);
        return os.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        FieldSchema schema = FieldSchema.of(tableData);
        // The reply map holds only the tableData row list that mergeTable takes.
        return schema.read(new ByteArrayInputStream(data));
    }

    // Merges date-ordered rows into the existing table; a row with the same boundary date is taken from the overlapping part,
    // and the result is capped at maxRow times the old row count.
    public static long[][] mergeTable(long[][] table, List<TypedDataMap> data, int maxRow) {
        // A null or empty list returns the table unchanged, possibly null.
        int newRow = data != null ? data.size() : 0;
        if (newRow > 0) {
            long[][] table0, table1, tmp;

            table0 = new long[newRow][2];
            for (int i = 0; i < newRow; i++) {
                // Column 0 holds the date that every comparison below uses, and column 1 holds
                // dayFlow.
                table0[i][0] = data.get(i).get(date).intValue();
                table0[i][1] = data.get(i).get(dayFlow).intValue();
            }

            if (table == null) {
                // No prior table means the converted rows are the whole result.
                table = table0;
            } else if (table0[newRow - 1][0] - table[table.length - 1][0] >= 0) {
                // Tail branch: pos0 passes over new rows older than the old last date, and those
                // rows are discarded in favor of the old ones.
                table1 = table;
                int pos0 = 0;
                int oldRow = table1.length;
                while (pos0 < newRow && table0[pos0][0] < table1[oldRow - 1][0])
                    pos0++;

                if (pos0 < newRow) {
                    // isSame holds when the first kept new row falls on the old last date, and
                    // tableLen0 then excludes that row.
                    boolean isSame = table0[pos0][0] == table1[oldRow - 1][0];
                    int tableLen0 = newRow - pos0 - (isSame ? 1 : 0);
                    int newMaxRow = maxRow * oldRow;
                    // If the batch has at least as many rows as the old table and overlaps its
                    // last date, the batch alone becomes the table.
                    if (newRow < oldRow || !isSame) {
                        int desireRow = oldRow + tableLen0;
                        // The length is capped at maxRow * oldRow; oldRow 4, tableLen0 3, maxRow 1
                        // gives min(7, 4) = 4.
                        tmp = new long[desireRow > newMaxRow ? newMaxRow : desireRow][];
                        // pos1 old rows are kept from the end of the old table, so with the
                        // example above only 1 old row survives.
                        int pos1 = Math.max(tmp.length - tableLen0, 0);
                        System.arraycopy(table1, oldRow - pos1, tmp, 0, pos1);
                        // Uncapped, the source index works out to pos0, and on a shared date the
                        // destination sits one row back so the new row replaces the old last row.
                        System.arraycopy(table0, newRow - tmp.length + pos1 - (isSame ? 1 : 0), tmp, pos1 - (isSame ? 1 : 0), tmp.length - pos1 + (isSame ? 1 : 0));
                        table = tmp;
                    } else {
                        table = table0;
                    }
                }
            } else {
                // Head branch: the batch ends before the old last date, and old rows earlier than
                // the batch's last date are replaced by the batch.
                table1 = table;
                int pos0 = 0;
                int oldRow = table1.length;
                // Scanning stops at the first old row dated on or after the new last date; as the
                // new last date is before the old last date, there always is one.
                while (pos0 < oldRow && table1[pos0][0] < table0[newRow - 1][0])
                    pos0++;

                if (pos0 < oldRow) {
                    // On a shared date the old row is kept and written over the batch's last row.
                    boolean isSame = table0[newRow - 1][0] == table1[pos0][0];
                    int tableLen0 = oldRow - pos0 - (isSame ? 1 : 0);
                    // isReset compares new rows plus old rows after the overlap with maxRow *
                    // oldRow.
                    boolean isReset = newRow + tableLen0 > maxRow * oldRow;
                    int i;
                    if (isReset) {
                        tmp = new long[maxRow * oldRow][];
                        // i is the first new row kept when capped, chosen so kept new rows plus
                        // old rows from pos0 exactly fill tmp.
                        i = newRow - tmp.length + tableLen0;
                        System.arraycopy(table0, i, tmp, 0, tmp.length - tableLen0);
                        System.arraycopy(table1, pos0, tmp, tmp.length - tableLen0 - (isSame ? 1 : 0), tableLen0 + (isSame ? 1 : 0));
                        table = tmp;
                    } else {
                        tmp = new long[newRow + tableLen0][];
                        System.arraycopy(table0, 0, tmp, 0, newRow);
                        // With old dates 5,6,7 and new 2,5, tmp holds 2,5(old),6,7.
                        System.arraycopy(table1, pos0, tmp, newRow - (isSame ? 1 : 0), tableLen0 + (isSame ? 1 : 0));
                        table = tmp;
                    }
                }
            }
        }
        // Rows in the merged table are the same long[] objects as in the inputs, not copies.
        return table;
    }
}
