/*
 * Reads a header followed by a counted list of OptionRevoke records from one stream into an
 * OptionRevokeParent. The header is read with OptionOrderRequest.pairFormat. Its count field sizes
 * the list, and OptionRevokeParser then reads each record from the same stream.
 */
package com.elveza.android.trade.socket.protocol.optionrevoke.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.Parser;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.protocol.optionorder.OptionOrderRequest;
import com.elveza.android.trade.socket.protocol.optionrevoke.model.OptionRevoke;
import com.elveza.android.trade.socket.protocol.optionrevoke.model.OptionRevokeParent;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class OptionRevokeParentParser extends Parser {

    @Override
    protected void writeValue(Object o, OutputStream out)
            throws Exception {
        OptionRevokeParent optionRevoke = (OptionRevokeParent) o;
        writeOptionRevokeParent(optionRevoke, out);
    }

    @Override
    protected Object readValue(InputStream in)
            throws Exception {
        return parseOptionRevokeParent(in);
    }


    protected OptionRevokeParent parseOptionRevokeParent(InputStream in)
            throws Exception {
        OptionRevokeParent data = new OptionRevokeParent();
        // The header must be read first so that the stream is positioned at the first record.
        TypedDataMap tmp = OptionOrderRequest.pairFormat.read(in);
        data.sessionId = tmp.get(OptionOrderRequest.rateKey);
        // The count must be set before the list is read, because listOf uses it as the number of
        // records to read. For example, a count of 2 makes OptionRevokeParser read two records
        // right after the header.
        data.count = tmp.get(OptionOrderRequest.quantityKey).intValue();
        data.records =(List<OptionRevoke>)ParserFactory.listOf(data.count, new OptionRevokeParser()).read(in);
        return data;
    }

    protected void writeOptionRevokeParent(OptionRevokeParent o, OutputStream out)
            throws Exception {

    }

}
