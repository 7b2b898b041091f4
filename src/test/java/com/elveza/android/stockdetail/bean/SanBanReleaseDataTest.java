package com.elveza.android.stockdetail.bean;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.protocol.p5056.StockQuoteProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The price board's new-issue panel of a NEEQ stock, filled from a 5056 quote reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SanBanReleaseDataTest {

    @Test
    public void issueReplyFillsThePanelAndALaterPartialReplyKeepsWhatItLacks() {
        TypedDataMap reply = new TypedDataMap();
        reply.put(StockQuoteProtocol.decimalNum, (short) 2);
        reply.put(StockQuoteProtocol.marketCode, "NQ830001");
        reply.put(StockQuoteProtocol.stockName, "Issuer");
        reply.put(StockQuoteProtocol.fxStatus, "1");
        reply.put(StockQuoteProtocol.fxPriceZt, 1250);
        reply.put(StockQuoteProtocol.fxDate, 20240115);
        reply.put(StockQuoteProtocol.xjPriceDown, 800);
        reply.put(StockQuoteProtocol.xjPriceUp, 0);
        reply.put(StockQuoteProtocol.xjVolumeDown, 1500000L);
        reply.put(StockQuoteProtocol.offlineVolumeUp, 900L);

        SanBanReleaseData panel = new SanBanReleaseData();
        panel.parse(reply);
        assertEquals("830001", panel.code);
        assertEquals("Issuer", panel.name);
        assertEquals("1", panel.cFxStatus);
        assertEquals("12.50元", panel.iFxPriceZt);
        assertEquals("20240115", panel.iFxDate);
        assertEquals("8.00元/股", panel.iXJPriceDown);
        assertEquals("150.00万股", panel.iXJVolumeDown);
        assertEquals("900股", panel.iOfflineVolumeUp);
        // Zero and missing values show the dash.
        assertEquals("--", panel.iXJPriceUp);
        assertEquals("--", panel.iFxPriceDt);
        assertEquals("--", panel.sOptCode);

        TypedDataMap update = new TypedDataMap();
        update.put(StockQuoteProtocol.decimalNum, (short) 3);
        update.put(StockQuoteProtocol.xjPriceUp, 9500);
        update.put(StockQuoteProtocol.fxPriceZt, -1);
        panel.parse(update);
        assertEquals("9.500元/股", panel.iXJPriceUp);
        assertEquals("12.50元", panel.iFxPriceZt);
        assertEquals("Issuer", panel.name);
    }

    @Test
    public void replyWithoutDecimalCountStillFillsNamesAndCodes() {
        TypedDataMap reply = new TypedDataMap();
        reply.put(StockQuoteProtocol.marketCode, "NQ830001");
        reply.put(StockQuoteProtocol.stockName, "Issuer");
        reply.put(StockQuoteProtocol.fxPriceZt, 1250);
        reply.put(StockQuoteProtocol.fxDate, 20240115);

        SanBanReleaseData panel = new SanBanReleaseData();
        panel.parse(reply);
        assertEquals("830001", panel.code);
        assertEquals("Issuer", panel.name);
        assertEquals("20240115", panel.iFxDate);
        assertEquals("--", panel.iFxPriceZt);
    }
}
