package com.elveza.android.stockpick.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stock picker lists' colours: a rise, a fall and no change each show in their own colour. */
@RunWith(RobolectricTestRunner.class)
public class StockColorUtilsTest {

    @Test
    public void changeTextIsColouredByItsSignAndUnreadableTextStaysNeutral() {
        int rise = StockColorUtils.getRiseColor();
        int down = StockColorUtils.getDownColor();
        int flat = StockColorUtils.getDefaultColor();
        assertNotEquals(rise, down);
        assertNotEquals(rise, flat);
        assertNotEquals(down, flat);

        assertEquals(rise, StockColorUtils.getColorByString("3.25"));
        assertEquals(down, StockColorUtils.getColorByString("-0.01"));
        assertEquals(flat, StockColorUtils.getColorByString("0.00"));
        assertEquals(flat, StockColorUtils.getColorByString("--"));
        assertEquals(down, StockColorUtils.getColorByValue(-5));
        // Against a reference price: at or above it shows as a rise.
        assertEquals(rise, StockColorUtils.getColorByCompare("10.0", "10"));
        assertEquals(down, StockColorUtils.getColorByCompare("9.99", "10"));
    }
}
