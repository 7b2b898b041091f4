package com.elveza.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elveza.android.util.JsonUtil2;
import com.elveza.android.util.StringUtils;
import com.elveza.home.bean.AppMainConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bundled main config (main_config.json): the config download compares each section's md5
 * with it, so it names every section, with the md5 of the section the app ships.
 */
@RunWith(RobolectricTestRunner.class)
public class AllAppConfigTest {

    @Test
    public void bundledMainConfigNamesEachShippedSection() {
        AppMainConfig main = JsonUtil2.fromJson(AllAppConfig.allAppConfig.get(), AppMainConfig.class);
        assertNotNull(main.getAd().getMd5());
        assertEquals(StringUtils.md5(AllAppConfig.indexConfig.get()), main.getIndex().getMd5());
        assertEquals(StringUtils.md5(AllAppConfig.meConfig.get()), main.getMe().getMd5());
        assertEquals(StringUtils.md5(AllAppConfig.commonConfig.get()), main.getCommon().getMd5());
    }
}
