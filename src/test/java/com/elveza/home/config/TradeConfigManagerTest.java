package com.elveza.home.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bundled trade page configs (default_trade_page_config_android.txt, ..._ggt_, ..._hk_usa_) until one is downloaded. */
@RunWith(RobolectricTestRunner.class)
public class TradeConfigManagerTest {

    @Test
    public void bundledTradePageNamesTheTradeEntries() {
        TradeConfigManager config = TradeConfigManager.getInstance();
        assertEquals("dfcft://quicktrade?tradeflag=yzzz", config.lookUpLinkUrl("grid_transfer"));
        assertEquals("dfcft://quicktrade?tab_position=4", config.lookUpItem("grid_position").getmLinkUrl());
        assertEquals(2, config.getmTradeChicangList().get(0).size());
        assertEquals(4, config.getGgtTradeMenuList().size());
        // An entry the bundled page leaves out is found nowhere.
        assertNull(config.lookUpItem("list_modifypassword"));
    }

    @Test
    public void bundledHkUsaPageNamesBothMarkets() {
        HkUsaHomeConfigManager config = HkUsaHomeConfigManager.getInstance5();
        assertEquals(4, config.getHkGridItems().size());
        assertEquals("dfcft://usatrade?tab_position=0&sub_tab_position=0", config.lookUpItem("usa_grid_buy").getmLinkUrl());
    }
}
