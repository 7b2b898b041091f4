package com.elveza.home.config;

import static org.junit.Assert.assertEquals;

import com.elveza.home.bean.index.AppIndexConfig;
import com.elveza.home.bean.index.ConfigIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The bundled common config (common_config.json): the index lists the self-stock strip shows. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigManagerTest {

    @Test
    public void bundledCommonConfigNamesTheStripIndexes() {
        AppIndexConfig indexes = AppConfigManager.getInstance().getIndexConfig();
        List<ConfigIndex> all = indexes.getZxPage().getAllList();
        assertEquals(4, all.size());
        assertEquals("SH000300", all.get(3).getCodeWithMarket());
        assertEquals("all", indexes.getZxPage().getGroupList().get(0).getGroup());
    }
}
