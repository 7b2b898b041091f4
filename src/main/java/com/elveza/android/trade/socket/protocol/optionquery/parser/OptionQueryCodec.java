/*
 * Turns one record of an option query response from a byte stream into an OptionQueryResult.
 * decode passes the stream to readOptionQuery, which reads a single record through
 * OptionQueryProtocol.secondGroupFields into a TypedDataMap. It then copies each of that schema's
 * 22 values into the matching field of a new result. OptionQueryProtocol.deserialize hands an
 * instance of this class to ParserFactory.listOf to parse each record of a response.
 */
package com.elveza.android.trade.socket.protocol.optionquery.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.ItemParser;
import com.elveza.android.trade.socket.protocol.optionquery2.OptionQueryProtocol;
import com.elveza.android.trade.socket.protocol.optionquery.model.OptionQueryResult;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionQueryCodec extends ItemParser {
    /**
     * 具体对象的编码方式
     */
    @Override
    protected void encode(Object obj, OutputStream out) throws Exception {
        // The cast requires obj to be an OptionQueryResult; any other type throws
        // ClassCastException before writeOptionQuery is reached.
        writeOptionQuery((OptionQueryResult) obj, out);
    }

    /**
     * 具体对象的解码方式
     */
    @Override
    protected Object decode(InputStream in) throws Exception {
        // Each call builds a fresh OptionQueryResult, so no state is shared between records parsed
        // by the same instance.
        return readOptionQuery(in);
    }

    /**
     * 具体的每一个对象的编码
     */
    protected void writeOptionQuery(OptionQueryResult condition, OutputStream out) throws Exception {}

    /**
     * 具体的每一个对象的解码
     */
    protected OptionQueryResult readOptionQuery(InputStream in) throws Exception {
        OptionQueryResult result = new OptionQueryResult();
        // The schema alone decides how bytes are taken from in for one record; the lookups below
        // go by key and do not depend on the order of fields.
        TypedDataMap data = OptionQueryProtocol.secondGroupFields.read(in);
        // All 22 keys of secondGroupFields are copied here, one assignment each; a key added to
        // that schema is still read from the stream but stays out of the result until an
        // assignment is added below.
        result.entrustDate = data.get(OptionQueryProtocol.entrustDateKey);
        result.entrustTime = data.get(OptionQueryProtocol.entrustTimeKey);
        result.fundAccount = data.get(OptionQueryProtocol.fundAccountKey);
        result.holderAccount = data.get(OptionQueryProtocol.holderAccountKey);
        result.contractCode = data.get(OptionQueryProtocol.contractCodeKey);
        result.contractName = data.get(OptionQueryProtocol.contractNameKey);
        result.entrustNo = data.get(OptionQueryProtocol.entrustNoKey);
        result.entrustSide = data.get(OptionQueryProtocol.entrustSideKey);
        result.market = data.get(OptionQueryProtocol.marketKey);
        result.entrustPrice = data.get(OptionQueryProtocol.entrustPriceKey);
        result.entrustVolume = data.get(OptionQueryProtocol.entrustVolumeKey);
        result.dealVolume = data.get(OptionQueryProtocol.dealVolumeKey);
        result.dealAmount = data.get(OptionQueryProtocol.dealAmountKey);
        result.dealPrice = data.get(OptionQueryProtocol.dealPriceKey);
        result.cancelVolume = data.get(OptionQueryProtocol.cancelVolumeKey);
        result.frozenAmount = data.get(OptionQueryProtocol.frozenAmountKey);
        result.underlyingCode = data.get(OptionQueryProtocol.underlyingCodeKey);
        result.status = data.get(OptionQueryProtocol.statusKey);
        result.openClose = data.get(OptionQueryProtocol.openCloseKey);
        result.statusName = data.get(OptionQueryProtocol.statusNameKey);
        result.message = data.get(OptionQueryProtocol.messageKey);
        result.currency = data.get(OptionQueryProtocol.currencyKey);
        return result;
    }
}
