/*
 * Reads one option-query result record from a byte stream into an OptionQueryItem, using the field
 * layout declared by OptionQuery.responseKeys. The base Parser's readValue hook delegates to
 * parseOptionQueryItem. That method reads the whole record into a TypedDataMap and then copies
 * each field out by key. OptionQuery.parseResponse runs one instance of this parser per record
 * through ParserFactory.listOf.
 */
package com.elveza.android.trade.socket.protocol.optionquery.parser3;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.Parser;
import com.elveza.android.trade.socket.protocol.optionquery4.OptionQuery;
import com.elveza.android.trade.socket.protocol.optionquery.model.OptionQueryItem;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionQueryItemParser extends Parser {
    @Override
    protected void writeValue(Object o, OutputStream out)
            throws Exception {
        // The cast throws ClassCastException for any object other than an OptionQueryItem, so
        // callers must pass that type.
        OptionQueryItem optionRevoke = (OptionQueryItem) o;
        writeOptionQueryItem(optionRevoke, out);
    }

    @Override
    protected Object readValue(InputStream in)
            throws Exception {
        return parseOptionQueryItem(in);
    }


    protected OptionQueryItem parseOptionQueryItem(InputStream in)
            throws Exception {
        OptionQueryItem data = new OptionQueryItem();
        // The schema reads the fields in the order responseKeys lists them. A list parser that
        // calls this repeatedly relies on each call leaving the stream at the start of the next
        // record.
        TypedDataMap tmp = OptionQuery.responseKeys.read(in);
        // Each model field is looked up by the same static key object that appears in
        // responseKeys, so a key left out of that schema would have no value read for it.
        data.code = tmp.get(OptionQuery.codeKey);
        data.exchange = tmp.get(OptionQuery.exchangeKey);
        data.name = tmp.get(OptionQuery.nameKey);
        data.direction = tmp.get(OptionQuery.directionKey);
        data.type = tmp.get(OptionQuery.typeKey);
        data.stockCode = tmp.get(OptionQuery.stockCodeKey);
        data.stockName = tmp.get(OptionQuery.stockNameKey);
        data.date = tmp.get(OptionQuery.dateKey);
        data.time = tmp.get(OptionQuery.timeKey);
        data.orderNo = tmp.get(OptionQuery.orderNoKey);
        data.status = tmp.get(OptionQuery.statusKey);
        data.branch = tmp.get(OptionQuery.branchKey);
        data.remark = tmp.get(OptionQuery.remarkKey);
        data.count = tmp.get(OptionQuery.countKey);
        data.message = tmp.get(OptionQuery.messageKey);
        return data;
    }

    protected void writeOptionQueryItem(OptionQueryItem o, OutputStream out)
            throws Exception {

    }
}
