/*
 * Holds the quote-board state for one security as raw numbers and as display strings. Each string
 * starts as DataFormatter.SYMBOL_DASH until a caller fills it in, and most fields are public and
 * written directly. copy makes a shallow clone. The premium and deviation methods parse chosen
 * text fields back to doubles, return the dash when a parsed input is zero, and otherwise format
 * the result with 2 as the digit argument. The static colour helpers turn a solid colour from
 * DataFormatter into a skin colour through toSkinColor, falling back to skin colour 15.
 */
package com.elveza.android.stockdetail.bean;

import android.graphics.Color;
import android.text.TextUtils;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.stock.R;
import com.elveza.android.util.SkinColors;

import java.util.HashMap;

public class PriceBoardData implements Cloneable{

    public int marketFlag;
    public int decimalPlaces;
    /**
     * Raw previous close. getRateText shows the dash while it is 0 and otherwise passes it with
     * lastPrice to DataFormatter.formatRate.
     */
    public long prevClose;

    public long lastPrice;
    public short priceUnit;
    public short volumeUnit;
    public long totalVolume;
    public int tradeStatus;
    public boolean isSuspended;
    public int pricePrecision;
    public long openTime;
    public long closeTime;
    public int lotSize;

    /**
     * Every display string starts as the dash, so a field that was never filled still renders a
     * placeholder rather than null.
     */
    public String priceRateText = DataFormatter.SYMBOL_DASH;
    public String buyOneText = DataFormatter.SYMBOL_DASH;
    public String sellOneText = DataFormatter.SYMBOL_DASH;
    public String buyTwoText = DataFormatter.SYMBOL_DASH;
    public String sellTwoText = DataFormatter.SYMBOL_DASH;
    public String buyThreeText = DataFormatter.SYMBOL_DASH;
    public String sellThreeText = DataFormatter.SYMBOL_DASH;
    public String buyFourText = DataFormatter.SYMBOL_DASH;
    public String sellFourText = DataFormatter.SYMBOL_DASH;
    public String buyFiveText = DataFormatter.SYMBOL_DASH;
    public String sellFiveText = DataFormatter.SYMBOL_DASH;

    public String buyOneVolumeText = DataFormatter.SYMBOL_DASH;
    public String sellOneVolumeText = DataFormatter.SYMBOL_DASH;
    public String buyTwoVolumeText = DataFormatter.SYMBOL_DASH;
    public String sellTwoVolumeText = DataFormatter.SYMBOL_DASH;
    public String buyThreeVolumeText = DataFormatter.SYMBOL_DASH;
    public String sellThreeVolumeText = DataFormatter.SYMBOL_DASH;
    public String buyFourVolumeText = DataFormatter.SYMBOL_DASH;
    public String sellFourVolumeText = DataFormatter.SYMBOL_DASH;
    public String buyFiveVolumeText = DataFormatter.SYMBOL_DASH;
    public String sellFiveVolumeText = DataFormatter.SYMBOL_DASH;

    public String buyOneAmountText = DataFormatter.SYMBOL_DASH;
    public String sellOneAmountText = DataFormatter.SYMBOL_DASH;
    public String buyTwoAmountText = DataFormatter.SYMBOL_DASH;
    public String sellTwoAmountText = DataFormatter.SYMBOL_DASH;
    public String buyThreeAmountText = DataFormatter.SYMBOL_DASH;
    public String sellThreeAmountText = DataFormatter.SYMBOL_DASH;
    public String buyFourAmountText = DataFormatter.SYMBOL_DASH;
    public String sellFourAmountText = DataFormatter.SYMBOL_DASH;
    public String buyFiveAmountText = DataFormatter.SYMBOL_DASH;
    public String sellFiveAmountText = DataFormatter.SYMBOL_DASH;

