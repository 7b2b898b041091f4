package com.elveza.android.sdk.net.socket.protocol.p5514.parser;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.DataField;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One row of the 5514 trade list: the values of the returned field ids, in their order, and the
 * row's position, counted on from the position of the reply (the first row has that position).
 * A reply without a position (-1, the count layout) gives every row -1.
 */
public class CountedListParser extends FieldSchema {

    /** 该笔成交的位置 */
    public static final DataKey<Long> POSITION = DataKey.of("$rowPosition");

    private final long position;

    private int rows;

    public CountedListParser(long position, SocketField<?, ?>[] fields) {
        super(new ArrayList<DataField<?, ?>>(Arrays.<DataField<?, ?>>asList(fields)));
        this.position = position;
    }

    @Override
    protected Object readValue(InputStream in) throws Exception {
        TypedDataMap row = (TypedDataMap) super.readValue(in);
        row.put2(POSITION, position < 0 ? -1L : position + rows);
        rows++;
        return row;
    }
}
