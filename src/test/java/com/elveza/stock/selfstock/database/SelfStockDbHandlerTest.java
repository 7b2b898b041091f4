package com.elveza.stock.selfstock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The self-stock database as the self-stock manager writes groups and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class SelfStockDbHandlerTest {

    private final SelfStockDbHandler handler = SelfStockDbHandler.getInstance();

    @Test
    public void aFailedGroupSaveLeavesLaterSavesWorking() {
        // A default group whose index configs are not built yet cannot be saved.
        SelfStockGroupPo unbuilt = new SelfStockGroupPo("u1", "u1GroupId",
                SelfStockGroupPo.DEFAULT_GROUP_NAME, "0", "mobile", "1");
        assertFalse(handler.insertStockGroup(unbuilt));

        SelfStockGroupPo tech = new SelfStockGroupPo("u1", "g2", "Tech", "0", "mobile", "1");
        ArrayList<SelfStockPo> stocks = new ArrayList<>();
        stocks.add(new SelfStockPo("u1", "g2", new Stock("SH600000", "A"), null));
        tech.setSelfStockPos(stocks);
        assertTrue(handler.insertOrUpdateStockGroup(tech, true));
        assertEquals(1, handler.querySelfStockDataOnGroup("u1", "g2").size());
    }
}
