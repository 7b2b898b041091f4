/*
 * Parses a 5056 quote reply into two caller-owned objects: a StockGroupPriceData with prices,
 * limits, formatted strings, colors and trading times, and a BuySellFiveRespData with five bid and
 * five ask levels. parseQuote checks the reply and its request id, records whether it is a push,
 * and hands the field map to parseQuoteFields, which fills both targets. Most fields are read with
 * getOrDefault, using the target's current value as the default. A reply carrying only some fields
 * updates those fields and keeps the rest, so the targets accumulate state across calls.
 */
package com.elveza.service.trade.quotepush;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.stock.util.StockMarketUtil;

public class QuotePackageParser {

    /**
     * 解析五档行情（5056）
     *
     * @param stockCode 股票代码
     * @param body      报文主体
     * @param data      解析后数据
     * @param reqId     数据请求id
     * @return 解析结果
     */
    public static boolean parseQuote(String stockCode, Job body, StockGroupPriceData data, BuySellFiveRespData fiveRespData, int reqId) {
        TypedDataMap bodyData = body.getResponseData();
        // Only the response map and data are checked here; fiveRespData must be non-null because
        // the field parsing writes to it without a check.
        if (bodyData == null || data == null) {
            return false;
        }
        // A reply for another request returns false before anything is written, leaving data and
        // fiveRespData as they were.
        if (bodyData.get(StockQuoteProtocol.requestId) != reqId) {
            return false;
        }
        // true表示推送，false表示非推送
        boolean isPushPackage = bodyData.get(PackageCodec.attr).isPush();
        data.setPush(isPushPackage);

        TradeLog.logError("RespPackage5056", "isPushPackage=" + isPushPackage);
        // The stock status is taken only from non-push replies; a push leaves the earlier status.
        // It is true only when stockStatus equals StockStatus.NORMAL.
        if (!isPushPackage) {
            data.setStockStatus((bodyData.get(StockQuoteProtocol.fieldValues).get(StockQuoteProtocol.stockStatus) == StockStatus.NORMAL));
        }
        parseQuoteFields(stockCode, bodyData.get(StockQuoteProtocol.fieldValues), data, fiveRespData);

        return true;
    }


    /**
     * Copies ten price and volume pairs, bid then ask. A key absent from fields keeps the value
     * already held in data, so a partial map changes only the levels it carries.
     */
    private static void parseBuySellFive(TypedDataMap fields, BuySellFiveRespData data) {
        data.buy1 = fields.getOrDefault(StockQuoteProtocol.bidPrice1, data.buy1);
        data.buy1_count = fields.getOrDefault(StockQuoteProtocol.bidVolume1, data.buy1_count);
        data.buy2 = fields.getOrDefault(StockQuoteProtocol.bidPrice2, data.buy2);
        data.buy2_count = fields.getOrDefault(StockQuoteProtocol.bidVolume2, data.buy2_count);
        data.buy3 = fields.getOrDefault(StockQuoteProtocol.bidPrice3, data.buy3);
        data.buy3_count = fields.getOrDefault(StockQuoteProtocol.bidVolume3, data.buy3_count);
        data.buy4 = fields.getOrDefault(StockQuoteProtocol.bidPrice4, data.buy4);
        data.buy4_count = fields.getOrDefault(StockQuoteProtocol.bidVolume4, data.buy4_count);
        data.buy5 = fields.getOrDefault(StockQuoteProtocol.bidPrice5, data.buy5);
        data.buy5_count = fields.getOrDefault(StockQuoteProtocol.bidVolume5, data.buy5_count);
        data.sale1 = fields.getOrDefault(StockQuoteProtocol.askPrice1, data.sale1);
        data.sale1_count = fields.getOrDefault(StockQuoteProtocol.askVolume1, data.sale1_count);
        data.sale2 = fields.getOrDefault(StockQuoteProtocol.askPrice2, data.sale2);
        data.sale2_count = fields.getOrDefault(StockQuoteProtocol.askVolume2, data.sale2_count);
        data.sale3 = fields.getOrDefault(StockQuoteProtocol.askPrice3, data.sale3);
        data.sale3_count = fields.getOrDefault(StockQuoteProtocol.askVolume3, data.sale3_count);
        data.sale4 = fields.getOrDefault(StockQuoteProtocol.askPrice4, data.sale4);
        data.sale4_count = fields.getOrDefault(StockQuoteProtocol.askVolume4, data.sale4_count);
        data.sale5 = fields.getOrDefault(StockQuoteProtocol.askPrice5, data.sale5);
        data.sale5_count = fields.getOrDefault(StockQuoteProtocol.askVolume5, data.sale5_count);
    }

