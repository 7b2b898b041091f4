/*
 * Applies one parsed depth-quote response to two holders passed in by the caller: a price summary
 * (StockGroupPriceData) and a 20-level order book (BuySellFiveRespData). parsePushPackage is the
 * only public entry point. It checks the response's push sub-type against the expected one, then
 * runs fillPriceFields. That step merges the summary prices, rebuilds their display strings and
 * colors, and fills the book from a nested ask/bid array when the package has one. For a push, the
 * top-level field map also goes through fillBuySellFive; otherwise only the tradable flag is
 * derived from the trade status. readLevelPair maps a level index from 0 to 19 onto protocol
 * fields and unpacks non-US prices, and both holders are changed in place.
 */
package com.elveza.service.trade.quotepush;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.options.PackageCodec;
import com.elveza.android.sdk.net.socket.protocol.depthquote.DepthQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.stock.util.StockMarketUtil;

/**
 * Full-depth quote push parser.
 */
public class BuySellFivePushParser {

    /**
     * Returns false when the job has no response data, when stockGroupData is null or when the
     * response's pushType differs from parsedPackType, and neither holder is touched in those
     * cases. Otherwise it updates the holders and returns true. Price fields are filled first on
     * both paths; then a push also reads the book straight from the field map, while a non-push
     * sets only the tradable flag. buySellFiveData must be non-null whenever a book is read.
     */
    public static boolean parsePushPackage(String stockCode, Job job, StockGroupPriceData stockGroupData, BuySellFiveRespData buySellFiveData, int parsedPackType) {
        TypedDataMap parsedDataMap = job.getResponseData();
        if (parsedDataMap == null || stockGroupData == null) {
            return false;
        }
        // On a mismatch, for example an expected type of 3 against a pushType of 4, the method
        // returns false before setPush or any field write.
        int subType = parsedDataMap.get(DepthQuoteProtocol.pushType).toValue();
        if (subType != parsedPackType) {
            return false;
        }
        // The push flag is stored before any field is filled, so it reflects this package even
        // when the field map carries nothing else.
        boolean push = parsedDataMap.get(PackageCodec.attr).isPush();
        stockGroupData.setPush(push);
        // Every later step reads from this inner field-value map, not from the outer response map.
        TypedDataMap dataMap = parsedDataMap.get(DepthQuoteProtocol.fieldValues);
        // Runs for pushes and non-pushes alike and may fill the book from a nested array. On a
        // push, the top-level levels below are applied afterwards and win wherever both sources
        // give non-zero values.
        fillPriceFields(stockCode, dataMap, stockGroupData, buySellFiveData);
        if (push) {
            fillBuySellFive(stockCode, dataMap, buySellFiveData);
        } else {
            // The stock counts as tradable unless its trade status equals HALT or TING_PAI; every
            // other status value gives true.
            boolean tradable = false;
            if (dataMap.get(DepthQuoteProtocol.tradeStatus) != TradeStatus.HALT && dataMap.get(DepthQuoteProtocol.tradeStatus) != TradeStatus.TING_PAI) {
                tradable = true;
            }
            // On a non-push, the book stays as fillPriceFields left it, because only the nested
            // array can fill it on this path.
            stockGroupData.setStockStatus(tradable);
        }
        return true;
    }

