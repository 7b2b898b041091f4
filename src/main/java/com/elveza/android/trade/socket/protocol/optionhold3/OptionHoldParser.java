/*
 * Decodes one option holding record from a stream into an OptionHold. decode hands the stream to
 * parseHold, which lets OptionHoldProtocol.holdFields read the full field set into a TypedDataMap.
 * It then copies each value stored under a protocol key onto the OptionHold field of the same
 * name. encode casts the object to OptionHold and passes it with the stream to writeHold. No state
 * is kept between calls, so one parser instance can decode record after record.
 */
package com.elveza.android.trade.socket.protocol.optionhold3;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.Parser;
import com.elveza.android.trade.socket.protocol.optionholdrequest.OptionHoldProtocol;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Parser subclass for the option holding record; all wire layout knowledge lives in
 * OptionHoldProtocol, and this class only maps keys to fields.
 */
public class OptionHoldParser extends Parser {

    @Override
    protected Object decode(InputStream in) throws Exception {

        // Each call consumes exactly one record from the stream and returns it as the decoded
        // object.
        OptionHold holdInfo = parseHold(in);

        return holdInfo;
    }

    @Override
    protected void encode(Object obj, OutputStream out) throws Exception {

        // A ClassCastException is thrown here when the object is not an OptionHold, before
        // anything reaches the stream.
        OptionHold holdInfo = (OptionHold) obj;

        writeHold(holdInfo, out);

    }

    protected OptionHold parseHold(InputStream in) throws Exception {
        OptionHold optionHold = new OptionHold();

        // The whole record is read before any field is set, so a read failure throws out of
        // parseHold and no partly filled OptionHold is returned.
        TypedDataMap map = OptionHoldProtocol.holdFields.read(in);

        // Each line copies the value held under one protocol key into the same-named field; since
        // every value comes from the already filled map, the order of these assignments does not
        // matter.
        optionHold.nbjg = map.get(OptionHoldProtocol.nbjgKey);
        optionHold.jysc = map.get(OptionHoldProtocol.jyscKey);
        optionHold.jybk = map.get(OptionHoldProtocol.jybkKey);
        optionHold.jydy = map.get(OptionHoldProtocol.jydyKey);
        optionHold.zqzh = map.get(OptionHoldProtocol.zqzhKey);
        optionHold.zqzhzbm = map.get(OptionHoldProtocol.zqzhzbmKey);
        optionHold.qqhyzh = map.get(OptionHoldProtocol.qqhyzhKey);
        optionHold.hbdm = map.get(OptionHoldProtocol.hbdmKey);
        optionHold.hybm = map.get(OptionHoldProtocol.hybmKey);
        optionHold.hydm = map.get(OptionHoldProtocol.hydmKey);
        optionHold.hyjc = map.get(OptionHoldProtocol.hyjcKey);
        optionHold.hylx = map.get(OptionHoldProtocol.hylxKey);
        optionHold.ccfx = map.get(OptionHoldProtocol.ccfxKey);
        optionHold.bdbz = map.get(OptionHoldProtocol.bdbzKey);
        optionHold.hyzrye = map.get(OptionHoldProtocol.hyzryeKey);
        optionHold.hyye = map.get(OptionHoldProtocol.hyyeKey);
        optionHold.hykysl = map.get(OptionHoldProtocol.hykyslKey);
        optionHold.hydjsl = map.get(OptionHoldProtocol.hydjslKey);
        optionHold.hyjdsl = map.get(OptionHoldProtocol.hyjdslKey);
        optionHold.hyjydjsl = map.get(OptionHoldProtocol.hyjydjslKey);
        optionHold.hyjyjdsl = map.get(OptionHoldProtocol.hyjyjdslKey);
        optionHold.hyjyztsl = map.get(OptionHoldProtocol.hyjyztslKey);
        optionHold.hyjyzcsl = map.get(OptionHoldProtocol.hyjyzcslKey);
        optionHold.hyqsdjsl = map.get(OptionHoldProtocol.hyqsdjslKey);
        optionHold.hyqsjdsl = map.get(OptionHoldProtocol.hyqsjdslKey);
        optionHold.hyqsztsl = map.get(OptionHoldProtocol.hyqsztslKey);
        optionHold.hymrcb = map.get(OptionHoldProtocol.hymrcbKey);
        optionHold.hymrcbss = map.get(OptionHoldProtocol.hymrcbssKey);
        optionHold.hyykje = map.get(OptionHoldProtocol.hyykjeKey);
        optionHold.hyykjess = map.get(OptionHoldProtocol.hyykjessKey);
        optionHold.hysz = map.get(OptionHoldProtocol.hyszKey);
        optionHold.qlj = map.get(OptionHoldProtocol.qljKey);
        optionHold.bzj = map.get(OptionHoldProtocol.bzjKey);
        optionHold.bdgfsl = map.get(OptionHoldProtocol.bdgfslKey);
        optionHold.drpcyk = map.get(OptionHoldProtocol.drpcykKey);
        optionHold.ljpcyk = map.get(OptionHoldProtocol.ljpcykKey);
        optionHold.fdyk = map.get(OptionHoldProtocol.fdykKey);
        optionHold.zyk = map.get(OptionHoldProtocol.zykKey);
        optionHold.hysjcc = map.get(OptionHoldProtocol.hysjccKey);
        optionHold.hypcgdsl = map.get(OptionHoldProtocol.hypcgdslKey);
        optionHold.drljkqsl = map.get(OptionHoldProtocol.drljkqslKey);
        optionHold.yzhhysl = map.get(OptionHoldProtocol.yzhhyslKey);
        optionHold.khdm = map.get(OptionHoldProtocol.khdmKey);
        optionHold.zczh = map.get(OptionHoldProtocol.zczhKey);
        optionHold.xqj = map.get(OptionHoldProtocol.xqjKey);
        optionHold.qqxqr = map.get(OptionHoldProtocol.qqxqrKey);
        optionHold.syts = map.get(OptionHoldProtocol.sytsKey);
        optionHold.hydw = map.get(OptionHoldProtocol.hydwKey);
        return optionHold;
    }

    protected void writeHold(OptionHold request, OutputStream out) throws Exception {

    }
}
