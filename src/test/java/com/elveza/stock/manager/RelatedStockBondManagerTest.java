package com.elveza.stock.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.config.RelatedStockBondConfig.RelatedStockBond;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The related-securities table the app ships (stock_relation.json), used while none is cached. */
@RunWith(RobolectricTestRunner.class)
public class RelatedStockBondManagerTest {

    @Test
    public void shippedTableLinksAStockToItsHShare() {
        List<RelatedStockBond> others = RelatedStockBondManager.findRelatedStockBondExcludeMe("SH601398");
        assertEquals(1, others.size());
        assertEquals("HK|01398", others.get(0).code);
        assertEquals(RelatedStockBond.TYPE_H, others.get(0).type);
        assertNull(RelatedStockBondManager.findRelatedStockBond("SH600000"));
    }
}