    /**
     * Copies 20 book levels into buySellFiveData. Levels 19 down to 10 read ask10 down to ask1
     * into sale10 down to sale1, and levels 9 down to 0 read bid1 down to bid10 into buy1 up to
     * buy10. A
     * zero price or count is taken as not sent and keeps the previous value, so a partial update
     * touches only the fields it carries, and a level cannot be reset to 0 through this path.
     * buySellFiveData must be non-null.
     */
    private static void fillBuySellFive(String stockCode, TypedDataMap dataMap, BuySellFiveRespData buySellFiveData) {
        // The market decides how readLevelPair decodes each price: US codes use the raw value, and
        // all other codes are unpacked from a packed field.
        boolean usStock = StockMarketUtil.isUsExchangeCode(stockCode);
        // Each triple holds the price at index 0 and the volume at index 2. For a non-US code, a
        // packed price of 20972754 (5 * 4194304 + 1234) yields 1234, so sale10 becomes 1234; a
        // price of 0 leaves sale10 as it was.
        long[] sale10Data = readLevelPair(usStock, dataMap, 19);
        long sale10 = sale10Data[0];
        buySellFiveData.sale10 = sale10 != 0 ? sale10 : buySellFiveData.sale10;
        long sale10Count = sale10Data[2];
        buySellFiveData.sale10_count = sale10Count != 0 ? sale10Count : buySellFiveData.sale10_count;

        long[] sale9Data = readLevelPair(usStock, dataMap, 18);
        long sale9 = sale9Data[0];
        buySellFiveData.sale9 = sale9 != 0 ? sale9 : buySellFiveData.sale9;
        long sale9Count = sale9Data[2];
        buySellFiveData.sale9_count = sale9Count != 0 ? sale9Count : buySellFiveData.sale9_count;

        long[] sale8Data = readLevelPair(usStock, dataMap, 17);
        long sale8 = sale8Data[0];
        buySellFiveData.sale8 = sale8 != 0 ? sale8 : buySellFiveData.sale8;
        long sale8Count = sale8Data[2];
        buySellFiveData.sale8_count = sale8Count != 0 ? sale8Count : buySellFiveData.sale8_count;

        long[] sale7Data = readLevelPair(usStock, dataMap, 16);
        long sale7 = sale7Data[0];
        buySellFiveData.sale7 = sale7 != 0 ? sale7 : buySellFiveData.sale7;
        long sale7Count = sale7Data[2];
        buySellFiveData.sale7_count = sale7Count != 0 ? sale7Count : buySellFiveData.sale7_count;

        long[] sale6Data = readLevelPair(usStock, dataMap, 15);
        long sale6 = sale6Data[0];
        buySellFiveData.sale6 = sale6 != 0 ? sale6 : buySellFiveData.sale6;
        long sale6Count = sale6Data[2];
        buySellFiveData.sale6_count = sale6Count != 0 ? sale6Count : buySellFiveData.sale6_count;

        long[] sale5Data = readLevelPair(usStock, dataMap, 14);
        long sale5 = sale5Data[0];
        buySellFiveData.sale5 = sale5 != 0 ? sale5 : buySellFiveData.sale5;
        long sale5Count = sale5Data[2];
        buySellFiveData.sale5_count = sale5Count != 0 ? sale5Count : buySellFiveData.sale5_count;

        long[] sale4Data = readLevelPair(usStock, dataMap, 13);
        long sale4 = sale4Data[0];
        buySellFiveData.sale4 = sale4 != 0 ? sale4 : buySellFiveData.sale4;
        long sale4Count = sale4Data[2];
        buySellFiveData.sale4_count = sale4Count != 0 ? sale4Count : buySellFiveData.sale4_count;

        long[] sale3Data = readLevelPair(usStock, dataMap, 12);
        long sale3 = sale3Data[0];
        buySellFiveData.sale3 = sale3 != 0 ? sale3 : buySellFiveData.sale3;
        long sale3Count = sale3Data[2];
        buySellFiveData.sale3_count = sale3Count != 0 ? sale3Count : buySellFiveData.sale3_count;

        long[] sale2Data = readLevelPair(usStock, dataMap, 11);
        long sale2 = sale2Data[0];
        buySellFiveData.sale2 = sale2 != 0 ? sale2 : buySellFiveData.sale2;
        long sale2Count = sale2Data[2];
        buySellFiveData.sale2_count = sale2Count != 0 ? sale2Count : buySellFiveData.sale2_count;

        long[] sale1Data = readLevelPair(usStock, dataMap, 10);
        long sale1 = sale1Data[0];
        buySellFiveData.sale1 = sale1 != 0 ? sale1 : buySellFiveData.sale1;
        long sale1Count = sale1Data[2];
        buySellFiveData.sale1_count = sale1Count != 0 ? sale1Count : buySellFiveData.sale1_count;

        // Every level writes its own pair of fields, so the order of these blocks does not change
        // the result; it only follows the level indices from 19 down to 0.
        long[] buy1Data = readLevelPair(usStock, dataMap, 9);
        long buy1 = buy1Data[0];
        buySellFiveData.buy1 = buy1 != 0 ? buy1 : buySellFiveData.buy1;
        long buy1Count = buy1Data[2];
        buySellFiveData.buy1_count = buy1Count != 0 ? buy1Count : buySellFiveData.buy1_count;

        long[] buy2Data = readLevelPair(usStock, dataMap, 8);
        long buy2 = buy2Data[0];
        buySellFiveData.buy2 = buy2 != 0 ? buy2 : buySellFiveData.buy2;
        long buy2Count = buy2Data[2];
        buySellFiveData.buy2_count = buy2Count != 0 ? buy2Count : buySellFiveData.buy2_count;

        long[] buy3Data = readLevelPair(usStock, dataMap, 7);
        long buy3 = buy3Data[0];
        buySellFiveData.buy3 = buy3 != 0 ? buy3 : buySellFiveData.buy3;
        long buy3Count = buy3Data[2];
        buySellFiveData.buy3_count = buy3Count != 0 ? buy3Count : buySellFiveData.buy3_count;

        long[] buy4Data = readLevelPair(usStock, dataMap, 6);
        long buy4 = buy4Data[0];
        buySellFiveData.buy4 = buy4 != 0 ? buy4 : buySellFiveData.buy4;
        long buy4Count = buy4Data[2];
        buySellFiveData.buy4_count = buy4Count != 0 ? buy4Count : buySellFiveData.buy4_count;

        long[] buy5Data = readLevelPair(usStock, dataMap, 5);
        long buy5 = buy5Data[0];
        buySellFiveData.buy5 = buy5 != 0 ? buy5 : buySellFiveData.buy5;
        long buy5Count = buy5Data[2];
        buySellFiveData.buy5_count = buy5Count != 0 ? buy5Count : buySellFiveData.buy5_count;

        long[] buy6Data = readLevelPair(usStock, dataMap, 4);
        long buy6 = buy6Data[0];
        buySellFiveData.buy6 = buy6 != 0 ? buy6 : buySellFiveData.buy6;
        long buy6Count = buy6Data[2];
        buySellFiveData.buy6_count = buy6Count != 0 ? buy6Count : buySellFiveData.buy6_count;

        long[] buy7Data = readLevelPair(usStock, dataMap, 3);
        long buy7 = buy7Data[0];
        buySellFiveData.buy7 = buy7 != 0 ? buy7 : buySellFiveData.buy7;
        long buy7Count = buy7Data[2];
        buySellFiveData.buy7_count = buy7Count != 0 ? buy7Count : buySellFiveData.buy7_count;

        long[] buy8Data = readLevelPair(usStock, dataMap, 2);
        long buy8 = buy8Data[0];
        buySellFiveData.buy8 = buy8 != 0 ? buy8 : buySellFiveData.buy8;
        long buy8Count = buy8Data[2];
        buySellFiveData.buy8_count = buy8Count != 0 ? buy8Count : buySellFiveData.buy8_count;

        long[] buy9Data = readLevelPair(usStock, dataMap, 1);
        long buy9 = buy9Data[0];
        buySellFiveData.buy9 = buy9 != 0 ? buy9 : buySellFiveData.buy9;
        long buy9Count = buy9Data[2];
        buySellFiveData.buy9_count = buy9Count != 0 ? buy9Count : buySellFiveData.buy9_count;

        long[] buy10Data = readLevelPair(usStock, dataMap, 0);
        long buy10 = buy10Data[0];
        buySellFiveData.buy10 = buy10 != 0 ? buy10 : buySellFiveData.buy10;
        long buy10Count = buy10Data[2];
        buySellFiveData.buy10_count = buy10Count != 0 ? buy10Count : buySellFiveData.buy10_count;
    }

