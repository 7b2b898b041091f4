package com.elveza.android.manager;

import static org.junit.Assert.assertSame;

import android.app.Application;

import com.elveza.android.util.AppContextHolder;
import com.elveza.library.cache.db.CommonCache;
import com.elveza.stock.bean.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The sector pages' cache of recent stock lists: one entry per sector code, at most 40 codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecentOverConceptStockManagerTest {

    @Test
    public void refreshingOneSectorOftenDoesNotPushAnotherOutOfTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        CommonCache.init(app, 1);
        Field instance = RecentOverConceptStockManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RecentOverConceptStockManager manager = RecentOverConceptStockManager.getInstance();

        List<Stock> banks = new ArrayList<>();
        manager.putStocks("BK0475", banks);
        for (int i = 0; i < 40; i++) {
            manager.putStocks("BK0478", new ArrayList<Stock>());
        }
        assertSame(banks, manager.getCachedStocks("BK0475"));
    }
}
