package com.elveza.android.cfh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;

import com.elveza.service.cfh.bean.CFHBean;
import com.elveza.service.cfh.bean.CFHColumnCdnBean;
import com.elveza.service.cfh.cache.CfhCacheStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

/** The fortune-account columns: with the column request failing (no server), the saved columns are shown. */
@RunWith(RobolectricTestRunner.class)
public class CfhColumnScreensTest {

    @Test
    public void savedColumnsAreShownWhenTheRequestFails() throws InterruptedException {
        List columns = new Gson().fromJson("[{\"Id\":\"11\",\"ColumnName\":\"宏观\"},{\"Id\":\"12\",\"ColumnName\":\"行业\"}]",
                new TypeToken<List<CFHColumnCdnBean>>() { }.getType());
        CfhCacheStore.saveHomeCdnList(columns);

        ColumnActivity screen = Robolectric.buildActivity(ColumnActivity.class).setup().get();
        Fragment shown = null;
        for (int i = 0; i < 1500 && shown == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            shown = screen.getSupportFragmentManager().findFragmentByTag("CFHColumnFragment");
        }
        assertNotNull(shown);
        List<CFHColumnCdnBean> list = (List<CFHColumnCdnBean>) shown.getArguments().getSerializable("list");
        assertEquals(2, list.size());
        assertEquals("宏观", list.get(0).ColumnName);
        assertEquals(12, list.get(1).Id);
    }

    @Test
    public void savedColumnsAndTheHomeListAreKeptApart() {
        List columns = new Gson().fromJson("[{\"Id\":\"11\",\"ColumnName\":\"宏观\"}]",
                new TypeToken<List<CFHColumnCdnBean>>() { }.getType());
        CfhCacheStore.saveHomeCdnList(columns);
        CFHBean.CFHItemBean.CFHItemsBean item = new CFHBean.CFHItemBean.CFHItemsBean();
        item.infoCode = "n1";
        CfhCacheStore.saveHomeList(Collections.singletonList(item));

        assertEquals("宏观", CfhCacheStore.getHomeCdnList().get(0).ColumnName);
        assertEquals("n1", CfhCacheStore.getHomeList().get(0).infoCode);
    }
}
