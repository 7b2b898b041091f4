package com.elveza.home.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.config.AllAppConfig;
import com.elveza.config.KLineDrawingConfig;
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

    @Test
    public void switchesAreReadWhenTheKeyValueConfigHasNoUrlSection() {
        String bundled = AllAppConfig.commonConfig.get();
        AppConfigManager manager = AppConfigManager.getInstance();
        boolean before = KLineDrawingConfig.isKLineDrawingOn.get();
        KLineDrawingConfig.isKLineDrawingOn.update(false);
        try {
            AllAppConfig.commonConfig.update("{\"keyValueConfig\":{\"CommonConfig\":"
                    + "[{\"Key\":\"kline_drawing_board\",\"Value\":\"1\"}]}}");
            manager.refresh();
            assertTrue(KLineDrawingConfig.isKLineDrawingOn.get());
        } finally {
            AllAppConfig.commonConfig.update(bundled);
            manager.refresh();
            KLineDrawingConfig.isKLineDrawingOn.update(before);
        }
    }
}
