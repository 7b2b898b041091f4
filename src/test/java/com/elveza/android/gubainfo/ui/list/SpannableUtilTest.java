package com.elveza.android.gubainfo.ui.list;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A comment's links turned into plain text. */
@RunWith(RobolectricTestRunner.class)
public class SpannableUtilTest {

    @Test
    public void aStockLinkBecomesItsLabel() {
        assertEquals("buy Moutai now", SpannableUtil.handString(
                "buy <a href=\"EastMoneyApp:stockQuote(stockcode=SH600519 stockname=Moutai)\">Moutai</a> now"));
    }
}
