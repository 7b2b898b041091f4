package com.elveza.android.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A link from outside the app (the launcher screen's "routerUrl"): its targetUrl opens the app's
 * page, with the link's other parameters handed on to that page. One test, as the app registers
 * its routes once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest {

    private static Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linkOpensItsTargetPageWithItsOtherParametersAndOtherLinksAreLeftAlone() {
        String target = Uri.encode("dfcft://router/launcher/search?from=link");
        assertTrue(DeepLinkHandler.handleSmartUrl("https://m.example.invalid?targetUrl=" + target + "&content=600000"));
        Intent page = next();
        assertEquals("com.elveza.android.module.launcher.internal.search.NewSearchActivity",
                page.getComponent().getClassName());
        assertEquals("600000", page.getStringExtra("searchText"));

        // A link on another path, to another app's scheme, or without a target is not the app's.
        assertFalse(DeepLinkHandler.handleSmartUrl("https://m.example.invalid/other?targetUrl=" + target));
        assertFalse(DeepLinkHandler.handleSmartUrl("https://m.example.invalid?targetUrl=" + Uri.encode("ftp://example.invalid/a")));
        assertFalse(DeepLinkHandler.handleSmartUrl("https://m.example.invalid"));
        assertNull(next());
    }
}
