/*
 * Reads one hold response record from a stream into a HoldResponse object. readObject, the Parser
 * hook, delegates to readResponse. readResponse reads the record through HoldFieldDefs.schema into
 * a TypedDataMap and copies 46 values by key into the matching fields. On the writing side,
 * writeObject casts to HoldResponse and calls write, whose body is empty, so nothing is emitted.
 */
package com.elveza.android.trade.socket.protocol.holdresponse;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.Parser;
import com.elveza.android.trade.socket.protocol.hold.HoldFieldDefs;
import com.elveza.android.trade.socket.protocol.hold.dto.HoldResponse;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将响应解析为 HoldResponse，不支持写出。
 */
public class HoldResponseParser extends Parser {

    @Override
    protected void writeObject(Object obj, OutputStream dos) throws Exception {
        // The cast runs before write, so an object that is not a HoldResponse raises
        // ClassCastException even though write produces no bytes.
        write((HoldResponse) obj, dos);
    }

    @Override
    protected Object readObject(InputStream dis) throws Exception {
        return readResponse(dis);
    }

    protected HoldResponse readResponse(InputStream dis) throws Exception {
        HoldResponse ret = new HoldResponse();
        // The schema read consumes one record's bytes from dis and leaves the stream after them.
        // Repeated calls on the same stream therefore read consecutive records.
        TypedDataMap map = HoldFieldDefs.schema.read(dis);
        // Values are copied by matching number, fieldDefN into fieldN. When a field is added to
        // the schema, add its copy here as well; otherwise the value is read from the stream but
        // dropped.
        ret.field1 = map.get(HoldFieldDefs.fieldDef1);
        ret.field2 = map.get(HoldFieldDefs.fieldDef2);
        ret.field3 = map.get(HoldFieldDefs.fieldDef3);
        ret.field4 = map.get(HoldFieldDefs.fieldDef4);
        ret.field5 = map.get(HoldFieldDefs.fieldDef5);
        ret.field6 = map.get(HoldFieldDefs.fieldDef6);
        ret.field7 = map.get(HoldFieldDefs.fieldDef7);
        ret.field8 = map.get(HoldFieldDefs.fieldDef8);
        ret.field9 = map.get(HoldFieldDefs.fieldDef9);
        ret.field10 = map.get(HoldFieldDefs.fieldDef10);
        ret.field11 = map.get(HoldFieldDefs.fieldDef11);
        ret.field12 = map.get(HoldFieldDefs.fieldDef12);
        ret.field13 = map.get(HoldFieldDefs.fieldDef13);
        ret.field14 = map.get(HoldFieldDefs.fieldDef14);
        ret.field15 = map.get(HoldFieldDefs.fieldDef15);
        ret.field16 = map.get(HoldFieldDefs.fieldDef16);
        ret.field17 = map.get(HoldFieldDefs.fieldDef17);
        ret.field18 = map.get(HoldFieldDefs.fieldDef18);
        ret.field19 = map.get(HoldFieldDefs.fieldDef19);
        ret.field20 = map.get(HoldFieldDefs.fieldDef20);
        ret.field21 = map.get(HoldFieldDefs.fieldDef21);
        ret.field22 = map.get(HoldFieldDefs.fieldDef22);
        ret.field23 = map.get(HoldFieldDefs.fieldDef23);
        ret.field24 = map.get(HoldFieldDefs.fieldDef24);
        ret.field25 = map.get(HoldFieldDefs.fieldDef25);
        ret.field26 = map.get(HoldFieldDefs.fieldDef26);
        ret.field27 = map.get(HoldFieldDefs.fieldDef27);
        ret.field28 = map.get(HoldFieldDefs.fieldDef28);
        ret.field29 = map.get(HoldFieldDefs.fieldDef29);
        ret.field30 = map.get(HoldFieldDefs.fieldDef30);
        ret.field31 = map.get(HoldFieldDefs.fieldDef31);
        ret.field32 = map.get(HoldFieldDefs.fieldDef32);
        ret.field33 = map.get(HoldFieldDefs.fieldDef33);
        ret.field34 = map.get(HoldFieldDefs.fieldDef34);
        ret.field35 = map.get(HoldFieldDefs.fieldDef35);
        ret.field36 = map.get(HoldFieldDefs.fieldDef36);
        ret.field37 = map.get(HoldFieldDefs.fieldDef37);
        ret.field38 = map.get(HoldFieldDefs.fieldDef38);
        ret.field39 = map.get(HoldFieldDefs.fieldDef39);
        ret.field40 = map.get(HoldFieldDefs.fieldDef40);
        ret.field41 = map.get(HoldFieldDefs.fieldDef41);
        ret.field42 = map.get(HoldFieldDefs.fieldDef42);
        ret.field43 = map.get(HoldFieldDefs.fieldDef43);
        ret.field44 = map.get(HoldFieldDefs.fieldDef44);
        ret.field45 = map.get(HoldFieldDefs.fieldDef45);
        ret.field46 = map.get(HoldFieldDefs.fieldDef46);
        return ret;
    }

    /**
     * Empty body, so a call through writeObject leaves the output stream untouched.
     */
    protected void write(HoldResponse response, OutputStream dos) throws Exception {

    }

}
