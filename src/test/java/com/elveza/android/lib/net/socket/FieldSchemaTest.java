package com.elveza.android.lib.net.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.ArrayParser;
import com.elveza.android.lib.net.socket.parser.FieldIdParser;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.primitive.DoubleCodec;
import com.elveza.android.lib.net.socket.parser.primitive.IntegerCodec;
import com.elveza.android.lib.net.socket.parser.primitive.ShortCodec;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FieldSchemaTest {

    private static final FieldIdParser.Registry<Short> IDS = new FieldIdParser.Registry<>();

    private static final SocketField<Integer, IntegerCodec> PRICE = IDS.register((short) 1, SocketField.<Integer, IntegerCodec>of("$price", IntegerCodec.INSTANCE));

    private static final SocketField<String, FieldType> NAME = IDS.register((short) 2, SocketField.<String, FieldType>of("$name", FieldType.STRING));

    private static final SocketField<SocketField<?, ?>[], ArrayParser<SocketField<?, ?>>> FIELDS =
            SocketField.of("$fields", ArrayParser.of(FieldIdParser.of(IDS, ShortCodec.INSTANCE)));

    @Test
    public void schemaWritesFieldsInOrderAndReadsThemBack() {
        TypedDataMap data = new TypedDataMap();
        data.put2(PRICE, 0x01020304);
        data.put2(NAME, "平安银行");
        data.put2(FIELDS, new SocketField<?, ?>[]{NAME, PRICE});

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FieldSchema.of(PRICE, NAME, FIELDS).write(data, out);
        byte[] bytes = out.toByteArray();
        // little-endian int first
        assertEquals(0x04, bytes[0]);
        assertEquals(0x01, bytes[3]);

        TypedDataMap read = FieldSchema.of(PRICE, NAME, FIELDS).read(new ByteArrayInputStream(bytes));
        assertEquals(Integer.valueOf(0x01020304), read.get(PRICE));
        assertEquals("平安银行", read.get(NAME));
        assertArrayEquals(new SocketField<?, ?>[]{NAME, PRICE}, read.get(FIELDS));
    }

    @Test
    public void doubleArrivingInShortReadsIsReadWhole() {
        byte[] bytes = DoubleCodec.INSTANCE.encode(1.5d);
        // at most three bytes per read, as a socket may deliver them
        InputStream in = new ByteArrayInputStream(bytes) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 3));
            }
        };
        assertEquals(1.5d, (Double) DoubleCodec.INSTANCE.readFrom(in), 0d);
    }
}
