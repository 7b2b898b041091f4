package com.elveza.service.trade.req.quote;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;

/**
 * 交易页的五档行情请求(5056): 请求 QuotePackageParser 读取的字段, 请求号用于在回包中认出本次请求
 */
public class PriceQuoteRequest {

    public static TypedDataMap build(int reqId, String codeWithMarket, PushType pushType) {
        TypedDataMap params = new TypedDataMap();
        params.put2(StockQuoteProtocol.requestId, reqId);
        params.put2(StockQuoteProtocol.pushType, pushType);
        params.put2(StockQuoteProtocol.codeKey, codeWithMarket);
        params.put2(StockQuoteProtocol.fieldIdList, new SocketField<?, ?>[]{
                StockQuoteProtocol.reqAskBid5, StockQuoteProtocol.tradeTime,
                StockQuoteProtocol.priceLast, StockQuoteProtocol.priceOpen, StockQuoteProtocol.priceHigh, StockQuoteProtocol.priceLow,
                StockQuoteProtocol.prePrice, StockQuoteProtocol.preSettlementPrice, StockQuoteProtocol.decimalNum,
                StockQuoteProtocol.limitUpPrice, StockQuoteProtocol.limitDownPrice,
                StockQuoteProtocol.limitUpper, StockQuoteProtocol.limitLower,
                StockQuoteProtocol.nextUpPrice, StockQuoteProtocol.nextDownPrice,
                StockQuoteProtocol.stockStatus, StockQuoteProtocol.tradeStatus,
                StockQuoteProtocol.panHouTime, StockQuoteProtocol.cybFlag});
        return params;
    }
}
