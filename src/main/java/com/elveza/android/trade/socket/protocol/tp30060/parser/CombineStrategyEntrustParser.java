/*
 * Turns one combination entrust record from a reply stream into an OptionsCombineStrategyEntrust.
 * doRead passes to readEntrust, which reads the 18 fields of
 * CombineStrategyEntrustProtocol.ENTRUST_FIELDS into a TypedDataMap and copies each one into the
 * DTO field of the same name. The protocol's decode hands this parser to ParserFactory.create
 * together with the record count.
 */
package com.elveza.android.trade.socket.protocol.tp30060.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.EntityParser;
import com.elveza.android.trade.socket.protocol.tp30060.CombineStrategyEntrustProtocol;
import com.elveza.android.trade.socket.protocol.tp30060.dto.OptionsCombineStrategyEntrust;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 组合委托 委托DTO解析器
 */

public class CombineStrategyEntrustParser extends EntityParser {
    @Override
    protected void doWrite(Object entity, OutputStream outputStream) throws Exception {
        writeEntrust((OptionsCombineStrategyEntrust)entity,outputStream);
    }

    @Override
    protected Object doRead(InputStream inputStream) throws Exception {
        return readEntrust(inputStream);
    }

    protected OptionsCombineStrategyEntrust readEntrust(InputStream in) throws Exception {

        OptionsCombineStrategyEntrust strategy = new OptionsCombineStrategyEntrust();

        // The field order comes from ENTRUST_FIELDS, so the reply bytes must follow that order.
        TypedDataMap data = CombineStrategyEntrustProtocol.ENTRUST_FIELDS.read(in);

        // Each value is looked up by the same SocketField the schema read, so the order of these
        // assignments does not matter. A field added to ENTRUST_FIELDS is still read off the
        // stream, but its value is lost unless a matching DTO field and an assignment here are
        // added too.
        strategy.ORDER_BSN=data.get(CombineStrategyEntrustProtocol.ORDER_BSN);
        strategy.ORDER_ID=data.get(CombineStrategyEntrustProtocol.ORDER_ID);
        strategy.CUACCT_CODE=data.get(CombineStrategyEntrustProtocol.CUACCT_CODE);
        strategy.ORDER_QTY=data.get(CombineStrategyEntrustProtocol.ORDER_QTY);
        strategy.STKPBU=data.get(CombineStrategyEntrustProtocol.STKPBU);
        strategy.STKBD=data.get(CombineStrategyEntrustProtocol.STKBD);
        strategy.TRDACCT=data.get(CombineStrategyEntrustProtocol.TRDACCT);
        strategy.SUBACCT_CODE=data.get(CombineStrategyEntrustProtocol.SUBACCT_CODE);
        strategy.OPT_TRDACCT=data.get(CombineStrategyEntrustProtocol.OPT_TRDACCT);
        strategy.COMB_NUM=data.get(CombineStrategyEntrustProtocol.COMB_NUM);
        strategy.COMB_STRA_CODE=data.get(CombineStrategyEntrustProtocol.COMB_STRA_CODE);
        strategy.LEG1_NUM=data.get(CombineStrategyEntrustProtocol.LEG1_NUM);
        strategy.LEG2_NUM=data.get(CombineStrategyEntrustProtocol.LEG2_NUM);
        strategy.LEG3_NUM=data.get(CombineStrategyEntrustProtocol.LEG3_NUM);
        strategy.LEG4_NUM=data.get(CombineStrategyEntrustProtocol.LEG4_NUM);
        strategy.STK_BIZ=data.get(CombineStrategyEntrustProtocol.STK_BIZ);
        strategy.STK_BIZ_ACTION=data.get(CombineStrategyEntrustProtocol.STK_BIZ_ACTION);
        strategy.ORDER_ID_EX=data.get(CombineStrategyEntrustProtocol.ORDER_ID_EX);

        return strategy;
    }

    protected void writeEntrust(OptionsCombineStrategyEntrust entrust, OutputStream outputStream) throws Exception {

    }

}
