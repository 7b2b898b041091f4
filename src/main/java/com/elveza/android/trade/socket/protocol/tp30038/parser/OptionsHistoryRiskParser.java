/*
 * Reads history risk records one at a time for ParserFactory. onRead pulls the next record off the
 * stream through OptionsHistoryRiskProtocol.responseFormat and copies each decoded value into a
 * new OptionsHistoryRiskNotification. The protocol's decodeResponse wraps this parser with the
 * packet's record count, so the calls repeat once per record on the same stream. onWrite casts its
 * argument and passes it to writeNotification.
 */
package com.elveza.android.trade.socket.protocol.tp30038.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.StreamParser;
import com.elveza.android.trade.socket.protocol.tp30038.OptionsHistoryRiskProtocol;
import com.elveza.android.trade.socket.protocol.tp30038.dto.OptionsHistoryRiskNotification;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionsHistoryRiskParser extends StreamParser {
    @Override
    protected void onWrite(final Object o, final OutputStream outputStream) throws Exception {
        // The cast throws ClassCastException for any object that is not an
        // OptionsHistoryRiskNotification.
        this.writeNotification((OptionsHistoryRiskNotification) o, outputStream);
    }

    @Override
    protected Object onRead(final InputStream inputStream) throws Exception {
        // Each call consumes one record's fields from the stream, so the next call starts where
        // this one stopped.
        return this.parseNotification(inputStream);
    }

    protected void writeNotification(final OptionsHistoryRiskNotification item,
            final OutputStream outputStream) throws Exception {
    }

    /**
     * Parse a item in the response array of this protocol.
     */
    protected OptionsHistoryRiskNotification parseNotification(final InputStream inputStream) throws Exception {
        final OptionsHistoryRiskNotification result = new OptionsHistoryRiskNotification();
        // Reads the whole record into a map keyed by the protocol's SocketField constants before
        // any value is copied into result.
        final TypedDataMap data = OptionsHistoryRiskProtocol.responseFormat.read(inputStream);

        // The same SocketField instances listed in responseFormat serve as lookup keys here, and
        // all twenty are copied. A field added to the schema but not copied here would be read
        // from the stream and then dropped.
        result.jlxh = data.get(OptionsHistoryRiskProtocol.jlxh);
        result.tzxh = data.get(OptionsHistoryRiskProtocol.tzxh);
        result.tzph = data.get(OptionsHistoryRiskProtocol.tzph);
        result.fxbs = data.get(OptionsHistoryRiskProtocol.fxbs);
        result.yabh = data.get(OptionsHistoryRiskProtocol.yabh);
        result.cjrq = data.get(OptionsHistoryRiskProtocol.cjrq);
        result.cjsj = data.get(OptionsHistoryRiskProtocol.cjsj);
        result.khdm = data.get(OptionsHistoryRiskProtocol.khdm);
        result.zczh = data.get(OptionsHistoryRiskProtocol.zczh);

        result.hbdm = data.get(OptionsHistoryRiskProtocol.hbdm);
        result.jybk = data.get(OptionsHistoryRiskProtocol.jybk);
        result.jyzh = data.get(OptionsHistoryRiskProtocol.jyzh);
        result.jyzhzbm = data.get(OptionsHistoryRiskProtocol.jyzhzbm);
        result.qqhyzh = data.get(OptionsHistoryRiskProtocol.qqhyzh);
        result.tznr = data.get(OptionsHistoryRiskProtocol.tznr);
        result.tzqd = data.get(OptionsHistoryRiskProtocol.tzqd);
        result.fslx = data.get(OptionsHistoryRiskProtocol.fslx);
        result.fsrq = data.get(OptionsHistoryRiskProtocol.fsrq);
        result.fssj = data.get(OptionsHistoryRiskProtocol.fssj);
        result.fkbz = data.get(OptionsHistoryRiskProtocol.fkbz);

        return result;
    }
}
