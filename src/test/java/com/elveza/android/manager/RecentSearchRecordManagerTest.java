package com.elveza.android.manager;

import static org.junit.Assert.assertEquals;

import com.elveza.stock.bean.Stock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The search screen's history: what the user looked up, newest first, kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class RecentSearchRecordManagerTest {

    /** A new instance reads the history back as the app does at its next start. */
    private static RecentSearchRecordManager started() throws Exception {
        Field instance = RecentSearchRecordManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return RecentSearchRecordManager.getInstance();
    }

    private static String shown(RecentSearchRecordManager manager) {
        List<String> out = new ArrayList<>();
        for (RecentSearchRecordManager.SearchRecord record : manager.getRecords()) {
            out.add(record.getDisplayText());
        }
        return out.toString();
    }

    @Before
    public void emptyHistory() throws Exception {
        started().clear();
    }

    @Test
    public void searchesAreListedNewestFirstOnceEachAndKeptForTheNextStart() throws Exception {
        RecentSearchRecordManager manager = started();
        Stock stock = new Stock("SH600000", "浦发银行");
        manager.addKeywordRecord("银行");
        manager.addStockRecord(stock);
        manager.addKeywordRecord("  ");
        manager.addKeywordRecord("券商");
        // Looking something up again moves it to the top.
        manager.addStockRecord(new Stock("SH600000", "浦发银行"));
        assertEquals("[浦发银行, 券商, 银行]", shown(manager));

        assertEquals("[浦发银行, 券商, 银行]", shown(started()));
        assertEquals(stock.getStockCodeWithMarket(), started().getRecords().get(0).getStock().getStockCodeWithMarket());
    }

    @Test
    public void historyKeepsTheNewestFortyAndDropsWhatTheUserRemoves() throws Exception {
        RecentSearchRecordManager manager = started();
        for (int i = 1; i <= 41; i++) {
            manager.addKeywordRecord("k" + i);
        }
        List<RecentSearchRecordManager.SearchRecord> records = manager.getRecords();
        assertEquals(40, records.size());
        assertEquals("k41", records.get(0).getDisplayText());
        assertEquals("k2", records.get(39).getDisplayText());

        // A stale index still removes the record the user tapped.
        manager.removeRecord(records.get(1), 5);
        assertEquals(39, started().getRecords().size());
        assertEquals("k39", started().getRecords().get(1).getDisplayText());
        started().clear();
        assertEquals("[]", shown(started()));
    }
}
