package com.elveza.android.stockdetail.fragment.chart;

import android.widget.TextView;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;
import com.elveza.android.sdk.net.socket.protocol.depthquote.P5512;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;
import com.elveza.android.stockdetail.bean.PriceBoardData;
import com.elveza.android.stockdetail.fragment.chart.layer.BoardLayerCallback;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardLayer2;
import com.elveza.android.stockdetail.fragment.chart.layer.PriceBoardStaticLayer;
import com.elveza.android.stockdetail.helper.StockDetailHelper;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;
import java.util.ArrayList;

public class PriceBoardFragment extends ChartFragment implements IProvider, BoardLayerCallback {
    private Stock stock;
    private PriceBoardData boardData;
    private PriceBoardStaticLayer priceLayer;
    private PriceBoardStaticLayer secondaryLayer;
    private PriceBoardLayer2 chartLayer;
    private TextView priceView;
    private StockDetailHelper detailHelper;

    //成交量
    private void setBigDataVolume(TypedDataMap bigData) {
        //进行赋值和单位添加
        long volumSell = bigData.get(StockQuoteProtocol.volume).longValue();
        long volumBuy = bigData.get(StockQuoteProtocol.outsideVolume).longValue();
        boardData.outerVolumeText = DataFormatter.formatVolumn(volumBuy);
        // Inner volume is derived as total volume minus outside volume. For example, a total of
        // 1000 and an outside volume of 600 gives an inner volume of 400.
        long volumBuySub = volumSell - volumBuy;
        boardData.innerVolumeText = DataFormatter.formatVolumn(volumBuySub);
        //持仓量
        long Position = bigData.get(StockQuoteProtocol.openInterest).longValue();

        boardData.openInterestText = DataFormatter.formatVolumn(Position);
    }

    /**
     * 总股本、总市值、涨跌平家数、换手率
     */
    private void setBigDataLongV(TypedDataMap bigData) {

        // decimalDigits is filled by initQuoteData, so that method must run first for this one to
        // see the current quote's digit count.
        int decimal = boardData.decimalDigits;
        //进行总市值赋值
        long preClose;
        // Uses the same settlement-or-previous-close choice as initQuoteData, so both methods
        // measure against the same base price.
        if (stock.isUseYesterdaySettle()) {
            preClose = bigData.get(StockQuoteProtocol.preSettlementPrice).longValue();
        } else {
            preClose = bigData.get(StockQuoteProtocol.prePrice).longValue();
        }
        long currentPrice = bigData.get(StockQuoteProtocol.priceLast).longValue();
        long val = bigData.get(StockQuoteProtocol.totalShares).longValue();
        boardData.totalSharesText = DataFormatter.formatBigData(val);

        long valu = bigData.get(StockQuoteProtocol.totalSharesEx1).longValue();
        // boardData.value is also written by initQuoteData from the total value field, so
        // whichever of the two methods runs last decides the shown market value.
        boardData.value = DataFormatter.calZongshizhi((int) currentPrice, (int) preClose, decimal, valu);

        int totalUpCount = bigData.get(StockQuoteProtocol.upNum).intValue();
        int totalDownCount = bigData.get(StockQuoteProtocol.downNum).intValue();
        int flatUpCount = bigData.get(StockQuoteProtocol.midNum).intValue();
        // When all three counts are zero, dashes are shown instead of "0", treating the data as
        // absent rather than as an even market.
        if (totalUpCount == 0 && totalDownCount == 0 && flatUpCount == 0) {
            //涨跌平家数
            boardData.downCountText = DataFormatter.SYMBOL_DASH;
            boardData.upCountText = DataFormatter.SYMBOL_DASH;
            boardData.flatCountText = DataFormatter.SYMBOL_DASH;
        } else {
            boardData.downCountText = totalDownCount + "";
            boardData.upCountText = totalUpCount + "";
            boardData.flatCountText = flatUpCount + "";
        }

        //换手率
        int shourate = bigData.get(StockQuoteProtocol.turnoverRatio).intValue();
        String shourateText = DataFormatter.formatPrice(shourate, 2);
        // The percent sign is appended only for a positive ratio. A zero or negative value is
        // shown as the bare formatted number.
        if (shourate > 0) {
            shourateText = shourateText + "%";
        }
        boardData.turnoverRateText = shourateText;

    }

