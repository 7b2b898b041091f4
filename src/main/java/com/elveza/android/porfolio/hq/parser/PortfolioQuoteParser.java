/*
 * Applies a stock-quote response from a Job onto a StockQuote in place. applyResponse checks that
 * the echoed request index matches and records whether the package was a push. For a non-push
 * response it also takes the stock status. readQuote then copies the scalar fields and calls
 * readDetail twice, for the nested five-level book and for the top level. Both use getOrDefault
 * with the current value as the fallback, so a field missing from a response keeps what an earlier
 * response set.
 */
package com.elveza.android.porfolio.hq.parser;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.porfolio.app.base.PfTradeBaseFragment;
import com.elveza.android.porfolio.hq.model.QuoteDetail;
import com.elveza.android.porfolio.hq.model.StockQuote;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;

public class PortfolioQuoteParser {

    public static boolean applyResponse(Job job, StockQuote stockQuote, int expectedIndex, PfTradeBaseFragment.QuoteRefreshTask quoteRefreshTask) {
        TypedDataMap responseData = job.getResponseData();
        boolean isApplied = false;
        if (responseData != null && stockQuote != null) {
            int responseIndex = responseData.get(StockQuoteProtocol.requestIndex);
            if (responseIndex != expectedIndex) {
                return false;
            } else {
                // readDetail writes straight into quoteDetail, so it has to exist before readQuote
                // runs.
                if (stockQuote.quoteDetail == null) {
                    stockQuote.quoteDetail = new QuoteDetail();
                }

                boolean pushed = responseData.get(PackageCodec.attr).isPush();
                // Once a pushed package arrives the refresh task is marked cancelled, and a later
                // non-push response sets the flag back to false.
                if (quoteRefreshTask != null) {
                    quoteRefreshTask.setCancelled(pushed);
                }

                stockQuote.pushed = pushed;
                TypedDataMap fieldValues;
                // Only non-push responses update normalStatus; a pushed update keeps the status
                // from the last full response.
                if (!pushed) {
                    fieldValues = responseData.get(StockQuoteProtocol.fieldValues);
                    StockStatus stockStatus = fieldValues.get(StockQuoteProtocol.stockStatus);
                    stockQuote.normalStatus = stockStatus == StockStatus.NORMAL;
                }

                fieldValues = responseData.get(StockQuoteProtocol.fieldValues);
                readQuote(fieldValues, stockQuote);
                isApplied = true;
            }
        }

        return isApplied;
    }

