/*
 * Turns one option-holding record from an input stream into an OptionHold object for the
 * ObjectParser framework. readValue hands off to readOptionHold, which lets the body schema of
 * OptionHoldQueryProtocol decode the bytes into a TypedDataMap and then copies each schema field
 * into the matching OptionHold field. Writing goes from writeValue to writeOptionHold. The schema
 * and its field keys live in OptionHoldQueryProtocol, so this parser and that protocol must change
 * together.
 */
package com.elveza.android.trade.socket.protocol.optionhold;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ObjectParser;
import com.elveza.android.trade.socket.protocol.holdrequest.OptionHoldQueryProtocol;
import com.elveza.android.trade.socket.protocol.tp30039.dto.OptionHold;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Declares no fields of its own, and each read builds a fresh OptionHold.
 */
public class OptionHoldParser extends ObjectParser {
    @Override
    protected void writeValue(Object object, OutputStream outputStream) throws Exception {
        // The cast requires an OptionHold, so any other object fails with ClassCastException
        // before anything is written. A null passes the cast and reaches writeOptionHold as null.
        writeOptionHold((OptionHold) object, outputStream);
    }

    @Override
    protected Object readValue(InputStream inputStream) throws Exception {
        // Returns the decoded OptionHold typed as Object to match the overridden signature. All
        // decoding happens in readOptionHold.
        return readOptionHold(inputStream);
    }

    /**
     * Exceptions from the schema read propagate unchanged. A short or malformed stream therefore
     * never hands the caller a partly filled OptionHold.
     */
    protected OptionHold readOptionHold(InputStream inputStream) throws Exception {
        OptionHold optionHold = new OptionHold();

        // The whole record is decoded here, in schema order, before any field is copied. The
        // copies below are key lookups, so their order does not matter. A field added to the
        // schema reaches OptionHold only if a matching assignment is added below.
        TypedDataMap valueMap = OptionHoldQueryProtocol.bodySchema.read(inputStream);
        optionHold.nbjg = valueMap.get(OptionHoldQueryProtocol.nbjgField);
        optionHold.jysc = valueMap.get(OptionHoldQueryProtocol.jyscField);
        optionHold.jybk = valueMap.get(OptionHoldQueryProtocol.jybkField);
        optionHold.jydy = valueMap.get(OptionHoldQueryProtocol.jydyField);
        optionHold.zqzh = valueMap.get(OptionHoldQueryProtocol.zqzhField);
        optionHold.zqzhzbm = valueMap.get(OptionHoldQueryProtocol.zqzhzbmField);
        optionHold.qqhyzh = valueMap.get(OptionHoldQueryProtocol.qqhyzhField);
        optionHold.hbdm = valueMap.get(OptionHoldQueryProtocol.hbdmField);
        optionHold.hybm = valueMap.get(OptionHoldQueryProtocol.hybmField);
        optionHold.hydm = valueMap.get(OptionHoldQueryProtocol.hydmField);
        optionHold.hyjc = valueMap.get(OptionHoldQueryProtocol.hyjcField);
        optionHold.hylx = valueMap.get(OptionHoldQueryProtocol.hylxField);
        optionHold.ccfx = valueMap.get(OptionHoldQueryProtocol.ccfxField);
        optionHold.bdbz = valueMap.get(OptionHoldQueryProtocol.bdbzField);
        optionHold.hyzrye = valueMap.get(OptionHoldQueryProtocol.hyzryeField);
        optionHold.hyye = valueMap.get(OptionHoldQueryProtocol.hyyeField);
        optionHold.hykysl = valueMap.get(OptionHoldQueryProtocol.hykyslField);
        optionHold.hydjsl = valueMap.get(OptionHoldQueryProtocol.hydjslField);
        optionHold.hyjdsl = valueMap.get(OptionHoldQueryProtocol.hyjdslField);
        optionHold.hyjydjsl = valueMap.get(OptionHoldQueryProtocol.hyjydjslField);
        optionHold.hyjyjdsl = valueMap.get(OptionHoldQueryProtocol.hyjyjdslField);
        optionHold.hyjyztsl = valueMap.get(OptionHoldQueryProtocol.hyjyztslField);
        optionHold.hyjyzcsl = valueMap.get(OptionHoldQueryProtocol.hyjyzcslField);
        optionHold.hyqsdjsl = valueMap.get(OptionHoldQueryProtocol.hyqsdjslField);
        optionHold.hyqsjdsl = valueMap.get(OptionHoldQueryProtocol.hyqsjdslField);
        optionHold.hyqsztsl = valueMap.get(OptionHoldQueryProtocol.hyqsztslField);
        optionHold.hymrcb = valueMap.get(OptionHoldQueryProtocol.hymrcbField);
        optionHold.hymrcbss = valueMap.get(OptionHoldQueryProtocol.hymrcbssField);
        optionHold.hyykje = valueMap.get(OptionHoldQueryProtocol.hyykjeField);
        optionHold.hyykjess = valueMap.get(OptionHoldQueryProtocol.hyykjessField);
        optionHold.hysz = valueMap.get(OptionHoldQueryProtocol.hyszField);
        optionHold.qlj = valueMap.get(OptionHoldQueryProtocol.qljField);
        optionHold.bzj = valueMap.get(OptionHoldQueryProtocol.bzjField);
        optionHold.bdgfsl = valueMap.get(OptionHoldQueryProtocol.bdgfslField);
        optionHold.drpcyk = valueMap.get(OptionHoldQueryProtocol.drpcykField);
        optionHold.ljpcyk = valueMap.get(OptionHoldQueryProtocol.ljpcykField);
        optionHold.fdyk = valueMap.get(OptionHoldQueryProtocol.fdykField);
        optionHold.zyk = valueMap.get(OptionHoldQueryProtocol.zykField);
        optionHold.hysjcc = valueMap.get(OptionHoldQueryProtocol.hysjccField);
        optionHold.hypcgdsl = valueMap.get(OptionHoldQueryProtocol.hypcgdslField);
        optionHold.drljkqsl = valueMap.get(OptionHoldQueryProtocol.drljkqslField);
        optionHold.yzhhysl = valueMap.get(OptionHoldQueryProtocol.yzhhyslField);
        optionHold.khdm = valueMap.get(OptionHoldQueryProtocol.khdmField);
        optionHold.zczh = valueMap.get(OptionHoldQueryProtocol.zczhField);
        optionHold.xqj = valueMap.get(OptionHoldQueryProtocol.xqjField);
        optionHold.qqxqr = valueMap.get(OptionHoldQueryProtocol.qqxqrField);
        optionHold.syts = valueMap.get(OptionHoldQueryProtocol.sytsField);
        optionHold.hydw = valueMap.get(OptionHoldQueryProtocol.hydwField);

        return optionHold;
    }

    protected void writeOptionHold(OptionHold hold, OutputStream outputStream) throws Exception {

    }
}
