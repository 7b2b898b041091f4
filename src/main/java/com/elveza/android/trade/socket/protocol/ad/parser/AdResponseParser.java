/*
 * Turns one response record into an EntrustProtocolItem: readItem hands the stream to
 * parseResponse, which reads a single record with Option30092Protocol.bodySpecs and copies seven
 * of its values onto a new item.
 */
package com.elveza.android.trade.socket.protocol.ad.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ItemParser;
import com.elveza.android.trade.socket.protocol.option30092.Option30092Protocol;
import com.elveza.android.trade.socket.protocol.option30092.model.EntrustProtocolItem;

import java.io.InputStream;
import java.io.OutputStream;

public class AdResponseParser extends ItemParser
{
    @Override
    protected void writeItem(Object item, OutputStream out) throws Exception
    {
        writeRequest((EntrustProtocolItem) item, out);
    }

    @Override
    protected Object readItem(InputStream in) throws Exception
    {
        return parseResponse(in);
    }

    protected EntrustProtocolItem parseResponse(InputStream in) throws Exception
    {
        EntrustProtocolItem req = new EntrustProtocolItem();

        // Reading consumes the record's bytes from the stream, so each call moves past one record
        // and a list reader can call this repeatedly.
        TypedDataMap data = Option30092Protocol.bodySpecs.read(in);

        // Values are looked up by spec key, so the order of these assignments need not follow the
        // order of the specs.
        req.valueC = data.get(Option30092Protocol.specC);
        req.valueD3 = data.get(Option30092Protocol.specD3);
        req.valueE3 = data.get(Option30092Protocol.specE3);
        req.valueF3 = data.get(Option30092Protocol.specF3);
        req.valueG = data.get(Option30092Protocol.specG);
        req.valueH = data.get(Option30092Protocol.specH);
        req.valueI = data.get(Option30092Protocol.specI);
        return req;
    }

    protected void writeRequest(EntrustProtocolItem item, OutputStream out) throws Exception
    {
    }
}