    private static void readDetail(TypedDataMap resp, StockQuote quote) {
        // Each bid and ask level falls back to its current value, so a partial book update changes
        // only the levels it carries.
        quote.quoteDetail.buyPrice1 = resp.getOrDefault(StockQuoteProtocol.bidPrice1, quote.quoteDetail.buyPrice1);
        quote.quoteDetail.buyVolume1 = resp.getOrDefault(StockQuoteProtocol.bidVolume1, quote.quoteDetail.buyVolume1);
        quote.quoteDetail.buyPrice2 = resp.getOrDefault(StockQuoteProtocol.bidPrice2, quote.quoteDetail.buyPrice2);
        quote.quoteDetail.buyVolume2 = resp.getOrDefault(StockQuoteProtocol.bidVolume2, quote.quoteDetail.buyVolume2);
        quote.quoteDetail.buyPrice3 = resp.getOrDefault(StockQuoteProtocol.bidPrice3, quote.quoteDetail.buyPrice3);
        quote.quoteDetail.buyVolume3 = resp.getOrDefault(StockQuoteProtocol.bidVolume3, quote.quoteDetail.buyVolume3);
        quote.quoteDetail.buyPrice4 = resp.getOrDefault(StockQuoteProtocol.bidPrice4, quote.quoteDetail.buyPrice4);
        quote.quoteDetail.buyVolume4 = resp.getOrDefault(StockQuoteProtocol.bidVolume4, quote.quoteDetail.buyVolume4);
        quote.quoteDetail.buyPrice5 = resp.getOrDefault(StockQuoteProtocol.bidPrice5, quote.quoteDetail.buyPrice5);
        quote.quoteDetail.buyVolume5 = resp.getOrDefault(StockQuoteProtocol.bidVolume5, quote.quoteDetail.buyVolume5);
        quote.quoteDetail.sellPrice1 = resp.getOrDefault(StockQuoteProtocol.askPrice1, quote.quoteDetail.sellPrice1);
        quote.quoteDetail.sellVolume1 = resp.getOrDefault(StockQuoteProtocol.askVolume1, quote.quoteDetail.sellVolume1);
        quote.quoteDetail.sellPrice2 = resp.getOrDefault(StockQuoteProtocol.askPrice2, quote.quoteDetail.sellPrice2);
        quote.quoteDetail.sellVolume2 = resp.getOrDefault(StockQuoteProtocol.askVolume2, quote.quoteDetail.sellVolume2);
        quote.quoteDetail.sellPrice3 = resp.getOrDefault(StockQuoteProtocol.askPrice3, quote.quoteDetail.sellPrice3);
        quote.quoteDetail.sellVolume3 = resp.getOrDefault(StockQuoteProtocol.askVolume3, quote.quoteDetail.sellVolume3);
        quote.quoteDetail.sellPrice4 = resp.getOrDefault(StockQuoteProtocol.askPrice4, quote.quoteDetail.sellPrice4);
        quote.quoteDetail.sellVolume4 = resp.getOrDefault(StockQuoteProtocol.askVolume4, quote.quoteDetail.sellVolume4);
        quote.quoteDetail.sellPrice5 = resp.getOrDefault(StockQuoteProtocol.askPrice5, quote.quoteDetail.sellPrice5);
        quote.quoteDetail.sellVolume5 = resp.getOrDefault(StockQuoteProtocol.askVolume5, quote.quoteDetail.sellVolume5);
    }

    private static void readQuote(TypedDataMap resp, StockQuote quote) {
        // The nested five-level book is applied first; the readDetail call on the top-level map at
        // the end then overrides any level it also carries.
        TypedDataMap accept = resp.get(StockQuoteProtocol.reqAskBid5);
        if (accept != null) {
            readDetail(accept, quote);
        }

        // Each scalar is read from the protocol key shown on its line, and the StockQuote field
        // name is not what picks the key; for example, lastPrice takes prePrice and turnover takes
        // priceLast.
        quote.lastPrice = resp.getOrDefault(StockQuoteProtocol.prePrice, quote.lastPrice);
        quote.turnover = resp.getOrDefault(StockQuoteProtocol.priceLast, quote.turnover);
        quote.high = resp.getOrDefault(StockQuoteProtocol.priceHigh, quote.high);
        quote.low = resp.getOrDefault(StockQuoteProtocol.priceLow, quote.low);
        quote.preClose = resp.getOrDefault(StockQuoteProtocol.limitUpPrice, quote.preClose);
        quote.open = resp.getOrDefault(StockQuoteProtocol.limitDownPrice, quote.open);
        quote.status = resp.getOrDefault(StockQuoteProtocol.decimalNum, quote.status);
        // lotSize and digits are set only when the tradeTime sub-map is present; otherwise they
        // keep their earlier values.
        accept = resp.get(StockQuoteProtocol.tradeTime);
        if (accept != null) {
            quote.lotSize = accept.get(StockQuoteProtocol.amOpenTime);
            quote.digits = accept.get(StockQuoteProtocol.pmCloseTime);
        }
        // marketType changes only when panHouTime is present, so a response without it keeps the
        // earlier value.
        if (resp.get(StockQuoteProtocol.panHouTime) != null) {
            quote.marketType = resp.get(StockQuoteProtocol.panHouTime);
        }
        // Runs last so that top-level bid and ask values win over the nested ones.
        readDetail(resp, quote);
    }

}
