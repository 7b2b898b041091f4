/*
 * Turns records from an input stream into OptionRecord objects, for use wherever a StreamParser is
 * expected. readValue delegates to parseRecord, which reads one whole record through
 * OptionQuery.responseFormat and copies 19 of its values into the record's fields. On the write
 * side, the value is cast to OptionRecord and passed to writeRecord, which emits nothing.
 */
package com.elveza.android.trade.socket.protocol.option.parser3;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.StreamParser;
import com.elveza.android.trade.socket.protocol.option6.OptionQuery;
import com.elveza.android.trade.socket.protocol.option6.item.OptionRecord;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionRecordParser extends StreamParser {

    @Override
    protected void writeValue(Object data, OutputStream out) throws Exception {
        // An argument that is not an OptionRecord fails this cast, even though writeRecord writes
        // nothing.
        OptionRecord record = (OptionRecord) data;
        writeRecord(record, out);
    }

    @Override
    protected Object readValue(InputStream in) throws Exception {
        return parseRecord(in);
    }

    protected OptionRecord parseRecord(InputStream in) throws Exception {
        OptionRecord record = new OptionRecord();
        // Each call consumes one full responseFormat record from in, so repeated calls walk
        // through consecutive records.
        TypedDataMap result = OptionQuery.responseFormat.read(in);

        record.value1 = result.get(OptionQuery.requestKey10);
        record.value2 = result.get(OptionQuery.requestKey11);
        record.value3 = result.get(OptionQuery.requestKey12);
        record.value4 = result.get(OptionQuery.requestKey13);
        record.value5 = result.get(OptionQuery.requestKey14);
        record.value6 = result.get(OptionQuery.requestKey15);
        // The keys are not copied in numeric order: requestKey4 lands in value7 and requestKey9 in
        // value19, so the value numbers follow the copy order here, not the key numbers.
        record.value7 = result.get(OptionQuery.requestKey4);
        record.value8 = result.get(OptionQuery.requestKey16);
        record.value9 = result.get(OptionQuery.requestKey17);
        record.value10 = result.get(OptionQuery.requestKey5);
        record.value11 = result.get(OptionQuery.requestKey18);
        record.value12 = result.get(OptionQuery.requestKey7);
        record.value13 = result.get(OptionQuery.requestKey6);
        record.value14 = result.get(OptionQuery.requestKey8);
        record.value15 = result.get(OptionQuery.requestKey19);
        record.value16 = result.get(OptionQuery.requestKey20);
        record.value17 = result.get(OptionQuery.requestKey21);
        record.value18 = result.get(OptionQuery.requestKey22);
        record.value19 = result.get(OptionQuery.requestKey9);

        return record;
    }

    protected void writeRecord(OptionRecord record, OutputStream out) throws Exception {
        // Records are only decoded; writing is a no-op.
    }
}