    public String highLimitText = DataFormatter.SYMBOL_DASH;
    public String lowLimitText = DataFormatter.SYMBOL_DASH;
    public String averagePriceText = DataFormatter.SYMBOL_DASH;
    public String turnoverRateText = DataFormatter.SYMBOL_DASH;
    public String peRatioText = DataFormatter.SYMBOL_DASH;
    public String pbRatioText = DataFormatter.SYMBOL_DASH;
    public String marketValueText = DataFormatter.SYMBOL_DASH;
    public String floatValueText = DataFormatter.SYMBOL_DASH;
    public String tradeAmountText = DataFormatter.SYMBOL_DASH;
    public String tradeVolumeText = DataFormatter.SYMBOL_DASH;
    public String highPriceText = DataFormatter.SYMBOL_DASH;
    public String lowPriceText = DataFormatter.SYMBOL_DASH;
    public String openPriceText = DataFormatter.SYMBOL_DASH;
    public String preCloseText = DataFormatter.SYMBOL_DASH;
    public String amplitudeText = DataFormatter.SYMBOL_DASH;
    public String volumeRatioText = DataFormatter.SYMBOL_DASH;
    public String outerVolumeText = DataFormatter.SYMBOL_DASH;
    public String innerVolumeText = DataFormatter.SYMBOL_DASH;
    public String commissionRatioText = DataFormatter.SYMBOL_DASH;
    public String commissionDiffText = DataFormatter.SYMBOL_DASH;

    // 最新
    public String latestText = DataFormatter.SYMBOL_DASH;
    // 涨跌
    public String changeText = DataFormatter.SYMBOL_DASH;
    // 涨幅
    public String changeRateText = DataFormatter.SYMBOL_DASH;

    public boolean isLimited = false;

    // 指数的上涨、下跌、平盘家数
    public int upCount, downCount, flatCount;
    public String upCountText = DataFormatter.SYMBOL_DASH;
    public String downCountText = DataFormatter.SYMBOL_DASH;
    public String flatCountText = DataFormatter.SYMBOL_DASH;

    public String haPrice1 = DataFormatter.SYMBOL_DASH;
    public String haPrice2 = DataFormatter.SYMBOL_DASH;
    public String haPrice3 = DataFormatter.SYMBOL_DASH;
    public String haPrice4 = DataFormatter.SYMBOL_DASH;
    public String haPrice5 = DataFormatter.SYMBOL_DASH;
    public String haPrice6 = DataFormatter.SYMBOL_DASH;
    public String haPrice7= DataFormatter.SYMBOL_DASH;
    public String haPrice8 = DataFormatter.SYMBOL_DASH;
    public String haPrice9 = DataFormatter.SYMBOL_DASH;
    public String haPrice10 = DataFormatter.SYMBOL_DASH;
    public String haPrice11 = DataFormatter.SYMBOL_DASH;
    public String haPrice12 = DataFormatter.SYMBOL_DASH;
    public String haPrice13 = DataFormatter.SYMBOL_DASH;

    public int digitsLimit = 3;

    public String tradeDateText = DataFormatter.SYMBOL_DASH;
    public String tradeTimeText = DataFormatter.SYMBOL_DASH;

    public String extraOneText = DataFormatter.SYMBOL_DASH;
    public String extraTwoText = DataFormatter.SYMBOL_DASH;

    public boolean isRightAdjusted = false;

    public int decimalDigits2 = 2;
    public int volumeDigits2 = 2;

    public boolean showFlag = true;
    public boolean showLimit = false;
    public String remarkOneText = DataFormatter.SYMBOL_DASH;
    public String remarkTwoText = DataFormatter.SYMBOL_DASH;
    public String remarkThreeText = DataFormatter.SYMBOL_DASH;
    public String remarkFourText = DataFormatter.SYMBOL_DASH;

    public boolean hasLimit = false;
    public String upPriceText = DataFormatter.SYMBOL_DASH;
    public String upVolumeText = DataFormatter.SYMBOL_DASH;
    public String downPriceText = DataFormatter.SYMBOL_DASH;
    public String downVolumeText = DataFormatter.SYMBOL_DASH;

    // 为 true 时溢价率计算中的价格按百分数处理（乘以 0.01）
    public boolean isPercentScale = false;
    public String basePriceText = DataFormatter.SYMBOL_DASH;
    public String baseVolumeText = DataFormatter.SYMBOL_DASH;
    public String settlePriceText = DataFormatter.SYMBOL_DASH;
    public String settleVolumeText = DataFormatter.SYMBOL_DASH;
    public String ratioPriceText = DataFormatter.SYMBOL_DASH;
    public String ratioVolumeText = DataFormatter.SYMBOL_DASH;
    public String strikePriceText = DataFormatter.SYMBOL_DASH;
    public String strikeVolumeText = DataFormatter.SYMBOL_DASH;
    public String exercisePriceText = DataFormatter.SYMBOL_DASH;
    public String exerciseRatioText = DataFormatter.SYMBOL_DASH;
    public String coverRatioText = DataFormatter.SYMBOL_DASH;
    public String coverPriceText = DataFormatter.SYMBOL_DASH;
    public String coverVolumeText = DataFormatter.SYMBOL_DASH;
    public String coverAmountText = DataFormatter.SYMBOL_DASH;

