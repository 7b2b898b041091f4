/*
 * Decodes one option list entry by reading OptionListProtocol.responseFields from the stream and
 * copying fieldKey10 into OptionListItem.code. OptionListProtocol uses it as the element parser
 * for its header-counted list, building one parser that it reuses for every item.
 */
package com.elveza.android.trade.socket.protocol.optionlist.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ObjectParser;
import com.elveza.android.trade.socket.protocol.optionlist.OptionListProtocol;
import com.elveza.android.trade.socket.protocol.optionlist.model.OptionListItem;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>ClassName: OptionListItemParser</p>
 */
public class OptionListItemParser extends ObjectParser {
    @Override
    protected void encode(Object o, OutputStream out) throws Exception {
        // The cast throws ClassCastException for any object that is not an OptionListItem.
        writeItem((OptionListItem) o, out);
    }

    @Override
    protected Object decode(InputStream in) throws Exception {
        return parseItem(in);
    }

    protected OptionListItem parseItem(InputStream in) throws Exception {
        OptionListItem item = new OptionListItem();

        TypedDataMap fields = OptionListProtocol.responseFields.read(in);
        // A null schema read still returns an item, one whose code is null, rather than null.
        if (fields != null) {
            item.code = fields.get(OptionListProtocol.fieldKey10);
        }

        return item;
    }

    protected void writeItem(OptionListItem item, OutputStream out) throws Exception {
    }
}
