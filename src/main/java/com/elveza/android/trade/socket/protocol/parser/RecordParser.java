/*
 * Decodes one option reply record into an OrderRecord. readObject delegates to readRecord, which
 * reads the record through OptionRequest.responseSchema into a TypedDataMap and copies forty of
 * its keys into the bean's value fields. Writing does nothing, so this parser only serves the read
 * direction.
 */
package com.elveza.android.trade.socket.protocol.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ObjectParser;
import com.elveza.android.trade.socket.protocol.option5.model.OrderRecord;
import com.elveza.android.trade.socket.protocol.option5.OptionRequest;

import java.io.InputStream;
import java.io.OutputStream;

public class RecordParser extends ObjectParser {

    @Override
    protected void writeObject(Object obj, OutputStream stream) throws Exception {
        // The cast runs before writeRecord, so an argument that is not an OrderRecord throws
        // ClassCastException even though nothing is written.
        writeRecord((OrderRecord) obj, stream);

    }

    @Override
    protected Object readObject(InputStream stream) throws Exception {
        return readRecord(stream);
    }


    protected void writeRecord(OrderRecord record, OutputStream stream) throws Exception {
        // 不写出任何数据
    }

    protected OrderRecord readRecord(InputStream stream) throws Exception {
        OrderRecord bean = new OrderRecord();
        // One call to responseSchema.read yields the map that every assignment below reads from.
        TypedDataMap record = OptionRequest.responseSchema.read(stream);
        // Copy order sets the OrderRecord column numbers and does not follow key order: value05
        // takes optionKey09, value06 takes optionKey08 and value12 takes optionKey02.
        // OrderRecord's getters read fixed columns, so moving a line here changes what they
        // return; for example, getPrice reads value13, which is filled from optionKey23.
        bean.value01 = record.get(OptionRequest.optionKey14);
        bean.value02 = record.get(OptionRequest.optionKey15);
        bean.value03 = record.get(OptionRequest.optionKey16);
        bean.value04 = record.get(OptionRequest.optionKey17);
        bean.value05 = record.get(OptionRequest.optionKey09);
        bean.value06 = record.get(OptionRequest.optionKey08);
        bean.value07 = record.get(OptionRequest.optionKey18);
        bean.value08 = record.get(OptionRequest.optionKey19);
        bean.value09 = record.get(OptionRequest.optionKey20);
        bean.value10 = record.get(OptionRequest.optionKey21);
        bean.value11 = record.get(OptionRequest.optionKey22);
        bean.value12 = record.get(OptionRequest.optionKey02);
        bean.value13 = record.get(OptionRequest.optionKey23);
        bean.value14 = record.get(OptionRequest.optionKey24);
        bean.value15 = record.get(OptionRequest.optionKey25);
        bean.value16 = record.get(OptionRequest.optionKey26);
        // value17 feeds both getAmount and getBranchCode in OrderRecord.
        bean.value17 = record.get(OptionRequest.optionKey05);
        bean.value18 = record.get(OptionRequest.optionKey27);
        // value19, copied from optionKey04, is what OrderRecord.getDate returns.
        bean.value19 = record.get(OptionRequest.optionKey04);
        bean.value20 = record.get(OptionRequest.optionKey28);
        bean.value21 = record.get(OptionRequest.optionKey29);
        // optionKey07 lands in value22, which getTradeDate returns.
        bean.value22 = record.get(OptionRequest.optionKey07);
        bean.value23 = record.get(OptionRequest.optionKey30);
        bean.value24 = record.get(OptionRequest.optionKey31);
        bean.value25 = record.get(OptionRequest.optionKey32);
        bean.value26 = record.get(OptionRequest.optionKey33);
        bean.value27 = record.get(OptionRequest.optionKey34);
        bean.value28 = record.get(OptionRequest.optionKey35);
        bean.value29 = record.get(OptionRequest.optionKey06);
        bean.value30 = record.get(OptionRequest.optionKey36);
        bean.value31 = record.get(OptionRequest.optionKey37);
        bean.value32 = record.get(OptionRequest.optionKey38);
        bean.value33 = record.get(OptionRequest.optionKey39);
        bean.value34 = record.get(OptionRequest.optionKey40);
        bean.value35 = record.get(OptionRequest.optionKey41);
        bean.value36 = record.get(OptionRequest.optionKey42);
        bean.value37 = record.get(OptionRequest.optionKey43);
        bean.value38 = record.get(OptionRequest.optionKey44);
        bean.value39 = record.get(OptionRequest.optionKey45);
        bean.value40 = record.get(OptionRequest.optionKey46);
        return bean;
    }


}
