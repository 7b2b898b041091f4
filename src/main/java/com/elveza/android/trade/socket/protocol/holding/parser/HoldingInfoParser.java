/*
 * Turns one response record from an input stream into a ComboEntrustItem. readValue, the Parser
 * hook for reading, hands off to parse. parse lets OptionProtocol.responseParser read the bytes
 * into a TypedDataMap, then copies each needed value onto the item field of the same name, using
 * its OptionProtocol key. The wire layout is therefore set by responseParser, and this class only
 * maps decoded keys to item fields. writeValue casts its argument and hands it to write.
 */
package com.elveza.android.trade.socket.protocol.holding.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.Parser;
import com.elveza.android.trade.socket.protocol.option2.OptionProtocol;
import com.elveza.android.trade.socket.protocol.option2.model.ComboEntrustItem;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Parser subclass whose read hook returns one ComboEntrustItem per call.
 */
public class HoldingInfoParser extends Parser {
    @Override
    protected void writeValue(Object obj, OutputStream out) throws Exception {
        // The cast throws ClassCastException for any object that is not a ComboEntrustItem, before
        // write is reached.
        write((ComboEntrustItem) obj, out);
    }

    @Override
    protected Object readValue(InputStream in) throws Exception {
        // Returns the populated item; parse is protected, so a subclass can replace the
        // key-to-field mapping while keeping this hook.
        return parse(in);
    }

    protected ComboEntrustItem parse(InputStream in) throws Exception {
        ComboEntrustItem item = new ComboEntrustItem();
        // All stream reading happens in this single call, before any field is set, so the stream
        // position after parse is wherever responseParser leaves it.
        TypedDataMap map = OptionProtocol.responseParser.read(in);

        // Each line is an independent lookup in the already decoded map, so the order of these
        // assignments does not change what is read from the stream. A new field needs only its
        // OptionProtocol key and one more line here.
        item.rawField8 = map.get(OptionProtocol.rawField8);
        item.rawField9 = map.get(OptionProtocol.rawField9);
        item.rawField10 = map.get(OptionProtocol.rawField10);
        item.rawField6 = map.get(OptionProtocol.rawField6);
        item.rawField5 = map.get(OptionProtocol.rawField5);
        item.codeField3 = map.get(OptionProtocol.codeField3);
        item.codeField4 = map.get(OptionProtocol.codeField4);
        item.moneyField3 = map.get(OptionProtocol.moneyField3);
        item.rawField11 = map.get(OptionProtocol.rawField11);
        item.rawField12 = map.get(OptionProtocol.rawField12);
        item.codeField5 = map.get(OptionProtocol.codeField5);
        item.codeField2 = map.get(OptionProtocol.codeField2);
        item.moneyField4 = map.get(OptionProtocol.moneyField4);
        item.rawField13 = map.get(OptionProtocol.rawField13);
        item.rawField14 = map.get(OptionProtocol.rawField14);
        item.rawField15 = map.get(OptionProtocol.rawField15);
        item.moneyField1 = map.get(OptionProtocol.moneyField1);
        item.moneyField2 = map.get(OptionProtocol.moneyField2);
        item.gradeField1 = map.get(OptionProtocol.gradeField1);
        item.rawField2 = map.get(OptionProtocol.rawField2);
        item.rawField16 = map.get(OptionProtocol.rawField16);
        item.rawField17 = map.get(OptionProtocol.rawField17);
        item.volumeField1 = map.get(OptionProtocol.volumeField1);
        item.rawField4 = map.get(OptionProtocol.rawField4);
        item.rawField18 = map.get(OptionProtocol.rawField18);
        item.rawField19 = map.get(OptionProtocol.rawField19);
        item.rawField20 = map.get(OptionProtocol.rawField20);
        item.rawField21 = map.get(OptionProtocol.rawField21);
        item.rawField22 = map.get(OptionProtocol.rawField22);
        item.rawField23 = map.get(OptionProtocol.rawField23);
        item.rawField24 = map.get(OptionProtocol.rawField24);
        item.rawField25 = map.get(OptionProtocol.rawField25);
        item.rawField26 = map.get(OptionProtocol.rawField26);
        item.rawField27 = map.get(OptionProtocol.rawField27);
        item.rawField28 = map.get(OptionProtocol.rawField28);
        item.rawField29 = map.get(OptionProtocol.rawField29);
        item.rawField30 = map.get(OptionProtocol.rawField30);
        item.rawField31 = map.get(OptionProtocol.rawField31);
        item.rawField32 = map.get(OptionProtocol.rawField32);
        item.codeField6 = map.get(OptionProtocol.codeField6);
        item.codeField7 = map.get(OptionProtocol.codeField7);
        item.codeField8 = map.get(OptionProtocol.codeField8);
        item.rawField3 = map.get(OptionProtocol.rawField3);
        item.rawField33 = map.get(OptionProtocol.rawField33);
        item.rawField34 = map.get(OptionProtocol.rawField34);
        item.rawField35 = map.get(OptionProtocol.rawField35);
        item.rawField36 = map.get(OptionProtocol.rawField36);
        item.volumeField2 = map.get(OptionProtocol.volumeField2);
        item.rawField37 = map.get(OptionProtocol.rawField37);
        item.rawField38 = map.get(OptionProtocol.rawField38);
        item.rawField39 = map.get(OptionProtocol.rawField39);
        item.rawField40 = map.get(OptionProtocol.rawField40);
        item.rawField7 = map.get(OptionProtocol.rawField7);
        item.codeField9 = map.get(OptionProtocol.codeField9);
        item.volumeField3 = map.get(OptionProtocol.volumeField3);
        item.volumeField4 = map.get(OptionProtocol.volumeField4);
        item.volumeField5 = map.get(OptionProtocol.volumeField5);
        item.volumeField6 = map.get(OptionProtocol.volumeField6);
        item.volumeField7 = map.get(OptionProtocol.volumeField7);
        // The item holds only the values copied above; any other entries responseParser put in the
        // map are dropped with it.
        return item;
    }

    protected void write(ComboEntrustItem item, OutputStream out) throws Exception {
    }
}
