/*
 * Reads one account record from a stream into an AccountInfo2. readValue hands the work to
 * readAccount. readAccount first reads the whole record into a TypedDataMap using
 * OptionBatchQueryProtocol.responseSchema, then copies chosen fields from that map onto the new
 * object. writeValue hands the work to writeAccount, which writes nothing, so this parser carries
 * data in the read direction only.
 */
package com.elveza.android.trade.socket.protocol.parsers;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.Parser;
import com.elveza.android.trade.socket.protocol.batch.OptionBatchQueryProtocol;
import com.elveza.android.trade.socket.protocol.fields.AccountInfo2;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Account解析器
 *
 */
public class AccountParser extends Parser {

    @Override
    protected void writeValue(Object value, OutputStream os) throws Exception {
        // The value must be an AccountInfo2, or the cast throws ClassCastException. Because
        // writeAccount is empty, the stream is left unchanged.
        writeAccount((AccountInfo2) value, os);
    }

    @Override
    protected Object readValue(InputStream is) throws Exception {
        // One call reads exactly one record's worth of bytes.
        return readAccount(is);
    }

    /**
     * 读取Account对象
     *
     * @param is 输入流
     * @return Account对象
     * @throws Exception
     */
    protected AccountInfo2 readAccount(InputStream is) throws Exception {
        // A new instance is made for each record, so records read in turn never share an object.
        AccountInfo2 ai = new AccountInfo2();
        // How many bytes are consumed is set by responseSchema alone, not by which fields are
        // copied below. The map is fully filled before any copy, so the order of the copies that
        // follow does not matter.
        TypedDataMap tdm = OptionBatchQueryProtocol.responseSchema.read(is);
        ai.batchField9 = tdm.get(OptionBatchQueryProtocol.batchField9);
        ai.batchField10 = tdm.get(OptionBatchQueryProtocol.batchField10);
        ai.batchField11 = tdm.get(OptionBatchQueryProtocol.batchField11);
        ai.batchField5 = tdm.get(OptionBatchQueryProtocol.batchField5);
        ai.batchField4 = tdm.get(OptionBatchQueryProtocol.batchField4);
        ai.batchField12 = tdm.get(OptionBatchQueryProtocol.batchField12);
        ai.batchField13 = tdm.get(OptionBatchQueryProtocol.batchField13);
        ai.batchField14 = tdm.get(OptionBatchQueryProtocol.batchField14);
        ai.batchField15 = tdm.get(OptionBatchQueryProtocol.batchField15);
        ai.batchField16 = tdm.get(OptionBatchQueryProtocol.batchField16);
        ai.batchField17 = tdm.get(OptionBatchQueryProtocol.batchField17);
        // The market field is filled from batchField2, so the field name on AccountInfo2 differs
        // from the protocol field's name.
        ai.market = tdm.get(OptionBatchQueryProtocol.batchField2);
        ai.batchField18 = tdm.get(OptionBatchQueryProtocol.batchField18);
        ai.batchField19 = tdm.get(OptionBatchQueryProtocol.batchField19);
        ai.batchField20 = tdm.get(OptionBatchQueryProtocol.batchField20);

        ai.batchField21 = tdm.get(OptionBatchQueryProtocol.batchField21);
        ai.batchField22 = tdm.get(OptionBatchQueryProtocol.batchField22);
        ai.batchField23 = tdm.get(OptionBatchQueryProtocol.batchField23);
        ai.batchField24 = tdm.get(OptionBatchQueryProtocol.batchField24);
        ai.batchField25 = tdm.get(OptionBatchQueryProtocol.batchField25);
        ai.batchField26 = tdm.get(OptionBatchQueryProtocol.batchField26);
        ai.batchField27 = tdm.get(OptionBatchQueryProtocol.batchField27);
        ai.batchField28 = tdm.get(OptionBatchQueryProtocol.batchField28);
        // entrustDate takes its value from batchField29.
        ai.entrustDate = tdm.get(OptionBatchQueryProtocol.batchField29);
        ai.batchField30 = tdm.get(OptionBatchQueryProtocol.batchField30);
        ai.batchField31 = tdm.get(OptionBatchQueryProtocol.batchField31);
        ai.batchField32 = tdm.get(OptionBatchQueryProtocol.batchField32);

        ai.batchField33 = tdm.get(OptionBatchQueryProtocol.batchField33);
        ai.batchField34 = tdm.get(OptionBatchQueryProtocol.batchField34);
        ai.batchField35 = tdm.get(OptionBatchQueryProtocol.batchField35);
        ai.batchField36 = tdm.get(OptionBatchQueryProtocol.batchField36);
        ai.batchField37 = tdm.get(OptionBatchQueryProtocol.batchField37);
        ai.batchField38 = tdm.get(OptionBatchQueryProtocol.batchField38);
        ai.batchField39 = tdm.get(OptionBatchQueryProtocol.batchField39);
        ai.batchField40 = tdm.get(OptionBatchQueryProtocol.batchField40);
        ai.batchField41 = tdm.get(OptionBatchQueryProtocol.batchField41);
        ai.batchField42 = tdm.get(OptionBatchQueryProtocol.batchField42);
        ai.batchField43 = tdm.get(OptionBatchQueryProtocol.batchField43);

        ai.batchField44 = tdm.get(OptionBatchQueryProtocol.batchField44);
        ai.batchField45 = tdm.get(OptionBatchQueryProtocol.batchField45);
        ai.batchField46 = tdm.get(OptionBatchQueryProtocol.batchField46);
        ai.batchField47 = tdm.get(OptionBatchQueryProtocol.batchField47);
        // entrustNo takes its value from batchField48.
        ai.entrustNo = tdm.get(OptionBatchQueryProtocol.batchField48);
        ai.batchField49 = tdm.get(OptionBatchQueryProtocol.batchField49);
        ai.batchField50 = tdm.get(OptionBatchQueryProtocol.batchField50);
        ai.batchField51 = tdm.get(OptionBatchQueryProtocol.batchField51);
        ai.batchField52 = tdm.get(OptionBatchQueryProtocol.batchField52);
        ai.batchField53 = tdm.get(OptionBatchQueryProtocol.batchField53);
        ai.batchField54 = tdm.get(OptionBatchQueryProtocol.batchField54);

        ai.batchField55 = tdm.get(OptionBatchQueryProtocol.batchField55);
        ai.batchField56 = tdm.get(OptionBatchQueryProtocol.batchField56);
        ai.batchField57 = tdm.get(OptionBatchQueryProtocol.batchField57);
        ai.batchField58 = tdm.get(OptionBatchQueryProtocol.batchField58);
        ai.batchField59 = tdm.get(OptionBatchQueryProtocol.batchField59);

        // The object is returned with only the fields copied above set.
        return ai;

    }

    /**
     * Writes no bytes, so encoding an AccountInfo2 through this parser produces empty output.
     */
    protected void writeAccount(AccountInfo2 ai, OutputStream os) throws Exception {
        // nothing to write
    }
}
