/*
 * Reads one bank record from a stream into a Bank. doRead hands off to readBank, which reads the
 * BankListProtocol.ccfxBdbzFields schema into a TypedDataMap and copies three of its values into
 * the new Bank.
 */
package com.elveza.android.trade.socket.protocol.tp30047.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.EntityParser;
import com.elveza.android.trade.socket.protocol.tp30047.BankListProtocol;
import com.elveza.android.trade.socket.protocol.tp30047.dto.Bank;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 银行 解析器
 */

public class BankParser extends EntityParser {

    @Override
    protected void doWrite(Object o, OutputStream out) throws Exception {
        writeBank((Bank)o,out);
    }

    protected void writeBank(Bank o, OutputStream out) throws Exception {

    }

    @Override
    protected Object doRead(InputStream in) throws Exception {
        return readBank(in);
    }

    protected Bank readBank(InputStream input) throws Exception{
        Bank userBank = new Bank();
        TypedDataMap dataMap = BankListProtocol.ccfxBdbzFields.read(input);
        // Keys map to fields exactly as written: hybmKey fills bz, ccfxKey fills yhdm and bdbzKey
        // fills yhmc. Any other value in the map is dropped with the map.
        userBank.bz = dataMap.get(BankListProtocol.hybmKey);
        userBank.yhdm = dataMap.get(BankListProtocol.ccfxKey);
        userBank.yhmc = dataMap.get(BankListProtocol.bdbzKey);
        return userBank;
    }

}
