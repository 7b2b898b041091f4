package com.elveza.android.util;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5095.CleanMinuteProtocol;
import com.elveza.stock.util.StockMarketUtil;

import java.util.Arrays;

/**
 * Active buy (bid) and sell (ask) volume of each minute of the minute chart: the 5095 columns
 * bidVolume / askVolume, kept in OneDayData.quoteEntries by time and drawn by the delta bar layer.
 */
public final class BidAskUtil {

    private BidAskUtil() {
    }

    public static final class Request {

        private Request() {
        }

        /** Shanghai and Shenzhen codes carry the bid/ask columns. */
        public static boolean isEnabled(String stockCodeWithMarket) {
            return stockCodeWithMarket != null
                    && (StockMarketUtil.isShStock(stockCodeWithMarket) || StockMarketUtil.isSzStock(stockCodeWithMarket));
        }

        /** Appends the bid and ask columns to the field list of a 5095 request. */
        public static void addFields(TypedDataMap request) {
            SocketField<?, ?>[] fields = request.get(CleanMinuteProtocol.fieldIdListField);
            if (fields == null) {
                return;
            }
            SocketField<?, ?>[] all = Arrays.copyOf(fields, fields.length + 2);
            all[fields.length] = CleanMinuteProtocol.bidVolumeField;
            all[fields.length + 1] = CleanMinuteProtocol.askVolumeField;
            request.put2(CleanMinuteProtocol.fieldIdListField, all);
        }
    }

    /** One minute's bid (active buy) and ask (active sell) volume. */
    public static class BidAsk extends QuoteUtil.QuoteItem {

        public void setBidVolume(long bidVolume) {
            this.buyVolume = bidVolume;
        }

        public void setAskVolume(long askVolume) {
            this.sellVolume = askVolume;
        }
    }
}
