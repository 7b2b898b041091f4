package com.elveza.android.stockpick.list2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.elveza.android.util.AppContextHolder;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.bean.RptThemeSearch;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The theme search page's history: newest first, at most 20, kept across visits. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeSearchRecordManagerTest {

    @Test
    public void historyKeepsTheNewestTwentyAndIsReadBackOnTheNextVisit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        CommonCache.init(app, 1);
        ThemeSearchRecordManager store = new ThemeSearchRecordManager();
        assertNull(store.getRecords());
        List<RptThemeSearch> themes = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            RptThemeSearch theme = new Gson().fromJson(
                    "{\"CategoryCode\":\"BK" + i + "\",\"CategoryName\":\"theme " + i + "\"}", RptThemeSearch.class);
            themes.add(theme);
            store.addRecord(theme);
        }
        assertEquals(20, store.getRecords().size());
        assertSame(themes.get(24), store.getRecords().get(0));
        assertSame(themes.get(5), store.getRecords().get(19));
        store.addRecord(themes.get(10));                        // tapped again: moves to the top
        assertEquals(20, store.getRecords().size());
        assertSame(themes.get(10), store.getRecords().get(0));
        assertSame(themes.get(24), store.getRecords().get(1));
        store.saveRecords();
        List<RptThemeSearch> read = awaitLoad(store, 20);
        assertEquals(20, read.size());
        assertEquals("BK10", read.get(0).getCategoryCode());
        assertEquals("theme 24", read.get(1).getCategoryName());
        assertEquals("BK5", read.get(19).getCategoryCode());
        store.getRecords().clear();                             // "clear history"
        store.saveRecords();
        assertNull(awaitLoad(store, -1));
    }

    /** The cache writes on its own thread; reads queue behind the writes. */
    private static List<RptThemeSearch> awaitLoad(ThemeSearchRecordManager store, int size) throws Exception {
        List<RptThemeSearch> read = null;
        for (int i = 0; i < 50; i++) {
            read = store.loadRecords();
            if (size < 0 ? read == null : read != null && read.size() == size) {
                break;
            }
            Thread.sleep(20);
        }
        return read;
    }
}
