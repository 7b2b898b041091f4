package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 一组依次编解码的字段, 值为TypedDataMap(以字段为键)
 */
public class FieldSchema extends Parser<TypedDataMap> {

    private final List<SocketField<?, ?>> fields;

    protected FieldSchema(List<SocketField<?, ?>> fields) {
        this.fields = Collections.unmodifiableList(fields);
    }

    public static FieldSchema of(SocketField<?, ?>... fields) {
        return new FieldSchema(Arrays.<SocketField<?, ?>>asList(fields));
    }

    public static FieldSchema of(Collection<? extends SocketField<?, ?>> fields) {
        return new FieldSchema(new java.util.ArrayList<SocketField<?, ?>>(fields));
    }

    public static FieldSchema create(SocketField<?, ?>... fields) {
        return of(fields);
    }

    public static FieldSchema forFields(SocketField<?, ?>... fields) {
        return of(fields);
    }

    public static FieldSchema ofFields(SocketField<?, ?>... fields) {
        return of(fields);
    }

    /**
     * 写入各字段的值, 同write
     */
    public void serialize(TypedDataMap data, OutputStream out) throws ParseException {
        write(data, out);
    }

    public List<SocketField<?, ?>> getFields() {
        return fields;
    }

    public int size() {
        return fields.size();
    }

    /**
     * 从流中读出一个值, 同read
     */
    @Override
    public TypedDataMap decode(InputStream in) throws ParseException {
        return read(in);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object readValue(InputStream in) throws Exception {
        TypedDataMap map = new TypedDataMap();
        for (SocketField<?, ?> field : fields) {
            Object value = codecOf(field).readFrom(in);
            map.put2((SocketField<Object, ?>) field, value);
        }
        return map;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void writeValue(Object value, OutputStream out) throws Exception {
        TypedDataMap map = (TypedDataMap) value;
        for (SocketField<?, ?> field : fields) {
            codecOf(field).writeTo(map.get(field), out);
        }
    }

    @SuppressWarnings("unchecked")
    static Parser<Object> codecOf(SocketField<?, ?> field) {
        Object codec = field.getCodec();
        if (!(codec instanceof Parser)) {
            throw new ParseException("field " + field + " has no codec: " + codec);
        }
        return (Parser<Object>) codec;
    }

    @Override
    public String toString() {
        return "FieldSchema" + fields;
    }
}
