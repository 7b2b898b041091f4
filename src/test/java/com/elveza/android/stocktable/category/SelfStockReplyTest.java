package com.elveza.android.stocktable.category;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.stock.bean.StockInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** A 5501 quote reply, as its parser hands it on, turned into the self-stock table's rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfStockReplyTest {

    private static TypedDataMap row(String code, Long last) {
        TypedDataMap row = new TypedDataMap();
        row.put(Protocol5501Keys.stockCode, code);
        row.put(Protocol5501Keys.stockName, "Bank " + code);
        if (last != null) {
            row.put(Protocol5501Keys.lastPrice, last);
        }
        row.put(Protocol5501Keys.priceDecimalNum, (short) 2);
        row.put(Protocol5501Keys.preClose, 1000L);
        row.put(Protocol5501Keys.change, 50);
        row.put(Protocol5501Keys.changePct, 500);
        row.put(Protocol5501Keys.volume, 12345L);
        return row;
    }

    @Test
    public void replyRowsBecomeTableRowsWithPriceAndChange() {
        List<StockInfo> rows = SelfStockHelper.translate(Arrays.asList(
                row("SH600000", 1050L), null, row("", 1L), row("SZ000001", null)));
        assertEquals(1, rows.size());
        StockInfo info = rows.get(0);
        // Blank code, no price and null rows are dropped; the rest shows in the list's columns.
        assertEquals("Bank SH600000", info.getName());
        assertEquals("10.50", info.getDisplayLastSale());
        assertEquals("5.00%", info.getDisplayParentChg());
        assertEquals("0.50", info.getDisplayNetDelta());
        assertEquals(12345.0, info.getValue(5), 0);
    }
}