    // 以 tag 为 key 的动态字段
    public HashMap<String, String> firstValueMap = new HashMap<String, String>();
    /**
     * getValueByKey and getExtraByKey read firstValueMap and secondValueMap by tag. In this class
     * priceMap is read only by getDeviationRateByKey.
     */
    public HashMap<String, String> secondValueMap = new HashMap<String, String>();
    public HashMap<String, String> priceMap = new HashMap<String, String>();

    public String sectorText = DataFormatter.SYMBOL_DASH;
    public String industryText = DataFormatter.SYMBOL_DASH;
    public String strikeBasePriceText = DataFormatter.SYMBOL_DASH;
    public String conversionText = DataFormatter.SYMBOL_DASH;
    public String conversionPriceText = DataFormatter.SYMBOL_DASH;
    public String conversionRatioText = DataFormatter.SYMBOL_DASH;
    public String conversionVolumeText = DataFormatter.SYMBOL_DASH;
    public String conversionValueText = DataFormatter.SYMBOL_DASH;



    /**
     * volatile, so a write from one thread becomes visible to readers on other threads without
     * locking.
     */
    public volatile boolean isLoaded = false;



    public String bondCodeText = DataFormatter.SYMBOL_DASH;
    public String bondNameText = DataFormatter.SYMBOL_DASH;
    public String issuerText = DataFormatter.SYMBOL_DASH;
    public String listingDateText = DataFormatter.SYMBOL_DASH;
    public String maturityDateText = DataFormatter.SYMBOL_DASH;

    // 标示 显示哪个行情
    public enum DisplayType{
        PRE, POST, NON
    }
    public DisplayType displayType = DisplayType.NON;

    public String yieldText = DataFormatter.SYMBOL_DASH;
    public String yieldToMaturityText = DataFormatter.SYMBOL_DASH;
    public String couponText = DataFormatter.SYMBOL_DASH;
    public String redemptionText = DataFormatter.SYMBOL_DASH;
    public volatile boolean isRedeemable = false;
    public String premiumRateText = DataFormatter.SYMBOL_DASH;
    public String pureBondValueText = DataFormatter.SYMBOL_DASH;
    public String creditRatingText = DataFormatter.SYMBOL_DASH;
    public String guaranteeText = DataFormatter.SYMBOL_DASH;
    public boolean isConvertible = false;
    public boolean isCalled = false;
    public String callTriggerText = DataFormatter.SYMBOL_DASH;
    public String putTriggerText = DataFormatter.SYMBOL_DASH;

    public String resetText = DataFormatter.SYMBOL_DASH;
    public String remainingText = DataFormatter.SYMBOL_DASH;
    public boolean isDelisted = false;
    public String delistDateText = DataFormatter.SYMBOL_DASH;
    public String exchangeText = DataFormatter.SYMBOL_DASH;

    public int statusCode = 0;
    public String tagText = DataFormatter.SYMBOL_DASH;
    public String noteText = DataFormatter.SYMBOL_DASH;


    /**
     * Start at the extremes of long, so an unset range covers every representable time.
     */
    public long minTime = Long.MIN_VALUE;
    public long maxTime = Long.MAX_VALUE;

    public String timeZoneId = "Asia/Shanghai";

    // 总市值
    public String totalValueText = DataFormatter.SYMBOL_DASH;
    // 总股本
    public String totalSharesText = DataFormatter.SYMBOL_DASH;
    // 港股、美股的股本（换手率的分母）
    public long shareCount;
    // 最新成交价
    public String lastTradePrice = DataFormatter.SYMBOL_DASH;
    // 期权剩余天数
    public String maturityText = DataFormatter.SYMBOL_DASH;

