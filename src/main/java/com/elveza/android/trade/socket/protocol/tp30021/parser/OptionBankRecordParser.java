/*
 * Turns the bytes of one bank record into an OptionBankRecord. It reads the record schema defined
 * on OptionBankRecordProtocol into a typed map, then copies each value into the field of the same
 * name. The generic readValue and writeValue hooks of ObjectParser hand off to the typed
 * parseRecord and writeRecord methods. Only reading produces data; the write path leaves the
 * output stream untouched.
 */
package com.elveza.android.trade.socket.protocol.tp30021.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ObjectParser;
import com.elveza.android.trade.socket.protocol.tp30021.OptionBankRecordProtocol;
import com.elveza.android.trade.socket.protocol.tp30021.dto.OptionBankRecord;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds no fields of its own, so each call works only on the stream it is given.
 */
public class OptionBankRecordParser extends ObjectParser {

    @Override
    protected void writeValue(Object t, OutputStream out) throws Exception {
        // The cast throws ClassCastException for any object that is not an OptionBankRecord; a
        // null value passes the cast.
        writeRecord((OptionBankRecord)t, out);
    }

    @Override
    protected Object readValue(InputStream in) throws Exception {
        // Returns a new record on each call; nothing is kept between calls.
        return parseRecord(in);
    }

    /**
     * Precondition: the stream must be positioned at the start of a record laid out as
     * secondGroupFields describes, because reading that schema is the only step that touches the
     * input.
     */
    protected OptionBankRecord parseRecord(InputStream input) throws Exception {
        OptionBankRecord record = new OptionBankRecord();
        // The whole record is read in one pass before any field is assigned, so the order of the
        // assignments below does not change what is taken from the stream.
        TypedDataMap data = OptionBankRecordProtocol.secondGroupFields.read(input);
        // Each protocol key is copied into the DTO field of the same name; a new field needs its
        // own DTO field and its own line here.
        record.lsxlh = data.get(OptionBankRecordProtocol.lsxlhField);
        record.hbdm = data.get(OptionBankRecordProtocol.hbdmField);
        record.fsrq = data.get(OptionBankRecordProtocol.fsrqField);
        record.fssj = data.get(OptionBankRecordProtocol.fssjField);
        record.wbjg = data.get(OptionBankRecordProtocol.wbjgField);
        record.nbjg = data.get(OptionBankRecordProtocol.nbjgField);
        record.khdm = data.get(OptionBankRecordProtocol.khdmField);
        record.yhlx = data.get(OptionBankRecordProtocol.yhlxField);
        record.khxm = data.get(OptionBankRecordProtocol.khxmField);
        record.zczh = data.get(OptionBankRecordProtocol.zczhField);
        record.zczhsx = data.get(OptionBankRecordProtocol.zczhsxField);
        record.yhzh = data.get(OptionBankRecordProtocol.yhzhField);
        record.cgzh = data.get(OptionBankRecordProtocol.cgzhField);
        record.zjlx = data.get(OptionBankRecordProtocol.zjlxField);
        record.zjhm = data.get(OptionBankRecordProtocol.zjhmField);
        record.yyywbs = data.get(OptionBankRecordProtocol.yyywbsField);
        record.ywje = data.get(OptionBankRecordProtocol.ywjeField);
        record.zjdqye = data.get(OptionBankRecordProtocol.zjdqyeField);
        record.rzsj = data.get(OptionBankRecordProtocol.rzsjField);
        record.yyywzt = data.get(OptionBankRecordProtocol.yyywztField);
        record.cxbz = data.get(OptionBankRecordProtocol.cxbzField);
        record.ylsxh = data.get(OptionBankRecordProtocol.ylsxhField);
        record.jzlsxh = data.get(OptionBankRecordProtocol.jzlsxhField);
        record.zxt = data.get(OptionBankRecordProtocol.zxtField);
        record.nbdyxxdm = data.get(OptionBankRecordProtocol.nbdyxxdmField);
        record.nbdyxxnr = data.get(OptionBankRecordProtocol.nbdyxxnrField);
        record.nbdylsxh = data.get(OptionBankRecordProtocol.nbdylsxhField);
        record.nbdyqqsj = data.get(OptionBankRecordProtocol.nbdyqqsjField);
        record.nbdyydsj = data.get(OptionBankRecordProtocol.nbdyydsjField);
        record.wbdyxxdm = data.get(OptionBankRecordProtocol.wbdyxxdmField);
        record.wbdyxxnr = data.get(OptionBankRecordProtocol.wbdyxxnrField);
        record.wbdylsxh = data.get(OptionBankRecordProtocol.wbdylsxhField);
        record.wbdyqqsj = data.get(OptionBankRecordProtocol.wbdyqqsjField);
        record.wbdyydsj = data.get(OptionBankRecordProtocol.wbdyydsjField);
        record.ycxcs = data.get(OptionBankRecordProtocol.ycxcsField);
        record.zhcxsj = data.get(OptionBankRecordProtocol.zhcxsjField);
        record.czyh = data.get(OptionBankRecordProtocol.czyhField);
        record.czyhjs = data.get(OptionBankRecordProtocol.czyhjsField);
        record.czyhxm = data.get(OptionBankRecordProtocol.czyhxmField);
        record.czjg = data.get(OptionBankRecordProtocol.czjgField);
        record.czzd = data.get(OptionBankRecordProtocol.czzdField);
        record.czqd = data.get(OptionBankRecordProtocol.czqdField);
        record.bzxx = data.get(OptionBankRecordProtocol.bzxxField);
        // No value is checked before the record is returned.
        return record;
    }

    // records are only read from the server, never written
    protected void writeRecord(OptionBankRecord record, OutputStream out) throws Exception {
    }
}
