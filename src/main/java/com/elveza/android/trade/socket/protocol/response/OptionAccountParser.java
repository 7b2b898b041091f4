/*
 * Reads one option account record from a stream into an OptionAccountResponse, using the
 * fullRequestFields schema and the field keys imported from OptionHoldListProtocol. BaseParser
 * calls readValue, which hands off to parse. writeValue hands its value to writeResponse, which
 * writes nothing to the stream.
 */
package com.elveza.android.trade.socket.protocol.response;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.trade.socket.protocol.optionlist2.model.OptionAccountResponse;

import java.io.InputStream;
import java.io.OutputStream;

import static com.elveza.android.trade.socket.protocol.optionlist2.OptionHoldListProtocol.*;

public class OptionAccountParser extends BaseParser {
    @Override
    protected void writeValue(Object res, OutputStream stream) throws Exception {
        // The cast means only OptionAccountResponse values reach writeResponse; any other type
        // throws ClassCastException.
        writeResponse((OptionAccountResponse) res, stream);
    }

    @Override
    protected Object readValue(InputStream stream) throws Exception {
        return parse(stream);
    }

    /**
     * Reads the whole schema in one pass into a map, then copies seventeen of its fields onto the
     * response object. Any schema field not copied here is still consumed from the stream.
     */
    protected OptionAccountResponse parse(InputStream stream) throws Exception {
        OptionAccountResponse response = new OptionAccountResponse();

        TypedDataMap dataMap = fullRequestFields.read(stream);

        response.stkex = dataMap.get(stkexField);
        response.intOrg = dataMap.get(intOrgField);
        response.trdacct = dataMap.get(trdacctField);
        response.optTrdacct = dataMap.get(optTrdacctField);
        response.optNum = dataMap.get(optNumField);
        response.boOrderQty = dataMap.get(boOrderQtyField);
        response.boNoLmtOrderQty = dataMap.get(boNoLmtOrderQtyField);
        response.bcOrderQty = dataMap.get(bcOrderQtyField);
        response.bcNoLmtOrderQty = dataMap.get(bcNoLmtOrderQtyField);
        response.soOrderQty = dataMap.get(soOrderQtyField);
        response.soNoLmtOrderQty = dataMap.get(soNoLmtOrderQtyField);
        response.scOrderQty = dataMap.get(scOrderQtyField);
        response.scNoLmtOrderQty = dataMap.get(scNoLmtOrderQtyField);
        response.coOrderQty = dataMap.get(coOrderQtyField);
        response.coNoLmtOrderQty = dataMap.get(coNoLmtOrderQtyField);
        response.ccOrderQty = dataMap.get(ccOrderQtyField);
        response.ccNoLmtOrderQty = dataMap.get(ccNoLmtOrderQtyField);

        return response;
    }

    protected void writeResponse(OptionAccountResponse res, OutputStream stream) throws Exception {
        // Responses are only read, never written.
    }
}
