package com.elveza.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The quote panel's (PanKouDialogView) remark links: ContentUrlParser reads the remark-URL XML
 * that the server pushes into the preferences and keeps, for one quote type (HQType), each item
 * number's link type and URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PanKouUrlRulesTest {

    /** A context whose preferences, whatever their name, hold the given remark XML. */
    private static Context pushed(String xml) {
        Application app = RuntimeEnvironment.getApplication();
        final SharedPreferences prefs = app.getSharedPreferences("remark_rules", 0);
        prefs.edit().clear().putString("PhoneQuoteRemarkUrlEdition.dat", xml).commit();
        return new ContextWrapper(app) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return prefs;
            }
        };
    }

    private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<Root>"
            + "<ContentURL HQType=\"5097\">"
            + "<Item HQItemSerialNumbers=\"3,5\" type=\"2\" URL=\"http://localhost/a\"/>"
            + "<Item HQItemSerialNumbers=\"7\" URL=\"http://localhost/b\"/>"
            + "<Item HQItemSerialNumbers=\"8\" type=\"2\"/>"
            + "<Item type=\"2\" URL=\"http://localhost/c\"/>"
            + "</ContentURL>"
            + "<ContentURL HQType=\"5511\">"
            + "<Item HQItemSerialNumbers=\"3\" type=\"1\" URL=\"http://localhost/d\"/>"
            + "<Item HQItemSerialNumbers=\"9\" type=\"2\" URL=\"http://localhost/e\"/>"
            + "<Item HQItemSerialNumbers=\"9\" type=\"1\" URL=\"http://localhost/f\"/>"
            + "</ContentURL>"
            + "</Root>";

    @Test
    public void itemsOfTheAskedQuoteTypeAreKeyedByEachOfTheirNumbers() {
        HashMap<Integer, ContentUrlParser.UrlItem> items = ContentUrlParser.parseUrlItems(pushed(XML), 5097);
        assertEquals(3, items.size());                    // 3, 5, 7; 8 has no URL, the last no number
        assertSame(items.get(3), items.get(5));
        assertEquals("2", items.get(3).getType());
        assertEquals("http://localhost/a", items.get(3).getUrl());
        assertEquals("1", items.get(7).getType());        // no type given: plain link
        assertEquals("http://localhost/b", items.get(7).getUrl());
        assertNull(items.get(8));
    }

    @Test
    public void anotherQuoteTypeGetsOnlyItsOwnItemsAndTheLastOfADuplicate() {
        HashMap<Integer, ContentUrlParser.UrlItem> items = ContentUrlParser.parseUrlItems(pushed(XML), 5511);
        assertEquals(2, items.size());
        assertEquals("http://localhost/d", items.get(3).getUrl());   // not 5097's item 3
        assertEquals("1", items.get(9).getType());
        assertEquals("http://localhost/f", items.get(9).getUrl());
        assertTrue(ContentUrlParser.parseUrlItems(pushed(XML), 1234).isEmpty());
    }

    @Test
    public void aNumberThatIsNoNumberGivesNoMap() {
        assertNull(ContentUrlParser.parseUrlItems(pushed("<Root><ContentURL HQType=\"5097\">"
                + "<Item HQItemSerialNumbers=\"3,x\" URL=\"http://localhost/a\"/></ContentURL></Root>"), 5097));
    }

    @Test
    public void brokenXmlGivesNoMap() {
        assertNull(ContentUrlParser.parseUrlItems(pushed("<Root><ContentURL HQType=\"5097\">"
                + "<Item HQItemSerialNumbers=\"3\" URL=\"x\"></Root>"), 5097));
    }
}
