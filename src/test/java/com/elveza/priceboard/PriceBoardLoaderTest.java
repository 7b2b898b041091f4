package com.elveza.priceboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.elveza.priceboard.model.PriceBoardTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;

/** The price board templates the app ships (defaultitemprice.dat), as the loader files them by market. */
@RunWith(RobolectricTestRunner.class)
public class PriceBoardLoaderTest {

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shippedTemplatesAreFiledByMarketAndType() throws Exception {
        PriceBoardLoader loader = PriceBoardLoader.getInstance();
        PriceBoardTemplate defaultTemplate = (PriceBoardTemplate) field(loader, "defaultTemplate");
        assertTrue(defaultTemplate.isDefault());
        SparseArray<HashMap<String, PriceBoardTemplate>> byMarket =
                (SparseArray<HashMap<String, PriceBoardTemplate>>) field(loader, "templateMap");
        // "0,1" files the default under both markets; "1|3" files the fund board under type 3.
        assertEquals(defaultTemplate, byMarket.get(0).get("0"));
        assertEquals(defaultTemplate, byMarket.get(1).get("0"));
        assertEquals("1|3,0|3", byMarket.get(1).get("3").getMarketType());
    }
}
