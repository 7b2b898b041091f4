/*
 * Decodes one position row of the option account reply into a new OptionHoldItem. readValue reads
 * a single group through OptionProtocol.bodyFieldsB, then copies map entries into the item's
 * public fields by key. OptionAccountInfoParser uses this parser inside a counted list, so each
 * call has to consume exactly one row of the stream. The writer is empty, so write produces no
 * bytes for a row.
 */
package com.elveza.android.trade.socket.protocol.ag.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.parser.Parser;
import com.elveza.android.trade.socket.protocol.ag.OptionProtocol;
import com.elveza.android.trade.socket.protocol.ag.model.OptionHoldItem;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 解析持仓数据
 *
 */
public class OptionHoldItemParser extends Parser {

    @Override
    protected void writeValue(Object o, OutputStream os) throws Exception {
        // The cast throws ClassCastException for anything other than an OptionHoldItem, before the
        // empty writer is reached.
        writeOptionHoldItem((OptionHoldItem) o, os);
    }

    @Override
    protected Object readValue(InputStream is) throws Exception {
        return parseOptionHoldItem(is);
    }

    /**
     * Builds a fresh OptionHoldItem on every call, so rows read one after another share no object
     * state.
     */
    protected OptionHoldItem parseOptionHoldItem(InputStream is) throws Exception {
        OptionHoldItem item = new OptionHoldItem();
        // The stream is consumed only here: the assignments below just pick values from the
        // already decoded map. Reordering or dropping them therefore does not change how many
        // bytes a row takes.
        TypedDataMap d = OptionProtocol.bodyFieldsB.read(is);
        // Values are assigned as the map returns them, without conversion, and the order of
        // assignment has no effect on decoding.
        item.institutionCode = d.get(OptionProtocol.institutionCodeKey);
        item.exchangeMarket = d.get(OptionProtocol.exchangeMarketKey);
        item.tradeBoard = d.get(OptionProtocol.tradeBoardKey);
        item.tradeUnit = d.get(OptionProtocol.tradeUnitKey);
        item.securitiesAccount = d.get(OptionProtocol.securitiesAccountKey);
        item.securitiesAccountCode = d.get(OptionProtocol.securitiesAccountCodeKey);
        item.optionAccount = d.get(OptionProtocol.optionAccountKey);
        item.currencyCode = d.get(OptionProtocol.orderNoKey);
        item.contractNumber = d.get(OptionProtocol.contractNumberKey);
        item.contractCode = d.get(OptionProtocol.contractCodeKey);
        item.contractName = d.get(OptionProtocol.contractNameKey);
        item.contractType = d.get(OptionProtocol.contractTypeKey);
        item.positionDirection = d.get(OptionProtocol.positionDirectionKey);
        item.changeFlag = d.get(OptionProtocol.changeFlagKey);
        // The quantity keys from here through settlePendingQuantityKey fill the count fields in
        // the same order they are declared on OptionHoldItem.
        item.contractPrevBalance = d.get(OptionProtocol.contractPrevBalanceKey);
        item.contractBalance = d.get(OptionProtocol.contractBalanceKey);
        item.availableQuantity = d.get(OptionProtocol.availableQuantityKey);
        item.frozenQuantity = d.get(OptionProtocol.frozenQuantityKey);
        item.contractLockedQuantity = d.get(OptionProtocol.contractLockedQuantityKey);
        item.tradeFrozenQuantity = d.get(OptionProtocol.tradeFrozenQuantityKey);
        item.tradeUnfrozenQuantity = d.get(OptionProtocol.tradeUnfrozenQuantityKey);
        item.tradePendingQuantity = d.get(OptionProtocol.tradePendingQuantityKey);
        item.tradePositionQuantity = d.get(OptionProtocol.tradePositionQuantityKey);
        item.settleFrozenQuantity = d.get(OptionProtocol.settleFrozenQuantityKey);
        item.settleUnfrozenQuantity = d.get(OptionProtocol.settleUnfrozenQuantityKey);
        item.settlePendingQuantity = d.get(OptionProtocol.settlePendingQuantityKey);
        item.buyAverageCost = d.get(OptionProtocol.buyAverageCostKey);
        item.buyCostRealtime = d.get(OptionProtocol.buyCostRealtimeKey);
        item.marginAmount = d.get(OptionProtocol.marginAmountKey);
        item.marginAmountRealtime = d.get(OptionProtocol.marginAmountRealtimeKey);
        item.contractMarketValue = d.get(OptionProtocol.contractMarketValueKey);
        item.premium = d.get(OptionProtocol.premiumKey);
        item.marginDeposit = d.get(OptionProtocol.marginDepositKey);
        item.changeFrozenQuantity = d.get(OptionProtocol.changeFrozenQuantityKey);
        item.todayPositionProfit = d.get(OptionProtocol.todayPositionProfitKey);
        item.accumulatedPositionProfit = d.get(OptionProtocol.accumulatedPositionProfitKey);
        item.floatingProfit = d.get(OptionProtocol.floatingProfitKey);
        item.totalProfit = d.get(OptionProtocol.totalProfitKey);
        item.contractRealPosition = d.get(OptionProtocol.contractRealPositionKey);
        item.contractInventoryQuantity = d.get(OptionProtocol.contractInventoryQuantityKey);
        item.todayAvailableQuantity = d.get(OptionProtocol.todayAvailableQuantityKey);
        item.yesterdayNetQuantity = d.get(OptionProtocol.yesterdayNetQuantityKey);
        item.differenceValue = d.get(OptionProtocol.differenceValueKey);
        item.clientCode = d.get(OptionProtocol.clientCodeKey);
        item.subAccount = d.get(OptionProtocol.subAccountKey);
        item.expiryDate = d.get(OptionProtocol.subAccountKey);
        item.settlementDate = d.get(OptionProtocol.settlementDateKey);
        item.remainingDays = d.get(OptionProtocol.remainingDaysKey);
        // index is the one numeric field. The countKey value is converted with intValue, so that
        // key must decode to a Number; e.g. a decoded 7 gives index 7.
        item.index = d.get(OptionProtocol.countKey).intValue();
        item.contractUnit = d.get(OptionProtocol.contractUnitKey);
        return item;
    }

    /**
     * Kept empty, so writeValue casts and then returns without touching the OutputStream.
     */
    protected void writeOptionHoldItem(OptionHoldItem data, OutputStream os) throws Exception {
        //接收数据，不需要写
    }
}
