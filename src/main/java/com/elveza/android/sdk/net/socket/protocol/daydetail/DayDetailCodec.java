/*
 * Encodes a request of code, dueDate and requestCount into bytes, and decodes the reply into a
 * list of rows holding date, ddz and addData. mergeTable folds such rows into a long[][] table
 * where column 0 is the date and the other columns follow the row field order. The Object
 * overloads of encode and decode only cast and delegate to the typed ones. mergeTable picks one of
 * two paths. If the new rows end on or after the old last date, they are appended at the tail;
 * otherwise they are placed at the head. Either way the result is bounded by maxRow times the old
 * length.
 */
package com.elveza.android.sdk.net.socket.protocol.daydetail;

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

@Nature(serverType = Nature.ServerType.LINUX, protocolId = 5016)
public class DayDetailCodec extends PacketCodec {
    public static final SocketField<String, FieldType> code = SocketField.of("$code", FieldType.STRING);
    public static final SocketField<Integer, LongParser> dueDate = SocketField.of("$dueDate", LongParser.INSTANCE4);
    public static final SocketField<Short, StringParser> requestCount = SocketField.of("$requestCount", StringParser.INSTANCE5);
    public static final SocketField<Integer, LongParser> date = SocketField.of("$date", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> ddz = SocketField.of("$DDZ", LongParser.INSTANCE4);
    public static final SocketField<Integer, LongParser> addData = SocketField.of("$addData", LongParser.INSTANCE4);
    /**
     * Each decoded list element has the date, ddz, addData layout that mergeTable copies into
     * columns 0 to 2.
     */
    public static final SocketField<List<TypedDataMap>, ParserFactory<TypedDataMap>> tableData = SocketField.of("$tableData", ParserFactory.of(FieldSchema.of(date, ddz, addData)));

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
        // The field order passed to FieldSchema.of is the order written to the stream, so
        // reordering it changes the bytes produced.
        FieldSchema.of(code, dueDate, requestCount).write(map, os);
        return os.toByteArray();
    }

    public TypedDataMap decode(SocketPacket packet, byte[] data) {
        FieldSchema schema = FieldSchema.of(tableData);
        // Only tableData is read, so the returned map carries just the row list under that field.
        return schema.read(new ByteArrayInputStream(data));
    }

    // Merges date-ordered rows into the existing table; a row with the same boundary date is taken from the overlapping part,
    // and the result is capped at maxRow times the old row count.
    public static long[][] mergeTable(long[][] table, List<TypedDataMap> data, int maxRow) {
        // A null or empty list leaves the table untouched, so the result is null when both inputs
        // are empty.
        int newRow = data != null ? data.size() : 0;
        if (newRow > 0) {
            long[][] table0, table1, tmp;
            table0 = new long[newRow][3];
            for (int i = 0; i < newRow; i++) {
                // Values are read via intValue and widened to long; rows keep list order, which
                // the merge treats as ascending by date.
                table0[i][0] = data.get(i).get(date).intValue();
                table0[i][1] = data.get(i).get(ddz).intValue();
                table0[i][2] = data.get(i).get(addData).intValue();
            }

            // With no old table, the new rows become the table as they are.
            if (table == null) {
                table = table0;
            } else if (table0[newRow - 1][0] - table[table.length - 1][0] >= 0) {
                // Tail path: new rows dated before the old last date are skipped by pos0, and the
                // old rows for that range are kept.
                table1 = table;
                int pos0 = 0;
                int oldRow = table1.length;
                while (pos0 < newRow && table0[pos0][0] < table1[oldRow - 1][0])
                    pos0++;

                // The new last date is at least the old last date, so the scan always stops inside
                // the new rows and this holds.
                if (pos0 < newRow) {
                    // A new row on the old last date replaces that old row instead of adding one,
                    // so tableLen0 counts only strictly later new rows.
                    boolean isSame = table0[pos0][0] == table1[oldRow - 1][0];
                    int tableLen0 = newRow - pos0 - (isSame ? 1 : 0);
                    int newMaxRow = maxRow * oldRow;
                    // When the new rows are at least as many as the old ones and share the old
                    // last date, the new rows replace the table outright.
                    if (newRow < oldRow || !isSame) {
                        int desireRow = oldRow + tableLen0;
                        // The length is old rows plus later new rows, capped at maxRow * oldRow;
                        // oldRow 3, tableLen0 1, maxRow 2 gives min(4, 6) = 4.
                        tmp = new long[desireRow > newMaxRow ? newMaxRow : desireRow][];
                        // pos1 is the number of newest old rows kept, so a cap drops the oldest
                        // old rows first.
                        int pos1 = Math.max(tmp.length - tableLen0, 0);
                        int shift = isSame && pos1 > 0 ? 1 : 0;
                        System.arraycopy(table1, oldRow - pos1, tmp, 0, pos1);
                        // On a shared date, shift moves the copy back one row so the new row
                        // overwrites the old last one. Old dates 1,2,3 and new 3,4 give pos1 3,
                        // shift 1, source 0, destination 2, length 2, and tmp becomes
                        // 1,2,3(new),4.
                        System.arraycopy(table0, newRow - (tmp.length - pos1) - shift, tmp, pos1 - shift, tmp.length - pos1 + shift);
                        table = tmp;
                    } else {
                        table = table0;
                    }
                }
            } else {
                // Head path: the new rows end before the old last date, and old rows dated before
                // the new last date are dropped.
                table1 = table;
                int pos0 = 0;
                int oldRow = table1.length;
                // pos0 stops at the first old row whose date is not before the new last date. If
                // there is none, the table is returned as it was.
                while (pos0 < oldRow && table1[pos0][0] < table0[newRow - 1][0])
                    pos0++;

                if (pos0 < oldRow) {
                    // On a shared date the old row wins, because the second copy below writes it
                    // over the new last row.
                    boolean isSame = table0[newRow - 1][0] == table1[pos0][0];
                    int tableLen0 = oldRow - pos0 - (isSame ? 1 : 0);
                    // isReset is true when the new rows plus the old rows after the overlap exceed
                    // maxRow * oldRow.
                    boolean isReset = newRow + tableLen0 > maxRow * oldRow;
                    int i;
                    if (isReset) {
                        tmp = new long[maxRow * oldRow][];
                        // i skips the oldest new rows so that the newest ones plus every old row
                        // from pos0 fill tmp exactly.
                        i = newRow - tmp.length + tableLen0;
                        System.arraycopy(table0, i, tmp, 0, tmp.length - tableLen0);
                        System.arraycopy(table1, pos0, tmp, tmp.length - tableLen0 - (isSame ? 1 : 0), tableLen0 + (isSame ? 1 : 0));
                        table = tmp;
                    } else {
                        tmp = new long[newRow + tableLen0][];
                        System.arraycopy(table0, 0, tmp, 0, newRow);
                        // Old dates 3,4,5 and new 1,2,3 give pos0 0, isSame, tableLen0 2, and a
                        // tmp of 1,2,3(old),4,5.
                        System.arraycopy(table1, pos0, tmp, newRow - (isSame ? 1 : 0), tableLen0 + (isSame ? 1 : 0));
                        table = tmp;
                    }
                }
            }
        }
        // The result is the input table, the new-row array, or a fresh array whose row arrays are
        // shared with both inputs, since arraycopy copies references.
        return table;
    }
}
