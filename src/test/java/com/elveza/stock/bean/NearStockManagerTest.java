package com.elveza.stock.bean;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The stock page's neighbours: the list a stock was opened from, handed to the page in its intent,
 * through which the user steps to the previous and next stock.
 */
@RunWith(RobolectricTestRunner.class)
public class NearStockManagerTest {

    @Test
    public void theListComesWithThePageAndStepsWrapAroundBothEnds() {
        Stock a = new Stock("SH600000", "浦发银行");
        Stock b = new Stock("SZ000001", "平安银行");
        Stock c = new Stock("SH601318", "中国平安");
        NearStockManager list = NearStockManager.newInstance();
        list.add(a.getStockCodeWithMarket(), a.getStockName());
        list.add("", "no code");
        list.add(b);
        list.add(c);
        list.setCurrentPosition(list.getPosition(b.getStockCodeWithMarket()));

        // As a list screen opens the stock page (a Serializable extra crossing a Parcel).
        Parcel parcel = Parcel.obtain();
        new Intent().putExtra(NearStockManager.KEY_NEAR_STOCK_MANAGER, list).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NearStockManager page = (NearStockManager) Intent.CREATOR.createFromParcel(parcel)
                .getSerializableExtra(NearStockManager.KEY_NEAR_STOCK_MANAGER);
        parcel.recycle();

        assertEquals(3, page.getCount());
        assertEquals(1, page.getCurrentPosition());
        assertEquals("中国平安", page.getNextStock().getStockName());
        assertEquals("浦发银行", page.getNextStock().getStockName());
        assertEquals("中国平安", page.getPreviousStock().getStockName());
        assertEquals(c.getStockCodeWithMarket(), page.getStockAt(2).getStockCodeWithMarket());
    }
}