    /**
     * Reads the price and volume fields for one book level and returns a three-element array: the
     * price, a second price slot and the volume. Levels 0 to 9 are bid10 through bid1, and levels
     * 10 to 19 are ask1 through ask10. A level outside 0 to 19 matches no case and returns all
     * zeros. A field missing from the map reads as 0, which fillBuySellFive treats as not sent.
     */
    private static long[] readLevelPair(boolean usStock, TypedDataMap dataMap, int level) {
        long price = 0;
        long count = 0;
        switch (level) {
            case 0:
                if (dataMap.get(DepthQuoteProtocol.bid10Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.bid10Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.bid10Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.bid10Volume).longValue();
                }
                break;
            case 1:
                if (dataMap.get(DepthQuoteProtocol.bid9Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.bid9Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.bid9Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.bid9Volume).longValue();
                }
                break;
            case 2:
                if (dataMap.get(DepthQuoteProtocol.bid8Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.bid8Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.bid8Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.bid8Volume).longValue();
                }
                break;
            case 3:
                if (dataMap.get(DepthQuoteProtocol.bid7Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.bid7Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.bid7Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.bid7Volume).longValue();
                }
                break;
            case 4:
                if (dataMap.get(DepthQuoteProtocol.bid6Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.bid6Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.bid6Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.bid6Volume).longValue();
                }
                break;
            case 5:
                if (dataMap.get(DepthQuoteProtocol.bid5Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.bid5Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.bid5Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.bid5Volume).longValue();
                }
                break;
            case 6:
                if (dataMap.get(DepthQuoteProtocol.bid4Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.bid4Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.bid4Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.bid4Volume).longValue();
                }
                break;
            case 7:
                if (dataMap.get(DepthQuoteProtocol.bid3Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.bid3Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.bid3Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.bid3Volume).longValue();
                }
                break;
            case 8:
                if (dataMap.get(DepthQuoteProtocol.bid2Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.bid2Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.bid2Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.bid2Volume).longValue();
                }
                break;
            case 9:
                if (dataMap.get(DepthQuoteProtocol.bid1Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.bid1Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.bid1Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.bid1Volume).longValue();
                }
                break;
            case 10:
                if (dataMap.get(DepthQuoteProtocol.ask1Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.ask1Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.ask1Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.ask1Volume).longValue();
                }
                break;
            case 11:
                if (dataMap.get(DepthQuoteProtocol.ask2Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.ask2Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.ask2Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.ask2Volume).longValue();
                }
                break;
            case 12:
                if (dataMap.get(DepthQuoteProtocol.ask3Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.ask3Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.ask3Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.ask3Volume).longValue();
                }
                break;
            case 13:
                if (dataMap.get(DepthQuoteProtocol.ask4Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.ask4Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.ask4Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.ask4Volume).longValue();
                }
                break;
            case 14:
                if (dataMap.get(DepthQuoteProtocol.ask5Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.ask5Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.ask5Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.ask5Volume).longValue();
                }
                break;
            case 15:
                if (dataMap.get(DepthQuoteProtocol.ask6Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.ask6Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.ask6Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.ask6Volume).longValue();
                }
                break;
            case 16:
                if (dataMap.get(DepthQuoteProtocol.ask7Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.ask7Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.ask7Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.ask7Volume).longValue();
                }
                break;
            case 17:
                if (dataMap.get(DepthQuoteProtocol.ask8Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.ask8Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.ask8Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.ask8Volume).longValue();
                }
                break;
            case 18:
                if (dataMap.get(DepthQuoteProtocol.ask9Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.ask9Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.ask9Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.ask9Volume).longValue();
                }
                break;
            case 19:
                if (dataMap.get(DepthQuoteProtocol.ask10Price) != null) {
                    price = dataMap.get(DepthQuoteProtocol.ask10Price).longValue();
                }
                if (dataMap.get(DepthQuoteProtocol.ask10Volume) != null) {
                    count = dataMap.get(DepthQuoteProtocol.ask10Volume).longValue();
                }
                break;
        }
        long[] ret = new long[3];
        // US prices are not packed, so both price slots get the raw value.
        if (usStock) {
            ret[0] = price;
            ret[1] = price;
        } else {
            // Packed value: low 22 bits and the bits above them.
            ret[0] = price & 4194303;
            // -4194304 clears the low 22 bits, and the arithmetic shift moves the rest down, so
            // 20972754 gives 5; a negative packed value keeps its sign.
            ret[1] = (price & -4194304) >> 22;
        }
        // The volume is passed through unchanged for every market.
        ret[2] = count;
        return ret;
    }