    // 牛熊证：街货比、回收价、距回收价
    public String streetRatioText = DataFormatter.SYMBOL_DASH;
    public String recoveryPriceText = DataFormatter.SYMBOL_DASH;
    public String recoveryDistanceText = DataFormatter.SYMBOL_DASH;
    // 窝轮：有效杠杆、对冲值、引伸波幅
    public String effectiveLeverageText = DataFormatter.SYMBOL_DASH;
    public String hedgeValueText = DataFormatter.SYMBOL_DASH;
    public String impliedVolatilityText = DataFormatter.SYMBOL_DASH;
    // 供股：认购价、最后交易日
    public boolean hasRightsIssue = false;
    public String rightsPriceText = DataFormatter.SYMBOL_DASH;
    public String lastTradeDateText = DataFormatter.SYMBOL_DASH;

    // 美股盘前盘后：成交时间、价格、涨跌额、涨跌幅
    public String extendedTime = DataFormatter.SYMBOL_DASH;
    public String extendedPrice = DataFormatter.SYMBOL_DASH;
    public String extendedChange = DataFormatter.SYMBOL_DASH;
    public String extendedChangeRate = DataFormatter.SYMBOL_DASH;

    /**
     * super.clone copies fields shallowly, so the three HashMaps are shared between original and
     * copy and a put on one shows in the other. If the catch ever ran, copy would return null.
     */
    public PriceBoardData copy() {
        PriceBoardData p = null;
        try {
            p = (PriceBoardData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Delegates to copy, which catches the exception itself, so callers of clone get the same
     * shallow copy.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * 获取涨跌幅
     */
    public String getRateText() {

        // A zero previous close yields the dash without calling formatRate.
        if (prevClose != 0) {
            return DataFormatter.formatRate(lastPrice, prevClose);
        } else {
            return DataFormatter.SYMBOL_DASH;
        }
    }

    // 各价格接近 0 时改用对应的备用值
    public String getHaPremium() {
        // Uses the settle pair as the current price, the up pair as the second price and the
        // strike pair as the first argument to calHAPremium. Within each pair the volume text
        // replaces the price text when the parsed price is within 0.001 of zero; for example
        // strikePriceText "0" with strikeVolumeText "1.25" gives total3 = 1.25.
        String ltprice = settlePriceText;
        String ltvolume = settleVolumeText;
        String htprice = upPriceText;
        String htvolume = upVolumeText;
        double hacurprice = DataFormatter.parseDouble(ltprice);
        double hacurvolume = DataFormatter.parseDouble(ltvolume);
        double hopenprice = DataFormatter.parseDouble(htprice);
        double hopenvolume = DataFormatter.parseDouble(htvolume);
        double total1 = DataFormatter.parseDouble(strikePriceText);
        double total2 = DataFormatter.parseDouble(strikeVolumeText);
        double total3 = Math.abs(total1) < 1e-3 ? total2: total1;
        if(Math.abs(hacurprice) < 1e-3) {
            hacurprice = hacurvolume;
        }
        if(Math.abs(hopenprice) < 1e-3) {
            hopenprice = hopenvolume;
        }
        return DataFormatter.calHAPremium(total3, hacurprice, hopenprice);
    }

    /**
     * @param isUp true 取涨价字段，false 取跌价字段
     */
    public String getHaPremiumByFlag(boolean isUp) {
        // Same fallback scheme as getHaPremium, except that the first argument comes from the
        // ratio pair instead of the strike pair and the second price from the up or down pair,
        // chosen by isUp.
        String ltprice = settlePriceText;
        String ltvolume = settleVolumeText;
        String htprice = isUp ? upPriceText : downPriceText;
        String htvolume = isUp ? upVolumeText : downVolumeText;
        double hacurprice = DataFormatter.parseDouble(ltprice);
        double hacurvolume = DataFormatter.parseDouble(ltvolume);
        double hopenprice = DataFormatter.parseDouble(htprice);
        double hopenvolume = DataFormatter.parseDouble(htvolume);
        double total1 = DataFormatter.parseDouble(ratioPriceText);
        double total2 = DataFormatter.parseDouble(ratioVolumeText);
        double total3 = Math.abs(total1) < 1e-3 ? total2 : total1;
        if (Math.abs(hacurprice) < 1e-3) {
            hacurprice = hacurvolume;
        }
        if (Math.abs(hopenprice) < 1e-3) {
            hopenprice = hopenvolume;
        }
        return DataFormatter.calHAPremium(total3, hacurprice, hopenprice);
    }

    /**
     * 溢价率(%) = (strike * privatePrice / rightP - exPrice) / exPrice * 100，任一值为 0 时返回空值符号
     */
    public String getPremiumRate() {
        // exPrice comes from settlePriceText, privatePrice from basePriceText, strike from
        // strikeBasePriceText and rightP from conversionValueText. For example 10, 5, 3 and 1 give
        // (3*5/1 - 10)/10*100 = 50. With isPercentScale set, a strike of 300 becomes 3 and gives
        // the same 50.
        double exPrice = DataFormatter.parseDouble(settlePriceText);
        double privatePrice = DataFormatter.parseDouble(basePriceText);
        double strike = DataFormatter.parseDouble(strikeBasePriceText);
        double rightP = DataFormatter.parseDouble(conversionValueText);
        if(exPrice == 0 || privatePrice == 0 || strike == 0 || rightP == 0)
            return DataFormatter.SYMBOL_DASH;
        double strikeValue = strike;
        if (isPercentScale) {
            strikeValue *= 0.01;
        }
        double rate = ((strikeValue * privatePrice) / (rightP) - exPrice) / exPrice * 100;
        // formatMoney takes a string, so the double is concatenated into text first.
        return DataFormatter.formatMoney(rate + "", 2);
    }


    /**
     * 溢价率(%) = (strike / privatePrice / rightP - exPrice) / exPrice * 100
     */
    public String getSecondPremiumRate() {
        // exPrice is read from sectorText here, and isPercentScale scales exPrice rather than
        // strike, after the zero check. For example sectorText 120, basePriceText 2,
        // conversionPriceText 100 and conversionVolumeText 0.5 give (100/2/0.5 - 120)/120*100,
        // about -16.67.
        double exPrice = DataFormatter.parseDouble(sectorText);
        double privatePrice = DataFormatter.parseDouble(basePriceText);
        double strike = DataFormatter.parseDouble(conversionPriceText);
        double rightP = DataFormatter.parseDouble(conversionVolumeText);
        double strikeVolume = strike;
        if(exPrice == 0 || privatePrice == 0 ||strike == 0 || rightP == 0)
            return DataFormatter.SYMBOL_DASH;
        if (isPercentScale) {
            exPrice *= 0.01;
        }
        double rate = ((strikeVolume / (privatePrice)) / rightP - exPrice) / exPrice * 100;
        return DataFormatter.formatMoney(rate + "", 2);
    }


    /**
     * 溢价率(%) = (strike / privatePrice / rightP - exPrice) / exPrice * 100
     */
    public String getThirdPremiumRate() {
        // Same formula with no percent scaling; exPrice comes from strikePriceText and
        // privatePrice from upPriceText. For example 10, 4, strike 60 and rightP 1.5 give
        // (60/4/1.5 - 10)/10*100 = 0.
        double exPrice = DataFormatter.parseDouble(strikePriceText);
        double privatePrice = DataFormatter.parseDouble(upPriceText);
        double strike = DataFormatter.parseDouble(conversionPriceText);
        double rightP = DataFormatter.parseDouble(conversionVolumeText);
        if(exPrice == 0 || privatePrice == 0|| strike == 0 || rightP == 0)
            return DataFormatter.SYMBOL_DASH;
        double rate = ((strike / privatePrice) / rightP - exPrice) / exPrice * 100;
        return DataFormatter.formatMoney(rate + "", 2);
    }

    /**
     * 偏离度(%) = (strike / (exPrice * 100 / coverP) - 1) * 100
     */
    public String getDeviationRate() {
        // strike comes from exercisePriceText, exPrice from settlePriceText and coverP from
        // coverRatioText. For example 11, 50 and 500 give 50*100/500 = 10, then (11/10 - 1)*100 =
        // 10.
        String sPriceStr = exercisePriceText;
        String todayexPrice = settlePriceText;
        String cPriceStr = coverRatioText;
        double strike = DataFormatter.parseDouble(sPriceStr);
        double exPrice = DataFormatter.parseDouble(todayexPrice);
        double coverP = DataFormatter.parseDouble(cPriceStr);
        if (strike == 0 || coverP == 0 || exPrice == 0)
            return DataFormatter.SYMBOL_DASH;
        double rate = (strike / (exPrice * 100 / coverP) - 1 ) * 100;
        return DataFormatter.formatMoney(rate + "", 2);
    }

    /**
     * 按 tag 从动态字段中取值计算偏离度
     * @param pricetag 字段 tag
     */
    public String getDeviationRateByKey(String pricetag) {
        // Same formula as getDeviationRate, but strike comes from firstValueMap and coverP from
        // priceMap under the given tag; exPrice still comes from settlePriceText.
        String sPriceStr = firstValueMap.get(pricetag);
        String intrinsicP = priceMap.get(pricetag);
        String todayexPrice = settlePriceText;
        double strike = DataFormatter.parseDouble(sPriceStr);
        double exPrice = DataFormatter.parseDouble(todayexPrice);
        double coverP = DataFormatter.parseDouble(intrinsicP);
        if (strike == 0 || coverP == 0 || exPrice == 0)
            return DataFormatter.SYMBOL_DASH;
        double rate= 0.0f;
        rate = (strike / (exPrice * 100 / coverP) - 1 ) * 100;
        return DataFormatter.formatMoney(rate + "", 2);
    }

    /**
     * 通过 tag 获得第一组字段的内容，为空时返回空值符号
     * @param tag
     * @return String
     */
    public String getValueByKey(String tag) {
        // HashMap.get returns null for an absent tag, and TextUtils.isEmpty treats both null and
        // "" as empty, so either case shows the dash.
        return !TextUtils.isEmpty(firstValueMap.get(tag)) ? firstValueMap.get(tag) : DataFormatter.SYMBOL_DASH;
    }

    /**
     * 通过 tag 获得第二组字段的内容，为空时返回空值符号
     * @param tag
     * @return String
     */
    public String getExtraByKey(String tag) {
        return !TextUtils.isEmpty(secondValueMap.get(tag)) ? secondValueMap.get(tag) : DataFormatter.SYMBOL_DASH;
    }

    /**
     * 获得溢价率对应的皮肤颜色
     * @param val 溢价率 百分数 可能有字符串
     */
    public static int getPremiumColor(String val) {
        // DataFormatter.preminumColor yields a solid colour, which toSkinColor maps to a skin
        // colour.
        return toSkinColor(DataFormatter.preminumColor(val));
    }

    /**
     * 两值相等或 val1 为空值符号时返回默认色，否则按 val1 与 val2 的比较结果取色。
     * @param val1
     * @param val2
     */
    public static int getColorByCompare(String val1, String val2) {
        // If either argument is null, the equality test is skipped and only the dash check can
        // short-circuit. For example "10.5" and "10.5" give skin colour 15 without consulting
        // DataFormatter.getColor.
        if ((val1 != null && val2 != null && val1.equals(val2))
                || DataFormatter.SYMBOL_DASH.equals(val1)) {
            return SkinColors.getSkinColor(R.color.em_skin_color_15);
        }
        return toSkinColor(DataFormatter.getColor(val1, val2));
    }

    /**
     * 同 getColorByCompare，取色时给 DataFormatter.getColor 传入 true。
     * @param val1
     * @param val2
     */
    public static int getColorByCompareAlt(String val1, String val2) {
        // The body matches getColorByCompare line for line, so both return the same colour for the
        // same inputs.
        if ((val1 != null && val2 != null && val1.equals(val2))
                || DataFormatter.SYMBOL_DASH.equals(val1)) {
            return SkinColors.getSkinColor(R.color.em_skin_color_15);
        }
        // DataFormatter has getColor(String, String) only; its dark green (the true) maps to the same skin colour 19.
        return toSkinColor(DataFormatter.getColor(val1, val2));
    }

    /**
     * Red maps to skin colour 20, and both 0xFF00CC00 and Color.GREEN map to skin colour 19. Any
     * other value, including 0, maps to skin colour 15.
     */
    private static int toSkinColor(int solidColor) {
        switch (solidColor) {
            case Color.RED:
                return SkinColors.getSkinColor(R.color.em_skin_color_20);
            case 0xFF00CC00:  // 深绿色
            case Color.GREEN: // 绿色
                return SkinColors.getSkinColor(R.color.em_skin_color_19);
            default:
                return SkinColors.getSkinColor(R.color.em_skin_color_15);
        }
    }
}
