/*
 * Sends code, dueDate and requestCount as a byte request, and reads back rows of a date plus four
 * values: superPercent, bigPercent, middlePercent and smallPercent. mergeTable converts the rows
 * to a five-column long[][] keyed by date in column 0 and merges them with a previous table. Rows
 * ending on or after the old last date are added at the tail; rows ending earlier are placed at
 * the head. The length is limited to maxRow times the old length. The Object overloads of encode
 * and decode cast and forward to the typed methods.
 */
package com.elveza.android.sdk.net.socket.protocol.percent;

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

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5018)
public class PercentCodec extends PacketCodec {
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);
    public static final SocketField<Integer, LongParser> dueDate = SocketField.of("$dueDate", LongParser.INSTANCE4);
    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE5);
    public static final SocketField<Integer, LongParser> date = SocketField.of("$date", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> superPercent = SocketField.of("$superPercent", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> bigPercent = SocketField.of("$bigPercent", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> middlePercent = SocketField.of("$middlePercent", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> smallPercent = SocketField.of("$smallPercent", LongParser.INSTANCE4);
    /**
     * Rows are read in the order date, superPercent, bigPercent, middlePercent, smallPercent, the
     * same order as mergeTable's columns 0 to 4.
     */
    public static final SocketField<List<TypedDataMap>, ParserFactory<TypedDataMap>> tableData = SocketField.of("$tableData", ParserFactory.of(FieldSchema.of(date, superPercent, bigPercent, middlePercent, smallPercent)));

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
        // The write order of these three fields is the byte order of the request.
        FieldSchema.of(code, dueDate, requestCount).write(map, os);
        return os.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        FieldSchema schema = FieldSchema.of(tableData);
        // Only the tableData list is decoded from the reply.
        return schema.read(new ByteArrayInputStream(data));
    }

    // Merges date-ordered rows into the existing table; a row with the same boundary date is taken from the overlapping part,
    // and the result is capped at maxRow times the old row count.
    public static long[][] mergeTable(long[][] table, List<TypedDataMap> data, int maxRow) {
        // With no new rows the table is returned unchanged, null included.
        int newRow = data != null ? data.size() : 0;
        if (newRow > 0) {
            long[][] table0, table1, tmp;

            table0 = new long[newRow][5];
            for (int i = 0; i < newRow; i++) {
                // Each field is narrowed through intValue before widening to long; column 0
                // carries the date that orders the merge.
                table0[i][0] = data.get(i).get(date).intValue();
                table0[i][1] = data.get(i).get(superPercent).intValue();
                table0[i][2] = data.get(i).get(bigPercent).intValue();
                table0[i][3] = data.get(i).get(middlePercent).intValue();
                table0[i][4] = data.get(i).get(smallPercent).intValue();
            }

            // Without a prior table, the converted rows are returned directly.
            if (table == null) {
                table = table0;
            } else if (table0[newRow - 1][0] - table[table.length - 1][0] >= 0) {
                // Tail branch: new rows older than the old last date are passed over by pos0 and
                // never copied.
                table1 = table;
                int pos0 = 0;
                int oldRow = table1.length;
                while (pos0 < newRow && table0[pos0][0] < table1[oldRow - 1][0])
                    pos0++;

                if (pos0 < newRow) {
                    // A new row on the old last date overwrites that old row, so tableLen0 counts
                    // only strictly later new rows.
                    boolean isSame = table0[pos0][0] == table1[oldRow - 1][0];
                    int tableLen0 = newRow - pos0 - (isSame ? 1 : 0);
                    // For example, maxRow 2 and oldRow 3 give a cap of 6 rows.
                    int newMaxRow = maxRow * oldRow;
                    // A batch at least as long as the old table that overlaps its last date
                    // replaces the table entirely.
                    if (newRow < oldRow || !isSame) {
                        int desireRow = oldRow + tableLen0;
                        tmp = new long[desireRow > newMaxRow ? newMaxRow : desireRow][];
                        // pos1 is the number of old rows that fit ahead of the tableLen0 new rows;
                        // it goes negative when the cap is below tableLen0.
                        int pos1 = tmp.length - tableLen0;
                        if (pos1 < 0) {
                            // Only the newest tmp.length new rows fit; no old row survives.
                            pos0 -= pos1;
                            tableLen0 += pos1;
                            pos1 = 0;
                        }
                        System.arraycopy(table1, oldRow - pos1, tmp, 0, pos1);
                        // Copying starts at pos0; on a shared date it lands one slot back, on the
                        // old last row. Old 1,2,3 and new 3,4 give pos1 3 and destination 2, so
                        // tmp is 1,2,3(new),4.
                        System.arraycopy(table0, pos0, tmp, pos1 - (isSame ? 1 : 0), tableLen0 + (isSame ? 1 : 0));
                        table = tmp;
                    } else {
                        table = table0;
                    }
                }
            } else {
                // Head branch: the batch ends before the old last date.
                table1 = table;
                int pos0 = 0;
                int oldRow = table1.length;
                // pos0 becomes the first old row dated no earlier than the new last date. Nothing
                // is merged when every old row is later than the new last date.
                while (pos0 < oldRow && table0[newRow - 1][0] > table1[pos0][0])
                    pos0++;

                if (table1[0][0] <= table0[newRow - 1][0]) {
                    // pos0 is inside the table here because the old last date exceeds the new last
                    // date in this branch.
                    boolean isSame = table0[newRow - 1][0] == table1[pos0][0];
                    int tableLen0 = oldRow - pos0 - (isSame ? 1 : 0);
                    // A reset is needed when new rows plus old rows after the overlap exceed
                    // maxRow * oldRow.
                    boolean isReset = newRow + tableLen0 > maxRow * oldRow;
                    int i;
                    if (isReset) {
                        tmp = new long[maxRow * oldRow][];
                        // i drops the oldest new rows so the rest, plus every old row from pos0,
                        // fill tmp exactly.
                        i = newRow - tmp.length + tableLen0;
                        System.arraycopy(table0, i, tmp, 0, tmp.length - tableLen0);
                        // On a shared date the old row is copied over the last new row.
                        System.arraycopy(table1, pos0, tmp, tmp.length - tableLen0 - (isSame ? 1 : 0), tableLen0 + (isSame ? 1 : 0));
                        table = tmp;
                    } else {
                        tmp = new long[newRow + tableLen0][];
                        System.arraycopy(table0, 0, tmp, 0, newRow);
                        // Old dates 4,6,8 and new 2,4 give pos0 0, isSame, tableLen0 2, and tmp
                        // 2,4(old),6,8.
                        System.arraycopy(table1, pos0, tmp, newRow - (isSame ? 1 : 0), tableLen0 + (isSame ? 1 : 0));
                        table = tmp;
                    }
                }
            }
        }
        // The merged table reuses the input row arrays, because arraycopy copies references.
        return table;
    }
}
