package com.elveza.android.gubainfo.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stock tags of a post being written: the editor's limit of two, and a post of stocks alone. */
@RunWith(RobolectricTestRunner.class)
public class SpannableUtilTest {

    @Test
    public void stocksAreCountedAndAPostOfStocksAloneIsLeftEmpty() {
        String two = "buy $Moutai(SH600519)$ and $Ping An(SZ000001)$ now";
        assertEquals(2, SpannableUtil.getStockCount(two));
        assertEquals("buy  and  now", SpannableUtil.filterStock(two));
        // The publish button refuses a text that is blank once its stocks are taken out.
        assertEquals("", SpannableUtil.filterStock(" $Moutai(SH600519)$ $Moutai(SH600519)$ "));
        assertEquals(0, SpannableUtil.getStockCount("$no code$ and (SH600519)"));
    }

    @Test
    public void eachStockTagOfAnAnswerShowsItsOwnName() {
        assertEquals("buy Moutai and Ping An now",
                SpannableUtil.replaceQAStock("buy $Moutai(SH600519)$ and $Ping An(SZ000001)$ now").toString());
    }
}
