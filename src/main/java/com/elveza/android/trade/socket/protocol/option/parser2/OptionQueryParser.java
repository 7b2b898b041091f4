/*
 * Decodes one option query result row: onRead reads the row through
 * OptionQueryRequest.responseFieldSet into a TypedDataMap, then copies its fourteen values onto a
 * new OptionQueryResult. The parser keeps no state of its own. OptionQueryRequest.decodeResponse
 * creates one per response and passes it to ParserFactory.list as the element parser. The field
 * constants and the schema it reads are all defined in OptionQueryRequest.
 */
package com.elveza.android.trade.socket.protocol.option.parser2;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ObjectParser;
import com.elveza.android.trade.socket.protocol.option4.OptionQueryRequest;
import com.elveza.android.trade.socket.protocol.option4.model.OptionQueryResult;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionQueryParser extends ObjectParser {

    @Override
    protected void onWrite(Object data, OutputStream out) throws Exception {
        // The cast throws ClassCastException for anything other than an OptionQueryResult, before
        // writeResult is reached.
        writeResult((OptionQueryResult)data,out);
    }

    @Override
    protected Object onRead(final InputStream in) throws Exception {
        return parseResult(in);
    }

    protected OptionQueryResult parseResult(final InputStream in) throws Exception{
        OptionQueryResult resultRow = new OptionQueryResult();

        // responseFieldSet decides which keys the map holds, so a field added there also needs an
        // assignment below and a matching field on OptionQueryResult before it shows up on the
        // result.
        TypedDataMap valueMap = OptionQueryRequest.responseFieldSet.read((in));

        // The assignments follow the same order as responseFieldSet, from fieldKey09 through
        // fieldKey13, so the two lists can be checked side by side.
        resultRow.value09 = valueMap.get(OptionQueryRequest.fieldKey09);
        resultRow.value17 = valueMap.get(OptionQueryRequest.fieldKey17);
        resultRow.value18 = valueMap.get(OptionQueryRequest.fieldKey18);
        resultRow.value04 = valueMap.get(OptionQueryRequest.fieldKey04);
        resultRow.value08 = valueMap.get(OptionQueryRequest.fieldKey08);
        resultRow.value02 = valueMap.get(OptionQueryRequest.fieldKey02);
        resultRow.value19 = valueMap.get(OptionQueryRequest.fieldKey19);
        resultRow.value20 = valueMap.get(OptionQueryRequest.fieldKey20);
        resultRow.value21 = valueMap.get(OptionQueryRequest.fieldKey21);
        resultRow.value22 = valueMap.get(OptionQueryRequest.fieldKey22);
        resultRow.value23 = valueMap.get(OptionQueryRequest.fieldKey23);
        resultRow.value05 = valueMap.get(OptionQueryRequest.fieldKey05);
        resultRow.value24 = valueMap.get(OptionQueryRequest.fieldKey24);
        resultRow.value13 = valueMap.get(OptionQueryRequest.fieldKey13);

        return resultRow;
    }

    // Result rows are only decoded, never written.
    protected void writeResult(OptionQueryResult data,OutputStream out) throws Exception {
    }

}
