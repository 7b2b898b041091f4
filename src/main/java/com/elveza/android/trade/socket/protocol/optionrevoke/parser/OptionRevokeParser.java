/*
 * Reads one OptionRevoke record from a stream using the OptionOrderRequest.tradeFormat schema,
 * then copies each value into the model by key. OptionRevokeParentParser creates one of these and
 * runs it once per record through ParserFactory.listOf, so each call must leave the stream at the
 * next record.
 */
package com.elveza.android.trade.socket.protocol.optionrevoke.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.Parser;
import com.elveza.android.trade.socket.protocol.optionorder.OptionOrderRequest;
import com.elveza.android.trade.socket.protocol.optionrevoke.model.OptionRevoke;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionRevokeParser extends Parser {


    @Override
    protected void writeValue(Object o, OutputStream out)
            throws Exception {
        OptionRevoke optionRevoke = (OptionRevoke) o;
        writeOptionRevoke(optionRevoke, out);
    }

    @Override
    protected Object readValue(InputStream in)
            throws Exception {
        return parseOptionRevoke(in);
    }


    protected OptionRevoke parseOptionRevoke(InputStream in)
            throws Exception {
        OptionRevoke data = new OptionRevoke();
        // The whole record is read into a map before any field is set, so the order in which
        // fields are read is fixed by tradeFormat, not by the assignments below.
        TypedDataMap tmp = OptionOrderRequest.tradeFormat.read(in);
        // Each model field takes the value stored under the OptionOrderRequest key on its line.
        // Model and key names differ, so these lines alone define which wire field fills which
        // model field.
        data.message = tmp.get(OptionOrderRequest.sideKey);
        // status is the only numeric field, and its value is narrowed to a byte. For example, 300
        // becomes 44 (300 - 256).
        data.status =  tmp.get(OptionOrderRequest.exchangeKey).byteValue();
        data.orderNo = tmp.get(OptionOrderRequest.tradeDateKey);
        data.stockCode = tmp.get(OptionOrderRequest.tradeTimeKey);
        data.stockName = tmp.get(OptionOrderRequest.seatKey);
        data.tradeType = tmp.get(OptionOrderRequest.branchKey);
        data.entrustPrice = tmp.get(OptionOrderRequest.feeKey);
        data.entrustQuantity = tmp.get(OptionOrderRequest.taxKey);
        data.dealPrice = tmp.get(OptionOrderRequest.remarkKey);
        data.dealQuantity = tmp.get(OptionOrderRequest.statusKey);
        data.entrustStatus = tmp.get(OptionOrderRequest.errorKey);
        data.entrustTime = tmp.get(OptionOrderRequest.fundKey);
        data.exchange = tmp.get(OptionOrderRequest.availableKey);
        data.account = tmp.get(OptionOrderRequest.frozenKey);
        data.branch = tmp.get(OptionOrderRequest.marginKey);
        data.remark1 = tmp.get(OptionOrderRequest.profitKey);
        data.remark2 = tmp.get(OptionOrderRequest.costKey);
        data.remark3 = tmp.get(OptionOrderRequest.holdingKey);
        data.remark4 = tmp.get(OptionOrderRequest.positionKey);
        return data;
    }

    protected void writeOptionRevoke(OptionRevoke o, OutputStream out)
            throws Exception {

    }
}
