package com.elveza.android.stockdetail.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The dock panel's index of each market: the user's pick is saved per market and read back. */
@RunWith(RobolectricTestRunner.class)
public class IndexStocksTest {

    @Test
    public void pickedIndexIsReadBackPerMarketAndAStaleOneFallsBackToTheFirst() {
        assertEquals("恒生指数", IndexStocks.getStockAt(2).getStockName());
        IndexStocks.saveIndex(2, 2);
        assertEquals("红筹指数", IndexStocks.getStockAt(2).getStockName());
        assertEquals("道琼斯工业平均", IndexStocks.getStockAt(3).getStockName());

        IndexStocks.saveIndex(3, 7);
        assertEquals("道琼斯工业平均", IndexStocks.getStockAt(3).getStockName());
        assertEquals("红筹指数", IndexStocks.getStockAt(2).getStockName());
    }

    @Test
    public void industryIndexStaysLastAndIsNotShownAsAnAShareIndex() {
        IndexStocks.setIndustryIndex(new Stock("BK0475", "Banks"));
        List<Stock> aShares = new ArrayList<>(IndexStocks.getIndexMap(0).values());
        assertEquals(4, aShares.size());
        assertEquals("Banks", aShares.get(3).getStockName());

        IndexStocks.saveIndex(0, 3);
        assertNull(IndexStocks.getStockAt(0));
        IndexStocks.saveIndex(0, 1);
        assertEquals("深证成指", IndexStocks.getStockAt(0).getStockName());
        IndexStocks.resetIndustryIndex();
    }
}
