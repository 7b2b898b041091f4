package com.elveza.staticconfig;

import static org.junit.Assert.assertEquals;

import com.elveza.staticconfig.model.LabelItem;
import com.elveza.staticconfig.model.OtcCompareIndexItem;
import com.elveza.staticconfig.model.ProcessItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The static config the app ships (staticconfig.dat): the templates the stock screens take from it. */
@RunWith(RobolectricTestRunner.class)
public class StaticConfigManagerTest {

    @Test
    public void shippedStaticConfigGivesEachScreenItsTemplates() {
        StaticConfigManager manager = StaticConfigManager.getInstance();
        // OTC bridge chart: the issue steps.
        List<ProcessItem> steps = manager.getTemplates(1, ProcessItem.class);
        assertEquals(4, steps.size());
        assertEquals("认购期", steps.get(0).getTitle());
        // Stock screen label popup: sid 1 asks for margin data.
        List<LabelItem> labels = manager.getTemplates(2, LabelItem.class);
        assertEquals(1, labels.get(0).getSid());
        assertEquals(1, labels.get(0).getDataReqType());
        assertEquals("#FF8C00", labels.get(0).getTitleColor());
        // Fund chart: the indexes to compare with, market ids as text.
        List<OtcCompareIndexItem> indexes = manager.getTemplates(3, OtcCompareIndexItem.class);
        assertEquals("1", indexes.get(0).getMarket());
        assertEquals("000300", indexes.get(0).getCode());
        assertEquals("沪深300", indexes.get(0).getName());
        assertEquals(0, manager.getTemplates(99, ProcessItem.class).size());
    }
}
