/*
 * Converts between OptionsContractItem objects and the stream for the contract query. readValue
 * delegates to parseItem, which reads one record through OptionsContractQuery.responseFields and
 * copies its five fields into a new item. writeValue casts its argument and delegates to
 * writeItem.
 */
package com.elveza.android.trade.socket.protocol.tp30062.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.BaseParser;
import com.elveza.android.trade.socket.protocol.tp30062.OptionsContractQuery;
import com.elveza.android.trade.socket.protocol.tp30062.dto.OptionsContractItem;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionsContractItemParser extends BaseParser {


    @Override
    protected void writeValue(Object o, OutputStream outputStream) throws Exception {
        OptionsContractItem item = (OptionsContractItem) o;

        writeItem(item, outputStream);
    }

    @Override
    protected Object readValue(InputStream inputStream) throws Exception {

        OptionsContractItem item = parseItem(inputStream);

        return item;
    }

    protected void writeItem(OptionsContractItem item, OutputStream outputStream) throws Exception {

    }

    protected OptionsContractItem parseItem(InputStream inputStream) throws Exception {

        OptionsContractItem item = new OptionsContractItem();

        // Each call reads the whole response schema from the shared stream, so repeated calls by
        // the list parser start each time where the previous record ended.
        TypedDataMap dataMap = OptionsContractQuery.responseFields.read(inputStream);

        item.CUACCT_CODE = dataMap.get(OptionsContractQuery.cuacctCodeKey);
        item.STKBD = dataMap.get(OptionsContractQuery.stkbdKey);
        item.TRDACCT = dataMap.get(OptionsContractQuery.trdacctKey);
        item.OPT_NUM = dataMap.get(OptionsContractQuery.optNumKey);
        item.OPT_NAME = dataMap.get(OptionsContractQuery.optNameKey);

        return item;
    }
}
