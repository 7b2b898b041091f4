/*
 * Decodes one reply record into an OptionOrderItem. It reads the record with
 * OptionRequest.responseParser and copies the twenty-two columns field1Key..field22Key onto the
 * matching field1..field22. Both the read and the item layout depend on OptionRequest's key
 * definitions, so a column added there is not picked up unless it is also assigned here.
 */
package com.elveza.android.trade.socket.protocol.position.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ObjectParser;
import com.elveza.android.trade.socket.protocol.option.order.OptionRequest;
import com.elveza.android.trade.socket.protocol.option.order.item.OptionOrderItem;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将单条应答记录解析为 OptionOrderItem，写出时不做任何处理
 */

public class PositionParser extends ObjectParser {

    @Override
    protected Object onRead(InputStream stream) throws Exception {
        return readRecord(stream);
    }

    /**
     * Each call decodes one record from the stream and returns a new item. The parser keeps no
     * state between calls, so one instance can read successive records.
     */
    protected OptionOrderItem readRecord(InputStream in) throws Exception {
        OptionOrderItem item = new OptionOrderItem();
        TypedDataMap map = OptionRequest.responseParser.read(in);
        // Assignment is by key, not by position, so fieldN always receives fieldNKey whatever
        // order responseParser reads the columns in.
        item.field1 = map.get(OptionRequest.field1Key);
        item.field2 = map.get(OptionRequest.field2Key);
        item.field3 = map.get(OptionRequest.field3Key);
        item.field4 = map.get(OptionRequest.field4Key);
        item.field5 = map.get(OptionRequest.field5Key);
        item.field6 = map.get(OptionRequest.field6Key);
        item.field7 = map.get(OptionRequest.field7Key);
        item.field8 = map.get(OptionRequest.field8Key);
        item.field9 = map.get(OptionRequest.field9Key);
        item.field10 = map.get(OptionRequest.field10Key);
        item.field11 = map.get(OptionRequest.field11Key);
        item.field12 = map.get(OptionRequest.field12Key);
        item.field13 = map.get(OptionRequest.field13Key);
        item.field14 = map.get(OptionRequest.field14Key);
        item.field15 = map.get(OptionRequest.field15Key);
        item.field16 = map.get(OptionRequest.field16Key);
        item.field17 = map.get(OptionRequest.field17Key);
        item.field18 = map.get(OptionRequest.field18Key);
        item.field19 = map.get(OptionRequest.field19Key);
        item.field20 = map.get(OptionRequest.field20Key);
        item.field21 = map.get(OptionRequest.field21Key);
        item.field22 = map.get(OptionRequest.field22Key);
        return item;
    }

    @Override
    protected void onWrite(Object arg0, OutputStream arg1) throws Exception {
        // The cast means any argument other than an OptionOrderItem fails with ClassCastException.
        writeRecord((OptionOrderItem) arg0, arg1);
    }

    protected void writeRecord(OptionOrderItem record, OutputStream out) throws Exception {

    }
}
