/*
 * Builds the request map for a single stock quote. It holds the request index, which
 * PortfolioQuoteParser.applyResponse checks against the echoed value, plus the push type, stock
 * code and the list of quote fields to return.
 */
package com.elveza.android.porfolio.hq.request;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;

public class StockListRequest {

    public static TypedDataMap createRequest(int reqIndex, String stockCode, PushType pushType) {
        TypedDataMap request = new TypedDataMap();
        request.put(StockQuoteProtocol.requestIndex, reqIndex);
        request.put(StockQuoteProtocol.pushType, pushType);
        request.put(StockQuoteProtocol.codeKey, stockCode);

        // Asks for seventeen fields. PortfolioQuoteParser reads values by key, so the order here
        // does not matter, and any field the response leaves out keeps its previous value on the
        // StockQuote.
        SocketField[] fields = {
                StockQuoteProtocol.prePrice,
                StockQuoteProtocol.priceOpen,
                StockQuoteProtocol.priceLast,
                StockQuoteProtocol.priceHigh,
                StockQuoteProtocol.priceLow,
                StockQuoteProtocol.limitUpPrice,
                StockQuoteProtocol.limitDownPrice,
                StockQuoteProtocol.reqAskBid5,
                StockQuoteProtocol.decimalNum,
                StockQuoteProtocol.tradeTime,
                StockQuoteProtocol.stockStatus,
                StockQuoteProtocol.panHouTime,
                StockQuoteProtocol.tradeStatus,
                StockQuoteProtocol.limitUpper,
                StockQuoteProtocol.limitLower,
                StockQuoteProtocol.nextUpPrice,
                StockQuoteProtocol.nextDownPrice
        };
        request.put(StockQuoteProtocol.fieldIdList, fields);

        return request;
    }

}
