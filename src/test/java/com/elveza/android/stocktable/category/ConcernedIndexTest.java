package com.elveza.android.stocktable.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.elveza.android.util.AppContextHolder;
import com.elveza.home.bean.index.ConfigIndex;
import com.elveza.library.cache.db.CommonCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The indexes a user keeps on the market page (EditConcernedIndexActivity): saved, read back, migrated. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConcernedIndexTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        CommonCache.init(app, 1);                  // as the launcher's Application does
    }

    private static List<String> names(List<ConfigIndex> indexes) {
        List<String> out = new ArrayList<>();
        for (ConfigIndex index : indexes) {
            out.add(index.getName());
        }
        return out;
    }

    @Test
    public void chosenIndexesAreKeptInTheirOrderAndAnEmptyChoiceShowsTheDefaults() {
        List<ConfigIndex> defaults = ConcernedIndexManager.getConcernedHsIndexes();
        assertFalse(defaults.isEmpty());
        ConfigIndex chinext = new ConfigIndex();
        chinext.setCodeWithMarket("SZ399006");
        chinext.setName("创业板指");
        ConfigIndex csi300 = new ConfigIndex();
        csi300.setCodeWithMarket("SH000300");
        csi300.setName("沪深300");
        ConcernedIndexManager.saveConcernedHsIndexes(Arrays.asList(chinext, csi300));
        assertEquals(Arrays.asList("创业板指", "沪深300"), names(ConcernedIndexManager.getConcernedHsIndexes()));
        ConcernedIndexManager.saveConcernedHsIndexes(new ArrayList<ConfigIndex>());
        assertEquals(names(defaults), names(ConcernedIndexManager.getConcernedHsIndexes()));
    }
}
