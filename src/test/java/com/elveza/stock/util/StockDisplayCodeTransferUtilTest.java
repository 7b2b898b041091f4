package com.elveza.stock.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The exchange code list the app ships (exchange_code_list.dat): protocol codes shown as readable codes. */
@RunWith(RobolectricTestRunner.class)
public class StockDisplayCodeTransferUtilTest {

    @Test
    public void shippedListTurnsProtocolCodesIntoDisplayCodes() {
        assertEquals("HSI", StockDisplayCodeTransferUtil.getDisplayCode("HKINDEXFHSI00Y", "HSI00Y", ""));
        assertEquals("HHI", StockDisplayCodeTransferUtil.getDisplayCode("HKINDEXFHHI00Y", "HHI00Y", ""));
        // A code the list doesn't name stays as it is.
        assertEquals("MHI00Y", StockDisplayCodeTransferUtil.getDisplayCode("HKINDEXFMHI00Y", "MHI00Y", ""));
    }
}
