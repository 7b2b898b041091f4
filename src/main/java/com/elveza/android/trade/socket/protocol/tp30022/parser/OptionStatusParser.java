/*
 * Turns one reply record into an OptionStatus. readValue delegates to readStatus, which reads the
 * record through OptionStatusProtocol.responseFields and copies the optionMarginField value into
 * lsxh.
 */
package com.elveza.android.trade.socket.protocol.tp30022.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.PacketParser;
import com.elveza.android.trade.socket.protocol.tp30022.OptionStatusProtocol;
import com.elveza.android.trade.socket.protocol.tp30022.dto.OptionStatus;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionStatusParser extends PacketParser {
    @Override
    protected void writeValue(Object o, OutputStream os) throws Exception {
        // The cast throws ClassCastException if the value handed in is not an OptionStatus.
        write((OptionStatus)o, os);
    }

    @Override
    protected Object readValue(InputStream is) throws Exception {
        return readStatus(is);
    }

    protected OptionStatus readStatus(InputStream is) throws Exception {
        OptionStatus bean = new OptionStatus();
        // The schema read is the only stream access in this method; the lookup below works on the
        // returned map and touches no bytes.
        TypedDataMap map = OptionStatusProtocol.responseFields.read(is);
        bean.lsxh = map.get(OptionStatusProtocol.optionMarginField);
        return bean;
    }

    protected void write(OptionStatus bean, OutputStream os) throws Exception {
    }
}