    /**
     * Merges the summary price fields from dataMap into stockGroupData, falling back to each
     * field's current value on the holder when the map lacks it. It then rebuilds the display
     * strings and colors from the merged values. Colors are always measured against the merged
     * previous close.
     */
    private static void fillPriceFields(String stockCode, TypedDataMap dataMap, StockGroupPriceData stockGroupData, BuySellFiveRespData buySellFiveData) {
        // When the package carries a nested ask/bid array, the book is filled from it with the
        // same keep-on-zero rule, whatever the push flag says.
        TypedDataMap askBid10Array = dataMap.get(DepthQuoteProtocol.askBid10Array);
        if (askBid10Array != null) {
            fillBuySellFive(stockCode, askBid10Array, buySellFiveData);
        }
        // The previous close is merged first because the open price fallback just below reads it,
        // so a package without openPrice shows the new previous close as the open.
        stockGroupData.setYesterdayClosePrice(dataMap.getOrDefault(DepthQuoteProtocol.preClosePrice, Long.valueOf(stockGroupData.getYesterdayClosePrice())).longValue());
        long openPrice = dataMap.getOrDefault(DepthQuoteProtocol.openPrice, Long.valueOf(stockGroupData.getYesterdayClosePrice())).longValue();
        // The last, high and low prices and both limits keep the holder's current value when
        // absent, so a partial package changes only the fields it carries.
        stockGroupData.setNewPrice(dataMap.getOrDefault(DepthQuoteProtocol.lastPrice, Long.valueOf(stockGroupData.getNewPrice())).longValue());
        stockGroupData.setHighPrice(dataMap.getOrDefault(DepthQuoteProtocol.highPrice, Long.valueOf(stockGroupData.getHighPrice())).longValue());
        stockGroupData.setLowPrice(dataMap.getOrDefault(DepthQuoteProtocol.lowPrice, Long.valueOf(stockGroupData.getLowPrice())).longValue());
        stockGroupData.setTopprice(dataMap.getOrDefault(DepthQuoteProtocol.limitUpPrice, Long.valueOf(stockGroupData.getTopprice())).longValue());
        stockGroupData.setLimitprice(dataMap.getOrDefault(DepthQuoteProtocol.limitDownPrice, Long.valueOf(stockGroupData.getLimitprice())).longValue());
        // These two scale values drive every formatting call below, so they are merged before any
        // string is built.
        stockGroupData.setDelLen(dataMap.getOrDefault(DepthQuoteProtocol.priceScale, Short.valueOf(stockGroupData.getDelLen())).shortValue());
        stockGroupData.setDelLen2(dataMap.getOrDefault(DepthQuoteProtocol.displayDecimal, Short.valueOf(stockGroupData.getDelLen2())).shortValue());
        // Debug logging only; both lines share the package's log tag and do not change the
        // holders.
        TradeLog.logDebug("HQRespPackage5512", "stockGroupData=" + ((int) stockGroupData.getDelLen()));
        TradeLog.logDebug("HQRespPackage5512", "buySellFiveData.close=" + stockGroupData.getYesterdayClosePrice());
        long close = stockGroupData.getYesterdayClosePrice();
        long now = stockGroupData.getNewPrice();
        // A zero last price shows a dash instead of a change. Otherwise the change is now minus
        // close, narrowed to int: for example, now 1250 and close 1200 give 50, which is rendered
        // with delLen and delLen2.
        if (now == 0) {
            stockGroupData.setStrDeltaPrice(DataFormatter.SYMBOL_DASH);
        } else {
            stockGroupData.setStrDeltaPrice(DataFormatter.formatWithDecimal((int) (now - close), stockGroupData.getDelLen(), stockGroupData.getDelLen2()));
        }
        // The previous close goes through formatPrice with delLen only, while the other prices
        // also pass delLen2.
        stockGroupData.setStrYesterdayClosePrice(DataFormatter.formatPrice(close, stockGroupData.getDelLen()));
        // The last price is narrowed to int, formatted from that int and stored back as the same
        // value.
        int newPrice = (int) now;
        stockGroupData.setStrNewPrice(DataFormatter.formatWithDecimal(newPrice, stockGroupData.getDelLen(), stockGroupData.getDelLen2()));
        stockGroupData.setNewPrice(newPrice);
        // The rate and the color use the long values now and close, not the narrowed int.
        stockGroupData.setStrDeltaRate(DataFormatter.formatRate(now, close));
        stockGroupData.setNewPriceColor(DataFormatter.getColor(now, close));
        // High and low follow the same pattern: format the long value, color it against the
        // previous close, then store it back narrowed to int.
        long highPrice = stockGroupData.getHighPrice();
        stockGroupData.setStrHighPrice(DataFormatter.formatWithDecimal(highPrice, stockGroupData.getDelLen(), stockGroupData.getDelLen2()));
        stockGroupData.setHighPriceColor(DataFormatter.getColor(highPrice, stockGroupData.getYesterdayClosePrice()));
        stockGroupData.setHighPrice((int) highPrice);
        long lowPrice = stockGroupData.getLowPrice();
        stockGroupData.setStrLowPrice(DataFormatter.formatWithDecimal(lowPrice, stockGroupData.getDelLen(), stockGroupData.getDelLen2()));
        stockGroupData.setLowPriceColor(DataFormatter.getColor(lowPrice, stockGroupData.getYesterdayClosePrice()));
        stockGroupData.setLowPrice((int) lowPrice);
        // The open price is only formatted and colored, never stored on the holder, so its
        // fallback comes from the previous close again on every call.
        stockGroupData.setStrOpenPrice(DataFormatter.formatWithDecimal(openPrice, stockGroupData.getDelLen(), stockGroupData.getDelLen2()));
        stockGroupData.setOpenPriceColor(DataFormatter.getColor(openPrice, stockGroupData.getYesterdayClosePrice()));
        // The limit-up and limit-down strings come from the values merged above and get no color.
        long topprice = stockGroupData.getTopprice();
        stockGroupData.setTopprice(topprice);
        stockGroupData.setStrTopPrice(DataFormatter.formatWithDecimal(topprice, stockGroupData.getDelLen(), stockGroupData.getDelLen2()));
        long limitprice = stockGroupData.getLimitprice();
        stockGroupData.setLimitprice(limitprice);
        stockGroupData.setStrDownPrice(DataFormatter.formatWithDecimal(limitprice, stockGroupData.getDelLen(), stockGroupData.getDelLen2()));
    }
}
