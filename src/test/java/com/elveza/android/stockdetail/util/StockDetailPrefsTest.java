package com.elveza.android.stockdetail.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elveza.android.util.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

/** The stock page's own settings: a stock's alias, and the order of its lower sections. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockDetailPrefsTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aliasIsSavedReadAndRemovedWhenBlank() {
        assertFalse(RemarkStore.hasRemark("600000"));
        RemarkStore.setRemark("600000", "my bank");
        RemarkStore.setRemark("", "lost");
        assertEquals("my bank", RemarkStore.getRemark("600000"));
        assertTrue(RemarkStore.hasRemark("600000"));
        assertEquals("", RemarkStore.getRemark("000001"));
        RemarkStore.setRemark("600000", " ");
        assertFalse(RemarkStore.hasRemark("600000"));
        assertEquals("", RemarkStore.getRemark("600000"));
    }

    @Test
    public void sectionMovedToTopIsSavedAndObserversHear() throws Exception {
        LayoutOrderManager order = LayoutOrderManager.getInstance();
        final AtomicInteger heard = new AtomicInteger();
        order.addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                heard.incrementAndGet();
            }
        });
        assertFalse(order.moveToTop(0));
        assertFalse(order.moveToTop(order.getTagCount()));
        String third = order.getTag(2);
        assertTrue(order.moveToTop(2));
        assertEquals(third, order.getTag(0));
        assertEquals(1, heard.get());
        // A new start reads the saved order back.
        Constructor<LayoutOrderManager> start = LayoutOrderManager.class.getDeclaredConstructor();
        start.setAccessible(true);
        LayoutOrderManager restarted = start.newInstance();
        assertEquals(order.getTagCount(), restarted.getTagCount());
        for (int i = 0; i < order.getTagCount(); i++) {
            assertEquals(order.getTag(i), restarted.getTag(i));
        }
    }
}
