package com.elveza.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's own action links (dfcft://...), as pages, pushes and banners hand them over: each
 * opens its screen with the extras that screen reads; a link is given to the action whose
 * pattern it matches best.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomURLTest {

    private static Intent open(String url) {
        assertTrue(url, CustomURL.handle(url));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linksOpenTheirScreensWithTheirExtras() {
        // The old portfolio link goes on as the new one, simulated type 0.
        Intent portfolio = open("dfcft://zuhedetail?account=A1");
        assertEquals("com.elveza.android.porfolio.app.activity.PfShellActivity", portfolio.getComponent().getClassName());
        assertEquals("A1", portfolio.getStringExtra("zjzh"));
        assertEquals(0, portfolio.getIntExtra("pf_type", -1));

        Intent user = open("dfcft://gubauserhome?uid=77&anchor=2");
        assertEquals("com.elveza.android.gubainfo.activity.UserHomePageActivity", user.getComponent().getClassName());
        assertEquals("77", user.getStringExtra("uid"));
        assertEquals(2, user.getIntExtra("anchor", -1));
    }

    /** (Matching needs no running app: a plain one keeps the app's routes registered once.) */
    @Test
    @Config(application = Application.class)
    public void theBestMatchingPatternWins() {
        assertEquals(CustomURL.QuoteBK, CustomURL.getMatchedCustomURL("dfcft://homepage/hq/bk"));
        // Host and path compare without case; the query does not matter for a path match.
        assertEquals(CustomURL.QuoteBK, CustomURL.getMatchedCustomURL(" dfcft://HomePage/HQ/bk?x=1 "));
        // A full match, query included, beats the shorter pattern's path match.
        assertEquals(CustomURL.QuoteHS, CustomURL.getMatchedCustomURL("dfcft://homepage/hq?hqcode=10100"));
        assertEquals(CustomURL.HomePageQuote, CustomURL.getMatchedCustomURL("dfcft://homepage/hq?hqcode=1"));
        assertNull(CustomURL.getMatchedCustomURL("other://homepage/hq"));
        assertFalse(CustomURL.handle("other://homepage/hq"));
        assertFalse(CustomURL.handle(null));
    }
}
