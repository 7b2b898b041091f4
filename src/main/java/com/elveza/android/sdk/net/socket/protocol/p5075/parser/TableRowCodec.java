package com.elveza.android.sdk.net.socket.protocol.p5075.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.Parser;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.protocol.p5075.TableDataCodec;
import com.elveza.android.sdk.net.socket.protocol.p5075.dto.DataType;
import com.elveza.android.sdk.net.socket.protocol.p5075.dto.TableRow;

import java.io.InputStream;

/**
 * Reads one row of the 5075 table, laid out by the table's data type.
 * <p>
 * The server's own row layout is not known here (no such server exists in this build): a PRICE
 * row is sellVol, buyVol, price (TableDataCodec's declaration order); a VOLUME row is the range's
 * lower and upper bound, then downVol and upVol.
 */
public class TableRowCodec extends Parser<TableRow> {

    static final SocketField<Integer, LongParser> rangeFrom = SocketField.of("$rangeFrom", LongParser.INSTANCE4);
    static final SocketField<Integer, LongParser> rangeTo = SocketField.of("$rangeTo", LongParser.INSTANCE4);

    private final DataType type;

    public TableRowCodec(DataType type) {
        this.type = type;
    }

    @Override
    protected Object readValue(InputStream in) throws Exception {
        if (type == DataType.PRICE) {
            TypedDataMap row = FieldSchema.of(TableDataCodec.sellVol, TableDataCodec.buyVol, TableDataCodec.price).read(in);
            return TableRow.ofPrice(row.get(TableDataCodec.price), row.get(TableDataCodec.sellVol), row.get(TableDataCodec.buyVol));
        }
        TypedDataMap row = FieldSchema.of(rangeFrom, rangeTo, TableDataCodec.downVol, TableDataCodec.upVol).read(in);
        return TableRow.ofVolume(row.get(rangeFrom), row.get(rangeTo), row.get(TableDataCodec.downVol), row.get(TableDataCodec.upVol));
    }
}
