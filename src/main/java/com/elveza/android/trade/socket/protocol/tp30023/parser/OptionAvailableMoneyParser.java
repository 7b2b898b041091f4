/*
 * Reads one fund record from the reply stream into an OptionAvailableMoney bean. readValue
 * delegates to readMoney, which reads OptionAvailableMoneyProtocol.fullFormat and copies each
 * response field into the matching bean field. The protocol's decode hands this parser to
 * ParserFactory together with the header record count.
 */
package com.elveza.android.trade.socket.protocol.tp30023.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.PacketParser;
import com.elveza.android.trade.socket.protocol.tp30023.OptionAvailableMoneyProtocol;
import com.elveza.android.trade.socket.protocol.tp30023.dto.OptionAvailableMoney;

import java.io.InputStream;
import java.io.OutputStream;

public class OptionAvailableMoneyParser extends PacketParser {
    @Override
    protected void writeValue(Object o, OutputStream os) throws Exception {
        write((OptionAvailableMoney)o, os);
    }

    @Override
    protected Object readValue(InputStream is) throws Exception {
        return readMoney(is);
    }

    protected OptionAvailableMoney readMoney(InputStream is) throws Exception {
        OptionAvailableMoney bean = new OptionAvailableMoney();
        // The schema read is the only stream access here; the field copies below work on the
        // returned map.
        TypedDataMap map = OptionAvailableMoneyProtocol.fullFormat.read(is);
        // If the schema read yields null, the bean is still returned with every field left null,
        // so the caller's list keeps an entry for that record.
        if (map != null) {
            // Each assignment pairs a protocol key with a bean field. That pairing, not the order
            // of these lines, decides where a value lands.
            bean.khdm = map.get(OptionAvailableMoneyProtocol.clientCode);
            bean.zczh = map.get(OptionAvailableMoneyProtocol.assetAccount);
            bean.hbdm = map.get(OptionAvailableMoneyProtocol.currencyCode);
            bean.nbjg = map.get(OptionAvailableMoneyProtocol.netPriceKey);
            bean.zczz = map.get(OptionAvailableMoneyProtocol.assetValueKey);
            bean.zjzc = map.get(OptionAvailableMoneyProtocol.cashValueKey);
            bean.sz = map.get(OptionAvailableMoneyProtocol.marketValueKey);
            bean.zjzrye = map.get(OptionAvailableMoneyProtocol.cashAvailableKey);
            bean.zjye = map.get(OptionAvailableMoneyProtocol.cashBalanceKey);
            bean.zjkyje = map.get(OptionAvailableMoneyProtocol.cashUsableKey);
            bean.zjdjje = map.get(OptionAvailableMoneyProtocol.cashFrozenKey);
            bean.zjjdje = map.get(OptionAvailableMoneyProtocol.frozenPurchaseKey);
            bean.zjjydjje = map.get(OptionAvailableMoneyProtocol.frozenPurchaseAmountKey);
            bean.zjjyjdje = map.get(OptionAvailableMoneyProtocol.frozenSaleAmountKey);
            bean.zjjyztje = map.get(OptionAvailableMoneyProtocol.frozenHoldingAmountKey);
            bean.zjjyzcje = map.get(OptionAvailableMoneyProtocol.frozenAssetAmountKey);
            bean.zjzt = map.get(OptionAvailableMoneyProtocol.cashStatusKey);
            bean.zybzj = map.get(OptionAvailableMoneyProtocol.marginKey);
            bean.xqsdbzj = map.get(OptionAvailableMoneyProtocol.pendingMarginKey);
            bean.xqzjdjje = map.get(OptionAvailableMoneyProtocol.pendingFrozenKey);
            bean.zjfydjje = map.get(OptionAvailableMoneyProtocol.feeFrozenKey);
            bean.dfzj = map.get(OptionAvailableMoneyProtocol.otherCashKey);
            bean.yjfzlx = map.get(OptionAvailableMoneyProtocol.interestKey);
            bean.zjkqje = map.get(OptionAvailableMoneyProtocol.withdrawableKey);
            bean.zjdtky = map.get(OptionAvailableMoneyProtocol.availableCashKey);
            // optionMarginKey feeds dtzybzj and optionMarginExKey feeds zybzjEX, so the two keys
            // are not interchangeable.
            bean.dtzybzj = map.get(OptionAvailableMoneyProtocol.optionMarginKey);
            bean.zybzjEX = map.get(OptionAvailableMoneyProtocol.optionMarginExKey);
        }
        return bean;
    }

    protected void write(OptionAvailableMoney bean, OutputStream os) throws Exception {
    }
}
