package com.elveza.android.stocktable.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The self-stock list as its screens order it: fresh quotes put in, sorted by a column. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfStockHelperTest {

    private static StockInfo stock(String code, long changeCentiPercent, int peMillis) {
        StockInfo info = new StockInfo(new Stock(code, code));
        info.setParentChg(changeCentiPercent);
        info.setPE(peMillis);
        return info;
    }

    // The code keeps what follows its two-letter market prefix.
    private static List<String> codes(List<StockInfo> list) {
        List<String> codes = new ArrayList<>();
        for (StockInfo info : list) {
            codes.add(info.getCodeWithMarket());
        }
        return codes;
    }

    @Test
    public void freshQuotesReplaceTheRowsAndSortByChangeWithUnquotedLast() {
        ArrayList<StockInfo> rows = new ArrayList<>(Arrays.asList(stock("SH600000", 0, 0),
                stock("SZ000001", 0, 0), stock("SH600519", 0, 0), stock("SZ300750", 0, 0)));
        StockInfo fresh = stock("SZ000001", 523, 0);
        List<StockInfo> reply = Arrays.asList(stock("SH600000", 100, 0), fresh, stock("SH600519", -200, 0));

        ArrayList<StockInfo> kept = new ArrayList<>(rows);
        SelfStockHelper.refreshStocks(reply, kept, false, 2, 1);
        assertEquals(codes(rows), codes(kept));
        assertSame(fresh, kept.get(1));
        assertSame(rows.get(3), kept.get(3));

        SelfStockHelper.refreshStocks(reply, rows, true, 2, 1);
        assertEquals(Arrays.asList("000001", "600000", "600519", "300750"), codes(rows));
        SelfStockHelper.refreshStocks(reply, rows, true, 2, 0);
        assertEquals(Arrays.asList("600519", "600000", "000001", "300750"), codes(rows));
    }

    @Test
    public void peSortsByItsReciprocalAndPagesAreClamped() {
        List<StockInfo> rows = new ArrayList<>(Arrays.asList(stock("SH600001", 0, 10000),
                stock("SH600002", 0, 20000), stock("SH600003", 0, -5000), stock("SH600004", 0, 0)));
        SelfStockHelper.sortStocks(rows, 13, true);
        assertEquals(Arrays.asList("600001", "600002", "600004", "600003"), codes(rows));

        List<String> all = Arrays.asList("a", "b", "c", "d", "e");
        assertEquals(Arrays.asList("d", "e"), SelfStockHelper.sliceList(false, all, 3, 5));
        assertEquals(Arrays.asList("a", "b"), SelfStockHelper.sliceList(false, all, -1, 2));
        assertEquals(all, SelfStockHelper.sliceList(true, all, 4, 1));
    }
}
