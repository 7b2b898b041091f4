package com.elveza.android.porfolio.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.library.cache.db.CommonCache;
import com.elveza.service.portfolio.bean.PfSearchItem;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** The portfolio search screen's history: newest first, no repeats, 30 at most, kept over a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchHistoryTest {

    private static PfSearchItem item(String zjzh) {
        return new Gson().fromJson("{\"zjzh\":\"" + zjzh + "\",\"zhuheName\":\"n" + zjzh + "\"}",
                PfSearchItem.class);
    }

    /** As a new start of the app: the next getInstance loads the history from the cache. */
    private static SearchHistory restart() throws Exception {
        Field instance = SearchHistory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return SearchHistory.getInstance();
    }

    @Test
    public void historyKeepsThirtyNewestWithoutRepeatsAcrossARestart() throws Exception {
        CommonCache.init(RuntimeEnvironment.getApplication(), 1);
        SearchHistory history = restart();
        history.clearHistory();
        for (int i = 0; i < 32; i++) {
            history.addHistory(item("z" + i));
        }
        // Searching an entry again moves it to the top and evicts nothing more.
        history.addHistory(item("z5"));
        history.addHistory(item(""));
        history.saveHistory();

        List<PfSearchItem> loaded = restart().getHistory();
        assertEquals(30, loaded.size());
        assertEquals("z5", loaded.get(0).getZjzh());
        assertEquals("nz5", loaded.get(0).getZhuheName());
        assertEquals("z31", loaded.get(1).getZjzh());
        assertEquals("z2", loaded.get(29).getZjzh());

        restart().clearHistory();
        assertEquals(0, restart().getHistory().size());
    }
}