    /**
     * This builds the base field list shared by every request. The add methods below append to the
     * same list in place.
     */
    private ArrayList<SocketField<?, ?>> getNeedParams() {
        ArrayList<SocketField<?, ?>> arr = new ArrayList<SocketField<?, ?>>();
        arr.add(P5512.iPrevClose);
        arr.add(P5512.iPrevSettlePrice);
        arr.add(P5512.iPrice_precise);
        arr.add(P5512.iPrice_decimal_digit);
        arr.add(P5512.iPriceLast);
        arr.add(P5512.iPriceOpen);
        arr.add(P5512.iPriceHigh);
        arr.add(P5512.transferValue);
        arr.add(P5512.iVolume);
        arr.add(P5512.iTurnover);
        arr.add(P5512.iTotalValue);
        arr.add(P5512.iPeRatio);
        arr.add(P5512.iPbRatio);
        arr.add(P5512.iTradeStatus);
        arr.add(P5512.timezoneId);
        arr.add(P5512.quoteDataTime);
        arr.add(P5512.iExpandedFlag);
        return arr;
    }

    private void addBServiceParams(ArrayList<SocketField<?, ?>> arr) {
        arr.add(P5512.iTotalShare);
        arr.add(P5512.iFloatShare);
        arr.add(P5512.iFloatShareEx1);
        arr.add(P5512.iSpotState);
        arr.add(P5512.iPreMarketTime);
        arr.add(P5512.iPreMarketPrice);
        arr.add(P5512.iPreMarketVolume);
        arr.add(P5512.iReservedByte0);
        arr.add(P5512.iAfterMarketPrice);
        arr.add(P5512.iAfterMarketVolume);
        arr.add(P5512.iAfterMarketTime);
    }

    private void addMarketParams(ArrayList<SocketField<?, ?>> arr) {
        arr.add(P5512.iTotalShareEx1);
        arr.add(P5512.iHSValue);
        arr.add(P5512.lListDay);
        arr.add(P5512.lAllotPrice);
        arr.add(P5512.lLastExDay);
        // The checks are exclusive and the first match wins, so a stock satisfying both only gets
        // the extended fields. Both field sets share the precision, premium, yield,
        // remaining-days, coupon, rating and maturity fields.
        if (StockMarketUtil.needsExtendedQuoteFields(stock.getStockCodeWithMarket(), stock.getStockType())) {
            arr.add(P5512.iPreciceLevel);
            arr.add(P5512.iConvertPrice);
            arr.add(P5512.iConvertValue);
            arr.add(P5512.iPremiumRate);
            arr.add(P5512.iYieldRate);
            arr.add(P5512.iRemainDays);
            arr.add(P5512.iCouponRate);
            arr.add(P5512.iBondRating);
            arr.add(P5512.lMaturityDay);
        } else if (StockMarketUtil.needsAlternateQuoteFields(stock.getStockCodeWithMarket(), stock.getStockType())) {
            arr.add(P5512.iPreciceLevel);
            arr.add(P5512.iStrikePrice);
            arr.add(P5512.iImpliedVolatility);
            arr.add(P5512.iLeverage);
            arr.add(P5512.iPremiumRate);
            arr.add(P5512.iYieldRate);
            arr.add(P5512.iRemainDays);
            arr.add(P5512.iCouponRate);
            arr.add(P5512.iBondRating);
            arr.add(P5512.lMaturityDay);
        }
    }

    private void addMoreParams(ArrayList<SocketField<?, ?>> arr) {
        arr.add(P5512.iBuy1);
        arr.add(P5512.iContractToHold);
        arr.add(P5512.iSell1);
        arr.add(P5512.iBuyVolume1);
        // The spread field is requested only for forex stocks.
        if (stock.isWaiHui()) {
            arr.add(P5512.iForexSpread);
        }
        arr.add(P5512.iLimitUpPrice);
        arr.add(P5512.iLimitDownPrice);
        arr.add(P5512.iAveragePrice);
        arr.add(P5512.iTotalShare);
        arr.add(P5512.iTotalShareEx1);
        arr.add(P5512.iHSValue);
        arr.add(P5512.iFloatShare);
        arr.add(P5512.iFloatShareEx1);
        arr.add(P5512.iCurrentVolume);
        arr.add(P5512.iCurrentAmount);
    }

