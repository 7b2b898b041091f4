package com.elveza.android.adv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.adv2.bean.AdResponse;
import com.elveza.android.adv2.bean.trade.TradeHomeAdRequest;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

/** Ads placed into a list: each position's 1-based order numbers become the rows it fills. */
@RunWith(RobolectricTestRunner.class)
public class AdOrderSelectorTest {

    @Test
    public void orderNumbersPlaceAdsAndNeighbouringSlotsDiffer() {
        String json = "{\"code\":0,\"data\":{\"adpositionidlist\":["
                + "{\"adpositioncode\":\"one\",\"ordernumber\":\"3\",\"adlist\":[{\"eid\":\"x\"}]},"
                + "{\"adpositioncode\":\"many\",\"ordernumber\":\"1,2,0,y,5\",\"adlist\":[{\"eid\":\"m\"},{\"eid\":\"n\"}]},"
                + "{\"adpositioncode\":\"none\",\"ordernumber\":\"7\",\"adlist\":[]}]}}";
        AdResponse.Data data = new Gson().fromJson(json, AdResponse.class).getData();
        for (int run = 0; run < 10; run++) {
            TreeMap<Integer, AdItem> rows = new AdOrderSelector().select(
                    TradeHomeAdRequest.create("list", false), data);
            // Rows 0, 1 and 4 from "many", row 2 from "one"; "0", "y" and the empty position fill none.
            assertEquals("[0, 1, 2, 4]", rows.keySet().toString());
            assertEquals("x", rows.get(2).getEid());
            assertEquals("one", rows.get(2).getAdPosition().getAdPositionCode());
            assertNotEquals(rows.get(0).getEid(), rows.get(1).getEid());
            assertNotEquals(rows.get(1).getEid(), rows.get(4).getEid());
        }
    }
}
