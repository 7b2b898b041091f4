package com.elveza.stock.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The broker names the app ships (BrokerCode&CompanysName), used while none are cached. */
@RunWith(RobolectricTestRunner.class)
public class JingJiDuiLieNameManagerTest {

    @Test
    public void shippedListNamesBrokersByCode() {
        assertEquals("经纪商一", JingJiDuiLieNameManager.getNameByCode(1001));
        assertEquals("--", JingJiDuiLieNameManager.getNameByCode(9));
    }
}
