package com.elveza.android.lib.net.socket.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.DataField;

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

    private final List<DataField<?, ?>> fields;

    protected FieldSchema(List<DataField<?, ?>> fields) {
        this.fields = Collections.unmodifiableList(fields);
    }

    public static FieldSchema of(DataField<?, ?>... fields) {
        return new FieldSchema(Arrays.<DataField<?, ?>>asList(fields));
    }

    public static FieldSchema of(Collection<? extends DataField<?, ?>> fields) {
        return new FieldSchema(new java.util.ArrayList<DataField<?, ?>>(fields));
    }

    public static FieldSchema create(DataField<?, ?>... fields) {
        return of(fields);
    }

    public static FieldSchema forFields(DataField<?, ?>... fields) {
        return of(fields);
    }

    public static FieldSchema ofFields(DataField<?, ?>... fields) {
        return of(fields);
    }

    /**
     * 读出各字段的值, 同read
     */
    public TypedDataMap parse(InputStream in) throws ParseException {
        return read(in);
    }

    /**
     * 写入各字段的值, 同write
     */
    public void serialize(TypedDataMap data, OutputStream out) throws ParseException {
        write(data, out);
    }

    /**
     * 本组字段之后再加上fields的新字段组
     */
    public FieldSchema withFields(DataField<?, ?>... more) {
        List<DataField<?, ?>> all = new java.util.ArrayList<DataField<?, ?>>(fields);
        if (more != null) {
            all.addAll(Arrays.<DataField<?, ?>>asList(more));
        }
        return new FieldSchema(all);
    }

    public List<DataField<?, ?>> getFields() {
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
        for (DataField<?, ?> field : fields) {
            Object value = codecOf(field).readFrom(in);
            map.put2((DataField<Object, ?>) field, value);
        }
        return map;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void writeValue(Object value, OutputStream out) throws Exception {
        TypedDataMap map = (TypedDataMap) value;
        for (DataField<?, ?> field : fields) {
            codecOf(field).writeTo(map.get(field), out);
        }
    }

    @SuppressWarnings("unchecked")
    static Parser<Object> codecOf(DataField<?, ?> field) {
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
