/*
 * Turns one reply record from the option socket stream into an OptionRecord. readRecord decodes
 * the record with OptionProtocol.responseFormat into a TypedDataMap, then copies its sixteen
 * string columns onto field01..field16.
 */
package com.elveza.android.trade.socket.protocol.option.parser4;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ObjectParser;
import com.elveza.android.trade.socket.protocol.option7.OptionProtocol;
import com.elveza.android.trade.socket.protocol.option.model.OptionRecord;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionRecordParser extends ObjectParser {

    @Override
    protected Object onRead(InputStream in) throws Exception {
        return readRecord(in);
    }

    /**
     * Each call advances the stream past one responseFormat record and returns a new OptionRecord,
     * so a caller reading several records calls it once per record on the same stream.
     */
    protected OptionRecord readRecord(InputStream in) throws Exception {
        OptionRecord record = new OptionRecord();
        TypedDataMap map = OptionProtocol.responseFormat.read(in);
        // The columns go in responseFormat's order: keyFive lands in field01, keySix in field02,
        // and so on through keyTwenty in field16. OptionRecord's getters depend on these
        // positions; for example, getItemKey reads field11, which holds keyFifteen.
        record.field01 = map.get(OptionProtocol.keyFive);
        record.field02 = map.get(OptionProtocol.keySix);
        record.field03 = map.get(OptionProtocol.keySeven);
        record.field04 = map.get(OptionProtocol.keyEight);
        record.field05 = map.get(OptionProtocol.keyNine);
        record.field06 = map.get(OptionProtocol.keyTen);
        record.field07 = map.get(OptionProtocol.keyEleven);
        record.field08 = map.get(OptionProtocol.keyTwelve);
        record.field09 = map.get(OptionProtocol.keyThirteen);
        record.field10 = map.get(OptionProtocol.keyFourteen);
        record.field11 = map.get(OptionProtocol.keyFifteen);
        record.field12 = map.get(OptionProtocol.keySixteen);
        record.field13 = map.get(OptionProtocol.keySeventeen);
        record.field14 = map.get(OptionProtocol.keyEighteen);
        record.field15 = map.get(OptionProtocol.keyNineteen);
        record.field16 = map.get(OptionProtocol.keyTwenty);
        return record;
    }

    protected void writeRecord(OptionRecord record, OutputStream out) throws Exception {

    }

    @Override
    protected void onWrite(Object arg0, OutputStream arg1) throws Exception {
        // The cast means any argument other than an OptionRecord fails with ClassCastException
        // before anything reaches the stream.
        writeRecord((OptionRecord) arg0, arg1);
    }
}
