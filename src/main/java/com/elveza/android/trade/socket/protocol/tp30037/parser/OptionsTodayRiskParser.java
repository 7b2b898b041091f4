/*
 * Turns one risk-notification record from a byte stream into an OptionsTodayRiskNotification.
 * readObject hands off to readNotification, which reads all fields of the record at once through
 * OptionsTodayRiskProtocol.readFormat into a map and then copies each value into the DTO field of
 * the same name. OptionsTodayRiskProtocol.decode passes an instance to ParserFactory.listOf along
 * with the header record count, so every record read uses this same stream. writeObject only casts
 * and delegates to an empty method, so encoding through this parser writes nothing.
 */
package com.elveza.android.trade.socket.protocol.tp30037.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ObjectParser;
import com.elveza.android.trade.socket.protocol.tp30037.OptionsTodayRiskProtocol;
import com.elveza.android.trade.socket.protocol.tp30037.dto.OptionsTodayRiskNotification;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionsTodayRiskParser extends ObjectParser {
    protected OptionsTodayRiskNotification readNotification( InputStream is) throws Exception {
        OptionsTodayRiskNotification dto = new OptionsTodayRiskNotification();
        // All 26 fields of readFormat are read in schema order before any copying, so the byte
        // layout depends only on readFormat and not on the copy order below.
        TypedDataMap map = OptionsTodayRiskProtocol.readFormat.read(is);
        // Values are fetched by key, so the order of these assignments has no effect; a field read
        // by readFormat but not copied here would be consumed from the stream and dropped.
        dto.jlxh = map.get(OptionsTodayRiskProtocol.jlxh);
        dto.tzxh = map.get(OptionsTodayRiskProtocol.tzxh);
        dto.tzph = map.get(OptionsTodayRiskProtocol.tzph);
        dto.fxbs = map.get(OptionsTodayRiskProtocol.fxbs);
        dto.yabh = map.get(OptionsTodayRiskProtocol.yabh);
        dto.cjrq = map.get(OptionsTodayRiskProtocol.cjrq);
        dto.cjsj = map.get(OptionsTodayRiskProtocol.cjsj);
        dto.khdm = map.get(OptionsTodayRiskProtocol.khdm);
        dto.zczh = map.get(OptionsTodayRiskProtocol.zczh);
        dto.hbdm = map.get(OptionsTodayRiskProtocol.hbdm);
        dto.hybm = map.get(OptionsTodayRiskProtocol.hybm);
        dto.jybk = map.get(OptionsTodayRiskProtocol.jybk);
        dto.bdzqdm = map.get(OptionsTodayRiskProtocol.bdzqdm);
        dto.jyzh = map.get(OptionsTodayRiskProtocol.jyzh);
        dto.jyzhzbm = map.get(OptionsTodayRiskProtocol.jyzhzbm);
        dto.qqhyzh = map.get(OptionsTodayRiskProtocol.qqhyzh);
        dto.khxm = map.get(OptionsTodayRiskProtocol.khxm);
        dto.yddh = map.get(OptionsTodayRiskProtocol.yddh);
        dto.dzyx = map.get(OptionsTodayRiskProtocol.dzyx);
        dto.lxdh = map.get(OptionsTodayRiskProtocol.lxdh);
        dto.tznr = map.get(OptionsTodayRiskProtocol.tznr);
        dto.tzqd = map.get(OptionsTodayRiskProtocol.tzqd);
        dto.fslx = map.get(OptionsTodayRiskProtocol.fslx);
        dto.fsrq = map.get(OptionsTodayRiskProtocol.fsrq);
        dto.fssj = map.get(OptionsTodayRiskProtocol.fssj);
        dto.fkbz = map.get(OptionsTodayRiskProtocol.fkbz);
        return dto;
    }

    // Writing is not supported; this parser only reads notifications.
    protected void writeNotification( OptionsTodayRiskNotification object, OutputStream os) throws Exception {
    }

    /**
     * Entry point for the list parser; each call returns one new DTO.
     */
    @Override
    protected Object readObject( InputStream is) throws Exception {
        return readNotification(is);
    }

    /**
     * The cast runs before the empty write, so passing anything other than an
     * OptionsTodayRiskNotification still throws ClassCastException.
     */
    @Override
    protected void writeObject(Object object, OutputStream os) throws Exception {
        writeNotification((OptionsTodayRiskNotification) object, os);
    }
}
