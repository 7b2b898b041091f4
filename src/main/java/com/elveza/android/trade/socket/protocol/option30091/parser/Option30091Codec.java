/*
 * Decodes one record of the port 30091 response. readRecord reads the 23 fields of
 * Option30091Protocol.bodySpecs from the stream into a TypedDataMap and copies each value onto the
 * matching field of a new Option30091Record. Option30091Protocol.decodeResponse passes a new
 * instance of this parser to ParserFactory.repeat.
 */
package com.elveza.android.trade.socket.protocol.option30091.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.trade.socket.protocol.option30091.Option30091Protocol;
import com.elveza.android.trade.socket.protocol.option30091.record.Option30091Record;

import java.io.InputStream;
import java.io.OutputStream;

public class Option30091Codec extends RecordParser<Option30091Record> {
    @Override
    protected void writeRecord(Object record, OutputStream s)
            throws Exception {
    }

    /**
     * Every value is a String, as each SocketField used here is declared SocketField<String,
     * FieldType>.
     */
    @Override
    protected Option30091Record readRecord(InputStream s) throws Exception {
        Option30091Record record = new Option30091Record();
        // Consumes one record's bytes from s in bodySpecs order. Only the schema order matters;
        // the order of the copies below does not.
        TypedDataMap typedDataMap = Option30091Protocol.bodySpecs.read(s);
        record.responseField1 = typedDataMap.get(Option30091Protocol.responseField1);
        record.responseField2 = typedDataMap.get(Option30091Protocol.responseField2);
        record.responseField3 = typedDataMap.get(Option30091Protocol.responseField3);
        // requestField3 and requestField5 serve as keys because bodySpecs reads those slots under
        // the request field objects: one between responseField3 and responseField5, the other
        // between responseField6 and responseField8.
        record.requestField3 = typedDataMap.get(Option30091Protocol.requestField3);
        record.responseField5 = typedDataMap.get(Option30091Protocol.responseField5);
        record.responseField6 = typedDataMap.get(Option30091Protocol.responseField6);
        record.requestField5 = typedDataMap.get(Option30091Protocol.requestField5);
        record.responseField8 = typedDataMap.get(Option30091Protocol.responseField8);
        record.responseField9 = typedDataMap.get(Option30091Protocol.responseField9);
        record.responseField10 = typedDataMap.get(Option30091Protocol.responseField10);
        record.responseField11 = typedDataMap.get(Option30091Protocol.responseField11);
        record.responseField12 = typedDataMap.get(Option30091Protocol.responseField12);
        record.responseField13 = typedDataMap.get(Option30091Protocol.responseField13);
        record.responseField14 = typedDataMap.get(Option30091Protocol.responseField14);
        record.responseField15 = typedDataMap.get(Option30091Protocol.responseField15);
        record.responseField16 = typedDataMap.get(Option30091Protocol.responseField16);
        record.responseField17 = typedDataMap.get(Option30091Protocol.responseField17);
        record.responseField18 = typedDataMap.get(Option30091Protocol.responseField18);
        record.responseField19 = typedDataMap.get(Option30091Protocol.responseField19);
        record.responseField20 = typedDataMap.get(Option30091Protocol.responseField20);
        record.responseField21 = typedDataMap.get(Option30091Protocol.responseField21);
        record.responseField22 = typedDataMap.get(Option30091Protocol.responseField22);
        record.responseField23 = typedDataMap.get(Option30091Protocol.responseField23);
        // A new record is built on each call, so the records in the returned list share no state.
        return record;
    }
}
