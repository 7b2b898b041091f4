package com.elveza.android.stocktable.category;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.android.util.AppContextHolder;
import com.elveza.stock.bean.MoneyFlowInfo;
import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The self-stock money-flow table: a fresh reply merged into the held rows, then sorted by a column. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfMoneyFlowTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    /** A row as the 5068 reply builds it: price in cents, net inflow in yuan, today's rank. */
    private static MoneyFlowInfo row(String name, int price, int netIn, int rank) {
        return new MoneyFlowInfo(new Stock("SZ00000" + name.charAt(0), name), price, 0, 0, netIn, 0, rank, 0, 0, 0, 0, 2);
    }

    private static List<String> names(List<MoneyFlowInfo> rows) {
        List<String> out = new ArrayList<>();
        for (MoneyFlowInfo info : rows) {
            out.add(info.getName());
        }
        return out;
    }

    @Test
    public void freshRowsReplaceHeldOnesAndFollowTheUsersOrder() {
        ArrayList<MoneyFlowInfo> held = new ArrayList<>(Arrays.asList(row("A", 1000, 5, 3), row("B", 2000, 9, 1)));
        ArrayList<MoneyFlowInfo> fresh = new ArrayList<>(Arrays.asList(row("B", 1950, 7, 2)));
        // the user's list: B, a stock with no data yet, A (codes as the rows hold them)
        List<String> order = Arrays.asList(fresh.get(0).getCodeWithMarket(), "000009", held.get(0).getCodeWithMarket());
        List<MoneyFlowInfo> shown = MoneyFlowHelper.mergeMoneyFlows(fresh, held, false, order);
        assertEquals(Arrays.asList("B", "A"), names(shown));
        assertEquals("19.50", shown.get(0).getDisplayValue(MoneyFlowInfo.LASTSALE_KEY));
        assertEquals(-1, shown.get(0).getChangeLastSaleValue());         // fell from 20.00: shown falling
        assertEquals("10.00", shown.get(1).getDisplayValue(MoneyFlowInfo.LASTSALE_KEY));
        // with a sort column chosen, all rows come back (fresh first) for the table to sort
        List<MoneyFlowInfo> all = MoneyFlowHelper.mergeMoneyFlows(
                new ArrayList<>(Arrays.asList(row("A", 1000, 5, 3))), new ArrayList<>(shown), true, order);
        assertEquals(Arrays.asList("A", "B"), names(all));
        assertEquals(0, all.get(0).getChangeLastSaleValue());            // unchanged price: no colour
    }

    @Test
    public void sortingPutsTheLargestInflowOrTheBestRankFirst() {
        List<MoneyFlowInfo> rows = new ArrayList<>(Arrays.asList(
                row("A", 1000, -300, 2), row("B", 1000, 800, 3), row("C", 1000, 100, 1)));
        // the header's first click (clickState != 2) passes true
        MoneyFlowHelper.sortMoneyFlows(rows, MoneyFlowInfo.MONEY_INFLOW, true);
        assertEquals(Arrays.asList("B", "C", "A"), names(rows));
        MoneyFlowHelper.sortMoneyFlows(rows, MoneyFlowInfo.MONEY_INFLOW, false);
        assertEquals(Arrays.asList("A", "C", "B"), names(rows));
        // a rank column runs the other way: rank 1 leads
        MoneyFlowHelper.sortMoneyFlows(rows, MoneyFlowInfo.RANK, true);
        assertEquals(Arrays.asList("C", "A", "B"), names(rows));
        assertEquals("-300", rows.get(1).getDisplayValue(MoneyFlowInfo.MONEY_INFLOW));
    }
}
