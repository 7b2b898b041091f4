package com.elveza.android.config;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elveza.config.ServerListConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/**
 * The registry of every config item (the test center's config list and the config web API read
 * it): it loads only when each item has a default, the bundled-asset ones included.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigRegistryTest {

    @Test
    public void everyConfigClassRegistersWithItsBundledDefaults() {
        Set<Object> serverList = ConfigRegistry.categoryConfigs.get("行情服务器地址配置");
        assertNotNull(serverList);
        assertTrue(serverList.contains(ServerListConfig.localStaticConfigData));
        assertTrue(serverList.contains(ServerListConfig.localDefaultItemPriceData));
        assertTrue(serverList.contains(ServerListConfig.exchangeCodeListData));
        assertTrue(ServerListConfig.localStaticConfigData.get().startsWith("{"));
        assertTrue(ConfigRegistry.categoryConfigs.size() > 100);
    }
}
