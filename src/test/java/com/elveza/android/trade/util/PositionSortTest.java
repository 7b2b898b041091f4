package com.elveza.android.trade.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.android.trade.finance.tcp.protocol.function.FP_queryNewPos.Response.NewPosItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The positions list sorted by the column header tapped (the codes TradePositionAStockFragmentV2 passes). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PositionSortTest {

    private static NewPosItem item(int id, String code, String marketValue, String profit) {
        NewPosItem item = new NewPosItem();
        item.id = id;
        item.stkCode = code;
        item.mktval = marketValue;
        item.profit = profit;
        return item;
    }

    private static List<String> codes(List<NewPosItem> rows) {
        List<String> out = new ArrayList<>();
        for (NewPosItem row : rows) {
            out.add(row.stkCode);
        }
        return out;
    }

    @Test
    public void columnsSortBothWaysWithUnpricedRowsLastAndIdRestoresTheServerOrder() {
        List<NewPosItem> rows = new ArrayList<>(Arrays.asList(
                item(1, "600000", "8500.00", "-120.35"), item(2, "000001", "--", "15.00"),
                item(3, "300750", "12000.50", "1300.20"), item(4, "601318", "8500.00", "-2400.00")));
        TradeUtils.sortNewPos(rows, 1);              // market value, high to low; ties by code
        assertEquals(Arrays.asList("300750", "600000", "601318", "000001"), codes(rows));
        TradeUtils.sortNewPos(rows, 2);              // low to high: the row without a value stays last
        assertEquals(Arrays.asList("600000", "601318", "300750", "000001"), codes(rows));
        TradeUtils.sortNewPos(rows, 8);              // profit, losses first
        assertEquals(Arrays.asList("601318", "600000", "000001", "300750"), codes(rows));
        TradeUtils.sortNewPos(rows, 13);             // code, high to low
        assertEquals(Arrays.asList("601318", "600000", "300750", "000001"), codes(rows));
        TradeUtils.sortNewPos(rows, 0);              // no column: the reply's order
        assertEquals(Arrays.asList("600000", "000001", "300750", "601318"), codes(rows));
    }
}
