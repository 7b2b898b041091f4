/*
 * Reads one reply record of OptionRequest into an OptionRequestResult. readItem forwards to
 * parseResponse, which reads the record with OptionRequest.responseFormat and copies each of its
 * 20 fields onto a new result by the shared field keys. OptionRequest.decode wraps this parser in
 * ParserFactory.listOf, so it runs once per record counted in the packet header.
 */
package com.elveza.android.trade.socket.protocol.option.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ItemParser;
import com.elveza.android.trade.socket.protocol.option.OptionRequest;
import com.elveza.android.trade.socket.protocol.option.model.OptionRequestResult;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionResponseParser extends ItemParser
{
    @Override
    protected void writeItem(Object item, OutputStream out) throws Exception
    {
        writeRequest((OptionRequestResult) item, out);
    }

    @Override
    protected Object readItem(InputStream in) throws Exception
    {
        return parseResponse(in);
    }

    /**
     * A new result and a new map are made on every call, so records in the list never share state.
     */
    protected OptionRequestResult parseResponse(InputStream in) throws Exception
    {
        OptionRequestResult req = new OptionRequestResult();

        // This read consumes one record's bytes, leaving the stream at the next record for the
        // following call.
        TypedDataMap data = OptionRequest.responseFormat.read(in);

        // Values are looked up by field key, so the order of these assignments need not follow the
        // schema order.
        req.valueS = data.get(OptionRequest.fieldKeyS);
        req.valueT = data.get(OptionRequest.fieldKeyT);
        req.valueU = data.get(OptionRequest.fieldKeyU);
        req.valueV = data.get(OptionRequest.fieldKeyV);
        req.valueW = data.get(OptionRequest.fieldKeyW);
        req.valueX = data.get(OptionRequest.fieldKeyX);
        req.valueY = data.get(OptionRequest.fieldKeyY);
        req.valueZ = data.get(OptionRequest.fieldKeyZ);
        // fieldKeyC and fieldKeyG are the same objects used in requestFormat, so these two values
        // use the request's field definitions.
        req.valueC = data.get(OptionRequest.fieldKeyC);
        req.valueUpperA = data.get(OptionRequest.fieldKeyUpperA);
        req.valueUpperB = data.get(OptionRequest.fieldKeyUpperB);
        req.valueUpperC = data.get(OptionRequest.fieldKeyUpperC);
        req.valueUpperD = data.get(OptionRequest.fieldKeyUpperD);
        req.valueUpperE = data.get(OptionRequest.fieldKeyUpperE);
        req.valueUpperF = data.get(OptionRequest.fieldKeyUpperF);
        req.valueUpperG = data.get(OptionRequest.fieldKeyUpperG);
        req.valueUpperH = data.get(OptionRequest.fieldKeyUpperH);
        req.valueG = data.get(OptionRequest.fieldKeyG);
        req.valueUpperI = data.get(OptionRequest.fieldKeyUpperI);
        req.valueUpperJ = data.get(OptionRequest.fieldKeyUpperJ);
        return req;
    }

    protected void writeRequest(OptionRequestResult item, OutputStream out) throws Exception
    {
    }
}
