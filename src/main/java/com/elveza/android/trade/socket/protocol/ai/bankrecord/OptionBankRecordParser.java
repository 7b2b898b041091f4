/*
 * Reads one option bank record from a socket stream: readRecord decodes a field map with
 * OptionBankCodec.responseSchema and copies each codec key into the same-named field of a new
 * OptionBankRecord. The StreamParser hooks doRead and doWrite only cast and delegate, to
 * readRecord and writeRecord respectively.
 */
package com.elveza.android.trade.socket.protocol.ai.bankrecord;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.StreamParser;
import com.elveza.android.trade.socket.protocol.option3.OptionBankCodec;
import com.elveza.android.trade.socket.protocol.tp30021.dto.OptionBankRecord;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionBankRecordParser extends StreamParser
{
    @Override
    protected void doWrite(Object obj, OutputStream outputstream)
        throws Exception
    {
        // The cast throws ClassCastException for anything other than an OptionBankRecord, before
        // writeRecord is called.
        writeRecord((OptionBankRecord)obj, outputstream);
    }

    protected void writeRecord(OptionBankRecord optionbankrecord, OutputStream outputstream)
        throws Exception
    {
    }

    @Override
    protected Object doRead(InputStream inputstream)
        throws Exception
    {
        // The parser's caller receives the OptionBankRecord built by readRecord, typed as Object.
        return readRecord(inputstream);
    }

    protected OptionBankRecord readRecord(InputStream inputstream)
        throws Exception
    {
        OptionBankRecord optionbankrecord = new OptionBankRecord();
        // One schema read consumes the whole record from the stream, so the stream must be
        // positioned at the start of a record; every assignment below reads from this one map, and
        // none of them touches the stream again.
        TypedDataMap map = OptionBankCodec.responseSchema.read(inputstream);
        // Fields are copied one codec key at a time. A field added to OptionBankRecord needs both
        // a key in OptionBankCodec and a line here; otherwise it keeps whatever value the new
        // record starts with.
        optionbankrecord.lsxlh = map.get(OptionBankCodec.LSXLH);
        optionbankrecord.hbdm = map.get(OptionBankCodec.HBDM);
        optionbankrecord.fsrq = map.get(OptionBankCodec.FSRQ);
        optionbankrecord.fssj = map.get(OptionBankCodec.FSSJ);
        optionbankrecord.wbjg = map.get(OptionBankCodec.WBJG);
        optionbankrecord.nbjg = map.get(OptionBankCodec.NBJG);
        optionbankrecord.khdm = map.get(OptionBankCodec.KHDM);
        optionbankrecord.yhlx = map.get(OptionBankCodec.YHLX);
        optionbankrecord.khxm = map.get(OptionBankCodec.KHXM);
        optionbankrecord.zczh = map.get(OptionBankCodec.ZCZH);
        optionbankrecord.zczhsx = map.get(OptionBankCodec.ZCZHSX);
        optionbankrecord.yhzh = map.get(OptionBankCodec.YHZH);
        optionbankrecord.cgzh = map.get(OptionBankCodec.CGZH);
        optionbankrecord.zjlx = map.get(OptionBankCodec.ZJLX);
        optionbankrecord.zjhm = map.get(OptionBankCodec.ZJHM);
        optionbankrecord.yyywbs = map.get(OptionBankCodec.YYYWBS);
        optionbankrecord.ywje = map.get(OptionBankCodec.YWJE);
        optionbankrecord.zjdqye = map.get(OptionBankCodec.ZJDQYE);
        optionbankrecord.rzsj = map.get(OptionBankCodec.RZSJ);
        optionbankrecord.yyywzt = map.get(OptionBankCodec.YYYWZT);
        optionbankrecord.cxbz = map.get(OptionBankCodec.CXBZ);
        optionbankrecord.ylsxh = map.get(OptionBankCodec.YLSXH);
        optionbankrecord.jzlsxh = map.get(OptionBankCodec.JZLSXH);
        optionbankrecord.zxt = map.get(OptionBankCodec.ZXT);
        optionbankrecord.nbdyxxdm = map.get(OptionBankCodec.NBDYXXDM);
        optionbankrecord.nbdyxxnr = map.get(OptionBankCodec.NBDYXXNR);
        optionbankrecord.nbdylsxh = map.get(OptionBankCodec.NBDYLSXH);
        optionbankrecord.nbdyqqsj = map.get(OptionBankCodec.NBDYQQSJ);
        optionbankrecord.nbdyydsj = map.get(OptionBankCodec.NBDYYDSJ);
        optionbankrecord.wbdyxxdm = map.get(OptionBankCodec.WBDYXXDM);
        optionbankrecord.wbdyxxnr = map.get(OptionBankCodec.WBDYXXNR);
        optionbankrecord.wbdylsxh = map.get(OptionBankCodec.WBDYLSXH);
        optionbankrecord.wbdyqqsj = map.get(OptionBankCodec.WBDYQQSJ);
        optionbankrecord.wbdyydsj = map.get(OptionBankCodec.WBDYYDSJ);
        optionbankrecord.ycxcs = map.get(OptionBankCodec.YCXCS);
        optionbankrecord.zhcxsj = map.get(OptionBankCodec.ZHCXSJ);
        optionbankrecord.czyh = map.get(OptionBankCodec.CZYH);
        optionbankrecord.czyhjs = map.get(OptionBankCodec.CZYHJS);
        optionbankrecord.czyhxm = map.get(OptionBankCodec.CZYHXM);
        optionbankrecord.czjg = map.get(OptionBankCodec.CZJG);
        optionbankrecord.czzd = map.get(OptionBankCodec.CZZD);
        optionbankrecord.czqd = map.get(OptionBankCodec.CZQD);
        optionbankrecord.bzxx = map.get(OptionBankCodec.BZXX);
        // The record is returned exactly as filled from the map, and no field is validated or
        // converted here.
        return optionbankrecord;
    }
}
