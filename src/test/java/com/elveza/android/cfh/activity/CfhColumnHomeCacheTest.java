package com.elveza.android.cfh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elveza.service.cfh.bean.CFHColumnCdnBean;
import com.elveza.service.cfh.cache.CfhCacheStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fortune-account column home: with no server it falls back to the columns cached by the last good load. */
@RunWith(RobolectricTestRunner.class)
public class CfhColumnHomeCacheTest {

    private static CFHColumnCdnBean column(int id, String name) {
        CFHColumnCdnBean column = new CFHColumnCdnBean();
        column.Id = id;
        column.ColumnName = name;
        return column;
    }

    @Test
    public void columnHomeShowsTheCachedColumnsWhenTheRequestFails() throws Exception {
        List<CFHColumnCdnBean> cached = new ArrayList<>();
        cached.add(column(3, "Funds"));
        cached.add(column(5, "Bonds"));
        CfhCacheStore.saveHomeCdnList(cached);

        ColumnActivity screen = Robolectric.buildActivity(ColumnActivity.class).setup().get();
        Fragment columns = null;
        for (int i = 0; i < 200 && columns == null; i++) { // no server here: the column request fails
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            columns = screen.getSupportFragmentManager().findFragmentByTag("CFHColumnFragment");
        }
        assertNotNull(columns);
        @SuppressWarnings("unchecked")
        List<CFHColumnCdnBean> shown = (List<CFHColumnCdnBean>) columns.getArguments().getSerializable("list");
        assertEquals(2, shown.size());
        assertEquals("Bonds", shown.get(1).ColumnName);
    }
}
