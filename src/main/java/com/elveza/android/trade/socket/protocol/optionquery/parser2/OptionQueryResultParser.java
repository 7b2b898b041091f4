/*
 * Reads one option query result record from a stream and copies its fields into an
 * OptionQueryResult. readResult decodes the bytes with OptionQueryRequest.responseFormat, then
 * moves each value from the resulting map into the matching result field. readValue, the
 * StreamParser hook, returns that record. OptionQueryRequest.decodeResponse uses this parser
 * through ParserFactory to read a counted list of such records.
 */
package com.elveza.android.trade.socket.protocol.optionquery.parser2;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.StreamParser;
import com.elveza.android.trade.socket.protocol.optionquery3.OptionQueryRequest;
import com.elveza.android.trade.socket.protocol.optionquery.model.OptionQueryResult;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionQueryResultParser extends StreamParser {

    @Override
    protected void writeValue(Object any, OutputStream os)
            throws Exception {
        // Any value that is not an OptionQueryResult fails this cast with ClassCastException.
        writeResult((OptionQueryResult) any, os);
    }

    @Override
    protected Object readValue(InputStream is)
            throws Exception {
        return readResult(is);
    }

    protected void writeResult(OptionQueryResult any, OutputStream os)
            throws Exception {

    }

    /**
     * Keeps no state between calls, so one parser instance can read record after record from the
     * same stream.
     */
    protected OptionQueryResult readResult(InputStream is)
            throws Exception {

        OptionQueryResult awr = new OptionQueryResult();

        // Consumes one responseFormat record, twenty fields in schema order, from the current
        // stream position.
        TypedDataMap map = OptionQueryRequest.responseFormat
                .read(is);

        awr.fund = map.get(OptionQueryRequest.fundKey);
        awr.available = map.get(OptionQueryRequest.availableKey);
        awr.frozen = map.get(OptionQueryRequest.frozenKey);
        awr.margin = map.get(OptionQueryRequest.marginKey);
        awr.profit = map.get(OptionQueryRequest.profitKey);
        awr.cost = map.get(OptionQueryRequest.costKey);
        awr.holding = map.get(OptionQueryRequest.holdingKey);
        awr.position = map.get(OptionQueryRequest.positionKey);

        // stockCodeKey and dateKey are the same field objects that the request also writes, so
        // their field definitions govern both the request and this reply.
        awr.stockCode = map.get(OptionQueryRequest.stockCodeKey);
        awr.settle = map.get(OptionQueryRequest.settleKey);
        awr.clearing = map.get(OptionQueryRequest.clearingKey);
        awr.netting = map.get(OptionQueryRequest.nettingKey);
        awr.fee = map.get(OptionQueryRequest.feeKey);

        awr.tax = map.get(OptionQueryRequest.taxKey);
        awr.rate = map.get(OptionQueryRequest.rateKey);

        awr.limit = map.get(OptionQueryRequest.limitKey);

        awr.balance = map.get(OptionQueryRequest.balanceKey);
        awr.date = map.get(OptionQueryRequest.dateKey);
        awr.pending = map.get(OptionQueryRequest.pendingKey);
        awr.contract = map.get(OptionQueryRequest.contractKey);

        return awr;

    }
}