    private static void parseQuoteFields(String stockCode, TypedDataMap item, StockGroupPriceData data, BuySellFiveRespData fiveRespData) {
        // 买卖五档
        TypedDataMap buySellFive = item.get(StockQuoteProtocol.reqAskBid5);
        if (buySellFive != null) {
            parseBuySellFive(buySellFive, fiveRespData);
        }

        // 昨收价取行情价，收盘价取结算价
        if (StockMarketUtil.isSpecialPlainCode(stockCode)) {
            data.setYesterdayClosePrice(item.getOrDefault(StockQuoteProtocol.preSettlementPrice, data.getYesterdayClosePrice()));
        } else {
            data.setYesterdayClosePrice(item.getOrDefault(StockQuoteProtocol.prePrice, data.getYesterdayClosePrice()));
        }
        // Without an open price in the item, the open falls back to the yesterday close just
        // resolved, so this line must follow that assignment. The open is kept only as a formatted
        // string and a color, not as a number in data.
        long openPrice = item.getOrDefault(StockQuoteProtocol.priceOpen, data.getYesterdayClosePrice());


        data.setNewPrice(item.getOrDefault(StockQuoteProtocol.priceLast, data.getNewPrice()));
        data.setHighPrice(item.getOrDefault(StockQuoteProtocol.priceHigh, data.getHighPrice()));
        data.setLowPrice(item.getOrDefault(StockQuoteProtocol.priceLow, data.getLowPrice()));
        data.setTopprice(item.getOrDefault(StockQuoteProtocol.limitUpPrice, data.getTopprice()));
        data.setLimitprice(item.getOrDefault(StockQuoteProtocol.limitDownPrice, data.getLimitprice()));

        // The decimal count is resolved before any formatting below, because every formatted price
        // and delta uses it.
        data.setDelLen(item.getOrDefault(StockQuoteProtocol.decimalNum, data.getDelLen()));

        data.setLimitup(item.getOrDefault(StockQuoteProtocol.limitUpper, data.getLimitup()));

        data.setLimitdown(item.getOrDefault(StockQuoteProtocol.limitLower, data.getLimitdown()));

        data.setNexttopprice(item.getOrDefault(StockQuoteProtocol.nextUpPrice, data.getNexttopprice()));

        data.setNextlimitprice(item.getOrDefault(StockQuoteProtocol.nextDownPrice, data.getNextlimitprice()));

        long yesterdayClosePrice = data.getYesterdayClosePrice();
        long newPrice = data.getNewPrice();
        // A new price of 0 is shown as a dash instead of a change. Otherwise the difference is
        // formatted; for a new price of 1250 and a close of 1200, the raw value 50 is passed with
        // delLen as both decimal arguments.
        if (newPrice == 0) {
            data.setStrDeltaPrice(DataFormatter.SYMBOL_DASH);
        } else {
            data.setStrDeltaPrice(DataFormatter.formatWithDecimal((int) (newPrice - yesterdayClosePrice), data.getDelLen(), data.getDelLen()));
        }
        data.setStrYesterdayClosePrice(DataFormatter.formatPrice(yesterdayClosePrice, data.getDelLen()));
        data.setStrNewPrice(DataFormatter.formatWithDecimal((int) newPrice, data.getDelLen(), data.getDelLen()));
        data.setNewPrice((int) newPrice);

        // The change rate and the color both compare the new price against yesterday's close
        // resolved above.
        data.setStrDeltaRate(DataFormatter.formatRate(newPrice, yesterdayClosePrice));
        data.setNewPriceColor(DataFormatter.getColor(newPrice, yesterdayClosePrice));
        long highPrice = data.getHighPrice();
        data.setStrHighPrice(DataFormatter.formatPrice(highPrice, data.getDelLen()));
        // High, low and open colors are each judged against yesterday's close, the same reference
        // as the new price.
        data.setHighPriceColor(DataFormatter.getColor(highPrice, data.getYesterdayClosePrice()));
        data.setHighPrice((int) highPrice);
        long lowPrice = data.getLowPrice();
        data.setStrLowPrice(DataFormatter.formatPrice(lowPrice, data.getDelLen()));
        data.setLowPriceColor(DataFormatter.getColor(lowPrice, data.getYesterdayClosePrice()));
        data.setLowPrice((int) lowPrice);
        data.setStrOpenPrice(DataFormatter.formatPrice(openPrice, data.getDelLen()));
        data.setOpenPriceColor(DataFormatter.getColor(openPrice, data.getYesterdayClosePrice()));


        long topPrice = data.getTopprice();
        data.setTopprice(topPrice);
        // The up and down limit prices for the day and for the next session are formatted with the
        // same decimal count as the quote prices.
        data.setStrTopPrice(DataFormatter.formatPrice(topPrice, data.getDelLen()));
        long limitPrice = data.getLimitprice();
        data.setLimitprice(limitPrice);
        data.setStrDownPrice(DataFormatter.formatPrice(limitPrice, data.getDelLen()));

        data.setStrLimitDown(DataFormatter.formatPrice(data.getLimitdown(), data.getDelLen()));
        data.setStrLimitUp(DataFormatter.formatPrice(data.getLimitup(), data.getDelLen()));
        data.setStrNextTopPrice(DataFormatter.formatPrice(data.getNexttopprice(), data.getDelLen()));
        data.setStrNextDownPrice(DataFormatter.formatPrice(data.getNextlimitprice(), data.getDelLen()));

        // Trading times come from an optional nested map: the start from amOpenTime and the end
        // from pmCloseTime. When the map is missing, the previous times are kept.
        TypedDataMap integerMap = item.get(StockQuoteProtocol.tradeTime);   // 交易时间
        if (integerMap != null) {
            data.setStartTime(integerMap.get(StockQuoteProtocol.amOpenTime));
            data.setEndTime(integerMap.get(StockQuoteProtocol.pmCloseTime));
        }
        // 盘后时间
        if (item.get(StockQuoteProtocol.panHouTime) != null) {
            data.setPanhouTime(item.get(StockQuoteProtocol.panHouTime));
        }

        data.setTradeStatus(item.getOrDefault(StockQuoteProtocol.tradeStatus, data.getTradeStatus()));

        data.setmCybFlag(item.getOrDefault(StockQuoteProtocol.cybFlag, data.getmCybFlag()));

        // The top-level item is read for level fields as well, after the nested map. Where both
        // carry a level, the top-level value wins.
        parseBuySellFive(item, fiveRespData);
    }

}
