package com.elveza.android.trade.network;

import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

/** The trade response reader: a reply that ends before its body does is a broken stream. */
@RunWith(RobolectricTestRunner.class)
public class TradeResponseParserTest {

    @Test
    public void replyCutShortInItsBodyFails() {
        // msgId 303, package size 20 (10 body bytes), data size 10, not compressed, checksum 0; 3 body bytes
        byte[] reply = {47, 1, 20, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3};
        assertThrows(EOFException.class,
                () -> new TradeResponseParser().readResponse(new ByteArrayInputStream(reply), null, false));
    }
}