    /**
     * 填充数据
     *
     * @param dataMap 请求得到的数据
     */
    private void initQuoteData(TypedDataMap dataMap) {
        short precise = dataMap.get(P5512.iPrice_precise).shortValue();
        short decimal = dataMap.get(P5512.iPrice_decimal_digit).shortValue();
        boardData.decimalDigits = precise;
        boardData.volumeDigits = decimal;

        long yesterDayClose;
        // buyTwoText is written only on the settlement-price path. Otherwise it keeps its earlier
        // value.
        if (stock.isUseYesterdaySettle()) {
            yesterDayClose = dataMap.get(P5512.iPrevSettlePrice).longValue();
            boardData.buyTwoText = DataFormatter.formatOuterPrice(yesterDayClose, precise, decimal);
        } else {
            yesterDayClose = dataMap.get(P5512.iPrevClose).longValue();
        }

        boardData.buyOneText = DataFormatter.formatOuterPrice(yesterDayClose, precise, decimal);

        long currentPirce = dataMap.get(P5512.iPriceLast).longValue();
        boardData.prevClose = currentPirce;
        boardData.buyThreeText = DataFormatter.formatOuterPrice(currentPirce, precise, decimal, stock.isWaiHui());
        String chengfu;
        // Forex uses its own delta formatter that takes the volume digit count directly. Other
        // stocks format the delta first and then round it to that digit count.
        if (stock.isWaiHui()) {
            chengfu = DataFormatter.formatDeltaWaihui((int) currentPirce, (int) yesterDayClose, precise, decimal);
        } else {
            chengfu = DataFormatter.formatDelta((int) currentPirce, (int) yesterDayClose, precise, stock.isWaiHui());
            chengfu = DataFormatter.formatBigDecimal(chengfu, decimal);
        }
        boardData.sellFiveText = chengfu;

        String zhangfu = DataFormatter.formatRate(currentPirce, yesterDayClose);
        boardData.buyOneVolumeText = zhangfu;
        long openPrice = dataMap.get(P5512.iPriceOpen).longValue();
        boardData.buyFourText = DataFormatter.formatOuterPrice(openPrice, precise, decimal, stock.isWaiHui());
        long highPrice = dataMap.get(P5512.iPriceHigh).longValue();
        boardData.highPrice = highPrice;
        boardData.sellFourText = DataFormatter.formatOuterPrice(highPrice, precise, decimal, stock.isWaiHui());
        long lowPrice = dataMap.get(P5512.transferValue).longValue();
        boardData.lowPrice = lowPrice;
        boardData.buyFiveText = DataFormatter.formatOuterPrice(lowPrice, precise, decimal, stock.isWaiHui());
        long volume = dataMap.get(P5512.iVolume).longValue();
        String hushu = DataFormatter.formatVolume2Hand(volume, false, DataFormatter.FormatType.FORMAT_VOLUMN);
        boardData.buyThreeVolumeText = hushu;
        long amount = dataMap.get(P5512.iTurnover).longValue();
        boardData.sellTwoVolumeText = DataFormatter.formatMoneyOuter(amount);
        long total = dataMap.get(P5512.iTotalValue).longValue();
        boardData.value = DataFormatter.FormatLiuTongShiZhi(total);
        // The ratios are read as int and then widened to long before formatting.
        long peRatio = dataMap.get(P5512.iPeRatio).intValue();
        long pbRatio = dataMap.get(P5512.iPbRatio).intValue();
        boardData.sellOneAmountText = DataFormatter.formatWithDecimal(peRatio, 3, 2);
        boardData.buyTwoAmountText = DataFormatter.formatWithDecimal(pbRatio, 3, 2);
        TradeStatus halt = dataMap.get(P5512.iTradeStatus);

        // Either halt status counts, so both HALT and TING_PAI set the flag.
        boardData.isRightAdjusted = (halt == TradeStatus.HALT || halt == TradeStatus.TING_PAI);
        //振幅
        if (yesterDayClose != 0) {
            boardData.sellFiveAmountText = DataFormatter
                    .formatMoney(((highPrice - lowPrice) * 1.0 / yesterDayClose * 100) + "", 2) + "%";
        }
        // Falls back to "Asia/Shanghai" when the quote carries no timezone id.
        boardData.timeZone = dataMap.getOrDefault(P5512.timezoneId, "Asia/Shanghai");
        boardData.closeTime = dataMap.get(P5512.quoteDataTime).intValue();
        Logger3.debug("PriceBoardFragment",
                "P5512$GMTOFFSET = " + boardData.timeZone + "$iQuoteDataTime = " + boardData.closeTime);
    }
}
