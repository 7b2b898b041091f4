package com.elveza.android.porfolio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.hq.model.QuoteDetail;
import com.elveza.android.porfolio.hq.model.StockQuote;
import com.elveza.android.util.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The portfolio number rules: the yields, counts and sums the list and trade screens show
 * (PortfolioNumbers), and the simulated trade form's +/- buttons, quarter/third/half/all buttons
 * and amount-to-count conversion (PfNumberTextHelper), the order defaults chosen in the trade
 * settings (DefaultPriceCache), and the rise/fall colours and market badges (PfTextHelper).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PortfolioRulesTest {

    private static TextView field(String text) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText(text);
        return view;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void yieldPercentIsCutToTwoDecimalsWithItsSign() {
        assertEquals("+12.34%", PortfolioNumbers.formatPercent("0.12345", true));   // fraction times 100
        assertEquals("+12.34%", PortfolioNumbers.formatPercent("12.349", false));   // cut, not rounded
        assertEquals("-0.50%", PortfolioNumbers.formatPercent("-0.5", false));
        assertEquals("0.00%", PortfolioNumbers.formatPercent("0.000", false));
        assertEquals("0.00%", PortfolioNumbers.formatPercent(null, false));
        assertEquals("0.00%", PortfolioNumbers.formatPercent("--", true));
    }

    @Test
    public void followerCountsFromTenThousandAreShownInWan() {
        assertEquals("9999", PortfolioNumbers.formatTenThousand("9999"));
        assertEquals("1.0万", PortfolioNumbers.formatTenThousand("10000"));
        assertEquals("1.2万", PortfolioNumbers.formatTenThousand("12345"));
        assertEquals("123.5万", PortfolioNumbers.formatTenThousand("1234600"));
        assertEquals("0", PortfolioNumbers.formatTenThousand(""));
        assertEquals("0", PortfolioNumbers.formatTenThousand(null));
        assertEquals("1.5e4", PortfolioNumbers.formatTenThousand("1.5e4"));       // not an int: as sent
    }

    @Test
    public void decimalArithmeticKeepsExactDigitsAndGivesEmptyOnBadInput() {
        assertEquals("1234.500", PortfolioNumbers.multiply2("12.345", "100"));    // market value = price x count
        assertEquals("0.3", PortfolioNumbers.add2("0.1", "0.2"));                 // no binary drift
        assertEquals("-2.5", PortfolioNumbers.subtract2("100", "102.5"));         // the pie chart's "other" share
        assertEquals("", PortfolioNumbers.multiply2("12.3", null));
        assertEquals("", PortfolioNumbers.add2("", "1"));
        assertEquals("", PortfolioNumbers.subtract2("x", "1"));
        assertEquals("1.23", PortfolioNumbers.truncate("1.239", 2));
        assertEquals("-1.23", PortfolioNumbers.truncate("-1.239", 2));           // toward zero
        assertEquals("1.24", PortfolioNumbers.round("1.235", 2));
        assertEquals("-1.24", PortfolioNumbers.round("-1.235", 2));              // half away from zero
        assertEquals("", PortfolioNumbers.truncate("", 2));
        assertEquals("", PortfolioNumbers.round(null, 2));
    }

    @Test
    public void intsAndComparisonsOfServerText() {
        assertEquals(12, PortfolioNumbers.parseIntSafe("12"));
        assertEquals(-3, PortfolioNumbers.parseIntSafe("-3"));
        assertEquals(0, PortfolioNumbers.parseIntSafe(null));
        assertEquals(0, PortfolioNumbers.parseIntSafe("1.5"));
        assertEquals(0, PortfolioNumbers.parseIntSafe("2147483648"));              // beyond int
        assertEquals(0, PortfolioNumbers.compare("1.50", "1.5"));                 // by value, not by text
        assertEquals(1, PortfolioNumbers.compare("10", "9.99"));
        assertEquals(-1, PortfolioNumbers.compare("-0.01", "0"));
        try {
            PortfolioNumbers.compare("", "0");
            fail("compare must throw on text that is no number");
        } catch (NumberFormatException expected) {
            // callers map empty text to "0" first
        }
    }

    @Test
    public void pricePlusAndMinusStepByTheLastDecimal() {
        TextView price = field("10.01");
        PfNumberTextHelper.formatDecimal(price, 2);
        assertEquals("10.02", text(price));
        price = field("9.5");
        PfNumberTextHelper.formatDecimal(price, 0);                               // 0 decimals counts as 2
        assertEquals("9.51", text(price));
        price = field("1.000");
        PfNumberTextHelper.formatDecimal(price, 3);                               // funds
        assertEquals("1.001", text(price));
        price = field("2.0000");
        PfNumberTextHelper.formatDecimal(price, 4);                               // step written "1.0E-4"
        assertEquals("2.0001", text(price));
        price = field("");
        PfNumberTextHelper.formatDecimal(price, 2);                               // empty stays empty
        assertEquals("", text(price));

        price = field("10.00");
        PfNumberTextHelper.formatPositiveDecimal(price, 2);
        assertEquals("9.99", text(price));
        price = field("0.01");
        PfNumberTextHelper.formatPositiveDecimal(price, 2);                       // never below zero
        assertEquals("0", text(price));
        price = field("abc");
        PfNumberTextHelper.formatPositiveDecimal(price, 2);                       // not a price: cleared
        assertEquals("", text(price));
    }

    @Test
    public void countPlusAndMinusStepByOneLotWithinBounds() {
        TextView count = field("");
        PfNumberTextHelper.limitMaxRatio(count);                                   // empty: one lot
        assertEquals("100", text(count));
        count = field("200");
        PfNumberTextHelper.limitMaxRatio(count);
        assertEquals("300", text(count));
        count = field("9999999999950");
        PfNumberTextHelper.limitMaxRatio(count);                                   // capped
        assertEquals("10000000000000", text(count));

        // lots of 200 (the STAR board): empty or 0 jumps to the 200 minimum
        count = field("0");
        PfNumberTextHelper.limitMaxRatioOrDefault(count);
        assertEquals("200", text(count));
        count = field("");
        PfNumberTextHelper.limitMaxRatioOrDefault(count);
        assertEquals("200", text(count));
        count = field("200");
        PfNumberTextHelper.limitMaxRatioOrDefault(count);
        assertEquals("300", text(count));

        count = field("150");
        PfNumberTextHelper.clampMinRatio(count);
        assertEquals("50", text(count));
        count = field("100");
        PfNumberTextHelper.clampMinRatio(count);                                   // never below zero
        assertEquals("0", text(count));
        count = field("");
        PfNumberTextHelper.clampMinRatio(count);
        assertEquals("", text(count));
        count = field("x");
        PfNumberTextHelper.clampMinRatio(count);                                   // not a count: cleared
        assertEquals("", text(count));

        count = field("300");
        PfNumberTextHelper.clampRatio(count);
        assertEquals("200", text(count));
        count = field("50");
        PfNumberTextHelper.clampRatio(count);
        assertEquals("0", text(count));
    }

    @Test
    public void quarterHalfAndAllButtonsRoundTheHoldingToWholeLots() {
        assertEquals("600", PfNumberTextHelper.roundDownToHundred("1250.5", 2));
        assertEquals("0", PfNumberTextHelper.roundDownToHundred("399", 4));      // less than a lot
        assertEquals("0", PfNumberTextHelper.roundDownToHundred("abc", 4));
        // selling keeps odd lots and never rounds a real holding away
        assertEquals("100", PfNumberTextHelper.roundDownToHundredMin("150", 2));
        assertEquals("300", PfNumberTextHelper.roundDownToHundredMin("1000", 3));
        assertEquals("50", PfNumberTextHelper.roundDownToHundredMin("50", 4));   // below a lot: all of it
        assertEquals("1234", PfNumberTextHelper.roundDownToHundredMin("1234", 1)); // "all": as held
        assertEquals("0", PfNumberTextHelper.roundDownToHundredMin("", 2));

        TextView count = field("7");
        PfNumberTextHelper.setRoundedTextChoice(count, "150", 2, true);           // buy
        assertEquals("0", text(count));
        PfNumberTextHelper.setRoundedTextChoice(count, "150", 2, false);          // sell
        assertEquals("100", text(count));
        count = field("7");
        PfNumberTextHelper.setRoundedTextChoice(count, null, 4, false);           // no holding known
        assertEquals("0", text(count));
    }

    @Test
    public void amountToCountDividesByPriceAndFloors() {
        assertEquals(3, PfNumberTextHelper.divideFloor("7.5", "2"));
        assertEquals(333, PfNumberTextHelper.divideFloor("1e3", "3"));
        assertEquals(-1, PfNumberTextHelper.divideFloor("0", "2"));
        assertEquals(-1, PfNumberTextHelper.divideFloor("100", "-1"));
        assertEquals(-1, PfNumberTextHelper.divideFloor("", "2"));
        assertEquals(-1, PfNumberTextHelper.divideFloor("100", null));

        assertEquals(500, PfNumberTextHelper.divideFloorMultiple("1050", "2", "100"));
        assertEquals(0, PfNumberTextHelper.divideFloorMultiple("99", "1", "100"));
        assertEquals(-1, PfNumberTextHelper.divideFloorMultiple("1050", "2", "0"));   // divide by zero
        assertEquals(-1, PfNumberTextHelper.divideFloorMultiple("1050", "2", "1.5"));
        assertEquals(-1, PfNumberTextHelper.divideFloorMultiple("1050", "", "100"));

        assertTrue(PfNumberTextHelper.isPositiveNumber("0.01"));
        assertFalse(PfNumberTextHelper.isPositiveNumber("0"));
        assertFalse(PfNumberTextHelper.isPositiveNumber(null));
        assertTrue(PfNumberTextHelper.isInteger("-12"));
        assertFalse(PfNumberTextHelper.isInteger("1.0"));
        assertFalse(PfNumberTextHelper.isInteger(" 1"));
    }

    private static StockQuote book() {
        StockQuote quote = new StockQuote();
        quote.quoteDetail = new QuoteDetail();
        quote.lastPrice = 1000;                                   // yesterday's close
        quote.turnover = 1050;                                    // the current price
        quote.quoteDetail.sellPrice1 = 1051;
        quote.quoteDetail.sellPrice3 = 1053;
        quote.quoteDetail.buyPrice1 = 1049;
        quote.quoteDetail.buyPrice2 = 1048;
        return quote;
    }

    @Test
    public void orderFormStartsAtTheLevelChosenInTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        StockQuote quote = book();
        // nothing chosen: buy at ask 1, sell at bid 1
        assertEquals(1051, DefaultPriceCache.getBuyPriceByDefault(app, quote));
        assertEquals(1049, DefaultPriceCache.getSellPriceByDefault(app, quote));
        assertEquals(-1, DefaultPriceCache.getBuyPriceByDefault(app, null));
        assertEquals(-1, DefaultPriceCache.getSellPriceByDefault(app, new StockQuote()));   // no book yet

        DefaultPriceCache.putCacheValue(app, "默认买入价格", "卖三价");
        DefaultPriceCache.putCacheValue(app, "默认卖出价格", "最新价");
        assertEquals(1053, DefaultPriceCache.getBuyPriceByDefault(app, quote));
        assertEquals(1050, DefaultPriceCache.getSellPriceByDefault(app, quote));
        // an empty level falls back toward ask 1, then the current price, then the close
        quote.quoteDetail.sellPrice3 = 0;
        assertEquals(1051, DefaultPriceCache.getBuyPriceFallback(app, quote));
        quote.quoteDetail.sellPrice1 = 0;
        assertEquals(1050, DefaultPriceCache.getBuyPriceFallback(app, quote));
        quote.turnover = 0;
        assertEquals(1000, DefaultPriceCache.getBuyPriceFallback(app, quote));
        assertEquals(1000, DefaultPriceCache.getSellPriceFallback(app, quote));   // "最新价" with no trade

        DefaultPriceCache.putCacheValue(app, "默认卖出价格", "买二价");
        assertEquals(1048, DefaultPriceCache.getSellPriceFallback(app, quote));
        quote.quoteDetail.buyPrice2 = 0;
        assertEquals(1049, DefaultPriceCache.getSellPriceFallback(app, quote));
        DefaultPriceCache.putCacheValue(app, "默认卖出价格", "空");                 // no preset price
        assertEquals(-1, DefaultPriceCache.getSellPriceByDefault(app, quote));
        assertEquals(-1, DefaultPriceCache.getSellPriceFallback(app, null));

        // the Hong Kong settings are kept apart
        DefaultPriceCache.putHkCacheValue(app, "默认买入价格", "卖五价");
        assertEquals("卖五价", DefaultPriceCache.getHkDefaultBuyPrice(app));
        assertEquals("卖三价", DefaultPriceCache.getDefaultBuyPrice(app));
        assertEquals("买一价", DefaultPriceCache.getHkDefaultSellPrice(app));

        // the preset count: a share of the holding, in whole lots when buying
        TextView count = field("7");
        DefaultPriceCache.putCacheValue(app, "默认买入数量", "1/4");
        DefaultPriceCache.setQuantityText(app, count, "1000", true);
        assertEquals("200", text(count));
        DefaultPriceCache.putCacheValue(app, "默认卖出数量", "全仓");
        DefaultPriceCache.setQuantityText(app, count, "150", false);
        assertEquals("150", text(count));
        DefaultPriceCache.putCacheValue(app, "默认卖出数量", "1/6");
        DefaultPriceCache.setQuantityText(app, count, "1300", false);
        assertEquals("200", text(count));
        DefaultPriceCache.putCacheValue(app, "默认卖出数量", "空");
        DefaultPriceCache.setQuantityText(app, count, "1300", false);
        assertEquals("", text(count));
    }

    @Test
    public void valuesAreColouredBySignAgainstTheirTarget() {
        int rise = PfTextHelper.getRiseColor();
        int fall = PfTextHelper.getFallColor();
        int flat = PfTextHelper.getFlatColor();
        assertTrue(rise != fall && rise != flat && fall != flat);
        assertEquals(rise, PfTextHelper.colorForValue("1.2"));
        assertEquals(fall, PfTextHelper.colorForValue("-0.01"));
        assertEquals(flat, PfTextHelper.colorForValue("0.00"));
        assertEquals(flat, PfTextHelper.colorForValue(""));
        assertEquals(flat, PfTextHelper.colorForValue("--"));                   // no number: flat
        assertEquals(fall, PfTextHelper.colorForCompare("9.99", "10"));          // cost above price
        assertEquals(rise, PfTextHelper.colorForCompare("0.5", null));

        TextView view = field("");
        PfTextHelper.setColoredText(view, "-3.20", "0");
        assertEquals("-3.20", text(view));
        assertEquals(fall, view.getCurrentTextColor());

        PfTextHelper.setPercentText(view, "收益 ", "12.5");
        assertEquals("收益 12.5%", text(view));
        Spanned spanned = (Spanned) view.getText();
        ForegroundColorSpan[] colours = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, colours.length);
        assertEquals(rise, colours[0].getForegroundColor());
        assertEquals(3, spanned.getSpanStart(colours[0]));                       // the prefix stays plain

        PfTextHelper.setArrowText(view, "1.00→2.00", true);
        assertEquals("1.00→2.00", text(view));
        PfTextHelper.setArrowText(view, null, false);
        assertEquals("——", text(view));
        PfTextHelper.setArrowText(view, "abc", false);                          // no arrow: as it is
        assertEquals("abc", text(view));
    }

    @Test
    public void largePercentShowsTheWholeIntegerPartLarge() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());              // the span sizes
        TextView view = field("");
        PfTextHelper.setPercentLarge(view, "12.34");
        assertEquals("12.34%", text(view));
        Spanned spanned = (Spanned) view.getText();
        AbsoluteSizeSpan[] sizes = spanned.getSpans(0, 2, AbsoluteSizeSpan.class);
        assertEquals(1, sizes.length);                                           // "12" in one size
        assertEquals(0, spanned.getSpanStart(sizes[0]));
        assertEquals(2, spanned.getSpanEnd(sizes[0]));
    }

    @Test
    public void marketBadgesNameHongKongAndUsPortfolios() {
        TextView badge = field("");
        PfTextHelper.setMarketBadge(badge, 1, 0xFF112233, 0xFF445566);           // A-shares: no badge
        assertEquals(View.INVISIBLE, badge.getVisibility());
        PfTextHelper.setMarketBadge(badge, 2, 0xFF112233, 0xFF445566);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("HK", text(badge));
        PfTextHelper.setMarketBadge(badge, 3, 0xFF112233, 0xFF445566);
        assertEquals("US", text(badge));
        PfTextHelper.setMarketBadge(badge, 4, 0xFF112233, 0xFF445566);
        assertEquals("HK", text(badge));

        AppContextHolder.init(RuntimeEnvironment.getApplication());              // the label's sizes
        TextView tag = field("old");
        PfTextHelper.setMarketTag(tag, 0);                                       // simulated: no tag
        assertEquals(View.GONE, tag.getVisibility());
        PfTextHelper.setMarketTag(tag, 1);                                       // real: one label
        assertEquals(View.VISIBLE, tag.getVisibility());
        assertEquals("Y", text(tag));
        PfTextHelper.setMarketTag(null, 1);                                      // no tag view: nothing
    }
}
