/*
 * Turns one fund flow reply record from a byte stream into a ResponseRecord. parseRecord hands the
 * stream to decodeRecord, which lets OptionQueryProtocol.responseFieldSet read the record into a
 * TypedDataMap. decodeRecord then copies each of the 47 keyed values into the ResponseRecord field
 * with the same number. The field set, its keys, the record class and the copy lines here must
 * stay in step, so adding a column needs a key, a schema entry, a field and one more assignment.
 * The write side casts the record and passes it to encodeRecord.
 */
package com.elveza.android.trade.socket.protocol.optionquery.parser4;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.RecordParser;
import com.elveza.android.trade.socket.protocol.optionquery.OptionQueryProtocol;
import com.elveza.android.trade.socket.protocol.optionquery.model.ResponseRecord;

import java.io.InputStream;
import java.io.OutputStream;

public class ResponseRecordParser extends RecordParser {

    /**
     * The cast lets the write path accept only ResponseRecord instances; any other object fails
     * with ClassCastException before encodeRecord runs.
     */
    @Override
    protected void writeRecord(Object record, OutputStream os) throws Exception {
        encodeRecord((ResponseRecord) record, os);
    }

    @Override
    protected Object parseRecord(InputStream is) throws Exception {
        return decodeRecord(is);
    }

    protected ResponseRecord decodeRecord(InputStream is) throws Exception {
        // The only read from the stream happens here, starting at its current position; the map
        // exists only for this call and is dropped once its values are copied.
        TypedDataMap innerRecordMap = OptionQueryProtocol.responseFieldSet.parse(is);
        ResponseRecord record = new ResponseRecord();
            // The copy order does not matter because values come from the map, not the stream; the
            // order on the wire is set by responseFieldSet. Each key must yield a String for these
            // assignments to compile, and a key paired with the wrong field would quietly move a
            // column: getBusinessType reads field10, so field10Key must feed field10.
            record.field01 = innerRecordMap.get(OptionQueryProtocol.field01Key);
            record.field02 = innerRecordMap.get(OptionQueryProtocol.field02Key);
            record.field03 = innerRecordMap.get(OptionQueryProtocol.field03Key);
            record.field04 = innerRecordMap.get(OptionQueryProtocol.field04Key);
            record.field05 = innerRecordMap.get(OptionQueryProtocol.field05Key);
            record.field06 = innerRecordMap.get(OptionQueryProtocol.field06Key);
            record.field07 = innerRecordMap.get(OptionQueryProtocol.field07Key);
            record.field08 = innerRecordMap.get(OptionQueryProtocol.field08Key);
            record.field09 = innerRecordMap.get(OptionQueryProtocol.field09Key);
            record.field10 = innerRecordMap.get(OptionQueryProtocol.field10Key);
            record.field11 = innerRecordMap.get(OptionQueryProtocol.field11Key);
            record.field12 = innerRecordMap.get(OptionQueryProtocol.field12Key);
            record.field13 = innerRecordMap.get(OptionQueryProtocol.field13Key);
            record.field14 = innerRecordMap.get(OptionQueryProtocol.field14Key);
            record.field15 = innerRecordMap.get(OptionQueryProtocol.field15Key);
            record.field16 = innerRecordMap.get(OptionQueryProtocol.field16Key);
            record.field17 = innerRecordMap.get(OptionQueryProtocol.field17Key);
            record.field18 = innerRecordMap.get(OptionQueryProtocol.field18Key);
            record.field19 = innerRecordMap.get(OptionQueryProtocol.field19Key);
            record.field20 = innerRecordMap.get(OptionQueryProtocol.field20Key);
            record.field21 = innerRecordMap.get(OptionQueryProtocol.field21Key);
            record.field22 = innerRecordMap.get(OptionQueryProtocol.field22Key);
            record.field23 = innerRecordMap.get(OptionQueryProtocol.field23Key);
            record.field24 = innerRecordMap.get(OptionQueryProtocol.field24Key);
            record.field25 = innerRecordMap.get(OptionQueryProtocol.field25Key);
            record.field26 = innerRecordMap.get(OptionQueryProtocol.field26Key);
            record.field27 = innerRecordMap.get(OptionQueryProtocol.field27Key);
            record.field28 = innerRecordMap.get(OptionQueryProtocol.field28Key);
            record.field29 = innerRecordMap.get(OptionQueryProtocol.field29Key);
            record.field30 = innerRecordMap.get(OptionQueryProtocol.field30Key);
            record.field31 = innerRecordMap.get(OptionQueryProtocol.field31Key);
            record.field32 = innerRecordMap.get(OptionQueryProtocol.field32Key);
            record.field33 = innerRecordMap.get(OptionQueryProtocol.field33Key);
            record.field34 = innerRecordMap.get(OptionQueryProtocol.field34Key);
            record.field35 = innerRecordMap.get(OptionQueryProtocol.field35Key);
            record.field36 = innerRecordMap.get(OptionQueryProtocol.field36Key);
            record.field37 = innerRecordMap.get(OptionQueryProtocol.field37Key);
            record.field38 = innerRecordMap.get(OptionQueryProtocol.field38Key);
            record.field39 = innerRecordMap.get(OptionQueryProtocol.field39Key);
            record.field40 = innerRecordMap.get(OptionQueryProtocol.field40Key);
            record.field41 = innerRecordMap.get(OptionQueryProtocol.field41Key);
            record.field42 = innerRecordMap.get(OptionQueryProtocol.field42Key);
            record.field43 = innerRecordMap.get(OptionQueryProtocol.field43Key);
            record.field44 = innerRecordMap.get(OptionQueryProtocol.field44Key);
            record.field45 = innerRecordMap.get(OptionQueryProtocol.field45Key);
            record.field46 = innerRecordMap.get(OptionQueryProtocol.field46Key);
            record.field47 = innerRecordMap.get(OptionQueryProtocol.field47Key);
        
        // Each call builds a fresh ResponseRecord, so records from one reply share no state.
        return record;
    }

    protected void encodeRecord(ResponseRecord record, OutputStream os) throws Exception {
    }

}
