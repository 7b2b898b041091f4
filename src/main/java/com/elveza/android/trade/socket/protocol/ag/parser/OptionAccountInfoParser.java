/*
 * Decodes the reply to an option account information query: a fixed block of account fields
 * followed by a list of position rows. readValue first reads the account block through
 * OptionProtocol.bodyFieldsA and then reads rows with OptionHoldItemParser, using the count taken
 * from that block. The block must therefore be consumed before the list. Writing emits nothing.
 */
package com.elveza.android.trade.socket.protocol.ag.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.Parser;
import com.elveza.android.lib.net.socket.parser.ParserFactory;
import com.elveza.android.trade.socket.protocol.ag.OptionProtocol;
import com.elveza.android.trade.socket.protocol.ag.model.OptionAccountInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 该类可用作期权账户查询账户信息，应答消息的解析。包括账户信息字段和持仓信息组的解析。
 *
 */
public class OptionAccountInfoParser extends Parser {

    @Override
    protected void writeValue(Object o, OutputStream os) throws Exception {
        writeOptionAccountInfo((OptionAccountInfo) o, os);
    }

    @Override
    protected Object readValue(InputStream is) throws Exception {
        return parseOptionAccountInfo(is);
    }

    protected OptionAccountInfo parseOptionAccountInfo(InputStream is) throws Exception {
        OptionAccountInfo info = new OptionAccountInfo();
        TypedDataMap d = OptionProtocol.bodyFieldsA.read(is);
        info.pendingName = d.get(OptionProtocol.pendingName);
        info.accountType = d.get(OptionProtocol.accountTypeKey);
        // status is narrowed with byteValue, so it keeps only the low eight bits of the decoded
        // number.
        info.status = d.get(OptionProtocol.bodyAColumn3).byteValue();
        info.entrustType = d.get(OptionProtocol.entrustTypeKey);
        info.fundAccount = d.get(OptionProtocol.fundAccountKey);
        info.currency = d.get(OptionProtocol.currencyKey);
        info.market = d.get(OptionProtocol.marketKey);
        info.board = d.get(OptionProtocol.boardKey);
        info.unit = d.get(OptionProtocol.unitKey);
        // count becomes the list length for the next read, so the rows are read from the same
        // stream directly after the account block, e.g. 3 gives three row reads.
        info.count = d.get(OptionProtocol.itemCountKey).intValue();
        info.items = (List) ParserFactory.list(info.count, new OptionHoldItemParser()).read(is);
        return info;
    }

    protected void writeOptionAccountInfo(OptionAccountInfo data, OutputStream os) throws Exception {
        //接收数据，不需要写
    }
}
