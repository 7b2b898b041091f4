package com.elveza.android.kaihu.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KaihuDialogsTest {

    @Test
    public void cardNumbersAreGroupedByFour() {
        assertEquals("6222 0212 3456 789", KaihuDialogs.formatWithSpaces("622202123456789"));
        assertEquals("6222 0212", KaihuDialogs.formatWithSpaces(" 6222 0212 "));
        assertEquals("", KaihuDialogs.formatWithSpaces(null));
    }

    @Test
    public void fullWidthCharactersBecomeHalfWidth() {
        assertEquals("AB1, x", KaihuDialogs.toHalfWidth("ＡＢ１，\u3000ｘ"));
    }
}
