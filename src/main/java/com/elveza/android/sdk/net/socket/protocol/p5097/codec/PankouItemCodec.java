/*
 * Decodes one 5097 item from the response stream. Each item is a header of id, name, a type word
 * and a reserve short, followed by a value whose encoding the type word selects. PankouItemType
 * unpacks the type word and turns numeric values into display strings using the item id. The
 * resulting PankouData is what the protocol's ArrayParser collects into its table.
 */
package com.elveza.android.sdk.net.socket.protocol.p5097.codec;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.lib.net.socket.parser.FieldSchema;
import com.elveza.android.lib.net.socket.parser.FieldType;
import com.elveza.android.lib.net.socket.parser.Parser;
import com.elveza.android.sdk.net.socket.codec.AmountCodec;
import com.elveza.android.sdk.net.socket.codec.IntCodec;
import com.elveza.android.sdk.net.socket.codec.LongParser;
import com.elveza.android.sdk.net.socket.codec.ShareCountType;
import com.elveza.android.sdk.net.socket.codec.ShortCodec;
import com.elveza.android.sdk.net.socket.protocol.p5097.dto.P5097DataType;
import com.elveza.android.sdk.net.socket.protocol.p5097.dto.PankouData;
import com.elveza.android.sdk.net.socket.protocol.p5097.dto.PankouItemType;

import java.io.InputStream;
import java.io.OutputStream;

public class PankouItemCodec extends Parser {
    /**
     * The codec has no instance fields, so this single shared instance can serve every array read.
     */
    public static final PankouItemCodec INSTANCE = new PankouItemCodec();

    private static final SocketField<Short, ShortCodec> idKey = SocketField.of("$id", ShortCodec.INSTANCE);
    private static final SocketField<String, FieldType> nameKey = SocketField.of("$name", FieldType.STRING);
    private static final SocketField<Integer, IntCodec> typeKey = SocketField.of("$type", IntCodec.INSTANCE);
    private static final SocketField<Short, ShortCodec> reserveKey = SocketField.of("$reserve", ShortCodec.INSTANCE);

    @Override
    protected void encode(Object o, OutputStream os) throws Exception {
        encode((PankouData) o, os);
    }

    @Override
    protected Object decode(InputStream is) throws Exception {
        return decodeItem(is);
    }

    private PankouItemCodec() {}

    protected PankouData decodeItem(InputStream is) throws Exception {
        // These four fields are read in this order, and the value bytes follow at once, so this
        // read must finish before the type dispatch below.
        TypedDataMap dataMap = FieldSchema.of(idKey, nameKey, typeKey, reserveKey).read(is);
        PankouItemType type = new PankouItemType();
        // The header must be parsed before PankouData is built, because the constructor copies
        // color, decimals and the link bit from it.
        type.parseHeader(dataMap.get(typeKey));
        PankouData data = new PankouData(dataMap.get(idKey), dataMap.get(nameKey), type);
        // getPower returns the link bit, bit 14 of the type word, so the reserve field becomes
        // flags only for linked items; otherwise the reserve short is read and dropped.
        if (data.getPower() == 1) {
            data.setFlags(dataMap.get(reserveKey));
        }
        // 按类型位读取取值
        if (type.getType() == P5097DataType.INT.toValue()) {
            // Each numeric branch passes the item id, not the type code, as format's first
            // argument, and format scales the raw number by the header's power and flags.
            data.setValue(type.format(dataMap.get(idKey), ((Integer) LongParser.INSTANCE4.read(is)).intValue()));
        } else if (type.getType() == P5097DataType.LARGE.toValue()) {
            data.setValue(type.format(dataMap.get(idKey), ((Long) ShareCountType.INSTANCE.read(is)).longValue()));
        } else if (type.getType() == P5097DataType.ULARGE.toValue()) {
            data.setValue(type.format(dataMap.get(idKey), AmountCodec.INSTANCE.read(is).longValue()));
        } else if (type.getType() == P5097DataType.STRING.toValue()) {
            data.setValue(FieldType.STRING.read(is));
        } else if (type.getType() == P5097DataType.STRING2.toValue()) {
            // STRING2 reads two strings in sequence, the first as value and the second as
            // subValue. A type code of 5, 6 or 7 reads no value bytes and leaves value null.
            data.setValues(FieldType.STRING.read(is), FieldType.STRING.read(is));
        }
        return data;
    }

    protected void encode(PankouData data, OutputStream os) throws Exception {
    }
}
