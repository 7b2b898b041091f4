/*
 * Reads one PankouData item from a stream for PankouProtocol, which decodes a counted array of
 * these items through INSTANCE. Each item starts with a fixed header of id, name, type flags and
 * reserve. PankouItemDataType unpacks the type flags, and its type field chooses the codec that
 * reads the value that follows. Numeric values are turned into text by formatValue before they are
 * stored, and string values are stored as read. Writing does nothing, so the parser only decodes.
 */
package com.elveza.android.sdk.net.socket.protocol.p5511.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.ObjectParser;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.ExtraDataCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5511.dto.P5511DataType;
import com.elveza.android.sdk.net.socket.protocol.p5511.dto.PankouData;
import com.elveza.android.sdk.net.socket.protocol.p5511.dto.PankouItemDataType;

import java.io.InputStream;
import java.io.OutputStream;

public class PankouDataParser extends ObjectParser {
    private static final SocketField<Short, ShortCodec> idField = SocketField.of("$id", ShortCodec.INSTANCE);
    private static final SocketField<String, FieldType> nameField = SocketField.of("$name", FieldType.STRING);
    public static final PankouDataParser INSTANCE = new PankouDataParser();
    private static final SocketField<Integer, IntCodec> typeField = SocketField.of("$type", IntCodec.INSTANCE);
    private static final SocketField<Short, ShortCodec> reserveField = SocketField.of("$reserve", ShortCodec.INSTANCE);

    @Override
    protected void writeObject(Object obj, OutputStream outputStream) throws Exception {
        write((PankouData) obj, outputStream);
    }

    @Override
    protected Object readObject(InputStream in) throws Exception {
        return readData(in);
    }

    /**
     * Private, so that INSTANCE is the only instance.
     */
    private PankouDataParser() {
    }

    protected void write(PankouData obj, OutputStream out) throws Exception {
        // Items are only decoded; nothing is written.
    }

    protected PankouData readData(InputStream in) throws Exception {
        // The header order is fixed: a short id, a string name, an int of type flags and a short
        // reserve.
        TypedDataMap dataMap = FieldSchema.of(idField, nameField, typeField, reserveField).readFrom(in);
        PankouItemDataType dataType = new PankouItemDataType();
        dataType.parseFlags(dataMap.get(typeField).intValue());
        boolean isSingleLine = false;
        // Bit 0 of reserve marks the item as single-line; the other bits are ignored.
        if ((dataMap.get(reserveField).shortValue() & 1) == 1) {
            isSingleLine = true;
        }
        // The short id widens to the int that PankouData takes, so a negative id stays negative.
        PankouData _item = new PankouData(dataMap.get(idField).shortValue(), dataMap.get(nameField), dataType, isSingleLine);
        // Each branch reads the value bytes for its type. A type of 7 matches no branch, so no
        // value bytes are read and the value stays null.
        if (dataType.getType() == P5511DataType.INT.toValue().shortValue()) {
            // LongParser yields an Integer here, and its int is widened to long for formatValue.
            _item.setValue(dataType.formatValue(dataMap.get(idField).shortValue(), ((Integer) LongParser.INSTANCE.readFrom(in)).intValue()));
        } else if (dataType.getType() == P5511DataType.LARGE.toValue().shortValue()) {
            _item.setValue(dataType.formatValue(dataMap.get(idField).shortValue(), ((Long) ShareCountType.INSTANCE.readFrom(in)).longValue()));
        } else if (dataType.getType() == P5511DataType.ULARGE.toValue().shortValue()) {
            _item.setValue(dataType.formatValue(dataMap.get(idField).shortValue(), ((Long) AmountCodec.INSTANCE.readFrom(in)).longValue()));
        } else if (dataType.getType() == P5511DataType.STRING.toValue().shortValue()) {
            _item.setValue(FieldType.STRING.readFrom(in));
        } else if (dataType.getType() == P5511DataType.STRING2.toValue().shortValue()) {
            // Java evaluates arguments left to right, so the first string read becomes the value
            // and the second the extra.
            _item.setValueWithExtra(FieldType.STRING.readFrom(in), FieldType.STRING.readFrom(in));
        } else if (dataType.getType() == P5511DataType.INT64.toValue().shortValue()) {
            _item.setValue(dataType.formatValue(dataMap.get(idField).shortValue(), ((Long) ExtraDataCodec.INSTANCE.readFrom(in)).longValue()));
        } else if (dataType.getType() == P5511DataType.STRINGUTF8.toValue().shortValue()) {
            _item.setValue(FieldType.UTF8_STRING.readFrom(in));
        }
        return _item;
    }
}
